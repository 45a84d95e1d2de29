package com.lorderio.sky11s.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.lorderio.sky11s.R;

import org.json.JSONObject;

import app.model.UserSession;
import base.BaseActivity;
import util.ApiRequest;

/**
 * Asks for the user's 12-digit Aadhaar number and has the server record the verification. On
 * success it returns the extra Done = "Done" to the add cash screen, which then reloads.
 */
public class AadhaarVerify extends BaseActivity implements ApiRequest.ResponseListener {

    private EditText numberInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aadhaar_verify;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        numberInput = findViewById(R.id.aadhaar_number);
        findViewById(R.id.aadhaar_verify).setOnClickListener(v -> {
            String number = numberInput.getText().toString().replace(" ", "");
            if (!number.matches("[2-9][0-9]{11}")) {
                numberInput.setError("Enter your 12 digit Aadhaar number");
                return;
            }
            String body = "user_id=" + UserSession.getInstance().getUserId() + "&aadhar_no=" + number;
            new ApiRequest(this, "https://api.example/webservices/verify_aadhar.php", 1, body, true, this).execute();
        });
    }

    @Override
    public void onResponse(JSONObject json, int requestCode) {
        if (json == null) {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        } else if ("200".equals(json.optString("status"))) {
            setResult(RESULT_OK, new Intent().putExtra("Done", "Done"));
            finish();
        } else {
            Toast.makeText(this, json.optString("msg"), Toast.LENGTH_SHORT).show();
        }
    }
}
