/*
 * Starts password recovery from a mobile number. The field is prefilled from the "mobile" extra
 * when that number is valid. Submit checks the number locally and posts it to the forgot-password
 * webservice. onResponse shows the server's message and, on status "200", stores the returned user
 * id in the session and opens OtpActivity with the phone, the user id and the flow extras.
 */
package com.lorderio.sky11s.modificationActivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorderio.sky11s.R;
import com.lorderio.sky11s.activity.OtpActivity;

import org.json.JSONObject;

import app.model.UserSession;
import util.ApiRequest;
import util.AppUtils;

/**
 * Forgot password: finds the account of a registered mobile number, then the OTP screen checks the
 * number ("forgotButNotActiveUser") and opens ChangePasswordActivity for that account's id.
 */
public class ForgotPasswordActivity extends AppCompatActivity implements ApiRequest.ResponseListener {

    /**
     * Read both when the request is sent and again in onResponse, so the phone passed to the OTP
     * screen is the field's text at response time.
     */
    private EditText mobileField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        mobileField = findViewById(R.id.forgot_ed_mobile);
        // An absent or invalid extra leaves the field empty rather than showing a number that the
        // submit check would reject.
        String mobile = getIntent().getStringExtra("mobile");
        if (AppUtils.isValidMobile(mobile)) {
            mobileField.setText(mobile);
        }
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        findViewById(R.id.forgot_btn_submit).setOnClickListener(v -> {
            String phone = mobileField.getText().toString().trim();
            if (!AppUtils.isValidMobile(phone)) {
                Toast.makeText(this, getString(R.string.error_mobile), Toast.LENGTH_SHORT).show();
                return;
            }
            // Request code 0 is the only one this screen sends, so onResponse does not check it.
            // The true argument shows a non-cancelable progress dialog while the call runs.
            new ApiRequest(this, "https://app.example/webservices/forgot_password.php", 0, "phone=" + phone, true, this).execute();
        });
    }

    @Override
    public void onResponse(JSONObject response, int requestCode) {
        try {
            // A null response from a failed call throws here, and the catch only logs it, so no
            // toast appears.
            Toast.makeText(this, response.getString("msg"), Toast.LENGTH_SHORT).show();
            // Any other status, or a missing field, ends the flow on this screen once the message
            // is shown.
            if (response.getString("status").equals("200")) {
                String userId = response.getString("user_id");
                UserSession.getInstance().setUserId(userId);
                Intent intent = new Intent(this, OtpActivity.class);
                intent.putExtra("phone", mobileField.getText().toString().trim());
                intent.putExtra("userId", userId);
                intent.putExtra("type", "PHONE");
                intent.putExtra("from", "forgotButNotActiveUser");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        } catch (Exception e) {
            AppUtils.log("ForgotPassword", "" + e);
        }
    }
}
