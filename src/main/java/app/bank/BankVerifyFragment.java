/*
 * Lets the user enter a bank account and a card photo and submit them for verification.
 * onViewCreated takes the BankDetails held by the hosting VerifyActivity, fills the fields from it
 * and locks them once a verify status other than FAILED exists. Tapping the photo opens a camera
 * or gallery chooser, and onActivityResult turns the returned image into a file path kept in
 * imagePath. validateForm checks the fields in a fixed order and calls uploadDetails only when
 * every check passes and a path is set. The upload is a multipart request whose reply is shown in
 * a Toast.
 */
package app.bank;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.lorderio.sky11s.R;
import com.lorderio.sky11s.activity.VerifyActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.BankDetails;
import app.model.UserSession;

import app.common.ApiService;
import util.AppData;
import util.AppUtils;

public class BankVerifyFragment extends Fragment implements View.OnClickListener {

    /**
     * Stays null until a camera or gallery result sets it, and validateForm refuses to upload
     * while it is null; uploadDetails builds its File from it.
     */
    private String imagePath = null;

    private TextView statusText;
    private ImageView photoView;
    private ScrollView scrollView;
    private ProgressBar progressBar;
    private LinearLayout noDetailsLayout;

    private Button submitButton;
    private EditText nameInput;
    private EditText accountInput;
    private EditText ifscInput;
    private EditText reAccountInput;

    /**
     * Taken from the host activity in onViewCreated; the cast there means this fragment only works
     * inside VerifyActivity.
     */
    private BankDetails bankDetails;
    /**
     * Recreated from the shared Retrofit instance on every uploadDetails call.
     */
    ApiService apiService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bank, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progressBar2);
        scrollView = view.findViewById(R.id.fragment_bank_scroll);
        noDetailsLayout = view.findViewById(R.id.fragment_bank_ll_no_bank_details);

        // Throws ClassCastException if the fragment is attached to any other activity.
        bankDetails = ((VerifyActivity) getActivity()).verificationData;

        // getPhoneStatus and getEmailStatus must be non-null here because equalsIgnoreCase is
        // called on them; both outcomes leave the form visible and the no-details layout hidden.
        if (!bankDetails.getPhoneStatus().equalsIgnoreCase("Success") ||
                !bankDetails.getEmailStatus().equalsIgnoreCase("Success")) {
            scrollView.setVisibility(View.VISIBLE);
            noDetailsLayout.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            noDetailsLayout.setVisibility(View.GONE);
        }


        statusText = view.findViewById(R.id.bank_verify_tv_verifiy_status);
        photoView = view.findViewById(R.id.bank_verify_img_bank_card);

        if (bankDetails.getPhotoUrl() != "") {
            Glide.with(getActivity()).load(bankDetails.getPhotoUrl()).error(R.drawable.pancard).placeholder(R.drawable.pancard).into(photoView);
        }
        nameInput = view.findViewById(R.id.bank_ed_name);
        nameInput.setText(bankDetails.getAccountName());

        accountInput = view.findViewById(R.id.bank_ed_account_no);
        accountInput.setText(bankDetails.getAccountNumber());

        // Prefilled with the stored account number, so an unchanged saved record passes the
        // re-entry match in validateForm.
        reAccountInput = view.findViewById(R.id.bank_ed_re_account_no);
        reAccountInput.setText(bankDetails.getAccountNumber());

        ifscInput = view.findViewById(R.id.bank_ed_ed_ifcs_code);
        ifscInput.setText(bankDetails.getIfscCode());


        photoView.setOnClickListener(this);

        submitButton = view.findViewById(R.id.bank_verify_btn_submit);
        submitButton.setOnClickListener(this);
        // A status of PENDING, for example, makes the record read-only and hides submit; an empty
        // status or "failed" in any case leaves it editable.
        if (!TextUtils.isEmpty(bankDetails.getVerifyStatus()) && !bankDetails.getVerifyStatus().equalsIgnoreCase("FAILED")) {
            statusText.setText("" + bankDetails.getVerifyStatus());
            nameInput.setFocusable(false);
            nameInput.setEnabled(false);
            accountInput.setFocusable(false);
            accountInput.setEnabled(false);
            reAccountInput.setFocusable(false);
            reAccountInput.setEnabled(false);
            ifscInput.setFocusable(false);
            ifscInput.setEnabled(false);
            submitButton.setVisibility(View.GONE);
        } else {
            // Only the re-entry field is explicitly enabled in this branch; the other inputs keep
            // the enabled state they got from the layout.
            nameInput.setFocusable(true);
            accountInput.setFocusable(true);
            reAccountInput.setFocusable(true);
            ifscInput.setFocusable(true);
            reAccountInput.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bank_verify_btn_submit:
                validateForm();
                break;
            case R.id.bank_verify_img_bank_card:
                // Both checks must be true for the chooser to open from this tap; otherwise the
                // chooser can still appear later through onRequestPermissionsResult with request
                // code 123.
                boolean cameraAccepted = AppUtils.checkCameraPermission(getActivity());

                boolean storageAccepted = AppUtils.checkStoragePermission(getActivity());
                if (cameraAccepted && storageAccepted) {
                    showImagePicker();
                }
                break;
        }
    }

    private void showImagePicker() {
        // Choices are matched by their text, so changing a label also means changing the matching
        // equals check; 301 and 300 select the camera and gallery branches in onActivityResult.
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 301);
                } else if (options[item].equals("Choose from Gallery")) {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, 300);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    /**
     * Checks stop at the first failure, which puts its error on that field; for example name "A",
     * account "12345678" and re-entry "12345679" pass the length checks but fail the match, so the
     * re-entry field gets the error. The fields are trimmed only for these checks, and
     * uploadDetails reads them again untrimmed.
     */
    private void validateForm() {
        String name = nameInput.getText().toString().trim();
        String accountNumber = accountInput.getText().toString().trim();
        String reAccountNumber = reAccountInput.getText().toString().trim();
        String code = ifscInput.getText().toString().trim();
        EditText error = null;

        if (name.length() < 1) {
            error = nameInput;
            error.setError(getResources().getString(R.string.error_name));
        } else if (accountNumber.length() < 8) {
            error = accountInput;
            error.setError(getResources().getString(R.string.error_bank_number));
        } else if (reAccountNumber.length() < 8) {
            error = reAccountInput;
            error.setError(getResources().getString(R.string.error_bank_re_number));
        } else if (!accountNumber.equalsIgnoreCase(reAccountNumber)) {
            error = reAccountInput;
            error.setError(getResources().getString(R.string.error_bank_account_match));
        } else if (code.length() < 11) {
            error = ifscInput;
            error.setError(getResources().getString(R.string.error_bank_ifcs_code));
        } else if (imagePath == null) {
            Toast.makeText(getActivity(), "Upload Image", Toast.LENGTH_SHORT).show();
            return;
        } else {
            uploadDetails();
        }
    }

    /**
     * Needs imagePath non-null, since it is wrapped in a File. Hiding the submit button until a
     * callback restores it keeps a second tap from starting another upload, and it is also what
     * stops the camera path in onActivityResult from submitting meanwhile.
     */
    public void uploadDetails() {
        progressBar.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);
        File file = new File(imagePath);
        Log.d("pathimages", "get" + file.toString());
        Retrofit retrofit = AppData.getRetrofit();
        RequestBody user_id = RequestBody.create(MediaType.parse("text/plain"), UserSession.getInstance().getUserId());
        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), nameInput.getText().toString());
        RequestBody account_no = RequestBody.create(MediaType.parse("text/plain"), accountInput.getText().toString());
        RequestBody re_account_no = RequestBody.create(MediaType.parse("text/plain"), reAccountInput.getText().toString());
        RequestBody ifsc = RequestBody.create(MediaType.parse("text/plain"), ifscInput.getText().toString());
        // The UPI part is sent empty and the type part fixed to BANK, so this form registers a
        // bank account only.
        RequestBody upi_id = RequestBody.create(MediaType.parse("text/plain"), "");
        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "BANK");
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The server receives the photo under the part name "image", with the file's own name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
        apiService = retrofit.create(ApiService.class);
        Call<ResponseBody> uploadCall = apiService.uploadBankDetails("T3BTTVZ6UTZlZHFWNFB6bQ==", body, user_id, name, account_no, re_account_no, ifsc, upi_id, type);

        // Retrofit runs the call in the background and delivers onResponse or onFailure on
        // Android's main thread, so the views can be touched there.
        uploadCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An HTTP error status, or the server's own "status" other than 200 in its reply,
                // is a refusal, not a success.
                String message = response.isSuccessful() ? "Bank Details Submit successfully" + response.message() : "ERROR " + response.message();
                progressBar.setVisibility(View.GONE);
                // The button comes back even after a success, so the details can be sent again.
                submitButton.setVisibility(View.VISIBLE);
                try {
                    // error responses carry no body
                    if (response.body() != null) {
                        // The body can be read only once; it is kept in reply for logging and
                        // parsing.
                        String reply = response.body().string();
                        Log.d("responsedocuments", "Res " + reply);
                        JSONObject json = new JSONObject(reply);
                        // getString also turns a number into text, so {"status":200} keeps the
                        // success message, while {"status":"400","msg":"bad"} shows "bad"; a reply
                        // with no msg keeps the earlier message.
                        if (json.has("status") && !json.getString("status").equals("200")) {
                            message = json.optString("msg", message);
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                // The user may have left the screen before the reply came.
                if (getContext() != null) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure also restores the button so the user can retry.
                progressBar.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
                if (getContext() != null) {
                    Toast.makeText(getContext(), "ERROR" + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
                Log.d("responsedocument", "ERROR FOUND " + t.getMessage());
            }
        });
    }

    /**
     * Writes the bitmap to MediaStore and returns its content URI, or null when the media store
     * refuses it.
     */
    public Uri saveBitmap(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    /**
     * Queries with no projection, then reads the _data column from the first row, which may be
     * null. A null cursor, an empty one or a missing column falls back to the URI's own path.
     */
    public String getPathFromUri(Uri contentUri) {
        String filePath;
        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            filePath = contentUri.getPath();
        } else {
            // moveToFirst returns false on an empty cursor, which sends the method to the URI's
            // own path instead of reading a row.
            boolean hasRow = cursor.moveToFirst();
            int index = cursor.getColumnIndex("_data");
            filePath = hasRow && index >= 0 ? cursor.getString(index) : contentUri.getPath();
            cursor.close();
        }
        return filePath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 300:
                if (resultCode == Activity.RESULT_OK) {
                    // data is assumed non-null on RESULT_OK. A null or empty path is only toasted;
                    // an empty one stays non-null, so validateForm still accepts it.
                    Uri selectedImage = data.getData();
                    imagePath = getPathFromUri(selectedImage);
                    if (imagePath == null || imagePath.isEmpty()) {
                        Toast.makeText(getActivity(), "File path is empty", Toast.LENGTH_SHORT).show();
                    }
                    // The background and previous image are cleared first so only the picked photo
                    // is shown; Glide then loads the same URI with the card drawable as its error
                    // image.
                    photoView.setBackground(null);
                    photoView.setImageURI(null);
                    photoView.setImageURI(selectedImage);
                    Glide.with(getActivity()).load(selectedImage).error(R.drawable.pancard).into(photoView);
                }

                break;
            case 301:
                if (resultCode == Activity.RESULT_OK) {
                    // With no output URI in the camera request, the camera app returns its picture
                    // as a Bitmap in the data extra; getExtras must be non-null here.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    Uri image = saveBitmap(bitmap);
                    // When the media store refuses the bitmap, imagePath keeps its earlier value
                    // and the view is left unchanged.
                    if (image != null) {
                        imagePath = getPathFromUri(image);
                        photoView.setBackground(null);
                        photoView.setImageURI(null);
                        photoView.setImageURI(image);
                        Glide.with(getActivity()).load(image).error(R.drawable.pancard).into(photoView);
                        // A camera photo submits the form as the submit button does, checks
                        // included, and only while that button is shown: not on a locked record,
                        // nor while an upload runs.
                        if (submitButton.getVisibility() == View.VISIBLE) {
                            validateForm();
                        }
                    }
                }

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only the first result is checked, so the picker opens when that permission is
            // granted whatever the rest say.
            case 123:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImagePicker();
                } else {
                    Toast.makeText(getActivity(), "Permission required for upload image from gallery or camera", Toast.LENGTH_LONG).show();
                }
                return;
        }
    }
}
