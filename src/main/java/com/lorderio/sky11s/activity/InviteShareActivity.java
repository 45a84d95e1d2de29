package com.lorderio.sky11s.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorderio.sky11s.R;

import base.BaseActivity;
import util.AppUtils;

/**
 * Shows a private contest's invite code (extra "inviteCode") and shares it, or copies it.
 */
public class InviteShareActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_share;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Invite Friends");
        final String code = getIntent().getStringExtra("inviteCode");
        ((TextView) findViewById(R.id.invite_share_tv_code)).setText(code);
        findViewById(R.id.invite_share_btn_copy).setOnClickListener(v -> AppUtils.copyToClipboard(this, code));
        findViewById(R.id.invite_share_btn_share).setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, "Join my private contest on " + getString(R.string.app_name) + " with the invite code " + code);
            startActivity(Intent.createChooser(send, "Share invite code"));
        });
    }
}
