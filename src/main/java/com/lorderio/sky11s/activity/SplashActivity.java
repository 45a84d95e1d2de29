/*
 * Shows the launch screen, reads an optional deep link and, after a two-second pause, routes to
 * registration, login or the main screen. onCreate starts the asynchronous dynamic-link lookup,
 * reads the saved email from UserSession and then calls openNextScreen. The link callback writes
 * inviteCode, referralCode, addCashFlag or referNowFlag, and the background thread reads them once
 * its sleep ends, so a link that resolves later than that does not change the route. The retry and
 * settings views in the no-internet layout go through onClick, where retry calls openNextScreen
 * again when the network is up.
 */
package com.lorderio.sky11s.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorderio.sky11s.R;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import loader.AppLoader;

import app.model.UserSession;

import startup.AppInitializer;

import util.AppUtils;

public class SplashActivity extends Activity implements View.OnClickListener {

    /**
     * Created only when still null in onCreate, so because the field is static a single instance
     * serves later launches in the same process.
     */
    public static AppLoader loader;
    private ProgressBar progressBar;
    Handler handler;
    private boolean isFirstLaunch = true;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private TextView turnOnText;
    /**
     * Null, empty or whitespace-only counts as no signed-in user in openNextScreen.
     */
    private String userEmail = "";


    public static boolean splashActive;
    private String inviteCode = "";
    String referralCode = "";
    boolean addCashFlag = false;
    boolean referNowFlag = false;

    /**
     * Only the first matching parameter is stored, checked in the order invite_code,
     * referral_code, ADD_CASH, REFER_NOW. getBooleanQueryParameter is false when the parameter is
     * absent or equals "false" or "0", so a link carrying invite_code=AB12&REFER_NOW=true sets
     * just inviteCode.
     */
    private void fetchDynamicLink() {
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Uri deepLink = null;
                        // A null result means the launch intent carried no dynamic link, so
                        // deepLink stays null and no field changes.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }
                        if (deepLink != null && deepLink.getBooleanQueryParameter("invite_code", false)) {
                            inviteCode = deepLink.getQueryParameter("invite_code");
                        }else if (deepLink != null && deepLink.getBooleanQueryParameter("referral_code", false)) {
                            referralCode = deepLink.getQueryParameter("referral_code");
                        } else if (deepLink != null && deepLink.getBooleanQueryParameter("ADD_CASH", false)) {
                            addCashFlag = deepLink.getBooleanQueryParameter("ADD_CASH", false);
                        } else if (deepLink != null && deepLink.getBooleanQueryParameter("REFER_NOW", false)) {
                            referNowFlag = deepLink.getBooleanQueryParameter("REFER_NOW", false);
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        AppUtils.logInfo(">>>>>", "getDynamicLink:onFailure" + e);
                    }
                });
    }

    /**
     * Runs on a new thread so the sleep does not block the UI thread. With no stored email, a
     * referral code sends the user to RegisterActivity carrying only that code; otherwise
     * LoginActivity gets the invite code and the two flags as extras. With an email, MainActivity
     * gets those same extras.
     */
    public void openNextScreen() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Keep the splash screen up for two seconds before moving on
                    Thread.sleep(2000);
                    if (userEmail == null || userEmail.trim().length() < 1) {

                        // The referral code takes precedence here, so inviteCode and the two flags
                        // are not forwarded on the registration path.
                        if (referralCode.length() > 0) {
                            Intent intent = new Intent(SplashActivity.this, RegisterActivity.class);
                            intent.putExtra("referral_code", referralCode);
                            intent.putExtra("enter_code_flag", true);
                            startActivityForResult(intent, 1);

                        } else {
                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("startMain", false);
                            intent.putExtra("value", "Login with Mobile Number");
                            if (inviteCode.length() > 0) {
                                intent.putExtra("invite_code", inviteCode);
                            }
                            if (addCashFlag) {
                                intent.putExtra("isAddCash", true);
                            }
                            if (referNowFlag) {
                                intent.putExtra("isReferNow", true);
                            }
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    } else {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (inviteCode.length() > 0) {
                            intent.putExtra("invite_code", inviteCode);
                        }
                        if (addCashFlag) {
                            intent.putExtra("isAddCash", true);
                        }
                        if (referNowFlag) {
                            intent.putExtra("isReferNow", true);
                        }
                        startActivity(intent);
                    }
                    // Ends the splash after whichever of the three screens was started, so going
                    // back does not return to it.
                    finish();
                } catch (Exception e) {
                }
            }
        }.start();
    }


    @Override
    public void onClick(View view) {
        // Retry only proceeds when AppUtils reports a connection; the turn-on view opens the
        // system settings screen with request code 0.
        switch (view.getId()) {
            case R.id.splash_tv_retry:
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    openNextScreen();
                } else {
                    noInternetLayout.setVisibility(View.INVISIBLE); //Hide the messages
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.splash_tv_turn_on:
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashActive = true;
        AppInitializer.initialize(this);
        // Started before openNextScreen so the link callback has the two-second sleep in which to
        // fill the code and flag fields.
        fetchDynamicLink();
        handler = new Handler();

        // Read once here, before the routing thread starts; a later change to the session does not
        // affect this launch.
        userEmail = UserSession.getInstance().getEmail();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        noInternetLayout = (LinearLayout) findViewById(R.id.nointernet);
        retryText = (TextView) findViewById(R.id.splash_tv_retry);
        retryText.setOnClickListener(this);

        turnOnText = (TextView) findViewById(R.id.splash_tv_turn_on);
        turnOnText.setOnClickListener(this);

        if (loader == null) {
            loader = new AppLoader(getApplicationContext(), 1);
        }
        openNextScreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every message and callback still queued on the handler created in
        // onCreate.
        handler.removeCallbacksAndMessages(null);
    }
}
