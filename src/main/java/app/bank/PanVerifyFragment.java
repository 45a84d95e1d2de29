/*
 * onViewCreated fills the form from the host's verificationData, then either locks it or wires the
 * picture and the submit button to onClick. A tap on the picture opens the gallery, and
 * onActivityResult stores the chosen file's path. A tap on submit checks the fields in order and
 * calls upload, which sends the picture and the text fields through ApiService.uploadPanDetails.
 * The progress bar and the button swap while the call runs, then swap back and show a toast.
 */
package app.bank;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.lorderio.sky11s.R;
import com.lorderio.sky11s.activity.VerifyActivity;

import java.io.File;

import app.common.ApiService;
import app.model.BankDetails;
import app.model.UserSession;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import util.AppData;
import util.AppUtils;

import org.json.JSONObject;

/**
 * The PAN card tab: shows the PAN details of the host's verificationData. Like the bank tab, the
 * form locks once a status other than FAILED exists; otherwise the user fills it, picks the card's
 * picture and submits it as a multipart upload.
 */
public class PanVerifyFragment extends Fragment implements View.OnClickListener {

    private EditText nameInput, panInput, dobInput, stateInput;
    private ImageView photoView;
    private Button submitButton;
    private ProgressBar progressBar;
    /**
     * File path of the picked picture. It stays null until a pick succeeds, and submit refuses to
     * upload while it is null.
     */
    private String imagePath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pan_verify, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the host is VerifyActivity and that its verificationData is set before this view
        // is created.
        BankDetails details = ((VerifyActivity) getActivity()).verificationData;
        nameInput = view.findViewById(R.id.pan_ed_name);
        panInput = view.findViewById(R.id.pan_ed_number);
        dobInput = view.findViewById(R.id.pan_ed_dob);
        stateInput = view.findViewById(R.id.pan_ed_state);
        photoView = view.findViewById(R.id.pan_verify_img_card);
        progressBar = view.findViewById(R.id.pan_progress);
        submitButton = view.findViewById(R.id.pan_verify_btn_submit);
        nameInput.setText(details.getPanName());
        panInput.setText(details.getPanNumber());
        dobInput.setText(details.getPanDob());
        stateInput.setText(details.getPanState());
        // With no stored photo the picture keeps its layout default. With one, the pancard
        // drawable shows while loading and on error.
        if (!TextUtils.isEmpty(details.getPanPhoto())) {
            Glide.with(this).load(details.getPanPhoto()).error(R.drawable.pancard).placeholder(R.drawable.pancard).into(photoView);
        }
        String status = details.getPanStatus();
        // Any non-empty status other than FAILED, compared without case, locks the form. An empty
        // status or FAILED leaves it editable for a new submission.
        if (!TextUtils.isEmpty(status) && !status.equalsIgnoreCase("FAILED")) {
            ((TextView) view.findViewById(R.id.pan_verify_tv_status)).setText(status);
            for (EditText input : new EditText[]{nameInput, panInput, dobInput, stateInput}) {
                input.setEnabled(false);
            }
            // The locked branch sets no click listeners, so neither the picture nor the button
            // reacts to taps.
            submitButton.setVisibility(View.GONE);
        } else {
            photoView.setOnClickListener(this);
            submitButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the picture and the submit button get this listener, so any other view arriving
        // here is the submit button.
        if (view == photoView) {
            // Request code 300 ties this pick to the check in onActivityResult.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 300);
            return;
        }
        String name = nameInput.getText().toString().trim();
        // Upper-cased before the check, so lower-case entry passes and the upper-case form is the
        // one sent.
        String pan = panInput.getText().toString().trim().toUpperCase();
        // The checks stop at the first problem, so each tap shows one error at most. The state
        // field is not checked.
        if (name.isEmpty()) {
            nameInput.setError(getString(R.string.error_name));
        } else if (!pan.matches("[A-Z]{5}[0-9]{4}[A-Z]")) {
            panInput.setError("Enter a valid PAN number");
        } else if (dobInput.getText().toString().trim().isEmpty()) {
            dobInput.setError(getString(R.string.error_dob));
        } else if (imagePath == null) {
            Toast.makeText(getActivity(), "Upload Image", Toast.LENGTH_SHORT).show();
        } else {
            upload(name, pan);
        }
    }

    private void upload(String name, String pan) {
        // The button is hidden while the call runs, so the form cannot be sent again until a
        // response or a failure brings it back.
        progressBar.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);
        File file = new File(imagePath);
        MediaType text = MediaType.parse("text/plain");
        // The picture goes as a file part named "image" with its own file name. The other fields
        // are plain-text parts.
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
        // Besides the form values, the call sends the session's user id and the fixed type "PAN".
        AppData.getRetrofit().create(ApiService.class).uploadPanDetails(image,
                RequestBody.create(text, UserSession.getInstance().getUserId()), RequestBody.create(text, name),
                RequestBody.create(text, pan), RequestBody.create(text, dobInput.getText().toString().trim()),
                RequestBody.create(text, stateInput.getText().toString().trim()), RequestBody.create(text, "PAN"))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        progressBar.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                        // Stays "ERROR " plus the HTTP reason phrase unless the body parses as
                        // JSON with a "msg" field. A missing body or unreadable JSON is caught and
                        // logged, and this fallback is shown.
                        String message = "ERROR " + response.message();
                        try {
                            message = new JSONObject(response.body().string()).getString("msg");
                        } catch (Exception e) {
                            AppUtils.log("PanVerifyFragment", "" + e);
                        }
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                        Toast.makeText(getContext(), "ERROR" + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, results from other requests and results without a Uri are all ignored.
        if (requestCode == 300 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri picked = data.getData();
            // Asks the content provider for the file path column of the picked item.
            Cursor cursor = getActivity().getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // When the query returns no row, the Uri's own path is stored instead.
            imagePath = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : picked.getPath();
            if (cursor != null) {
                cursor.close();
            }
            // The preview shows the picked Uri directly, whichever path was stored.
            photoView.setImageURI(picked);
        }
    }
}
