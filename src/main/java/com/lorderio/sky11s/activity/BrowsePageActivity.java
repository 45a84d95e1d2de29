/*
 * Shows a web page inside the app. The launching intent supplies a "title" extra, which goes into
 * the toolbar, and a "url" extra, which is passed to loadWebPage. That method attaches a client
 * that shows a loading dialog and then loads the page with JavaScript on.
 */
package com.lorderio.sky11s.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.lorderio.sky11s.R;

import base.BaseActivity;

public class BrowsePageActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browse_webpage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        getSupportActionBar().setTitle(""+title);
        webView = (WebView)findViewById(R.id.pointing_system_webview);
        loadWebPage(url);
    }

    private void loadWebPage(String url){
        // The dialog is created on the first resource load and dismissed when the page finishes;
        // the field is never cleared, so later loads through the same client do not show it again.
        webView.setWebViewClient(new WebViewClient(){
            ProgressDialog progressDialog;

            @Override
            public void onLoadResource(WebView view, String url) {
                if(progressDialog == null){
                    progressDialog = new ProgressDialog(BrowsePageActivity.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Set before loadUrl so scripts on the first page already run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }
}
