/*
 * Drives a sign-in screen that offers three routes: a username and password form, a Google account
 * and a Facebook account. Each route builds a form-encoded parameter string and posts it with
 * ApiRequest under request code 0, and every answer comes back through onResponse. The field
 * loginType records which route started the request, and onResponse uses it to choose between
 * opening the OTP screen and filling UserSession from the reply. Child screens return under
 * request code 1, Google returns under 9001, and every other result code goes to the Facebook
 * CallbackManager. The activity signs out of both providers whenever it stops.
 */
package com.lorderio.sky11s.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.lorderio.sky11s.R;
import com.lorderio.sky11s.modificationActivity.ForgotPasswordActivity;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.model.UserSession;

import util.ApiRequest;
import util.AppData;
import util.AppUtils;

import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and as the ApiRequest response listener, so every
 * network reply for this screen goes to onResponse.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ApiRequest.ResponseListener {
    private Button loginButton;
    FrameLayout googleButton;
    private ImageView facebookButton;
    private TextView registerTextView, forgotPasswordView, termsTextView, changeTextView;
    private EditText usernameField, passwordField;
    private CheckBox ageCheckBox;
    Intent launchIntent;
    /**
     * loginType is empty for a password login and holds "FACEBOOK" or "GOOGLE" for a social login;
     * onResponse reads it to decide how to handle a status "200" reply.
     */
    String loginUsername = "", loginPassword = "", loginType = "";
    RelativeLayout backButton;
    /**
     * Reused by onCreate and both text watchers, which each re-read, wrap and re-tint the login
     * button's current background.
     */
    Drawable buttonBackground;
    /**
     * Created together with the hidden Facebook LoginButton, and stays null until the first
     * Facebook click; onActivityResult forwards results to it only when it exists.
     */
    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;
    /**
     * Created on the first Facebook click and reused afterward, so the same CallbackManager keeps
     * receiving results.
     */
    private LoginButton facebookLoginButton;

    /**
     * Stays null unless a FirebaseApp was found in onCreate, and is sent as fcm_id with every
     * login request.
     */
    private String fcmToken;

    /**
     * Rebuilt by setupGoogleSignIn and read by startGoogleSignIn and signOutGoogle.
     */
    private GoogleApiClient googleApiClient;

    private ImageButton passwordToggleButton;
    private TextView titleView;
    /**
     * Tracks which transformation the password field shows; it starts false, so the first toggle
     * shows the text.
     */
    private boolean passwordVisible;

    /**
     * Disconnects any earlier client before building a new one so that only one client is held;
     * the options ask for the account email, which socialLogin needs as the username.
     */
    private void setupGoogleSignIn() {
        findViewById(R.id.login_btn_google).setOnClickListener(this);
        if (googleApiClient != null)
            googleApiClient.disconnect();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        googleApiClient = new GoogleApiClient.Builder(this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
    }

    /**
     * Drives a LoginButton that is never placed in the layout: performClick starts the SDK login
     * flow and the result comes back through onActivityResult into callbackManager. The callback
     * is registered after the click; this still works because the login result arrives later
     * through onActivityResult.
     */
    private void loginWithFacebook() {
        if (facebookLoginButton == null) {
            callbackManager = CallbackManager.Factory.create();
            facebookLoginButton = new LoginButton(this);
        }
        facebookLoginButton.setSoundEffectsEnabled(false);
        facebookLoginButton.performClick();
        facebookLoginButton.setPressed(true);
        facebookLoginButton.invalidate();
        facebookLoginButton.registerCallback(callbackManager, facebookLoginCallback);
    }

    /**
     * Sends a social login with an empty password and login_by set to the provider type. If the
     * email is empty it only shows an error and sends nothing, so a provider that returns no email
     * never reaches the server.
     */
    private void socialLogin(String name, String email, String type, String profile_pic) {
        loginType = type;
        if (email.length() < 1) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_username), Toast.LENGTH_SHORT).show();
            usernameField.setError(getString(R.string.error_username));
        } else {
            // Every user-supplied value is Uri-encoded, so a name such as "Ann Lee" is sent as
            // "Ann%20Lee" and cannot break the & separated parameter string.
            String params = "name=" + Uri.encode(name) + "&username=" + Uri.encode(email) + "&password=" + "" + "&login_by=" + type + "&fcm_id=" + fcmToken + "&app_version=1.2" + "&photo_url=" + Uri.encode(profile_pic);
            new ApiRequest(this, "https://fantasy-app.example/webservices/login.php", 0, params, true, this).execute();
        }
    }

    /**
     * Stops the profile tracker and then logs out only when the SDK is initialized, because
     * LoginManager cannot be used before the SDK starts.
     */
    private void logOutFacebook() {
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Reads both fields trimmed and rejects only an empty username; an empty password is still
     * sent. It clears loginType so that onResponse treats a status "200" reply as a request to
     * verify by OTP.
     */
    private void loginWithPassword() {
        loginUsername = usernameField.getText().toString().trim();
        loginPassword = passwordField.getText().toString().trim();

        if (loginUsername.length() < 1) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_username), Toast.LENGTH_SHORT).show();
        } else {
            loginType = "";
            // login_by is always "OTP" on this route, even though a password is sent as well.
            String params = "username=" + Uri.encode(loginUsername) + "&password=" + Uri.encode(loginPassword) + "&login_by=" + "OTP" + "&fcm_id=" + fcmToken + "&app_version=1.2";
            new ApiRequest(this, "https://fantasy-app.example/webservices/login.php", 0, params, true, this).execute();
        }
    }

    /**
     * Called by the Facebook SDK after the hidden LoginButton flow ends. On success it runs a
     * Graph "me" request for id, name and email, builds a large profile picture URL from the id
     * and passes everything to socialLogin.
     */
    private FacebookCallback<LoginResult> facebookLoginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult result) {
            // The JSON callback runs only after executeAsync below, once the Graph response has
            // arrived.
            GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {

                            AppUtils.logInfo("response: ", response + "");
                            String name = "";
                            String email = "";
                            String profileImage = "";

                            // Fields are read in the order email, name, id, so a missing field
                            // leaves the later variables as empty strings.
                            try {
                                email = "" + object.getString("email");
                                name = "" + object.getString("name");
                                profileImage = "https://graph.facebook.com/" + object.getString("id").toString() + "/picture?type=large";

                                socialLogin(name, email, "FACEBOOK", profileImage);

                            } catch (Exception e) {

                                // email starts as "" and cannot be null, so this always retries
                                // socialLogin with whatever was read. For example, a profile with
                                // no "email" key leaves email as "", and socialLogin then only
                                // shows the username error.
                                if (email != null) {
                                    socialLogin(name, email, "FACEBOOK", profileImage);
                                } else {
                                    Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });

            // Limits the Graph request to the three fields that the JSON callback reads.
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email");
            request.setParameters(parameters);
            request.executeAsync();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
            Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The request code 9001 must match the branch in onActivityResult that reads the Google
     * result.
     */
    private void startGoogleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, 9001);

    }

    /**
     * Sets up the form, its listeners and both sign-in providers. The login button starts disabled
     * and grey, and the text watchers enable it later.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        try {
            // The Facebook SDK is initialized before super.onCreate, and an initialization failure
            // is only logged, so the rest of the screen still loads.
            FacebookSdk.sdkInitialize(getApplicationContext());
        } catch (FacebookException e) {
            AppUtils.logInfo("Facebook", "" + e);
        }
        super.onCreate(savedInstanceState);

        // Computes a SHA digest of each signing certificate of the named package and logs it in
        // Base64. A missing package or algorithm is only logged, so startup goes on.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.lorderio.play11",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                AppUtils.logInfo("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            AppUtils.logInfo("KeyHash:", "" + e);

        }

        loginButton = findViewById(R.id.login_btn_login);

        changeTextView = findViewById(R.id.textchnage);
        termsTextView = findViewById(R.id.register_chk_tc_terms);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent in = new Intent(LoginActivity.this, BrowsePageActivity.class);
                in.putExtra("title", getResources().getString(R.string.label_terms_condition));
                in.putExtra("url", AppData.termsUrl);
                startActivity(in);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent in = new Intent(LoginActivity.this, BrowsePageActivity.class);
                in.putExtra("title", getResources().getString(R.string.label_privacy_policy));
                in.putExtra("url", AppData.privacyUrl);
                startActivity(in);
            }
        };

        termsTextView.setText("I confirm I'm above 18 years of age");
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());

        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loginButton.setOnClickListener(this);

        launchIntent = getIntent();

        ageCheckBox = findViewById(R.id.login_chk_18_plus);

        registerTextView = findViewById(R.id.ll_regiter_now);
        registerTextView.setOnClickListener(this);

        ageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ageCheckBox.setChecked(isChecked);
            }
        });

        usernameField = findViewById(R.id.login_ed_username);
        passwordField = findViewById(R.id.login_ed_password);

        forgotPasswordView = findViewById(R.id.login_tv_forgetpassword);
        forgotPasswordView.setOnClickListener(this);

        // DrawableCompat.wrap lets a tint be applied on older API levels; the wrapped drawable is
        // then set back as the button background.
        buttonBackground = loginButton.getBackground();
        buttonBackground = DrawableCompat.wrap(buttonBackground);
        int button_color = ResourcesCompat.getColor(getResources(), R.color.grey, null);
        DrawableCompat.setTint(buttonBackground, button_color);

        loginButton.setEnabled(false);
        loginButton.setBackground(buttonBackground);

        googleButton = findViewById(R.id.login_btn_google);
        googleButton.setOnClickListener(this);
        facebookButton = findViewById(R.id.button_facebook);
        facebookButton.setOnClickListener(this);

        titleView = findViewById(R.id.title);

        // The "value" extra chooses the username mode. The mobile text gives a numeric field
        // limited to 10 characters; any other text gives an email field limited to 30. Without the
        // extra the field keeps its layout defaults.
        if (launchIntent.hasExtra("value")) {
            changeTextView.setText(launchIntent.getStringExtra("value"));

            if (launchIntent.getStringExtra("value").equalsIgnoreCase("Login with Mobile Number")) {
                usernameField.setHint("Mobile Number");
                titleView.setText("Please enter your registered  \n         mobile and password");
                usernameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                usernameField.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                usernameField.setHint("Email id");
                titleView.setText("Please enter your registered  \n         email and password");
                usernameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                usernameField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            }
        }

        passwordToggleButton = findViewById(R.id.login_btn_password_status);
        passwordToggleButton.setOnClickListener(this);
        // Firebase starts only where the app is given its Firebase project settings.
        if (!FirebaseApp.getApps(this).isEmpty())
            fcmToken = FirebaseInstanceId.getInstance().getToken();

        setupGoogleSignIn();

        // Tints the button green and enables it when both fields are non-empty, or grey and
        // disables it otherwise. It runs only when the password changes, so its state can be
        // replaced by the username watcher below.
        passwordField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                        if (passwordField.getText().length() > 0 && usernameField.getText().length() > 0) {
                            buttonBackground = loginButton.getBackground();
                            buttonBackground = DrawableCompat.wrap(buttonBackground);
                            int button_color = ResourcesCompat.getColor(getResources(), R.color.green, null);
                            DrawableCompat.setTint(buttonBackground, button_color);
                            loginButton.setEnabled(true);
                            loginButton.setBackground(buttonBackground);
                        } else {
                            buttonBackground = loginButton.getBackground();
                            buttonBackground = DrawableCompat.wrap(buttonBackground);
                            int button_color = ResourcesCompat.getColor(getResources(), R.color.grey, null);
                            DrawableCompat.setTint(buttonBackground, button_color);
                            loginButton.setEnabled(false);
                            loginButton.setBackground(buttonBackground);
                        }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });

        // Enables the button once the username has more than 9 characters, without looking at the
        // password. In mobile mode, with its 10-character limit, that means exactly 10 digits:
        // "987654321" keeps the button grey and "9876543210" turns it green. Whichever field was
        // edited last decides the button state.
        usernameField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                        if (usernameField.getText().length() > 9) {
                            buttonBackground = loginButton.getBackground();
                            buttonBackground = DrawableCompat.wrap(buttonBackground);
                            int button_color = ResourcesCompat.getColor(getResources(), R.color.green, null);
                            DrawableCompat.setTint(buttonBackground, button_color);
                            loginButton.setEnabled(true);
                            loginButton.setBackground(buttonBackground);
                        } else {
                            buttonBackground = loginButton.getBackground();
                            buttonBackground = DrawableCompat.wrap(buttonBackground);
                            int button_color = ResourcesCompat.getColor(getResources(), R.color.grey, null);
                            DrawableCompat.setTint(buttonBackground, button_color);
                            loginButton.setEnabled(false);
                            loginButton.setBackground(buttonBackground);
                        }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });


    }


    /**
     * Handles every reply to request code 0 and ignores a null response. Any missing key or parse
     * failure ends in the catch block, so an incomplete reply only prints a stack trace and leaves
     * this screen open.
     */
    @Override
    public void onResponse(JSONObject response, int requestCode) {

        if (requestCode == 0 && response != null) {

            try {
                String status = response.getString("status");
                // The server message is shown for every parsed reply, whatever its status.
                Toast.makeText(this, "" + response.getString("msg"), Toast.LENGTH_SHORT).show();
                // A password login with status "200" goes to OTP verification with the returned
                // verify_id and an empty userId. The phone number sent along is whatever is in the
                // username field, which can be an email in email mode.
                if (loginType.equalsIgnoreCase("") && status.equalsIgnoreCase("200")) {
                    String verify_id = response.getString("verify_id");
                    String mobile_no = usernameField.getText().toString();
                    Intent intent = new Intent(LoginActivity.this, OtpActivity.class);
                    intent.putExtra("phone", mobile_no);
                    intent.putExtra("userId", "");
                    intent.putExtra("verify_id",verify_id);
                    intent.putExtra("type", "PHONE");
                    intent.putExtra("from", this.getClass().getSimpleName());
                    startActivityForResult(intent, 1);
                } else if (status.equalsIgnoreCase("302")) {
                    String user_id = response.getString("user_id");
                    String mobile_no = usernameField.getText().toString();
                    Intent intent = new Intent(LoginActivity.this, OtpActivity.class);
                    intent.putExtra("phone", mobile_no);
                    intent.putExtra("userId", user_id);
                    intent.putExtra("type", "PHONE");
                    intent.putExtra("from", this.getClass().getSimpleName());
                    startActivityForResult(intent, 1);
                } else {
                    // Only a social login fills the session here. A password login that gets
                    // neither "200" nor "302" only shows the server message and returns.
                    if (!loginType.equalsIgnoreCase("")) {


                    JSONObject jsonObject = response.getJSONObject("details");
                    String id = jsonObject.getString("id");
                    UserSession.getInstance().setUserId(id);

                    String name = jsonObject.getString("name");
                    UserSession.getInstance().setName(name);


                    String team_name = jsonObject.getString("team_name");
                    UserSession.getInstance().setTeamName(team_name);

                    String is_edit_team_name = jsonObject.getString("is_edit_team_name");
                    UserSession.getInstance().setTeamNameEditable(is_edit_team_name);


                    String phone = jsonObject.getString("phone");
                    UserSession.getInstance().setPhone(phone);

                    String email = jsonObject.getString("email");
                    UserSession.getInstance().setEmail(email);

                    String gender = jsonObject.getString("gender");
                    UserSession.getInstance().setGender(gender);

                    String dob = jsonObject.getString("dob");
                    UserSession.getInstance().setDob(dob);

                    String address = jsonObject.getString("address");
                    UserSession.getInstance().setAddress(address);

                    String city = jsonObject.getString("city");
                    UserSession.getInstance().setCity(city);

                    String state = jsonObject.getString("state");
                    String state_id = jsonObject.getString("state_id");
                    UserSession.getInstance().setStateId("" + state_id);
                    UserSession.getInstance().setState(state);

                    String country = jsonObject.getString("country");
                    UserSession.getInstance().setCountry(country);

                    String photo = jsonObject.getString("photo");
                    UserSession.getInstance().setPhoto(photo);

                    String pincode = jsonObject.getString("pincode");
                    UserSession.getInstance().setPincode(pincode);

                    String r_id = jsonObject.getString("r_id");
                    UserSession.getInstance().setReferralId(r_id);

                    // wallet_amount is read from the top level of the reply, while every other
                    // amount comes from "details".
                    double wallet_amount = response.getDouble("wallet_amount");
                    UserSession.getInstance().setWalletAmount("" + wallet_amount);

                    // Amounts are parsed as doubles and stored as their string form, so a server
                    // value of 150 is saved as "150.0".
                    double add_cash = jsonObject.getDouble("add_cash");
                    UserSession.getInstance().setAddCash("" + add_cash);


                    double referral_bonus = jsonObject.getDouble("referral_bonus");
                    UserSession.getInstance().setReferralCash("" + referral_bonus);

                    double cash_bonus = jsonObject.getDouble("cash_bonus");
                    UserSession.getInstance().setCashBonus("" + cash_bonus);

                    double cash_winning = jsonObject.getDouble("cash_winning");
                    UserSession.getInstance().setWinningAmount("" + cash_winning);

                    // The same key is stored both through the static setter and as the instance's
                    // session id.
                    String sessionKey = jsonObject.getString("session_key");
                    UserSession.setSessionKey(sessionKey);

                    UserSession.getInstance().setSessionId(sessionKey);


                    openMainActivity();


                    }
                    // Returning here skips the transition below, so that transition plays only
                    // after an OTP screen has been started.
                    return;
                }
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } catch (Exception e) {
                // Errors are printed and swallowed, so a failed reply never closes the screen and
                // opens no other.
                e.printStackTrace();
            }

        }

    }

    /**
     * Both branches open MainActivity, so the "startMain" extra makes no difference. The task
     * flags clear the back stack, and finish removes this screen as well.
     */
    void openMainActivity() {
        Intent intent = null;
        if (launchIntent.hasExtra("startMain")) {
            intent = new Intent(LoginActivity.this, MainActivity.class);
        } else {
            intent = new Intent(LoginActivity.this, MainActivity.class);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        finish();
    }


    /**
     * Signs out only when the client reports that it is connected, and ignores the sign-out
     * result.
     */
    public void signOutGoogle() {
        if (googleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                }
            });
        }
    }


    /**
     * Sends results by request code: 1 comes from the OTP, register and forgot-password screens,
     * 9001 from Google, and anything else goes to Facebook once its callbackManager exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any of the three screens started under code 1 that returns RESULT_OK opens the main
        // screen. Other result codes leave this screen in place.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) { // success
                openMainActivity();
            }

        } else if (requestCode == 9001) {
            // On success the account email becomes loginUsername and is sent to socialLogin with
            // no profile picture. If reading the account throws, the code falls back to the
            // current loginUsername.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                String authToken, email, name = "";
                try {
                    GoogleSignInAccount account = result.getSignInAccount();
                    email = account.getEmail();
                    name = account.getDisplayName();
                    authToken = account.getIdToken();

                    Toast.makeText(getApplicationContext(), "Login with \n" + email, Toast.LENGTH_SHORT).show();
                    loginUsername = email;
                    socialLogin(name, email, "GOOGLE", "");

                } catch (Exception e) {
                    if (loginUsername != null) {
                        Toast.makeText(getApplicationContext(), "Login with \n" + loginUsername, Toast.LENGTH_SHORT).show();
                        socialLogin(name, loginUsername, "GOOGLE", "");
                    } else {
                        Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            } else {
                if (result.getStatus().getStatusCode() == 12501) {
                    // sign-in cancelled by the user
                } else {
                    // The message shows the activity resultCode, not the sign-in status code.
                    String errorMessage = "Google Sign in Error " + resultCode;
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (callbackManager != null) {
            // Forwards the result so that the Facebook SDK can finish its login and call
            // facebookLoginCallback.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Signs out of both providers every time the activity stops, so each visit starts without a
     * cached social session.
     */
    @Override
    protected void onStop() {
        super.onStop();
        signOutGoogle();
        logOutFacebook();
    }

    /**
     * Sends each clickable view to its action by view id.
     */
    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {

            // A FacebookException thrown while starting the flow is passed to the same onError
            // handler, so it shows the same toast as an SDK error.
            case R.id.button_facebook:
                try {
                    loginWithFacebook();
                } catch (FacebookException e) {
                    facebookLoginCallback.onError(e);
                }
                break;

            case R.id.login_btn_google:
                startGoogleSignIn();
                break;

            // The register and forgot-password screens both use request code 1, so a RESULT_OK
            // from them opens the main screen through onActivityResult.
            case R.id.ll_regiter_now:
                intent = new Intent(this, RegisterActivity.class);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.login_tv_forgetpassword:
                intent = new Intent(this, ForgotPasswordActivity.class);
                // Pre-fills the forgot-password screen with the current username text, whatever
                // mode the field is in.
                intent.putExtra("mobile", usernameField.getText().toString());
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            // The age checkbox has to be ticked before a password login is sent; social logins do
            // not check it.
            case R.id.login_btn_login:
                if (ageCheckBox.isChecked()) {
                    loginWithPassword();
                } else {
                    Toast.makeText(getApplicationContext(), "Please accept the condition", Toast.LENGTH_SHORT).show();
                }

                break;

            // Switches between masked and plain password text and swaps the icon to match;
            // passwordVisible records the new state.
            case R.id.login_btn_password_status:
                if (passwordVisible) {
                    passwordToggleButton.setBackgroundResource(R.drawable.ic_custom_show);
                    passwordField.setTransformationMethod(PasswordTransformationMethod
                            .getInstance()); // Hide password
                    passwordVisible = false;
                } else {
                    passwordToggleButton.setBackgroundResource(R.drawable.ic_custom_hide);
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance()); // Show password
                    passwordVisible = true;
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                passwordField.setSelection(passwordField.getText().length());
                break;
        }
    }

}
