/*
 * Lets a user change a password, or set a new one after a "forgot" flow, in which case the
 * current-password row is hidden. Three text watchers enable and tint the submit button once the
 * needed fields are non-empty. Eye buttons switch each field between masked and plain text. Submit
 * checks the input locally before posting to the server. The reply arrives in onResponse, which
 * shows its message and, on status "200", closes the screen; in the forgot flow it then restarts
 * at login.
 */
package com.lorderio.sky11s.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lorderio.sky11s.R;

import base.BaseActivity;

import app.model.UserSession;

import util.ApiRequest;
import util.AppUtils;

import org.json.JSONObject;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, ApiRequest.ResponseListener {

    private ImageButton currentPasswordButton, newPasswordButton, reEnterPasswordButton;
    private LinearLayout textInputLayout;
    private EditText currentPasswordField, newPasswordField, reEnterPasswordField;
    private Button submitButton;
    /**
     * Scratch value reused by all three watchers for the tinted submit background; it carries
     * nothing from one call to the next.
     */
    Drawable buttonBackground;
    /**
     * Each flag records whether its field currently shows plain text; all start false, matching
     * the masked state the toggle assumes at first.
     */
    private boolean currentPasswordVisible, newPasswordVisible, reEnterPasswordVisible;

    /**
     * Defaults to empty so the "forgot" checks are false when the intent carries no extras.
     */
    private String fromScreen="";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            fromScreen = bundle.getString("from");
        }

        textInputLayout = (LinearLayout) findViewById(R.id.activity_login_textInput);
        currentPasswordField = (EditText) findViewById(R.id.current_password);
        newPasswordField = (EditText) findViewById(R.id.new_password);
        reEnterPasswordField = (EditText) findViewById(R.id.re_enter_password);

        currentPasswordButton = (ImageButton) findViewById(R.id.currentPasswordBtn);
        newPasswordButton = (ImageButton) findViewById(R.id.new_passwordBtn);
        reEnterPasswordButton = (ImageButton) findViewById(R.id.re_enterBtn);

        currentPasswordButton.setOnClickListener(this);
        newPasswordButton.setOnClickListener(this);
        reEnterPasswordButton.setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.change_password_btn_submit);
        submitButton.setOnClickListener(this);

        // Hiding this row removes the current-password field from view and also makes
        // submitChangePassword skip the old-password checks, since those test this layout's
        // visibility.
        if(fromScreen.equalsIgnoreCase("forgot")){
            textInputLayout.setVisibility(View.GONE);
        }

        currentPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This watcher always requires all three fields, even in the forgot flow; there
                // the row is hidden, so this field is not typed into.
                if(newPasswordField.getText().length()>0 && currentPasswordField.getText().length() >0
                        && reEnterPasswordField.getText().length()>0){
                    // wrap yields a drawable that can be tinted. The colour marks the button as
                    // enabled (new_login_with) or disabled (grey), and setBackground puts the
                    // wrapped drawable back on the button.
                    buttonBackground = submitButton.getBackground();
                    buttonBackground = DrawableCompat.wrap(buttonBackground);
                    int color = ResourcesCompat.getColor(getResources(),R.color.new_login_with, null);
                    DrawableCompat.setTint(buttonBackground, color);
                    submitButton.setEnabled(true);
                }else {
                    buttonBackground = submitButton.getBackground();
                    buttonBackground = DrawableCompat.wrap(buttonBackground);
                    int color = ResourcesCompat.getColor(getResources(),R.color.grey, null);
                    DrawableCompat.setTint(buttonBackground, color);
                    submitButton.setEnabled(false);
                }
                submitButton.setBackground(buttonBackground);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        newPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // In the forgot flow only the new and confirm fields must be non-empty; otherwise
                // all three must be. For example, new "a", confirm "a" and an empty current field
                // enable the button only when fromScreen is "forgot".
                boolean isAllow = fromScreen.equalsIgnoreCase("forgot") ? newPasswordField.getText().length()>0
                        && reEnterPasswordField.getText().length()>0:
                        newPasswordField.getText().length()>0 && currentPasswordField.getText().length() >0
                        && reEnterPasswordField.getText().length()>0;

                if(isAllow){
                    buttonBackground = submitButton.getBackground();
                    buttonBackground = DrawableCompat.wrap(buttonBackground);
                    int color = ResourcesCompat.getColor(getResources(),R.color.new_login_with, null);
                    DrawableCompat.setTint(buttonBackground, color);
                    submitButton.setEnabled(true);
                }else {
                    buttonBackground = submitButton.getBackground();
                    buttonBackground = DrawableCompat.wrap(buttonBackground);
                    int color = ResourcesCompat.getColor(getResources(),R.color.grey, null);
                    DrawableCompat.setTint(buttonBackground, color);
                    submitButton.setEnabled(false);
                }
                submitButton.setBackground(buttonBackground);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        reEnterPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same rule as the new-password watcher, so whichever of the two fields changes
                // last decides the button state.
                boolean isAllow =  fromScreen.equalsIgnoreCase("forgot") ? newPasswordField.getText().length()>0
                        && reEnterPasswordField.getText().length()>0:
                        newPasswordField.getText().length()>0 && currentPasswordField.getText().length() >0
                        && reEnterPasswordField.getText().length()>0;

                if(isAllow){
                    buttonBackground = submitButton.getBackground();
                    buttonBackground = DrawableCompat.wrap(buttonBackground);
                    int color = ResourcesCompat.getColor(getResources(),R.color.new_login_with, null);
                    DrawableCompat.setTint(buttonBackground, color);
                    submitButton.setEnabled(true);
                }else {
                    buttonBackground = submitButton.getBackground();
                    buttonBackground = DrawableCompat.wrap(buttonBackground);
                    int color = ResourcesCompat.getColor(getResources(),R.color.grey, null);
                    DrawableCompat.setTint(buttonBackground, color);
                    submitButton.setEnabled(false);
                }
                submitButton.setBackground(buttonBackground);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Reads the trimmed field values and stops at the first failing check, so only one message is
     * shown. When every check passes, it posts the request and returns before the message call.
     */
    public void submitChangePassword() {

        String curPass = currentPasswordField.getText().toString().trim();
        String newPass = newPasswordField.getText().toString().trim();
        String reEnPass = reEnterPasswordField.getText().toString().trim();

        String url = "https://backend.example/webservices/change_password.php";

        String strMsg = "";
        // Old-password checks apply only while the current-password row is visible. Example: with
        // the row visible and old "abc", new "abc", confirm "abc", the first two checks pass and
        // the method stops at "Old and New Password can't be same."
        if (textInputLayout.getVisibility() == View.VISIBLE && curPass.equalsIgnoreCase("")) {
            strMsg = "Enter old password";
        } else if (newPass.equalsIgnoreCase("")) {
            strMsg = "Enter new password";
        } else if (textInputLayout.getVisibility() == View.VISIBLE && curPass.equals(newPass)) {
            strMsg = "Old and New Password can't be same.";
        } else if (reEnPass.equalsIgnoreCase("")) {
            strMsg = "Enter confirm password";
        } else if (!newPass.equals(reEnPass)) {
            strMsg = "Confirm Password and new password should be same.";
        } else {
            // Passwords are percent-encoded so characters such as & or = cannot split the form
            // body; in the forgot flow old_pass is sent empty.
            String postParam = "id="+UserSession.getInstance().getUserId()+"&old_pass="+Uri.encode(curPass)+"&new_pass="+Uri.encode(newPass);
            // The activity itself is the listener, so the reply comes back through onResponse.
            new ApiRequest(ChangePasswordActivity.this,url,0,postParam,true,ChangePasswordActivity.this).execute();
            return;
        }
        AppUtils.showMessage(ChangePasswordActivity.this,strMsg);

    }

    @Override
    public void onResponse(JSONObject response, int requestCode) {
        try {
            String status = response.getString("status");
            String msg = response.getString("msg");
            // The server message is shown whatever the status.
            AppUtils.showMessage(ChangePasswordActivity.this,""+msg);

            // The status is compared as text, so only the string "200" counts as success.
            if(status.equalsIgnoreCase("200")){
                // finish runs before login starts. With CLEAR_TASK and NEW_TASK, login becomes the
                // only activity in a fresh task, so back cannot return to an earlier screen.
                finish();
                if(fromScreen.equalsIgnoreCase("forgot")){
                    AppUtils.logEvent("login_logout");
                    Intent loginIntent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            |Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(loginIntent);
                }
            }
        }catch (Exception e){
            // an unreadable response is ignored
        }
    }

    @Override
    public void onClick(View view) {
        // wasVisible holds the tapped field's prior state; both branches set the flag to its
        // inverse.
        boolean wasVisible = false;
        EditText selectionPasswordField = null;
        switch (view.getId()) {
            case R.id.currentPasswordBtn:
                wasVisible = currentPasswordVisible;
                if(wasVisible){
                    // Going from visible to hidden masks the text and shows the "show" icon; the
                    // other branch shows plain text with the "hide" icon.
                    currentPasswordButton.setBackgroundResource(R.drawable.ic_custom_show);
                    currentPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    currentPasswordVisible = !wasVisible;
                }else {
                    currentPasswordButton.setBackgroundResource(R.drawable.ic_custom_hide);
                    currentPasswordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    currentPasswordVisible = !wasVisible;
                }
                selectionPasswordField = currentPasswordField;
                break;

            case R.id.new_passwordBtn:
                wasVisible = newPasswordVisible;
                if(wasVisible){
                    newPasswordButton.setBackgroundResource(R.drawable.ic_custom_show);
                    newPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPasswordVisible = !wasVisible;
                }else {
                    newPasswordButton.setBackgroundResource(R.drawable.ic_custom_hide);
                    newPasswordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPasswordVisible = !wasVisible;
                }
                selectionPasswordField = newPasswordField;
                break;

            case R.id.re_enterBtn:
                wasVisible = reEnterPasswordVisible;
                if(wasVisible){
                    reEnterPasswordButton.setBackgroundResource(R.drawable.ic_custom_show);
                    reEnterPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    reEnterPasswordVisible = !wasVisible;
                }else {
                    reEnterPasswordButton.setBackgroundResource(R.drawable.ic_custom_hide);
                    reEnterPasswordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    reEnterPasswordVisible = !wasVisible;
                }
                selectionPasswordField = reEnterPasswordField;
                break;

            case R.id.change_password_btn_submit:
                submitChangePassword();
                break;

        }
        // Only the three eye buttons set selectionPasswordField, so submit skips this step. For
        // the eye buttons, the cursor is placed after the last character of the toggled field.
        if(selectionPasswordField!=null){
            selectionPasswordField.setSelection(selectionPasswordField.getText().length());
        }

    }
}
