/*
 * Shows the profile screen: it fills name, email and phone from UserSession, then asks the
 * profile_details service for stats, wallet amounts, invited friends and verification states,
 * which onResponse writes into the views. onResponse also starts a referral link build whose
 * result lands in dynamicLink, which the invite button later puts into the share text. Tapping the
 * picture opens a camera-or-gallery dialog. onActivityResult turns the chosen, captured or cropped
 * image into a file path in imagePath, and UploadProfileTask sends that file as a multipart upload
 * off the main thread and stores the returned image name in the session. ContestAdapter draws the
 * friend grid and calls back into bindRow for each tile.
 */
package app.cricket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorderio.sky11s.R;
import com.lorderio.sky11s.activity.ChangePasswordActivity;
import com.lorderio.sky11s.activity.EditProfile;
import com.lorderio.sky11s.activity.MainActivity;
import com.lorderio.sky11s.activity.ReferEarnActivity;
import com.lorderio.sky11s.activity.ReferEarnHistory;
import com.lorderio.sky11s.activity.TransactionHistoryActivity;
import com.lorderio.sky11s.activity.VerifyActivity;
import com.lorderio.sky11s.activity.WalletActivity;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import app.model.BankDetails;
import app.model.UserSession;

import com.squareup.picasso.Picasso;

import com.yalantis.ucrop.UCrop;

import adapter.ContestAdapter;
import util.ApiRequest;
import util.AppUtils;
import network.MultipartRequest;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own ApiRequest listener and as the row binder for the friend grid adapter, so both
 * callbacks run on this instance and share its fields.
 */
public class ProfileFragment extends Fragment implements ApiRequest.ResponseListener, ContestAdapter.RowBinder {

    /**
     * Grid of at most four invite tiles. onResponse hides it when the server lists no invites.
     */
    private RecyclerView inviteGrid;
    private final double limit = 300;
    ImageView emailIcon, panIcon, bankIcon, phoneIcon, bankCheck, phoneCheck, panCheck, emailCheck;
    TextView nameView;
    TextView emailView;
    TextView phoneView;
    TextView emailIdView;
    TextView seriesCountView;
    TextView matchCountView;
    TextView contestCountView;
    TextView winsCountView;
    CircularImageView profileImage;
    TextView fullProfileView;
    TextView walletBalanceView;
    TextView changePasswordView;
    LinearLayout walletLayout;
    /**
     * Set only by the completion listener in generateShareLink, either to the short link or to the
     * locally built long link. Until that listener runs it holds no link.
     */
    Uri dynamicLink;
    /**
     * Parsed from the response and also written back to the session as a string, so other screens
     * can read the winning amount.
     */
    private double cashWinning = 0;
    /**
     * When a result returns with editProfileRequestCode, onActivityResult re-reads the session
     * texts. A result with ignoredRequestCode and RESULT_OK skips all image handling.
     */
    private int editProfileRequestCode = 2, ignoredRequestCode = 1;
    /**
     * File path that UploadProfileTask reads when it runs. onActivityResult sets it before each
     * upload starts, and a successful upload sets it back to null.
     */
    private String imagePath;
    /**
     * Starts as the session's referral id. onResponse replaces it with the server's share_msg, and
     * the invite button swaps the DYNAMIC_LINK placeholder in it for the built link.
     */
    private String shareMessage = UserSession.getInstance().getReferralId();
    Button inviteButton;
    private LinearLayout referEarnHistoryLayout, statusLayout, transactionLayout;
    private String offerDetails = "";
    /**
     * The cut in onCreateView keeps everything up to and including the first '='. Without an '=',
     * indexOf returns -1, the cut keeps nothing, and the URL becomes just the referral id.
     */
    private String referralUrl = "https://sportsapp.example/?referral_code=";
    /**
     * Domain prefix given to both Dynamic Links builders, so the short link and the long link
     * share one host.
     */
    private String linkDomain = "links.sportsapp.example";
    private String paytmId = "";
    /**
     * Holds the four verification strings from the last response. onCreateView creates it, so
     * onResponse depends on the view having been built first.
     */
    public BankDetails verificationStatus;
    LinearLayout phoneLayout, emailLayout, bankLayout, kycLayout, panLayout;
    private ContestAdapter friendAdapter;
    /**
     * Raw list handed to friendAdapter. onResponse clears and refills this same list, then calls
     * refresh on the adapter that was built with it.
     */
    ArrayList friendList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the fragment manager
        // attaches it.
        View myView = inflater.inflate(R.layout.activity_my_profile, container, false);
        inviteGrid = (RecyclerView) myView.findViewById(R.id.main_grid_gv_items);
        // Puts the referral id after the base URL (in place of one a former view put there). The
        // finished URL is what both link builders pass on, so this must happen before the profile
        // response arrives.
        referralUrl = referralUrl.substring(0, referralUrl.indexOf('=') + 1) + UserSession.getInstance().getReferralId();
        kycLayout = (LinearLayout) myView.findViewById(R.id.kycLayout);
        // Each new view gets a fresh holder, so badge states never carry over from an earlier
        // view.
        verificationStatus = new BankDetails();
        bankIcon = (ImageView) myView.findViewById(R.id.bank_icon);
        panLayout = (LinearLayout) myView.findViewById(R.id.panLayout);
        phoneLayout = (LinearLayout) myView.findViewById(R.id.phoneLayout);
        emailLayout = (LinearLayout) myView.findViewById(R.id.emailLayout);
        bankLayout = (LinearLayout) myView.findViewById(R.id.bankLayout);
        emailIdView = (TextView) myView.findViewById(R.id.emailID);
        bankCheck = (ImageView) myView.findViewById(R.id.bank_check);
        panIcon = (ImageView) myView.findViewById(R.id.pan_icon);
        panCheck = (ImageView) myView.findViewById(R.id.pan_check);
        emailCheck = (ImageView) myView.findViewById(R.id.email_check);
        walletLayout = (LinearLayout) myView.findViewById(R.id.walletLayout);
        emailIcon = (ImageView) myView.findViewById(R.id.email_icon);
        phoneIcon = (ImageView) myView.findViewById(R.id.phone_image);
        phoneCheck = (ImageView) myView.findViewById(R.id.phone_check);
        // Opens the wallet screen with paytmId under the "paytm" extra. CLEAR_TOP closes any
        // activities above an existing wallet instance in the task.
        walletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WalletActivity.class);
                intent.putExtra("paytm", paytmId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        referEarnHistoryLayout = (LinearLayout) myView.findViewById(R.id.refer_earn_history);
        inviteButton = (Button) myView.findViewById(R.id.invite_friends);
        transactionLayout = (LinearLayout) myView.findViewById(R.id.transaction);
        matchCountView = (TextView) myView.findViewById(R.id.matches);
        walletBalanceView = (TextView) myView.findViewById(R.id.activity_my_account_tv_wallet_balance);
        statusLayout = (LinearLayout) myView.findViewById(R.id.status);
        // The PAN, email, phone, bank and KYC rows all open the same verification screen with the
        // same flags.
        panLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), VerifyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VerifyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VerifyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        bankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VerifyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // This row only shows a toast and does not navigate anywhere.
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "Pending task", Toast.LENGTH_SHORT).show();
            }
        });
        transactionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TransactionHistoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        seriesCountView = (TextView) myView.findViewById(R.id.series);
        contestCountView = (TextView) myView.findViewById(R.id.contest);
        winsCountView = (TextView) myView.findViewById(R.id.wins);
        nameView = (TextView) myView.findViewById(R.id.name);
        emailView = (TextView) myView.findViewById(R.id.email);
        phoneView = (TextView) myView.findViewById(R.id.phone);
        fullProfileView = (TextView) myView.findViewById(R.id.full_profile);
        profileImage = (CircularImageView) myView.findViewById(R.id.profile_pic);

        // Glide shows player_avtar while the session photo loads and if it fails. The catch only
        // handles exceptions thrown while the load is being started, and then it shows the default
        // icon as the background instead.
        try {
            Glide.with(getActivity()).load(UserSession.getInstance().getPhoto()).error(R.drawable.player_avtar).placeholder(R.drawable.player_avtar).into(profileImage);
        } catch (Exception e) {
            profileImage.setBackgroundResource(R.drawable.player_default_icons);
        }
        changePasswordView = (TextView) myView.findViewById(R.id.change_password);
        UserSession.getInstance().getTeamName();
        nameView.setText(UserSession.getInstance().getName());
        emailView.setText(UserSession.getInstance().getEmail());
        emailIdView.setText(UserSession.getInstance().getEmail());
        phoneView.setText(UserSession.getInstance().getPhone());
        // Started for a result so that onActivityResult can re-read the edited name, email and
        // phone from the session on return, whatever the result code.
        fullProfileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), EditProfile.class);
                startActivityForResult(intent, editProfileRequestCode);
            }
        });

        // The source dialog opens only when both the camera and storage checks pass. If either
        // fails, nothing happens on this tap, and a later permission result with code 123 opens
        // the dialog.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean cameraPermission = AppUtils.checkCameraPermission(getActivity());
                boolean storagePermission = AppUtils.checkStoragePermission(getActivity());
                if (cameraPermission && storagePermission) {
                    showImageSourceDialog();
                }
            }
        });
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Appending "" turns the Uri into its string form before it replaces the
                // DYNAMIC_LINK placeholder. The message comes from the server once onResponse has
                // run.
                String content = shareMessage.replace("DYNAMIC_LINK", dynamicLink + "");
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Invite Friend");
                sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                // A chooser makes the user pick the target app every time instead of using a
                // default app.
                startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });
        // The referral history row opens the refer-and-earn screen, not the history list that the
        // fourth grid tile opens.
        this.referEarnHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ReferEarnActivity.class);
                startActivity(intent);
            }
        });
        kycLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VerifyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // The "from" extra tells the password screen which caller opened it.
        changePasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                intent.putExtra("from", "More");
                startActivity(intent);
            }
        });
        String url = "https://sportsapp.example/webservices/profile_details.php";
        // Form-encoded body with one field. The user id is appended without URL encoding.
        String contentBody = "user_id=" + UserSession.getInstance().getUserId();
        AppUtils.log(">>>>>>", "::::Content " + contentBody);
        // The reply is delivered to onResponse, because this fragment is passed as the
        // listener.
        ApiRequest apiRequest = new ApiRequest(getActivity(), url, 1, contentBody, true, this);
        // Sends the profile request. Every view that onResponse writes to is already assigned
        // above this line.
        apiRequest.execute();

        // Four columns until the response arrives. onResponse then picks 3 or 4 columns
        // from the invite count.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 4);


        // The adapter starts with an empty list. onResponse fills friendList and calls
        // refresh.
        friendAdapter = new ContestAdapter(friendList, getActivity(), R.layout.friends_grid_lay, this, 1);
        // Starts with four columns. onResponse may swap in a three-column manager once it knows
        // how many invites there are.
        inviteGrid.setLayoutManager(mGridLayoutManager);
        // Changes to the items never change the RecyclerView's own size, so the grid skips
        // relayout of its parent.
        inviteGrid.setHasFixedSize(true);
        inviteGrid.setAdapter(friendAdapter);
        // Refreshes the adapter on the still-empty list so the grid starts out blank.
        friendAdapter.refresh();
        return myView;
    }


    /**
     * Asks Firebase Dynamic Links for a short link to referralUrl under linkDomain. Android falls
     * back to url, and iOS falls back to iosUrl with the given store id. onResponse passes 0 for
     * both minimum versions. Because the listener is registered with the activity, the Tasks API
     * drops it when the activity stops, and dynamicLink then stays unset.
     */
    void generateShareLink(final String url, final String iosUrl, final String iosAppId, final int minimumAppVersion, final int versionCode) {
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setDomainUriPrefix(linkDomain)
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder()
                                .setMinimumVersion(minimumAppVersion)
                                .setFallbackUrl(Uri.parse(url))
                                .build()
                )
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder("com.androidadvance.topsnackbar")
                                .setAppStoreId(iosAppId)
                                .setMinimumVersion("" + versionCode)
                                .setFallbackUrl(Uri.parse(iosUrl))
                                .build()
                )
                .setLink(Uri.parse(referralUrl))
                .buildShortDynamicLink()
                .addOnCompleteListener(getActivity(), new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        // On success dynamicLink takes the short link. On failure the long link is
                        // built locally, so once the task finishes the invite text always has some
                        // link.
                        if (task.isSuccessful()) {
                            dynamicLink = task.getResult().getShortLink();
                            task.getResult().getPreviewLink();
                        } else {
                            AppUtils.log("Short Dynamic link error", "" + task.getException());
                            dynamicLink = buildShortLink(url, iosUrl, iosAppId, minimumAppVersion, versionCode);
                        }
                    }
                });

    }

    /**
     * Builds the long dynamic link on the device with buildDynamicLink, which needs no network
     * call. It uses the same parameters as generateShareLink, so both forms point to the same
     * referral target.
     */
    public Uri buildShortLink(String url, String iosUrl, String iosAppId, int minimumAppVersion, int versionCode) {
        DynamicLink fullDynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setDomainUriPrefix(linkDomain)
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder()
                                .setMinimumVersion(minimumAppVersion)
                                .setFallbackUrl(Uri.parse(url))
                                .build()
                )
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder("com.androidadvance.topsnackbar")
                                .setAppStoreId(iosAppId)
                                .setMinimumVersion("" + versionCode)
                                .setFallbackUrl(Uri.parse(iosUrl))
                                .build()
                )
                .setLink(Uri.parse(referralUrl))
                .buildDynamicLink();

        // Get the full URI from the dynamic link you built.
        Uri fullUri = fullDynamicLink.getUri();

        return fullUri;
    }

    /**
     * Stores the bitmap as a new image in the shared media store titled "Title" and returns the
     * content URI of the new entry. getRealPathFromUri can then resolve that URI to a file path
     * for the upload.
     */
    public Uri bitmapToUri(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
        // insertImage returns the new entry's URI as a string, and Uri.parse turns it back into a
        // Uri.
        String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "Title", null);
        // insertImage gives null when the media store refuses the picture.
        return path == null ? null : Uri.parse(path);
    }

    /**
     * Turns a content URI into a file path for the upload. When the resolver returns no cursor, or
     * one with no row or no data column, the URI's own path is used as is.
     */
    public String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            boolean hasRow = cursor.moveToFirst();
            // getColumnIndex returns -1 when the provider has no DATA column, so the index is
            // checked before the column is read.
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = hasRow && index >= 0 ? cursor.getString(index) : contentUri.getPath();
            // The cursor is closed before returning on both branches, so no cursor is left open
            // whichever path is taken.
            cursor.close();
            return path;
        }
    }

    /**
     * Handles the profile_details reply, where status is compared as the string "200". A missing
     * key or a failed number parse throws into the outer catch, which only logs. Views already
     * written before the throw keep their new values, and every later step is skipped.
     */
    @Override
    public void onResponse(JSONObject response, int requestCode) {
        try {
            if (response.getString("status").equals("200")) {
                JSONArray profileArray = response.getJSONArray("profile_details");
                // Reads only the first entry of profile_details.
                JSONObject profileResponse = profileArray.getJSONObject(0);
                shareMessage = profileResponse.getString("share_msg");
                winsCountView.setText(profileResponse.getString("wins_count"));
                contestCountView.setText(profileResponse.getString("contest_count"));
                seriesCountView.setText(profileResponse.getString("series_count"));
                matchCountView.setText(profileResponse.getString("match_count"));
                offerDetails = profileResponse.getString("offer_details");
                // parseInt throws on a non-numeric level or max_level, which skips everything
                // after this line.
                int profileLevel = Integer.parseInt(profileResponse.getString("level"));
                int maxLevel = Integer.parseInt(profileResponse.getString("max_level"));
                // The app links and the store id are read from the top level of the reply, not
                // from the profile entry.
                String androidLink = response.getString("android_app_link");
                String iosLink = response.getString("ios_app_link");
                String iosId = response.getString("ios_app_id");


                inviteButton.setText("Invite Friends & Get Rs " + response.getString("referral_amount"));
                // Starts the link build with both minimum versions set to 0. The result arrives
                // later in dynamicLink.
                generateShareLink(androidLink, iosLink, iosId, 0, 0);
                String dob = profileResponse.getString("dob");
                UserSession.getInstance().setDob(dob);
                boolean editTeam = profileResponse.getString("is_edit_team_name").equalsIgnoreCase("success") ? true : false;
                cashWinning = Double.parseDouble(profileResponse.getString("cash_winning"));
                UserSession.getInstance().setWinningAmount(cashWinning + "");
                // Wallet total is cash_bonus + referral_bonus + cash_winning + add_cash. For
                // example, 10 + 5 + 20.5 + 100 = 135.5, which %.2f shows as "₹ 135.50".
                // String.format uses the default locale, so some devices show a comma as the
                // decimal separator.
                double totalAmount = Double.parseDouble(profileResponse.getString("cash_bonus")) +
                        Double.parseDouble(profileResponse.getString("referral_bonus")) +
                        Double.parseDouble(profileResponse.getString("cash_winning")) +
                        Double.parseDouble(profileResponse.getString("add_cash"));
                walletBalanceView.setText("\u20b9 " + String.format("%.2f", totalAmount));
                // KYC row visibility changes only when the withdraw status is something other than
                // NEW_REQUEST. In that case withdraw_request true hides the row and false shows
                // it. With NEW_REQUEST the row keeps its current visibility.
                if (!profileResponse.getString("withdraw_request_status").equals("NEW_REQUEST")) {
                    boolean withdrawRequest = profileResponse.getBoolean("withdraw_request");
                    if (withdrawRequest) {
                        kycLayout.setVisibility(View.GONE);
                    } else {
                        kycLayout.setVisibility(View.VISIBLE);
                    }
                }

                JSONArray invite_details = response.getJSONArray("invite_details");

                GridLayoutManager mGridLayoutManager;
                // Column rule: 0 invites hides the grid, 1 to 3 invites use 3 columns, and 4 or
                // more use 4 columns. For example, 2 invites give 3 columns and 7 give 4. With 0
                // invites the layout manager is left unchanged.
                if (invite_details.length() == 0) {
                    inviteGrid.setVisibility(View.GONE);
                } else if (invite_details.length() > 3) {
                    inviteGrid.setVisibility(View.VISIBLE);
                    mGridLayoutManager = new GridLayoutManager(getActivity(), 4);
                    inviteGrid.setLayoutManager(mGridLayoutManager);
                } else {
                    inviteGrid.setVisibility(View.VISIBLE);
                    mGridLayoutManager = new GridLayoutManager(getActivity(), 3);
                    inviteGrid.setLayoutManager(mGridLayoutManager);
                }
                // Clearing first means a repeated response replaces the tiles instead of adding to
                // them.
                friendList.clear();

                for (int i = 0; i < invite_details.length(); i++) {
                    JSONObject friendObject = invite_details.getJSONObject(i);
                    HashMap<String, String> friendItem = new HashMap<>();
                    friendItem.put("team_name", friendObject.getString("team_name"));
                    friendItem.put("photo_url", friendObject.getString("photo_url"));
                    friendList.add(friendItem);
                    // The break after index 3 caps the list at four entries. For example, 10
                    // invites produce entries 0 to 3. bindRow treats position 3 as the "see
                    // all" tile, not a friend.
                    if (i == 3) {
                        break;
                    }
                }
                // Refreshes only after the list is fully built, so the adapter never draws a
                // half-filled list.
                friendAdapter.refresh();

                JSONObject verificationStatusObject = response.getJSONObject("verification_details");
                // An empty object prints as "{}" (2 characters), so this check skips it. Any
                // object with at least one key prints longer than 5 characters and passes.
                if (verificationStatusObject != null && verificationStatusObject.toString().length() > 5) {
                    // Each getString throws when its key is absent, which abandons the remaining
                    // statuses and all four badges.
                    String emailStatus = verificationStatusObject.getString("is_verify_email");
                    verificationStatus.setEmailStatus(emailStatus);
                    String mobileStatus = verificationStatusObject.getString("is_verify_mobile");
                    verificationStatus.setMobileStatus(mobileStatus);
                    String bankStatus = verificationStatusObject.getString("is_verify_bank");
                    verificationStatus.setBankStatus(bankStatus);
                    String panStatus = verificationStatusObject.getString("is_verify_pan");
                    verificationStatus.setPanStatus(panStatus);
                    // Each badge has its own try, so a throw while setting one badge leaves the
                    // other badges to be set normally.
                    try {
                        if (verificationStatus.getEmailStatus().equalsIgnoreCase("SUCCESS")) {
                            emailIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.email_verification_badge_active_active));
                            emailCheck.setVisibility(View.VISIBLE);
                        } else {
                            emailIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.email_verification_badge));
                            emailCheck.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (verificationStatus.getPanStatus().equalsIgnoreCase("SUCCESS")) {
                            panIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.pan_card_verification_badge_active));
                            panCheck.setVisibility(View.VISIBLE);
                        } else {
                            panIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.pan_card_verification_badge));
                            panCheck.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (verificationStatus.getMobileStatus().equalsIgnoreCase("SUCCESS")) {
                            phoneIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.mobile_verification_badge_active));
                            phoneCheck.setVisibility(View.VISIBLE);
                        } else {
                            phoneIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.mobile_verification_badge));
                            phoneCheck.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Unlike the other three badges, a failure here resets the phone badge to
                        // the unverified look, not only logging the error.
                        e.printStackTrace();
                        phoneIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.mobile_verification_badge));
                        phoneCheck.setVisibility(View.GONE);
                    }
                    try {
                        if (verificationStatus.getBankStatus().equalsIgnoreCase("SUCCESS")) {
                            bankIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bank_verification_badge_active));
                            bankCheck.setVisibility(View.VISIBLE);
                        } else {
                            bankIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bank_verification_badge));
                            bankCheck.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Any status other than "200" shows the server's msg text and leaves the views
                // untouched.
                Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            AppUtils.log(">>>>>>>", e.toString());
        }
    }

    /**
     * Runs uploadProfilePicture on a background thread with a spinner shown in onPreExecute and
     * dismissed in onPostExecute. imagePath is read when the background work starts, so it must be
     * set before execute is called.
     */
    private class UploadProfileTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(Void... voids) {
            ArrayList imagePaths = new ArrayList<>();
            // Puts a single path in the list. The upload sends each entry in the list as its own
            // "image" part.
            imagePaths.add(imagePath + "");
            String responseImage = uploadProfilePicture(imagePaths);
            return responseImage;
        }

        @Override
        public void onPostExecute(String result) {
            // The dialog is dismissed before parsing, so it closes even when the reply cannot be
            // parsed.
            progressDialog.dismiss();
            try {
                // An empty string from a failed upload makes the JSONObject constructor throw, and
                // the catch then shows the exception message.
                JSONObject object = new JSONObject(result);
                String status = object.getString("status");
                String message = object.getString("message");


                // On status 200 the server's image_name becomes the session photo and the host
                // activity reloads its header image. A host that is not MainActivity throws a
                // ClassCastException, which the catch turns into a toast.
                if (status.equalsIgnoreCase("200")) {
                    String imageUrl = object.getString("image_name");
                    imagePath = null;

                    UserSession.getInstance().setPhoto(imageUrl);
                    ((MainActivity) getActivity()).loadProfileImage();
                }
                // The server message is shown for every parsed reply, whether it reports success
                // or failure.
                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();


            } catch (Exception ex) {
                Toast.makeText(getActivity(), "" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Updating...");
            progressDialog.show();
        }
    }

    /**
     * Writes the bitmap as a quality-40 JPEG to the root of external storage under fileName. It
     * returns the absolute path even when the write failed, so callers cannot tell from the result
     * whether the file exists.
     */
    public String saveBitmap(Bitmap bitmap, Activity activity, String fileName) {
        ContextWrapper cw = new ContextWrapper(activity);
        // For example, fileName "profile_pic42.jpg" produces a file named profile_pic42.jpg
        // directly under the external storage directory.
        File FinalFile = new File(Environment.getExternalStorageDirectory() + "/" + fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(FinalFile);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return FinalFile.getAbsolutePath();
    }

    /**
     * Builds a multipart POST with user_id and api_key form fields and one "image" part per path.
     * It returns the first line of the reply, or "" if any step throws. UploadProfileTask then
     * parses that line as JSON.
     */
    public String uploadProfilePicture(ArrayList<String> pictureList) {
        String charset = "UTF-8";
        String requestURL = "https://sportsapp.example/webservices/upload_profile_picture.php";
        // Builds one File per path, in the same order as the list.
        File[] uploadFile = new File[pictureList.size()];
        for (int i = 0; i < pictureList.size(); i++) {
            uploadFile[i] = new File(pictureList.get(i));
        }
        try {
            MultipartRequest multipartUtility = new MultipartRequest(requestURL, charset);
            multipartUtility.addHeaderField("User-Agent", "CodeJava");
            multipartUtility.addHeaderField("Test-Header", "Header-Value");
            multipartUtility.addFormField("user_id", UserSession.getInstance().getUserId());
            multipartUtility.addFormField("api_key", UserSession.getSessionKey());
            for (int index = 0; index < pictureList.size(); index++) {
                multipartUtility.addFilePart("image", uploadFile[index]);
            }
            List<String> response = multipartUtility.finish();
            System.out.println("SERVER REPLIED:" + response);
            // An empty reply makes get(0) throw, and the catch below turns that into the ""
            // result.
            String firstLine = response.get(0);
            return firstLine;
        } catch (Exception ex) {
            System.err.println("Error in exception " + ex);
        }
        return "";
    }

    /**
     * Offers three choices. "Take Photo" uses request code 101, "From Gallery" uses 100 through a
     * chooser, and "Cancel" only dismisses. The choice is matched by label text, so the labels and
     * the equals checks must change together.
     */
    private void showImageSourceDialog() {
        final CharSequence[] items = {"Take Photo", "From Gallery", "Cancel"};
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Select");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    // Without EXTRA_OUTPUT the camera returns only a small thumbnail bitmap in the
                    // "data" extra, which onActivityResult reads.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 101);
                } else if (items[item].equals("From Gallery")) {
                    Intent intent1 = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent1.setType("image/*");

                    startActivityForResult(Intent.createChooser(intent1, "Select File"), 100);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * First refreshes the texts after an edit-profile return. Image handling follows only when
     * data is not null and the result is RESULT_OK. Codes 100 (gallery), 101 (camera) and 69 (the
     * UCrop crop request code) each set imagePath and then start an upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == editProfileRequestCode) {
            nameView.setText(UserSession.getInstance().getName());
            emailView.setText(UserSession.getInstance().getEmail());
            emailIdView.setText(UserSession.getInstance().getEmail());
            phoneView.setText(UserSession.getInstance().getPhone());
        }
        if (data != null && !(requestCode == ignoredRequestCode && resultCode == Activity.RESULT_OK)) {

            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 100) {

                    // The gallery URI is resolved to a file path for the upload, and the URI
                    // itself is used for the on-screen preview.
                    Uri selectedImageUri = data.getData();
                    if (null != selectedImageUri) {
                        imagePath = getRealPathFromUri(selectedImageUri);
                        // Clears any default icon background set earlier. Setting the URI to null
                        // first forces ImageView to reload, because it ignores a URI equal to the
                        // one it already shows.
                        profileImage.setBackground(null);
                        profileImage.setImageURI(null);
                        profileImage.setImageURI(selectedImageUri);
                        new UploadProfileTask().execute();
                    }
                } else if (requestCode == 101) {
                    // The camera thumbnail is stored in the media store so it gets a URI, and that
                    // URI is then resolved to the file path used for the upload.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    Uri contentURI = bitmapToUri(photo);
                    if (null != contentURI) {
                        imagePath = getRealPathFromUri(contentURI);
                        profileImage.setBackground(null);
                        profileImage.setImageURI(null);
                        profileImage.setImageURI(contentURI);
                        // Also updates the header image, which requires
                        // MainActivity.profileImage to be set.
                        MainActivity.profileImage.setImageURI(contentURI);
                        new UploadProfileTask().execute();
                    }
                } else if (resultCode == Activity.RESULT_OK && requestCode == 69) {
                    // result of the image crop screen
                    final Uri resultUri = UCrop.getOutput(data);

                    // The cropped file is decoded, saved again as a new quality-40 JPEG with a
                    // random name, and that copy is uploaded.
                    if (null != resultUri) {
                        AppUtils.log(">>>>>>>>>>>>>>>>", resultUri + "");
                        imagePath = getRealPathFromUri(resultUri);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                        Random rv = new Random();
                        // nextInt(10000) returns 0 to 9999, so names run from 1 to 10000. For
                        // example, a draw of 41 gives "profile_pic42.jpg".
                        int imageName = rv.nextInt(10000) + 1;
                        try {
                            // Logging failures are ignored, so the save and upload still go
                            // ahead with the decoded bitmap.
                            AppUtils.logPictureSize(bitmap, imagePath);
                        } catch (Exception e) {
                        }
                        // Replaces imagePath with the saved copy, which is the file
                        // UploadProfileTask will read.
                        imagePath = saveBitmap(bitmap, getActivity(), "profile_pic" + imageName + ".jpg");
                        profileImage.setImageURI(null);
                        profileImage.setImageURI(resultUri);
                        MainActivity.profileImage.setImageURI(resultUri);
                        new UploadProfileTask().execute();
                    }
                } else if (resultCode == 96) {
                    UCrop.getError(data);
                }
            }

        }
    }

    /**
     * Handles only request code 123 and checks only the first grant result. A grant reopens the
     * image source dialog, and anything else shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showImageSourceDialog();
            } else {
                Toast.makeText(getActivity(), "Permission required for upload image from gallery or camera", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Position 3 is the "see all" tile: tapping it opens the referral history with the current
     * shareMessage, and bindRow does not set its name or photo. Every other position shows the
     * team name and a Picasso photo, with default_user as placeholder and error image, and fit()
     * scales the photo to the view.
     */
    @Override
    public void bindRow(View converView, List list, int pos, int viewType) {
        // The cast holds because onResponse only ever adds String-to-String HashMaps to the list.
        HashMap<String, String> item = (HashMap<String, String>) list.get(pos);
        CircularImageView imageView = converView.findViewById(R.id.icon);
        TextView textView = converView.findViewById(R.id.name);
        LinearLayout mainLay = converView.findViewById(R.id.main_content);
        // A new listener is set on every bind, replacing the one left on a recycled view. Only
        // position 3 does anything when tapped.
        mainLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pos == 3) {
                    Intent intent = new Intent(getActivity(), ReferEarnHistory.class);
                    intent.putExtra("referralMessage", shareMessage);
                    startActivity(intent);

                }
            }
        });

        if (pos != 3) {
            textView.setText(item.get("team_name"));

            Picasso.with(getActivity()).load(item.get("photo_url")).placeholder(R.drawable.default_user).fit().error(R.drawable.default_user).into(imageView);
        }
    }
}
