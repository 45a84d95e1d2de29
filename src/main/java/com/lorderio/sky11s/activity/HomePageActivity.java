/*
 * Entry screen that routes its login and register buttons to LoginActivity or RegisterActivity
 * through onClick.
 */
package com.lorderio.sky11s.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorderio.sky11s.R;

import base.BaseActivity;

public class HomePageActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_page);
    }

    @Override
    public void onClick(View v) {
        // A click from any other view leaves intent null, so nothing is started.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.home_page_btn_login:
                intent = new Intent(HomePageActivity.this, LoginActivity.class);
                break;
            case R.id.home_page_btn_register:
                intent = new Intent(HomePageActivity.this, RegisterActivity.class);
                break;
        }
        if (intent != null) {
            // With CLEAR_TOP, if the target is already in the task, every activity above it is
            // closed before it is shown.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
