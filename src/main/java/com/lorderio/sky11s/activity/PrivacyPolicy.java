/*
 * Shows a menu of five policy and information entries; tapping one opens BrowsePageActivity with a
 * "title" extra taken from string resources and a "url" extra taken from AppData. onCreate finds
 * the five layouts and registers this activity as their one shared click listener. onClick tells
 * the entries apart by view id, and each case repeats the same three steps: build the intent, add
 * both extras, start it.
 */
package com.lorderio.sky11s.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.lorderio.sky11s.R;

import base.BaseActivity;

import util.AppData;

public class PrivacyPolicy extends BaseActivity implements View.OnClickListener {

    private LinearLayout aboutUsLayout, referalLayout, withdrawLayout, termsLayout, privacyPolicyLayout;

    /**
     * This class never calls setContentView, so the views that onCreate finds must come from this
     * layout as set up by BaseActivity.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    public void onClick(View v) {
        String url, title;
        Intent intent;
        // Ids not listed here fall through without starting anything. Each case builds a fresh
        // intent, so extras from one tap never carry into the next.
        switch (v.getId()) {
            case R.id.termsLayout:
                intent = new Intent(PrivacyPolicy.this, BrowsePageActivity.class);
                title = getResources().getString(R.string.label_terms_condition);
                intent.putExtra("title", title);
                url = AppData.termsUrl;
                intent.putExtra("url", url);
                startActivity(intent);
                break;

            case R.id.withdrawLayout:
                intent = new Intent(PrivacyPolicy.this, BrowsePageActivity.class);
                title = getResources().getString(R.string.label_withdrawal_policy);
                intent.putExtra("title", title);
                url = AppData.WITHDRAWAL_POLICY_URL;
                intent.putExtra("url", url);
                startActivity(intent);
                break;

            case R.id.referalLayout:
                intent = new Intent(PrivacyPolicy.this, BrowsePageActivity.class);
                title = getResources().getString(R.string.label_referal_policy);
                intent.putExtra("title", title);
                url = AppData.REFERRAL_POLICY_URL;
                intent.putExtra("url", url);
                startActivity(intent);
                break;

            case R.id.privacy_policyLayout:
                intent = new Intent(PrivacyPolicy.this, BrowsePageActivity.class);
                title = getResources().getString(R.string.label_privacy_policy);
                intent.putExtra("title", title);
                url = AppData.privacyUrl;
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.aboutUsLayout:
                intent = new Intent(PrivacyPolicy.this, BrowsePageActivity.class);
                title = getResources().getString(R.string.label_about_us);
                intent.putExtra("title", title);
                url = AppData.ABOUT_US_URL;
                intent.putExtra("url", url);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);

        aboutUsLayout = findViewById(R.id.aboutUsLayout);
        referalLayout = findViewById(R.id.referalLayout);
        withdrawLayout = findViewById(R.id.withdrawLayout);
        termsLayout = findViewById(R.id.termsLayout);
        privacyPolicyLayout = findViewById(R.id.privacy_policyLayout);

        // All five rows share this listener; adding an entry needs both a registration here and a
        // matching case in onClick.
        aboutUsLayout.setOnClickListener(this);
        referalLayout.setOnClickListener(this);
        withdrawLayout.setOnClickListener(this);
        termsLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
    }

}
