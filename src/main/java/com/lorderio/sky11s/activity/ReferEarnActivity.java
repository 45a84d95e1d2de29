/*
 * Shows the user's referral screen. onCreate wires the copy, share, history and how-it-works
 * views, appends the session referral id to referralLinkBase, and then posts the user id to the
 * referral web service. A 200 response fills the page texts, the code and the count, and stores
 * shareMessage and howItWorksMessage. It then starts building a Firebase dynamic link around
 * referralLinkBase. That link arrives later in dynamicLink, as a short link or a long fallback,
 * and the share handlers read it when tapped. The history button passes shareMessage on to
 * ReferEarnHistory.
 */
package com.lorderio.sky11s.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lorderio.sky11s.R;

import de.hdodenhof.circleimageview.CircleImageView;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import app.model.UserSession;

import base.BaseActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import util.ApiRequest;
import util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the share and how-it-works views, and as the listener that
 * receives the referral web request's response.
 */
public class ReferEarnActivity extends BaseActivity implements View.OnClickListener, ApiRequest.ResponseListener {


    /**
     * Link prefix that onCreate extends once with the referral id, so afterwards it holds the full
     * link. Both link builders pass it to setLink as the deep link.
     */
    private String referralLinkBase = "https://app.example/?referral_code=";
    private TextView how_it_work, pageMessageView;
    TextView referral_count;
    CircleImageView tvMore;
    /**
     * Both messages stay empty strings until a 200 response sets them. referralCount keeps the
     * count text exactly as the server sent it.
     */
    private String shareMessage = "", howItWorksMessage = "", referralCount;
    /**
     * Written only by the completion callback in generateShortLink, with either the short link or
     * the long fallback.
     */
    Uri dynamicLink;
    private ImageView banner;
    private TextView codes;
    TextView copy;
    private TextView referText;
    private CircleImageView copys, share_icon, whatsapp;
    private TextView message;

    /**
     * Domain prefix given to both the short-link builder and the long-link builder.
     */
    private String dynamicLinkDomain = "links.example";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refer_earn;
    }

    private void loadReferralInfo() {
        // The body is form-encoded and carries only the user id. The reply comes back to
        // onResponse because this activity is passed as the listener.
        String postData = "user_id=" + UserSession.getInstance().getUserId();
        ApiRequest apiTask = new ApiRequest(this, "https://app.example/webservices/user_referral.php", 0, postData, true, this);
        apiTask.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvMore = findViewById(R.id.activity_refer_tv_more);
        how_it_work = findViewById(R.id.dialog_tv_how_it_works);
        referral_count = findViewById(R.id.activity_my_account_tv_cash_bonus);
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);

        // Taps on the how-it-works text go to onClick below, which opens the dialog with whatever
        // howItWorksMessage holds at that moment.
        how_it_work.setOnClickListener(this);
        copys = findViewById(R.id.copys);
        banner = findViewById(R.id.refer_earn_image);
        message = findViewById(R.id.msgText);
        copy = findViewById(R.id.copy);
        referText = findViewById(R.id.text2);
        referText.setText(getString(R.string.refer_text));
        codes = findViewById(R.id.activity_refer_tv_code);
        pageMessageView = findViewById(R.id.referral_page_message);
        // Looks up the same view id as tvMore, so share_icon and tvMore refer to one view.
        share_icon = findViewById(R.id.activity_refer_tv_more);

        whatsapp = findViewById(R.id.what_ip);
        share_icon.setOnClickListener(this);

        // Shows the id stored in UserSession right away. onResponse later replaces it with the code
        // the server returns.
        codes.setText(UserSession.getInstance().getReferralId());

        // Both the icon and the text copy whatever codes shows at click time. That is the session
        // id, or the server code once a 200 response has arrived.
        copys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.copyToClipboard(ReferEarnActivity.this, codes.getText().toString());
            }
        });

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.copyToClipboard(ReferEarnActivity.this, codes.getText().toString());
            }
        });


        // This is the same view id as share_icon, so this listener replaces the one set on
        // share_icon above. A view keeps only one click listener. shareMessage is empty until a
        // 200 response sets it, and DYNAMIC_LINK in that text marks where the link is inserted.
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Share link
                String shareLinkText = shareMessage.replace("DYNAMIC_LINK", "" + dynamicLink);

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Invite Friend");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareLinkText);
                startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });

        // Must run before loadReferralInfo, because the response callback builds the link from
        // this field. The link therefore carries the UserSession id from this moment, not the code the
        // server returns later.
        referralLinkBase = referralLinkBase + UserSession.getInstance().getReferralId();
        loadReferralInfo();

        // Hands the current shareMessage to the history screen. Before a 200 response this is an
        // empty string.
        Button button = findViewById(R.id.refer_earn_history);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReferEarnActivity.this, ReferEarnHistory.class);
                intent.putExtra("referralMessage", shareMessage);
                startActivity(intent);

            }
        });

        // Builds the same text as the tvMore handler and also opens the system chooser, so the
        // user still picks the target app.
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Share link
                String shareLinkText = shareMessage.replace("DYNAMIC_LINK", "" + dynamicLink);

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Invite Friend");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareLinkText);
                startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });
    }

    @Override
    public void onResponse(JSONObject jsonObject, int reqCode) {
        // A null response leaves every view and field as onCreate set them.
        if (jsonObject == null) return;
        try {
            // getString throws when a key is missing. The outer catch then ends processing, so
            // keys read after the missing one leave their views unchanged.
            String status = jsonObject.getString("status");
            String msg = jsonObject.getString("msg");

            // Status is compared as text, ignoring case. Any other value only shows msg in a
            // toast, and fields set by an earlier response keep their values.
            if (status.equalsIgnoreCase("200")) {
                // page_msg is read twice below and shown in both pageMessageView and message.
                String pageMessage = jsonObject.getString("page_msg");
                pageMessageView.setText(pageMessage);
                howItWorksMessage = jsonObject.getString("msg_how_it_works");
                shareMessage = jsonObject.getString("share_msg");

                String page_msg = jsonObject.getString("page_msg");
                String referralCode = jsonObject.getString("referral_code");
                // Stores the server code in UserSession for other screens. referralLinkBase was built
                // earlier and is not updated here.
                UserSession.getInstance().setReferralId(referralCode);
                codes.setText(referralCode);
                message.setText(page_msg);

                String bannerURL = jsonObject.getString("banner_link");
                String android_app_link = jsonObject.getString("app_link");
                String ios_app_link = jsonObject.getString("ios_app_link");
                String ios_app_id = jsonObject.getString("ios_app_id");

                // The count has its own try, so a missing referral_count only skips the count view
                // and generateShortLink still runs.
                try {
                    referralCount = jsonObject.getString("referral_count");
                    referral_count.setText(referralCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //Generate dynamic referral link
                generateShortLink(android_app_link, ios_app_link, ios_app_id, 0, 0);

                // Joins the banner path from the response onto the fixed banners folder and checks
                // that it parses as both a URL and a URI. Either failure is only printed.
                try {
                    new URL("https://app.example/adminpanel/banners/" + bannerURL).toURI();

                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }


            } else {
                Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {

        }

    }

    /**
     * Builds a short dynamic link for the referral link; if that fails, a long dynamic link is used instead
     */
    void generateShortLink(final String androidAppLink, final String iosAppLink, final String iosAppId, final int androidMinVersion, final int iosVersion) {
        // With the minimum version 0 that onResponse passes, no installed Android version is
        // excluded. The fallback URL from app_link is where the link leads when the app is
        // missing.
        DynamicLink.AndroidParameters androidParameters = new DynamicLink.AndroidParameters.Builder()
                .setMinimumVersion(androidMinVersion)
                .setFallbackUrl(Uri.parse(androidAppLink))
                .build();

        // The iOS builder takes the minimum version as a string, so the int is turned into text;
        // for example, 0 becomes "0".
        DynamicLink.IosParameters iosParameters = new DynamicLink.IosParameters.Builder("com.lorderio.sky11s")
                .setAppStoreId(iosAppId)
                .setMinimumVersion("" + iosVersion)
                .setFallbackUrl(Uri.parse(iosAppLink))
                .build();

        // The short link is created by Firebase over the network, so its result arrives later. The
        // listener is bound to this activity, and Tasks removes an activity-scoped listener when
        // that activity stops.
        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setDomainUriPrefix(dynamicLinkDomain)
                .setAndroidParameters(androidParameters)
                .setIosParameters(iosParameters)
                .setLink(Uri.parse(referralLinkBase))
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        // On success only the short link is kept in dynamicLink, which the share
                        // handlers read on their next tap.
                        if (task.isSuccessful()) {
                            dynamicLink = task.getResult().getShortLink();
                            task.getResult().getPreviewLink();
                        } else {
                            //Failure in creating short dynamic link
                            AppUtils.log("Short Dynamic link error", "" + task.getException());
                            // On failure the same parameters are assembled into a long link on the
                            // device. That needs no network call, so dynamicLink is still set.
                            dynamicLink = buildDynamicLink(androidAppLink, iosAppLink, iosAppId, androidMinVersion, iosVersion);
                        }
                    }
                });
    }

    /**
     * Create dynamic link from all the configuration
     */
    public Uri buildDynamicLink(String androidAppLink, String iosAppLink, String iosAppId, int androidMinVersion, int iosVersion) {
        // Uses the same Android and iOS parameters as generateShortLink. Keep the two in step when
        // changing either one.
        DynamicLink.AndroidParameters androidParameters = new DynamicLink.AndroidParameters.Builder()
                .setMinimumVersion(androidMinVersion)
                .setFallbackUrl(Uri.parse(androidAppLink))
                .build();

        DynamicLink.IosParameters iosParameters = new DynamicLink.IosParameters.Builder("com.lorderio.sky11s")
                .setAppStoreId(iosAppId)
                .setMinimumVersion("" + iosVersion)
                .setFallbackUrl(Uri.parse(iosAppLink))
                .build();

        // buildDynamicLink encodes the domain, the link and every parameter into one long URI
        // without contacting the server.
        DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setDomainUriPrefix(dynamicLinkDomain)
                .setAndroidParameters(androidParameters)
                .setIosParameters(iosParameters)
                .setLink(Uri.parse(referralLinkBase))
                .buildDynamicLink();

        Uri linkUri = dynamicLink.getUri();

        return linkUri;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. The share case builds the same text and chooser as the tvMore and
        // whatsapp handlers.
        switch (view.getId()) {
            case R.id.activity_refer_tv_more:
                //Share link
                String shareLinkText = shareMessage.replace("DYNAMIC_LINK", "" + dynamicLink);

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Invite Friend");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareLinkText);
                startActivity(Intent.createChooser(sharingIntent, "Share with"));

                break;

            // howItWorksMessage is empty until a 200 response sets it.
            case R.id.dialog_tv_how_it_works:
                //Show dialog with info
                showHowItWorksDialog(howItWorksMessage);
                break;
        }
    }

    private void showHowItWorksDialog(String message) {
        // A new dialog is built on every tap, so it always shows the message as it is at that
        // moment.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_referral_how_it_works);

        TextView howItWorks = dialog.findViewById(R.id.dialog_tv_message);
        // From Android N the compact mode flag is passed, and older versions use the one-argument
        // form. Concatenating with "" turns the Spanned result into a plain String, so only the
        // text shows, without styling.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            howItWorks.setText("" + Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
        } else {
            howItWorks.setText("" + Html.fromHtml(message));
        }

        dialog.show();
    }
}
