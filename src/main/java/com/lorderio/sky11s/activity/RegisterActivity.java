/*
 * Runs account sign-up: the form values are checked locally, then email, phone and referral code
 * are posted to a validation endpoint, and a good reply hands a fully built registration body to
 * OtpActivity for phone verification. onResponse treats flag 0 as the validation reply and flag 1
 * as the social-login reply; these match the int given to the two ApiRequest constructors below.
 * The fields name, email, phone, password, referredBy and stateId carry state from submission and
 * state selection into that callback. onActivityResult handles the OTP screen's return, a Google
 * sign-in result with code 9001, and hands anything else to the Facebook callback manager. A
 * SliderFragment in a drawer lists states, and bindItem wires each state row back into the form.
 */
package com.lorderio.sky11s.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.lorderio.sky11s.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import app.fragments.SliderFragment;

import java.util.List;

import app.model.State;
import app.model.UserSession;

import util.AppData;
import util.AppUtils;
import util.ApiRequest;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import org.json.JSONObject;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class RegisterActivity extends AppCompatActivity implements ApiRequest.ResponseListener, SliderFragment.ItemBinder, View.OnClickListener, SliderFragment.SearchListener {


    private EditText nameEditText, emailEditText, passwordEditText, mobileEditText, stateEditText, referralCodeEditText;
    private CheckBox termsCheckBox;
    /**
     * Trimmed form values copied at submission, so that onResponse can rebuild the full
     * registration body after the validation reply arrives.
     */
    private String name, email, phone, password;
    private String dob;
    /**
     * Request code for the OtpActivity launch; onActivityResult compares against it to tell that
     * return apart from the Google sign-in result (9001).
     */
    private int requestCode = 0;
    /**
     * Firebase messaging token, read in onCreate only when a FirebaseApp exists; if it is unset,
     * string concatenation writes it into request bodies as the text null.
     */
    private String fcmId;
    private TextView registerNowText;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    ImageView backButton;
    /**
     * True while the password is shown as plain text; starts false and is flipped by onClick.
     */
    private boolean passwordVisible;
    private ImageButton passwordStatusButton;
    private TextView termsText;
    /**
     * Holds the tint-wrapped background of the submit button; each text watcher re-wraps and
     * re-tints it.
     */
    Drawable buttonBackground;
    private CallbackManager callbackManager;

    /**
     * Referral code as typed, trimmed at submission and sent URL-encoded to both the validation
     * and the registration requests.
     */
    private String referredBy;
    /**
     * True only when the launching intent carried both enter_code_flag and referral_code; after a
     * good OTP result it decides whether the login screen opens.
     */
    boolean hasReferral = false;
    /**
     * Id of the state picked in the slider list; it stays 0 until a row is tapped and is sent as
     * state_id.
     */
    private int stateId;

    /**
     * Logs in with an account from an external sign-in provider: name, email and photo URL are
     * URL-encoded, password and app_version go empty, and loginBy names the provider. An empty
     * email stops here with a toast and sends nothing. The reply reaches onResponse under flag 1.
     */
    private void socialLogin(String name, String email, String loginBy, String photoUrl) {
        if (email.length() < 1) {
            Toast.makeText(RegisterActivity.this, "Unable to find any user", Toast.LENGTH_SHORT).show();
        } else {
            // The account email is sent as the username.
            String params = "&name=" + Uri.encode(name) +
                    "&username=" + Uri.encode(email) +
                    "&password=" +
                    "&login_by=" + loginBy +
                    "&fcm_id=" + fcmId +
                    "&app_version=" +
                    "&photo_url=" + Uri.encode(photoUrl);
            ApiRequest apiRequest = new ApiRequest(this, "https://cricketapp.example/webservices/login.php", 1, params, true, this);
            apiRequest.execute();
        }

    }

    /**
     * Reads and trims the four text fields and stores them in fields for the later callback, then
     * checks name, email, mobile and the terms box in that order. The password is carried along
     * but not validated here. Only the first failing check is reported, as a toast. When all pass,
     * email, phone and referral code go to validate_user with flag 0.
     */
    private void submitRegistration() {
        String nameStr = nameEditText.getText().toString().trim();
        String emailStr = emailEditText.getText().toString().trim();
        String mobileStr = mobileEditText.getText().toString().trim();
        String passwordStr = passwordEditText.getText().toString().trim();
        referredBy = referralCodeEditText.getText().toString().trim();
        String message = null;
        this.name = nameStr;
        this.email = emailStr;
        this.password = passwordStr;
        this.phone = mobileStr;
        // An if/else chain, so, for example, an empty name together with a bad email reports only
        // the name error.
        if (name.length() < 1) {
            message = getString(R.string.error_name);
        } else if (!AppUtils.isValidEmail(email)) {
            message = getString(R.string.error_email_verify);
        } else if (!AppUtils.isValidMobile(phone)) {
            message = getString(R.string.error_mobile);
        } else if (!termsCheckBox.isChecked()) {
            message = "Please accept the condition";
        }
        if (message != null) {
            Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
            return;
        }
        // Phone goes in unencoded after passing isValidMobile; email and referral code are
        // URL-encoded.
        String postData = "email=" + Uri.encode(email) +
                "&phone=" + phone + "&referred_by=" + Uri.encode(referredBy);
        ApiRequest apiRequest = new ApiRequest(this, "https://cricketapp.example/webservices/validate_user.php", 0, postData, true, this);
        apiRequest.execute();
    }

    @Override
    public void onResponse(JSONObject responseObject, int flag) {
        try {
            if (flag == 0) {
                String status = responseObject.getString("status");
                String message = responseObject.getString("msg");
                Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
                // Status is compared as text, ignoring case, against 200.
                if (status.equalsIgnoreCase("200")) {
                    // The body is not sent from here. It travels to OtpActivity as the
                    // stringBuilder extra, together with the reply's verify_id and
                    // from=COMPLETEREGISTRATION.
                    final StringBuilder stringbuilder = new StringBuilder("name=");
                    stringbuilder.append(Uri.encode(name));
                    stringbuilder.append("&").append("email=");
                    stringbuilder.append(Uri.encode(email));
                    stringbuilder.append("&").append("phone=");
                    stringbuilder.append(phone);
                    stringbuilder.append("&").append("password=");
                    stringbuilder.append(Uri.encode(password));
                    stringbuilder.append("&").append("dob=");
                    stringbuilder.append(dob);
                    stringbuilder.append("&").append("state_id=");
                    stringbuilder.append(stateId);
                    stringbuilder.append("&").append("app_version=");
                    // app_version is sent empty, as in socialLogin.
                    stringbuilder.append("");
                    stringbuilder.append("&").append("fcm_id=");
                    stringbuilder.append(fcmId);
                    stringbuilder.append("&").append("login_type=");
                    stringbuilder.append("NORMAL");
                    stringbuilder.append("&").append("referred_by=");
                    stringbuilder.append(Uri.encode(referredBy));
                    Intent intent = new Intent(this, OtpActivity.class);
                    intent.putExtra("phone", this.phone);
                    intent.putExtra("email", this.email);
                    intent.putExtra("verifyId", responseObject.getString("verify_id"));
                    intent.putExtra("type", "PHONE");
                    intent.putExtra("from", "COMPLETEREGISTRATION");
                    intent.putExtra("stringBuilder", "" + stringbuilder);
                    // Launched for a result with requestCode (0), so that onActivityResult can
                    // recognise the return.
                    startActivityForResult(intent, this.requestCode);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            } else if (flag == 1) {
                String status = responseObject.getString("status");
                String message = responseObject.getString("msg");
                if (status.equalsIgnoreCase("200")) {
                    JSONObject details = responseObject.getJSONObject("details");
                    String userId = details.getString("id");
                    UserSession.getInstance().setUserId(userId);
                    String name = details.getString("name");
                    UserSession.getInstance().setName(name);
                    String teamName = details.getString("team_name");
                    UserSession.getInstance().setTeamName(teamName);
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
                    // The state id comes from the local selection, not from the reply.
                    UserSession.getInstance().setStateId(""+stateId);
                    String country = details.getString("country");
                    UserSession.getInstance().setCountry(country);
                    String photo = details.getString("photo");
                    UserSession.getInstance().setPhoto(photo);
                    String pincode = details.getString("pincode");
                    UserSession.getInstance().setPincode(pincode);
                    String rId = details.getString("r_id");
                    UserSession.getInstance().setReferralId(rId);
                    // The session key is set through a static setter, unlike the per-instance
                    // fields above.
                    UserSession.setSessionKey(details.getString("session_key"));
                    // wallet_amount is read from the top level of the reply, while the other
                    // amounts come from details. Each double is stored as text, so 50 becomes
                    // "50.0".
                    double wallet = responseObject.getDouble("wallet_amount");
                    UserSession.getInstance().setWalletAmount("" + wallet);
                    double addCash = details.getDouble("add_cash");
                    UserSession.getInstance().setAddCash("" + addCash);
                    double referralCash = details.getDouble("referral_bonus");
                    UserSession.getInstance().setReferralCash("" + referralCash);
                    double cashBonus = details.getDouble("cash_bonus");
                    UserSession.getInstance().setCashBonus("" + cashBonus);
                    double cashWin = details.getDouble("cash_winning");
                    UserSession.getInstance().setWinningAmount("" + cashWin);

                    Intent intent = new Intent(this, MainActivity.class);
                    // Clearing the task means that back from the main screen does not return to
                    // registration.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onSearchTextChanged(String cs, int type) {

    }

    /**
     * As the SliderFragment item binder, this acts only for the state list (screen id
     * view_profile_ed_state); any other screen value leaves the row untouched. The row shows the
     * name of the state at selectedPosition, and a tap copies that name into the state field,
     * stores its id in stateId and closes the right-hand drawer.
     */
    @Override
    public void bindItem(View itemView, List list, int selectedPosition, int screen) {
        TextView tv = itemView.findViewById(R.id.spinner_item);
        if (screen == R.id.view_profile_ed_state) {
            // The listener below captures this local, so each row keeps its own state.
            State state = (State) list.get(selectedPosition);
            tv.setText(state.getName());

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stateEditText.setText(state.getName());
                    stateId = state.getId();
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // Show the message returned by the OTP screen, then leave this screen
            AppUtils.showMessageDialog(data.getStringExtra("message"), this).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (hasReferral) {
                        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                    finish();
                }
            });
        } else if (requestCode == 9001) {
            // Google sign-in result
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // On failure, only a toast with the result code is shown.
            if (result.isSuccess()) {
                String displayName = "";
                String email = "";
                String url = "";
                // The values start empty so that the catch can still log in. If getPhotoUrl
                // returns null, toString throws after email and name were already read, and the
                // catch retries with url still empty.
                try {
                    GoogleSignInAccount acct = result.getSignInAccount();
                    email = acct.getEmail();
                    displayName = acct.getDisplayName();
                    url = acct.getPhotoUrl().toString();
                    socialLogin(displayName, email, "GOOGLE", url);

                } catch (Exception e) {
                    // email is null here only if getEmail returned null; in that case the
                    // exception message is shown instead of logging in.
                    if (email != null)
                        socialLogin(displayName, email, "GOOGLE", url);
                    else
                        Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else
                Toast.makeText(getApplicationContext(), "Google Sign in Error " + resultCode, Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Exceptions from the Facebook callback manager are printed, not rethrown.
                callbackManager.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * The only view wired to this listener in onCreate is the password toggle.
     */
    @Override
    public void onClick(View view) {
        // Every click re-registers this activity as the item binder of the shared SliderFragment
        // instance.
        SliderFragment.getInstance().setItemBinder(this);
        // Hidden to shown swaps in the hide icon and plain text; shown to hidden restores the show
        // icon and masking.
        if (view.getId() == R.id.login_btn_password_status) {
            if (passwordVisible) {
                passwordStatusButton.setBackgroundResource(R.drawable.ic_custom_show);
                passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordVisible = false;

            } else {
                passwordStatusButton.setBackgroundResource(R.drawable.ic_custom_hide);
                passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordVisible = true;

            }
            // Puts the cursor back at the end of the text after the transformation swap.
            passwordEditText.setSelection(passwordEditText.getText().length());

        }

    }

    /**
     * Facebook SDK setup runs first, and its FacebookException is logged rather than rethrown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            FacebookSdk.sdkInitialize(getApplicationContext());
        } catch (FacebookException e) {
            AppUtils.logInfo("Facebook", "" + e);
        }
        setContentView(R.layout.activity_register);
        super.onCreate(savedInstanceState);
        registerNowText= (TextView) findViewById(R.id.ll_regiter_now);

        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                finish();
            }
        });
        referralCodeEditText = findViewById(R.id.view_profile_ed_referral_code);
        referralCodeEditText = findViewById(R.id.view_profile_ed_referral_code);
        // The referral field appears only when the launching intent has enter_code_flag. A
        // supplied referral_code fills the field, sets hasReferral and is removed from the intent
        // so later reads no longer find it.
        if(getIntent().hasExtra("enter_code_flag")) {
            referralCodeEditText.setVisibility(View.VISIBLE);
            if(getIntent().hasExtra("referral_code")) {
                hasReferral = true;
                referralCodeEditText.setText(getIntent().getStringExtra("referral_code"));
                getIntent().removeExtra("referral_code");
            }
        }
        nameEditText = findViewById(R.id.register_edt_name);
        emailEditText = findViewById(R.id.register_edt_emailid);
        passwordEditText = findViewById(R.id.register_edt_password);
        mobileEditText = findViewById(R.id.register_edt_mobile);
        passwordStatusButton = findViewById(R.id.login_btn_password_status);
        passwordStatusButton.setOnClickListener(this);
        termsText = (TextView) findViewById(R.id.register_chk_tc_terms);
        // The offsets below index into this exact sentence: 54 to 73 covers the space before and
        // "Terms & Conditions", and 78 to 92 covers "Privacy Policy". Editing the text means
        // recounting them.
        SpannableString ss = new SpannableString("I confirm I'm 18+ years of age and I also agree to the Terms & Conditions and Privacy Policy of playing in the app");
        // Opens the in-app browser screen with the terms title and AppData.termsUrl.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent browsePageActivity = new Intent(RegisterActivity.this, BrowsePageActivity.class);
                browsePageActivity.putExtra("title", RegisterActivity.this.getResources().getString(R.string.label_terms_condition));
                browsePageActivity.putExtra("url", AppData.termsUrl);
                startActivity(browsePageActivity);

            }
        };
        // Same as the terms link, but with the privacy title and AppData.privacyUrl.
        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent browsePageActivity = new Intent(RegisterActivity.this, BrowsePageActivity.class);
                browsePageActivity.putExtra("title", RegisterActivity.this.getResources().getString(R.string.label_privacy_policy));
                browsePageActivity.putExtra("url", AppData.privacyUrl);
                startActivity(browsePageActivity);

            }
        };

        // Make the terms and privacy phrases clickable
        ss.setSpan(clickableSpan, 54, 73, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both linked phrases are painted black so they stand out from the rest of the sentence.
        ss.setSpan(new ForegroundColorSpan(Color.BLACK), 54, 73, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickableSpanPrivacy, 78, 92, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.BLACK), 78, 92, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setText(ss);
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsCheckBox = (CheckBox) findViewById(R.id.register_chk_tc);


        // "Register now" simply finishes this screen, returning to the previous one.
        registerNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Firebase starts only where the app is given its Firebase project settings.
        if (!FirebaseApp.getApps(this).isEmpty())
            fcmId = FirebaseInstanceId.getInstance().getToken();
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerListener(drawerToggle);
        // Locked closed, the drawer cannot be swiped open.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Hosts the SliderFragment whose state rows are filled by bindItem.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        SliderFragment menuFragment = new SliderFragment();
        ft.replace(R.id.frame, menuFragment);
        ft.commit();

        Button submitButton = findViewById(R.id.profile_btn_register);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRegistration();
            }
        });
        // The submit button starts disabled with a grey tint; wrapping the drawable lets
        // DrawableCompat apply the tint.
        buttonBackground = submitButton.getBackground();
        buttonBackground = DrawableCompat.wrap(buttonBackground);
        @ColorInt
        int color = ResourcesCompat.getColor(getResources(), R.color.grey, null);
        DrawableCompat.setTint(buttonBackground, color);
        submitButton.setEnabled(false);
        submitButton.setBackground(buttonBackground);
        // Each of the four watchers runs the same test and enables the button only when name,
        // email and mobile are all non-empty. Each watcher sets its own enabled and disabled tint
        // colours.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // All three fields are tested, not just this one, so typing a name while email is
                // empty keeps the button disabled.
                if (nameEditText.getText().length() > 0 && emailEditText.getText().length() > 0 && mobileEditText.getText().length() > 0) {
                    buttonBackground = submitButton.getBackground();
                    buttonBackground = DrawableCompat.wrap(buttonBackground);
                    @ColorInt
                    int color = ResourcesCompat.getColor(getResources(), R.color.textcolor, null);
                    DrawableCompat.setTint(buttonBackground, color);
                    submitButton.setEnabled(true);
                    submitButton.setBackground(buttonBackground);

                } else {
                    buttonBackground = submitButton.getBackground();
                    buttonBackground = DrawableCompat.wrap(buttonBackground);
                    @ColorInt
                    int color1 = ResourcesCompat.getColor(getResources(), R.color.textgrey, null);
                    DrawableCompat.setTint(buttonBackground, color1);
                    submitButton.setEnabled(false);
                    submitButton.setBackground(buttonBackground);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same enable/disable rule, run on email edits.
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (nameEditText.getText().length() > 0 && emailEditText.getText().length() > 0 && mobileEditText.getText().length() > 0) {
                    buttonBackground = submitButton.getBackground();
                    buttonBackground = DrawableCompat.wrap(buttonBackground);
                    @ColorInt
                    int color = ResourcesCompat.getColor(getResources(), R.color.green, null);
                    DrawableCompat.setTint(buttonBackground, color);
                    submitButton.setEnabled(true);
                    submitButton.setBackground(buttonBackground);

                } else {
                    buttonBackground = submitButton.getBackground();
                    buttonBackground = DrawableCompat.wrap(buttonBackground);
                    @ColorInt
                    int color1 = ResourcesCompat.getColor(getResources(), R.color.textgrey, null);
                    DrawableCompat.setTint(buttonBackground, color1);
                    submitButton.setEnabled(false);
                    submitButton.setBackground(buttonBackground);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same enable/disable rule, run on mobile edits.
        mobileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (nameEditText.getText().length() > 0 && emailEditText.getText().length() > 0 && mobileEditText.getText().length() > 0) {
                    buttonBackground = submitButton.getBackground();
                    buttonBackground = DrawableCompat.wrap(buttonBackground);
                    @ColorInt
                    int color = ResourcesCompat.getColor(getResources(), R.color.green, null);
                    DrawableCompat.setTint(buttonBackground, color);
                    submitButton.setEnabled(true);
                    submitButton.setBackground(buttonBackground);

                } else {
                    buttonBackground = submitButton.getBackground();
                    buttonBackground = DrawableCompat.wrap(buttonBackground);
                    @ColorInt
                    int color1 = ResourcesCompat.getColor(getResources(), R.color.grey, null);
                    DrawableCompat.setTint(buttonBackground, color1);
                    submitButton.setEnabled(false);
                    submitButton.setBackground(buttonBackground);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Password edits rerun the same check, but the password itself does not gate the button.
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (nameEditText.getText().length() > 0 && emailEditText.getText().length() > 0 && mobileEditText.getText().length() > 0) {
                    buttonBackground = submitButton.getBackground();
                    buttonBackground = DrawableCompat.wrap(buttonBackground);
                    @ColorInt
                    int color = ResourcesCompat.getColor(getResources(), R.color.green, null);
                    DrawableCompat.setTint(buttonBackground, color);
                    submitButton.setEnabled(true);
                    submitButton.setBackground(buttonBackground);

                } else {
                    buttonBackground = submitButton.getBackground();
                    buttonBackground = DrawableCompat.wrap(buttonBackground);
                    @ColorInt
                    int color1 = ResourcesCompat.getColor(getResources(), R.color.grey, null);
                    DrawableCompat.setTint(buttonBackground, color1);
                    submitButton.setEnabled(false);
                    submitButton.setBackground(buttonBackground);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
