/*
 * Runs a screen where the user types a one-time code into six one-character boxes and submits it
 * to the server. onCreate reads the caller's extras to pick a flow, and for some callers it asks
 * the server to send a code straight away. On submit, the joined digits go to the endpoint that
 * flow calls for. Text watchers move focus between the boxes, and they tint and enable the verify
 * button only while every box holds text; a change to the sixth box that leaves all six filled
 * submits at once. Replies arrive through ApiRequest listeners, which show the server's msg as a
 * toast and, on status "200", copy account data into the UserSession singleton, set a result and
 * finish. The fields fromScreen, verifyId, phone, userId and verificationType are shared state set
 * in onCreate or by earlier replies and read by every request builder, so onCreate must run before
 * any click or reply.
 */
package com.lorderio.sky11s.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lorderio.sky11s.R;
import com.lorderio.sky11s.broadCastReciver.OTP_Receiver;

import app.model.UserSession;
import util.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the verify and resend buttons and as the response listener for
 * the registration request; the other requests supply their own anonymous listeners.
 */
public class OtpActivity extends AppCompatActivity implements View.OnClickListener, ApiRequest.ResponseListener {

    /**
     * Holds the verify button's background after DrawableCompat.wrap. Each tint update fetches and
     * wraps it again, so it only ever holds the latest wrapped drawable.
     */
    private Drawable background;
    private ImageView backImage, editImage;
    private Button verifyButton;
    /**
     * Kept after onCreate because registerWithOtp reads the "stringBuilder" extra from it at
     * submit time.
     */
    private Bundle extras;
    private TextView messageText, resendButton, timerText, errorText;
    /**
     * These are static, so the references belong to the class rather than to one screen. Each
     * onCreate overwrites them with the newest layout's views before handing them to OTP_Receiver
     * and the watchers.
     */
    public static EditText otpDigit1, otpDigit2, otpDigit3, otpDigit4, otpDigit5, otpDigit6;
    /**
     * Stays "" when no extras arrive. Otherwise it holds the "phone" extra, which is shown on
     * screen and sent by verifyOtp, verifyLoginOtp and the resend_otp_v1 request.
     */
    private String phone = "";
    /**
     * The flow selector, compared case-insensitively everywhere. It stays "" without extras, so a
     * submit then falls through to the six-character check and verifyOtp.
     */
    private String fromScreen = "";
    /**
     * Sent only by verifyOtp. onCreate fills it from the "userId" extra or, when that key is
     * absent, from UserSession.
     */
    private String userId = "";

    /**
     * The issued id sent as verify_id by registerWithOtp and verifyLoginOtp. It comes from the
     * "verify_id" extra for LoginActivity, the "verifyId" extra for COMPLETEREGISTRATION, or a
     * validate_user reply, and it stays null on the other paths, which never send it.
     */
    private String verifyId;
    /**
     * Sent as type to resend_otp_v1 and as verification_type to verify_otp, and compared with
     * "EMAIL" to choose the hint text.
     */
    private String verificationType = "";

    /**
     * Receives only the registration reply, since registerWithOtp is the one request that names
     * this activity as its listener. status and msg must both be present, because getString throws
     * on a missing key and the catch then just logs. On "200", user_id and session_key are
     * required as well. Any other status leaves the screen open after the toast.
     */
    @Override
    public void onResponse(JSONObject response, int requestCode) {
        try {
            String status = response.getString("status");
            String message = response.getString("msg");
            Toast.makeText(getApplicationContext(), message + "", Toast.LENGTH_SHORT).show();
            if (status.equalsIgnoreCase("200")) {
                UserSession.getInstance().setUserId(response.getString("user_id"));
                UserSession.getInstance().setSessionKey(response.getString("session_key"));
                // Reusing getIntent() hands the caller its own extras back, with the server
                // message added under "message".
                Intent returnIntent = getIntent();
                returnIntent.putExtra("message", message);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the body by appending verify_id and otp to the query string the caller prebuilt in
     * the "stringBuilder" extra. For example, with verifyId V and digits 123456 the tail is
     * "&verify_id=V&otp=123456". Unlike the other requests, this one is built with 1 as its third
     * argument and with this activity as its listener.
     */
    void registerWithOtp(String verifyOtp) {
        String params = extras.getString("stringBuilder") + "&verify_id=" + verifyId + "&otp=" + verifyOtp;

        ApiRequest apiRequest = new ApiRequest(this, "https://app.example/webservices/register_v1.php", 1, params, true, this);
        apiRequest.execute();
    }

    /**
     * Needs a focused view for its window token, so with nothing focused it does nothing. The
     * login reply calls it before showing its toast.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Asks for RECEIVE_SMS only when it is not yet granted, using request code 1. The request is
     * asynchronous, so onCreate goes on setting up the screen before the user answers.
     */
    private void requestSmsPermission() {
        String permission = Manifest.permission.RECEIVE_SMS;
        int grant = ContextCompat.checkSelfPermission(this, permission);
        if (grant != PackageManager.PERMISSION_GRANTED) {
            String[] permission_list = new String[1];
            permission_list[0] = permission;
            ActivityCompat.requestPermissions(this, permission_list, 1);
        }
    }

    /**
     * Runs one second past durationSec so that the first tick, whose remaining time is just under
     * (durationSec + 1) * 1000, still truncates to the full duration. For 30, the first tick sees
     * about 30999 ms and shows 00:30. Each tick splits whole seconds into mm:ss, so 95 s shows as
     * 01:35.
     */
    public void startCountdown(int durationSec, final TextView timerText) {
        CountDownTimer cdt = new CountDownTimer((durationSec + 1) * 1000, 1000) {
            @Override
            public void onTick(long millisRemaining) {
                // Integer division drops the partial second, so 4999 ms remaining shows as 00:04.
                int seconds = (int) (millisRemaining / 1000);
                int minutes = seconds / 60;
                int remainingSec = seconds % 60;
                timerText.setText(String.format("%02d", minutes) + ":" + String.format("%02d", remainingSec));
            }

            @Override
            public void onFinish() {
                // Clears the clock and turns resend back on, undoing the grey, disabled state that
                // onCreate gives the button.
                timerText.setText("");
                resendButton.setTextColor(getResources().getColor(R.color.textcolor));
                resendButton.setEnabled(true);
            }
        };
        cdt.start();
    }

    /**
     * Wires the views, starts the resend timer, asks for SMS permission, reads the extras that
     * decide the flow and finally attaches keyboard and text listeners to the six boxes. The
     * extras block must run before any click, because onClick and every request builder read the
     * fields it sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        backImage = findViewById(R.id.img_back);
        editImage = findViewById(R.id.edit);
        // The edit icon and the back arrow both just close the screen without setting a result.
        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        otpDigit1 = findViewById(R.id.edit1);
        otpDigit2 = findViewById(R.id.edit2);
        otpDigit3 = findViewById(R.id.edit3);
        otpDigit4 = findViewById(R.id.edit4);
        otpDigit5 = findViewById(R.id.edit5);
        otpDigit6 = findViewById(R.id.edit6);

        verifyButton = findViewById(R.id.verify_otp);
        resendButton = findViewById(R.id.resend_otp);
        timerText = findViewById(R.id.sec);
        // Resend stays locked for this many seconds, and the clock counts down in timerText
        // meanwhile.
        int timerDuration = 30;
        startCountdown(timerDuration, timerText);


        // backImage is looked up again here, and the listener set below replaces the earlier one
        // with the same finish() behaviour.
        backImage = findViewById(R.id.img_back);
        errorText = findViewById(R.id.textError);
        messageText = findViewById(R.id.text_message);


        requestSmsPermission();

        // A new OTP_Receiver is given the six boxes; this activity keeps no reference to the
        // receiver itself.
        new OTP_Receiver().bindDigits(otpDigit1, otpDigit2, otpDigit3, otpDigit4, otpDigit5, otpDigit6);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The verify button starts grey. The text watchers switch the tint to green only when all
        // six boxes hold text.
        background = verifyButton.getBackground();
        background = DrawableCompat.wrap(background);
        int verifyButtonColor = ResourcesCompat.getColor(getResources(), R.color.grey, null);
        DrawableCompat.setTint(background, verifyButtonColor);

        // Resend starts grey and disabled, and the countdown's onFinish re-enables it.
        resendButton.setOnClickListener(this);
        resendButton.setTextColor(getResources().getColor(R.color.textgrey));
        resendButton.setEnabled(false);
        verifyButton.setOnClickListener(this);

        // getExtras() returns null when the intent carries none; then the whole flow setup below
        // is skipped and the fields keep their empty defaults.
        extras = getIntent().getExtras();
        if (extras != null) {
            phone = extras.getString("phone");
            fromScreen = extras.getString("from");
            verificationType = extras.getString("type");

            // A 10-digit number is shown with "+91 " in front, so 9876543210 appears as "+91
            // 9876543210"; any other length is shown as passed.
            if (phone != null && phone.length() == 10)
                messageText.setText("+91 " + phone);
            else messageText.setText(phone);

            // The "from" extra must be present whenever extras exist, because equalsIgnoreCase is
            // called on it here. LoginActivity and COMPLETEREGISTRATION arrive with an id already
            // issued, under the keys "verify_id" and "verifyId" respectively.
            // EmailAndMobileFragment and every other caller get a code sent now through resendOtp.
            if (!fromScreen.equalsIgnoreCase("EmailAndMobileFragment")) {
                if (fromScreen.equalsIgnoreCase("LoginActivity")) {
                    verifyId = extras.getString("verify_id");
                } else if (!fromScreen.equalsIgnoreCase("COMPLETEREGISTRATION")) {
                    resendOtp(verificationType);
                } else {
                    verifyId = extras.getString("verifyId");
                }
            } else {
                // The "type" extra must be present for this caller, since equalsIgnoreCase is
                // called on it. EMAIL picks the e-mail hint and any other type picks the default
                // hint.
                if (verificationType.equalsIgnoreCase("EMAIL"))
                    errorText.setText(getResources().getString(R.string.otp_msg_email));
                else errorText.setText(getResources().getString(R.string.otp_msg));
                resendOtp(verificationType);
            }

            // containsKey rather than a null check decides the source, so a "userId" key stored
            // with a null value is used as it is.
            userId = extras.containsKey("userId")
                    ? extras.getString("userId")
                    : UserSession.getInstance().getUserId();
        }
        // Handles the keyboard's Send action on the last box. With any box empty it shows a toast,
        // and in every case it returns true so the action counts as consumed. It starts no
        // verification itself; that comes from the sixth box's text watcher. Other actions return
        // false and get default handling.
        otpDigit6.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (otpDigit1.getText().toString().equalsIgnoreCase("") ||
                            otpDigit2.getText().toString().equalsIgnoreCase("") ||
                            otpDigit3.getText().toString().equalsIgnoreCase("") ||
                            otpDigit4.getText().toString().equalsIgnoreCase("") ||
                            otpDigit5.getText().toString().equalsIgnoreCase("") ||
                            otpDigit6.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), "Please Enter Valid Otp!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
        // Unlike the other five watchers, this one submits. Any change to the sixth box that
        // leaves all six boxes non-empty tints the button green, enables it and calls onClick as
        // though it were tapped, so retyping the last digit sends another request. Emptying this
        // box moves focus back to the fifth.
        otpDigit6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (otpDigit6.getText().toString().length() == 0) {
                    otpDigit5.requestFocus();
                }
                // Every watcher repeats this all-six test, so a change in any box re-evaluates the
                // whole set and recolours the button to match.
                if (otpDigit1.getText().length() > 0 && otpDigit2.getText().length() > 0 && otpDigit3.getText().length() > 0 && otpDigit4.getText().length() > 0 && otpDigit5.getText().length() > 0 && otpDigit6.getText().length() > 0)
                {

                    background = verifyButton.getBackground();
                    background = DrawableCompat.wrap(background);
                    int verifyButtonColor = ResourcesCompat.getColor(OtpActivity.this.getResources(), R.color.green, null);
                    DrawableCompat.setTint(background, verifyButtonColor);

                    verifyButton.setEnabled(true);
                    verifyButton.setBackground(background);
                    // All six digits entered: verify right away
                    onClick(verifyButton);
                } else {
                    background = verifyButton.getBackground();
                    background = DrawableCompat.wrap(background);
                    int verifyButtonColor = ResourcesCompat.getColor(OtpActivity.this.getResources(), R.color.grey, null);
                    DrawableCompat.setTint(background, verifyButtonColor);
                    verifyButton.setEnabled(false);
                    verifyButton.setBackground(background);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Repeats the back-step from onTextChanged after the edit has been applied.
                if (s.toString().length() == 0) {
                    otpDigit5.requestFocus();
                }
            }
        });
        // The first box only moves forward: one character sends focus to the second box. There is
        // no earlier box, so emptying it leaves focus where it is. Filling this box last enables
        // the button but does not submit.
        otpDigit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (otpDigit1.getText().toString().length() == 1) {
                    otpDigit2.requestFocus();
                }
                if (otpDigit1.getText().length() > 0 && otpDigit2.getText().length() > 0 && otpDigit3.getText().length() > 0 && otpDigit4.getText().length() > 0 && otpDigit5.getText().length() > 0 && otpDigit6.getText().length() > 0)
                {

                    background = verifyButton.getBackground();
                    background = DrawableCompat.wrap(background);
                    int verifyButtonColor = ResourcesCompat.getColor(OtpActivity.this.getResources(), R.color.green, null);
                    DrawableCompat.setTint(background, verifyButtonColor);

                    verifyButton.setEnabled(true);
                    verifyButton.setBackground(background);
                } else {
                    background = verifyButton.getBackground();
                    background = DrawableCompat.wrap(background);
                    int verifyButtonColor = ResourcesCompat.getColor(OtpActivity.this.getResources(), R.color.grey, null);
                    DrawableCompat.setTint(background, verifyButtonColor);
                    verifyButton.setEnabled(false);
                    verifyButton.setBackground(background);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Repeats the forward move from onTextChanged after the edit has been applied.
                if (s.toString().length() == 1) {
                    otpDigit2.requestFocus();
                }
            }
        });
        // Boxes two to five share one pattern. One character moves focus to the next box and an
        // empty box moves it back, so a backspace that clears box three lands in box two. Box two
        // is the first box with the back-step.
        otpDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (otpDigit2.getText().toString().length() == 1) {
                    otpDigit3.requestFocus();
                } else if (otpDigit2.getText().toString().length() == 0) {
                    otpDigit1.requestFocus();
                }
                if (otpDigit1.getText().length() > 0 && otpDigit2.getText().length() > 0 && otpDigit3.getText().length() > 0 && otpDigit4.getText().length() > 0 && otpDigit5.getText().length() > 0 && otpDigit6.getText().length() > 0)
                {

                    background = verifyButton.getBackground();
                    background = DrawableCompat.wrap(background);
                    int verifyButtonColor = ResourcesCompat.getColor(OtpActivity.this.getResources(), R.color.green, null);
                    DrawableCompat.setTint(background, verifyButtonColor);
                    verifyButton.setEnabled(true);
                    verifyButton.setBackground(background);
                } else {
                    background = verifyButton.getBackground();
                    background = DrawableCompat.wrap(background);
                    int verifyButtonColor = ResourcesCompat.getColor(OtpActivity.this.getResources(), R.color.grey, null);
                    DrawableCompat.setTint(background, verifyButtonColor);
                    verifyButton.setEnabled(false);
                    verifyButton.setBackground(background);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.length() == 1) {
                    otpDigit3.requestFocus();
                } else if (text.length() == 0) {
                    otpDigit1.requestFocus();
                }
            }
        });

        // Same pattern for box three: forward to four, back to two.
        otpDigit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (otpDigit3.getText().toString().length() == 1) {
                    otpDigit4.requestFocus();
                } else if (otpDigit3.getText().toString().length() == 0) {
                    otpDigit2.requestFocus();
                }
                if (otpDigit1.getText().length() > 0 && otpDigit2.getText().length() > 0 && otpDigit3.getText().length() > 0 && otpDigit4.getText().length() > 0 && otpDigit5.getText().length() > 0 && otpDigit6.getText().length() > 0)
                {

                    background = verifyButton.getBackground();
                    background = DrawableCompat.wrap(background);
                    int verifyButtonColor = ResourcesCompat.getColor(OtpActivity.this.getResources(), R.color.green, null);
                    DrawableCompat.setTint(background, verifyButtonColor);

                    verifyButton.setEnabled(true);
                    verifyButton.setBackground(background);
                } else {
                    background = verifyButton.getBackground();
                    background = DrawableCompat.wrap(background);
                    int verifyButtonColor = ResourcesCompat.getColor(OtpActivity.this.getResources(), R.color.grey, null);
                    DrawableCompat.setTint(background, verifyButtonColor);
                    verifyButton.setEnabled(false);
                    verifyButton.setBackground(background);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.length() == 1) {
                    otpDigit4.requestFocus();
                } else if (text.length() == 0) {
                    otpDigit2.requestFocus();
                }
            }
        });

        // Same pattern for box four: forward to five, back to three.
        otpDigit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (otpDigit4.getText().toString().length() == 1) {
                    otpDigit5.requestFocus();
                } else if (otpDigit4.getText().toString().length() == 0) {
                    otpDigit3.requestFocus();
                }
                if (otpDigit1.getText().length() > 0 && otpDigit2.getText().length() > 0 && otpDigit3.getText().length() > 0 && otpDigit4.getText().length() > 0 && otpDigit5.getText().length() > 0 && otpDigit6.getText().length() > 0)
                {

                    background = verifyButton.getBackground();
                    background = DrawableCompat.wrap(background);
                    int verifyButtonColor = ResourcesCompat.getColor(OtpActivity.this.getResources(), R.color.green, null);
                    DrawableCompat.setTint(background, verifyButtonColor);

                    verifyButton.setEnabled(true);
                    verifyButton.setBackground(background);
                } else {
                    background = verifyButton.getBackground();
                    background = DrawableCompat.wrap(background);
                    int verifyButtonColor = ResourcesCompat.getColor(OtpActivity.this.getResources(), R.color.grey, null);
                    DrawableCompat.setTint(background, verifyButtonColor);
                    verifyButton.setEnabled(false);
                    verifyButton.setBackground(background);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.length() == 1) {
                    otpDigit5.requestFocus();
                } else if (text.length() == 0) {
                    otpDigit3.requestFocus();
                }
            }
        });

        // Same pattern for box five: forward to six, back to four. Reaching six matters because
        // only the sixth box's watcher submits.
        otpDigit5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (otpDigit5.getText().toString().length() == 1) {
                    otpDigit6.requestFocus();
                } else if (otpDigit5.getText().toString().length() == 0) {
                    otpDigit4.requestFocus();
                }
                if (otpDigit1.getText().length() > 0 && otpDigit2.getText().length() > 0 && otpDigit3.getText().length() > 0 && otpDigit4.getText().length() > 0 && otpDigit5.getText().length() > 0 && otpDigit6.getText().length() > 0)
                {

                    background = verifyButton.getBackground();
                    background = DrawableCompat.wrap(background);
                    int verifyButtonColor = ResourcesCompat.getColor(OtpActivity.this.getResources(), R.color.green, null);
                    DrawableCompat.setTint(background, verifyButtonColor);

                    verifyButton.setEnabled(true);
                    verifyButton.setBackground(background);
                } else {
                    background = verifyButton.getBackground();
                    background = DrawableCompat.wrap(background);
                    int verifyButtonColor = ResourcesCompat.getColor(OtpActivity.this.getResources(), R.color.grey, null);
                    DrawableCompat.setTint(background, verifyButtonColor);

                    verifyButton.setEnabled(false);
                    verifyButton.setBackground(background);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.length() == 1) {
                    otpDigit6.requestFocus();
                } else if (text.length() == 0) {
                    otpDigit4.requestFocus();
                }
            }
        });
    }

    /**
     * Sends or re-sends a code. The parameter shadows the field of the same name, and the calls in
     * this class pass that field. COMPLETEREGISTRATION goes to validate_user, whose reply replaces
     * verifyId, so a later registerWithOtp uses the newest id. Every other flow goes to
     * resend_otp_v1, and only the reply's message is shown.
     */
    private void resendOtp(String verificationType) {
        ApiRequest apiRequest;
        if (fromScreen.equalsIgnoreCase("COMPLETEREGISTRATION")) {
            // email and phone are read from the intent extras rather than the phone field, and
            // only email is passed through Uri.encode.
            String params = "email=" + Uri.encode(getIntent().getStringExtra("email")) + "&phone=" + getIntent().getStringExtra("phone");
            apiRequest = new ApiRequest(this, "https://app.example/webservices/validate_user.php", 0, params, true, new ApiRequest.ResponseListener() {
                @Override
                public void onResponse(JSONObject response, int requestCode) {
                    try {
                        String status = response.getString("status");
                        // A non-200 reply empties verifyId, so a later registration sends
                        // "verify_id=" with no value. The empty catch means a malformed reply
                        // leaves verifyId as it was and shows no toast.
                        if (status.equalsIgnoreCase("200")) verifyId = response.getString("verify_id");
                        else verifyId = "";
                        String msg = response.getString("msg");
                        Toast.makeText(getApplicationContext(), msg + "", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                }
            });
        } else {
            // phone is URL-encoded and type is appended as it is, giving for example
            // "phone=9876543210&type=EMAIL".
            String params = "phone=" + Uri.encode(phone) + "&type=" + verificationType;
            apiRequest = new ApiRequest(this, "https://app.example/webservices/resend_otp_v1.php", 0, params, true,
                    new ApiRequest.ResponseListener() {
                        @Override
                        public void onResponse(JSONObject response, int requestCode) {
                            try {
                                String status = response.getString("status");
                                String msg = response.getString("msg");
                                Toast.makeText(getApplicationContext(), msg + "", Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        apiRequest.execute();
    }

    /**
     * Used for every flow except LoginActivity and COMPLETEREGISTRATION, and only when the joined
     * code is six characters. It sends the user id and verification type with the code, for
     * example "phone=9876543210&user_id=U&verification_type=EMAIL&otp=123456". Non-200 replies
     * only show the toast; a 200 reply is handled by fromScreen in three ways.
     */
    private void verifyOtp(String verifyOtp) {
        String params = "phone=" + Uri.encode(phone) + "&user_id=" + userId + "&verification_type=" + verificationType + "&otp=" + verifyOtp;

        ApiRequest apiRequest = new ApiRequest(this, "https://app.example/webservices/verify_otp.php", 0, params, true,
                new ApiRequest.ResponseListener() {
                    @Override
                    public void onResponse(JSONObject response, int requestCode) {
                        try {
                            String status = response.getString("status");
                            String msg = response.getString("msg");
                            Toast.makeText(getApplicationContext(), msg + "", Toast.LENGTH_SHORT).show();
                            if (status.equalsIgnoreCase("200")) {
                                // The email-and-mobile flow stores only id, email, session key and
                                // phone. It then returns the launching intent with result code
                                // 1001 instead of RESULT_OK.
                                if (fromScreen.equalsIgnoreCase("EmailAndMobileFragment")) {
                                    JSONObject details = response.getJSONObject("details");
                                    String id = details.getString("id");
                                    UserSession.getInstance().setUserId(id);
                                    String email = details.getString("email");
                                    UserSession.getInstance().setEmail(email);

                                    UserSession.setSessionKey(details.getString("session_key"));

                                    String mobile = details.getString("phone");
                                    UserSession.getInstance().setPhone(mobile);

                                    Intent returnIntent = getIntent();
                                    setResult(1001, returnIntent);
                                    finish();
                                } else if (fromScreen.equalsIgnoreCase("forgotButNotActiveUser")) {
                                    Intent intent = new Intent(OtpActivity.this,
                                            ChangePasswordActivity.class);
                                    intent.putExtra("from", "forgot");
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                                } else {
                                    // All other callers get the full profile copied. Any missing
                                    // key throws JSONException, which stops the copy part way,
                                    // keeps the fields already set and skips setResult and finish.
                                    JSONObject details = response.getJSONObject("details");
                                    String id = details.getString("id");
                                    UserSession.getInstance().setUserId(id);

                                    String name = details.getString("name");
                                    UserSession.getInstance().setName(name);

                                    String team_name = details.getString("team_name");
                                    UserSession.getInstance().setTeamName(team_name);

                                    // This local phone shadows the activity's field, so the field
                                    // keeps the number shown on screen.
                                    String phone = details.getString("phone");
                                    UserSession.getInstance().setPhone(phone);

                                    String email = details.getString("email");
                                    UserSession.getInstance().setEmail(email);

                                    String gender = details.getString("gender");
                                    UserSession.getInstance().setGender(gender);

                                    String dob = details.getString("dob");
                                    UserSession.getInstance().setDob(dob);

                                    String address = details.getString("address");
                                    UserSession.getInstance().setAddress(address);

                                    String city = details.getString("city");
                                    UserSession.getInstance().setCity(city);

                                    String state = details.getString("state");
                                    UserSession.getInstance().setState(state);

                                    String state_id = details.getString("state_id");
                                    UserSession.getInstance().setStateId("" + state_id);

                                    String country = details.getString("country");
                                    UserSession.getInstance().setCountry(country);

                                    String photo = details.getString("photo");
                                    UserSession.getInstance().setPhoto(photo);

                                    String pincode = details.getString("pincode");
                                    UserSession.getInstance().setPincode(pincode);

                                    String r_id = details.getString("r_id");
                                    UserSession.getInstance().setReferralId(r_id);

                                    // Amounts are read as doubles and stored as strings, so a JSON
                                    // 150 is stored as "150.0".
                                    double add_cash = details.getDouble("add_cash");
                                    UserSession.getInstance().setAddCash("" + add_cash);

                                    double cash_bonus = details.getDouble("cash_bonus");
                                    UserSession.getInstance().setCashBonus("" + cash_bonus);

                                    double cash_winning = details.getDouble("cash_winning");
                                    UserSession.getInstance().setWinningAmount("" + cash_winning);

                                    String session_key = details.getString("session_key");
                                    UserSession.setSessionKey(session_key);
                                    // A fresh empty intent is returned, so the caller gets none of
                                    // its own extras back.
                                    Intent returnIntent = new Intent();
                                    setResult(Activity.RESULT_OK, returnIntent);
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        apiRequest.execute();
    }

    /**
     * Sends the phone, the verify_id handed over by the caller and the code, with
     * verification_type fixed to OTP by the string literal. That gives, for example,
     * "phone=9876543210&verify_id=V&verification_type=OTP&otp=123456". This path has no
     * six-character check, so whatever the boxes hold is sent.
     */
    private void verifyLoginOtp(String verifyOtp) {
        String params = "phone=" + phone + "&verify_id=" + verifyId + "&verification_type=" + "OTP&otp=" + verifyOtp;

        ApiRequest apiRequest = new ApiRequest(this, "https://app.example/webservices/verify_otp.php", 0, params, true,
                new ApiRequest.ResponseListener() {
                    @Override
                    public void onResponse(JSONObject response, int requestCode) {
                        try {
                            // The keyboard is hidden before the toast on every reply that parses
                            // this far, whether it succeeds or not.
                            hideKeyboard();
                            String status = response.getString("status");
                            String msg = response.getString("msg");
                            Toast.makeText(getApplicationContext(), msg + "", Toast.LENGTH_SHORT).show();

                            if (status.equalsIgnoreCase("200")) {
                                JSONObject details = response.getJSONObject("details");
                                String id = details.getString("id");
                                UserSession.getInstance().setUserId(id);

                                String name = details.getString("name");
                                UserSession.getInstance().setName(name);

                                String team_name = details.getString("team_name");
                                UserSession.getInstance().setTeamName(team_name);

                                String phone = details.getString("phone");
                                UserSession.getInstance().setPhone(phone);

                                String email = details.getString("email");
                                UserSession.getInstance().setEmail(email);

                                String gender = details.getString("gender");
                                UserSession.getInstance().setGender(gender);

                                String dob = details.getString("dob");
                                UserSession.getInstance().setDob(dob);

                                String address = details.getString("address");
                                UserSession.getInstance().setAddress(address);

                                String city = details.getString("city");
                                UserSession.getInstance().setCity(city);

                                String state = details.getString("state");
                                UserSession.getInstance().setState(state);

                                // Only state_id has its own try, so a reply without it still
                                // completes the login. Every other key is required, and a missing
                                // one aborts the copy and skips finish.
                                try {
                                    String state_id = details.getString("state_id");
                                    UserSession.getInstance().setStateId("" + state_id);
                                } catch (JSONException e)
                                {
                                    e.printStackTrace();

                                }

                                String country = details.getString("country");
                                UserSession.getInstance().setCountry(country);

                                String photo = details.getString("photo");
                                UserSession.getInstance().setPhoto(photo);

                                String pincode = details.getString("pincode");
                                UserSession.getInstance().setPincode(pincode);

                                String r_id = details.getString("r_id");
                                UserSession.getInstance().setReferralId(r_id);

                                double add_cash = details.getDouble("add_cash");
                                UserSession.getInstance().setAddCash("" + add_cash);

                                double cash_bonus = details.getDouble("cash_bonus");
                                UserSession.getInstance().setCashBonus("" + cash_bonus);

                                double cash_winning = details.getDouble("cash_winning");
                                UserSession.getInstance().setWinningAmount("" + cash_winning);

                                String session_key = details.getString("session_key");
                                // The session key is stored twice: through the static
                                // setSessionKey and as the instance's session id.
                                UserSession.setSessionKey(session_key);
                                UserSession.getInstance().setSessionId(session_key);
                                Intent returnIntent = new Intent();
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        apiRequest.execute();
    }

    /**
     * Joins the six boxes in order, so boxes holding 1, 2, 3, 4, 5 and 6 give "123456". It then
     * routes by fromScreen: COMPLETEREGISTRATION registers, LoginActivity verifies a login, and
     * other flows verify only when the joined text is exactly six characters; otherwise a toast
     * asks the user to check or resend.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.verify_otp) {
            String verifyOtp = otpDigit1.getText().toString() + otpDigit2.getText().toString() + otpDigit3.getText().toString() + otpDigit4.getText().toString() + otpDigit5.getText().toString() + otpDigit6.getText().toString();
            if (fromScreen != null && fromScreen.equalsIgnoreCase("COMPLETEREGISTRATION")) {
                registerWithOtp(verifyOtp);
            } else if (fromScreen != null && fromScreen.equalsIgnoreCase("LoginActivity")) {
                verifyLoginOtp(verifyOtp);
            } else if (verifyOtp.length() == 6) {
                verifyOtp(verifyOtp);
            } else {
                Toast.makeText(getApplicationContext(), "Please check your OTP or Resend OTP.", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.resend_otp) {
            resendOtp(verificationType);
        }
    }
}
