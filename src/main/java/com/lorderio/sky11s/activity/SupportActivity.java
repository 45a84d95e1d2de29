/*
 * Shows support contact options and fills them from a support-details web request. onCreate binds
 * the views, starts the ApiRequest with this activity as listener, and wires four click handlers.
 * onResponse stores the support text, email, phone and hint text in fields and displays the text
 * and phone. The email, WhatsApp and copy actions read those fields or the displayed phone at
 * click time, so before a successful response they use the empty defaults or whatever the layout
 * shows.
 */
package com.lorderio.sky11s.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lorderio.sky11s.R;

import base.BaseActivity;

import util.ApiRequest;
import util.AppUtils;

import org.json.JSONObject;

import java.util.List;

public class SupportActivity extends BaseActivity implements ApiRequest.ResponseListener {

    LinearLayout whatsAppLayout,liveChatLayout,emailUsLayout;
    ImageView copyButton;
    TextView headerText, whatsAppText, whatsAppNumText;

    /**
     * Start empty and are replaced by onResponse; the click handlers read them only when clicked.
     */
    String supportEmail = "", supportPhone = "", hintText = "" ,supportText = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_support;
    }

    /**
     * Success is a status string equal to "200", with the details in a nested msg object; on any
     * other status msg is a plain message shown in a toast. getString throws on a missing key, and
     * the catch then leaves the remaining fields unchanged while those already assigned keep their
     * new values.
     */
    @Override
    public void onResponse(JSONObject response, int request_id) {
        try {
            String status = response.getString("status");
            String msg = "";
            if (status.equalsIgnoreCase("200")) {
                JSONObject details = response.getJSONObject("msg");
                supportText = details.getString("support_text");
                supportEmail = details.getString("support_email");
                supportPhone = details.getString("support_phone");
                hintText = details.getString("hint_text");
                headerText.setText(supportText);
                whatsAppNumText.setText(supportPhone);
            } else {
                msg = response.getString("msg");
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not on the device, which
     * is the only case that returns false; the returned info is not used.
     */
    boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean isInstalled;
        try {
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * Tries the regular WhatsApp package, then the business one, and opens the same
     * api.whatsapp.com link with either. The phone gets a +91 prefix, so supportPhone 9876543210
     * becomes phone=+919876543210, and the hint text becomes the prefilled message. With neither
     * installed it shows a toast and opens the Play Store page of the regular app.
     */
    void openWhatsAppChat() {
        Intent sendIntent = null;
        if (isAppInstalled("com.whatsapp")) {
            sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + "+91" + "" + supportPhone + "" + "&text=" + hintText + ""));
            startActivity(sendIntent);
        }
        else if (isAppInstalled("com.whatsapp.w4b")) {
            sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + "+91" + "" + supportPhone + "" + "&text=" + hintText + ""));
            startActivity(sendIntent);
        }
        else {
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(SupportActivity.this, "Whats App not Installed", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerText = (TextView) findViewById(R.id.text);
        Toolbar toolbars = (Toolbar) findViewById(R.id.toolbar);
        toolbars.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);

        whatsAppLayout = findViewById(R.id.whatsApp);
        liveChatLayout = findViewById(R.id.live_chat);
        whatsAppText = findViewById(R.id.whatsapp_text);
        whatsAppNumText = findViewById(R.id.whatsapp_num);
        copyButton = findViewById(R.id.copy);
        emailUsLayout = findViewById(R.id.email_us);


        // onResponse ignores request_id, so whatever this request returns is handled as support
        // details.
        ApiRequest apiRequest = new ApiRequest(this, "https://fantasy-app.example/webservices/get_support_details.php", 0, "", true, this);
        apiRequest.execute();

        emailUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The support address goes in EXTRA_EMAIL; when no Gmail handler is found the
                // class stays unset and the system resolves the handler.
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{supportEmail});
                emailIntent.setType("text/plain");
                ResolveInfo best = null;
                final PackageManager pm = getPackageManager();
                final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
                // Prefer the last Gmail app found among the handlers
                for (final ResolveInfo info : matches)
                    if (info.activityInfo.packageName.endsWith(".gm") ||
                            info.activityInfo.name.toLowerCase().contains("gmail"))
                        best = info;
                if (best != null)
                    emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                startActivity(emailIntent);
            }
        });

        liveChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openLiveChat(SupportActivity.this,"");
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the number currently displayed, which equals supportPhone after a
                // successful response.
                AppUtils.copyToClipboard(SupportActivity.this,whatsAppNumText.getText().toString());
            }
        });

        whatsAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsAppChat();
            }
        });

    }
}
