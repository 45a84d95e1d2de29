/*
 * Presents the sign-in choices shown after the splash screen and turns a finished sign-in into a
 * stored session. The email, mobile and registration paths hand off to other activities under
 * request code 1. Facebook and Google collect name, email and photo, then loginWithSocial posts
 * them under request id 0, and onResponse copies the returned profile into UserSession. A 302
 * status routes through OtpActivity under request code 2. Every successful path ends in
 * navigateToMain or a MainActivity launch that carries the invite, add-cash and refer-now flags
 * read from the launch intent, and onStop signs out of both social providers.
 */
package com.lorderio.sky11s.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.lorderio.sky11s.R;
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
import util.AppUtils;

import org.json.JSONObject;

public class AfterSplashActivity extends Activity implements View.OnClickListener, ApiRequest.ResponseListener{

    LinearLayout enterCodeLayout;
    private GoogleApiClient mGoogleApiClient;
    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;
    private LoginButton loginButton;
    /**
     * Set in onCreate only when a FirebaseApp exists; otherwise it stays null, and string
     * concatenation in loginWithSocial then sends the text "null" as fcm_id.
     */
    private String fcmToken;
    /**
     * Empty unless the launch intent carried invite_code; onActivityResult forwards it to
     * MainActivity only when it is non-empty.
     */
    private String inviteCode="";
    /**
     * Both flags are copied from the launch intent's isAddCash and isReferNow extras and are
     * forwarded to MainActivity only when true.
     */
    boolean addCashRequested = false;
    boolean referNowRequested = false;
    /**
     * Email from the latest social sign-in. loginWithSocial refuses to post while it is empty, and
     * OtpActivity receives it as its phone extra.
     */
    private String userEmail = "";
    /**
     * Registered on the login button by triggerFacebookLogin. On success it asks the Graph API for
     * id, name and email before posting the login.
     */
    private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // The me-request runs asynchronously, so the login post happens later in onCompleted,
            // not inside onSuccess.
            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            AppUtils.log("response: ", response + "");
                            String name = "";
                            String email = "";
                            String image = "";
                            try {
                                // getString throws if a field is absent, for example when the user
                                // withheld email. Control then jumps to the catch with only the
                                // fields read before that point.
                                email = "" + object.getString("email");
                                name = "" + object.getString("name");
                                // The profile picture URL is built from the Graph user id rather
                                // than read from the response.
                                image = "https://graph.facebook.com/"+object.getString("id").toString()+"/picture?type=large";
                                userEmail = email;
                                loginWithSocial(name,email, "FACEBOOK", image);
                            } catch (Exception e) {
                                // email starts as an empty string, so this check passes and the
                                // login is retried with the fields read before the failure. If
                                // email was never read, loginWithSocial shows the username error
                                // instead of posting.
                                if(email!=null) {
                                    userEmail = email;
                                    loginWithSocial(name,email, "FACEBOOK", image);
                                }else
                                    Toast.makeText(getApplicationContext(),""+e.getMessage(),Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email");
            request.setParameters(parameters);
            request.executeAsync();
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException e) {

            Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * The visible Facebook image is only a click target; the LoginButton is driven in code by
     * triggerFacebookLogin. A detached LoginButton is created when the layout has none, so later
     * calls never see null. callbackManager must exist before the last branch of onActivityResult
     * forwards results to it.
     */
    private void setupFacebookLogin(){
        loginButton = (LoginButton) findViewById(R.id.login_page_btn_facebook);
        ImageView facebookButton = (ImageView) findViewById(R.id.button_facebook);
        facebookButton.setOnClickListener(this);
        callbackManager = CallbackManager.Factory.create();
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldValue, Profile newValue) {

            }
        };
        // Tracking is stopped again by logoutFacebook, which runs from onStop.
        profileTracker.startTracking();
        if (loginButton == null) {
            loginButton = new LoginButton(this);
        }
        // Asking for the email permission is what lets the Graph request return the email field.
        loginButton.setReadPermissions("public_profile", "email");

    }

    /**
     * Any earlier client is disconnected before a new one replaces it, so calling this again swaps
     * the client instead of leaving two.
     */
    private void setupGoogleLogin(){
        ImageView googleLogin = (ImageView) findViewById(R.id.login_btn_google);
        googleLogin.setOnClickListener(this);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }

        // Beyond the default sign-in, only the email is requested. The default sign-in already
        // supplies the display name and photo.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(AfterSplashActivity.this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Simulates a tap on the LoginButton to start the Facebook flow behind the custom image. The
     * callback is registered right after performClick. The login result comes back later through
     * callbackManager in onActivityResult.
     */
    private void triggerFacebookLogin() {
        if (loginButton == null) {
            loginButton = new LoginButton(this);
        }
        // The click makes no tap sound; setPressed and invalidate only redraw the button.
        loginButton.setSoundEffectsEnabled(false);
        loginButton.performClick();
        loginButton.setPressed(true);
        loginButton.invalidate();
        loginButton.registerCallback(callbackManager, callback);
    }

    /**
     * Checks the userEmail field, not the email argument, so callers must set userEmail first, as
     * both social paths do. The values are joined as-is into a form string that starts with "&",
     * with an empty password and login_by naming the provider. Request id 0 sends the reply to
     * onResponse.
     */
    private void loginWithSocial(String name,String email,String from,String photoUrl) {
        if(userEmail.length()<1){
            Toast.makeText(getApplicationContext(),getString(R.string.error_username),Toast.LENGTH_SHORT).show();
        }else {
            String postParams = "&name=" + name + "&username=" + email + "&password=&login_by=" + from + "&fcm_id="+fcmToken+"&app_version=1.2&photo_url="+photoUrl;
            new ApiRequest(AfterSplashActivity.this, "https://backend.example/webservices/login.php", 0, postParams, true, AfterSplashActivity.this).execute();
        }
    }

    /**
     * Each step is skipped when its part was never set up, because profileTracker may be null and
     * the SDK may have failed to initialize in onCreate.
     */
    private void logoutFacebook(){
        if(profileTracker!=null)
        profileTracker.stopTracking();
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Handles only request id 0, the social login. Status 200 stores the profile, 302 means the
     * account needs OTP verification, and any other status shows msg. A missing key makes
     * getString or getDouble throw. The exception is only logged, and the user stays on this
     * screen, possibly with part of the session already stored.
     */
    @Override
    public void onResponse(JSONObject response, int requestId) {
        if (requestId == 0) {
            if (response == null) {
                return;
            }
            try {
                String status = response.getString("status");
                String msg = response.getString("msg");
                if (status.equalsIgnoreCase("200")) {

                    // Most profile fields come from details, but wallet_amount is read from the
                    // top-level response.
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
                    String stateId = jsonObject.getString("state_id");
                    UserSession.getInstance().setStateId(""+stateId);
                    UserSession.getInstance().setState(state);

                    String country = jsonObject.getString("country");
                    UserSession.getInstance().setCountry(country);

                    String photo = jsonObject.getString("photo");
                    UserSession.getInstance().setPhoto(photo);

                    String pincode = jsonObject.getString("pincode");
                    UserSession.getInstance().setPincode(pincode);

                    String referralId = jsonObject.getString("r_id");
                    UserSession.getInstance().setReferralId(referralId);

                    String sessionKey = jsonObject.getString("session_key");
                    // The session key goes through a static setter, unlike the per-instance fields
                    // around it.
                    UserSession.setSessionKey(sessionKey);

                    // Amounts are stored as strings built from doubles; for example, a
                    // wallet_amount of 50 becomes "50.0".
                    double walletAmount = response.getDouble("wallet_amount");
                    UserSession.getInstance().setWalletAmount(walletAmount+"");

                    double addCash = jsonObject.getDouble("add_cash");
                    UserSession.getInstance().setAddCash("" + addCash);

                    double referralBonus = jsonObject.getDouble("referral_bonus");
                    UserSession.getInstance().setReferralCash("" + referralBonus);

                    double cashBonus = jsonObject.getDouble("cash_bonus");
                    UserSession.getInstance().setCashBonus("" + cashBonus);

                    double winningAmount = jsonObject.getDouble("cash_winning");
                    UserSession.getInstance().setWinningAmount("" + winningAmount);
                    navigateToMain();

                }else if(status.equalsIgnoreCase("302")){
                    // OtpActivity gets the email as its phone extra, with type PHONE. Its OK
                    // result returns under request code 2, which leads to navigateToMain.
                    String userId = response.getString("user_id");
                    Intent intent = new Intent(AfterSplashActivity.this, OtpActivity.class);
                    intent.putExtra("phone", userEmail);
                    intent.putExtra("userId", userId);
                    intent.putExtra("type", "PHONE");
                    intent.putExtra("from",getClass().getSimpleName());
                    startActivityForResult(intent, 2);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                else {
                    Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT).show();

                }

            } catch (Exception ex) {
                ex.printStackTrace();

            }


        }
    }

    TextView registerText;
    Button emailLoginButton,mobileLoginButton;
    Intent launchIntent;

    /**
     * FacebookSdk is initialized before setupFacebookLogin creates its callback manager. Both
     * steps catch FacebookException, so a Facebook failure does not stop the rest of the setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_splash);
        emailLoginButton = (Button) findViewById(R.id.login);
        mobileLoginButton = (Button) findViewById(R.id.login_with_mobile);
        registerText = (TextView) findViewById(R.id.register);

        try {
            FacebookSdk.sdkInitialize(getApplicationContext());
        } catch (FacebookException e) {
            AppUtils.log("Facebook", "" + e);
        }
        // Logs the key hash of each signing certificate
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.lorderio.play11",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                AppUtils.log("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.log("KeyHash:", e+"");
        } catch (NoSuchAlgorithmException e) {
            AppUtils.log("KeyHash:", e+"");
        }

        // Firebase starts only where the app is given its Firebase project settings.
        if (!FirebaseApp.getApps(this).isEmpty())
            fcmToken = FirebaseInstanceId.getInstance().getToken();
        // Underlines the register text so it reads as a link.
        registerText.setPaintFlags(registerText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        try {
            setupFacebookLogin();
        } catch (FacebookException e) {
            AppUtils.log("Facebook", "" + e);
        }
        setupGoogleLogin();

        // Each launch extra is removed once read, and its value lives on in a field for
        // onActivityResult. The intent kept in launchIntent therefore no longer holds these keys.
        if (getIntent().hasExtra("invite_code")) {
            inviteCode = getIntent().getStringExtra("invite_code");
            getIntent().removeExtra("invite_code");
        }

        if (getIntent().hasExtra("isAddCash")) {
            addCashRequested = getIntent().getBooleanExtra("isAddCash",false);
            getIntent().removeExtra("isAddCash");
        }
        if (getIntent().hasExtra("isReferNow")) {
            referNowRequested = getIntent().getBooleanExtra("isReferNow",false);
            getIntent().removeExtra("isReferNow");
        }
        enterCodeLayout = (LinearLayout) findViewById(R.id.enter_code);

        // Kept so navigateToMain can check whether the caller passed startMain.
        launchIntent = getIntent();

        // Both login buttons open LoginActivity with startMain false and differ only in the value
        // text. Request code 1 brings the result back here.
        emailLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(AfterSplashActivity.this,LoginActivity.class);
                intent.putExtra("startMain",false);
                intent.putExtra("value", "Login with Email");
                startActivityForResult(intent,1);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        mobileLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(AfterSplashActivity.this,LoginActivity.class);
                intent.putExtra("startMain",false);
                intent.putExtra("value", "Login with Mobile Number");
                startActivityForResult(intent,1);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Opens the same registration screen as the register text below, but with enter_code_flag
        // set.
        enterCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(AfterSplashActivity.this,RegisterActivity.class);
                intent.putExtra("enter_code_flag",true);
                startActivityForResult(intent,1);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(AfterSplashActivity.this,RegisterActivity.class);
                startActivityForResult(intent,1);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

    }

    /**
     * When the launcher passed startMain, with any value, this screen only returns RESULT_OK to
     * it. Otherwise it starts MainActivity with the task-clearing flags. Either way this activity
     * finishes.
     */
    void navigateToMain(){
        if(launchIntent.hasExtra("startMain")){
            setResult(RESULT_OK,new Intent());
        }else {
            Intent i = new Intent(AfterSplashActivity.this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        finish();
    }

    /**
     * Request code for the Google sign-in screen, kept apart from 1 (login and register screens)
     * and 2 (OTP).
     */
    private static final int RC_SIGN_IN = 9001;
    private void startGoogleSignIn(){
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Signs out only while the client is connected; the sign-out result is ignored.
     */
    public void signOutGoogle() {
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient)
                    .setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {

                        }
                    });
        }
    }
    /**
     * Drops the sign-in state of both providers each time the screen stops. The app's own session
     * lives in UserSession.
     */
    @Override
    protected void onStop() {
        super.onStop();
        signOutGoogle();
        logoutFacebook();
    }

    /**
     * Request 1 (email, mobile or register flow) launches MainActivity with the forwarded flags.
     * Request 2 (OTP) goes through navigateToMain. RC_SIGN_IN reads the Google account, and any
     * other code is passed to the Facebook callback manager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode==RESULT_OK) {
            Intent intent = new Intent(AfterSplashActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            if (inviteCode.length() > 0)
                intent.putExtra("invite_code", inviteCode);
            if (addCashRequested)
                intent.putExtra("isAddCash", addCashRequested);
            if (referNowRequested)
                intent.putExtra("isReferNow", referNowRequested);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        } else if (requestCode == 2 && resultCode==RESULT_OK) {
            navigateToMain();
        }else if (requestCode == RC_SIGN_IN) {
            // Mirrors the Facebook path: read email, name and photo, store userEmail, then post
            // through loginWithSocial.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            GoogleSignInAccount acct=null;
            if(result.isSuccess()) {
                String name="";
                String email="";
                String image="";
                try {
                    acct = result.getSignInAccount();
                    email= acct.getEmail();
                    name = acct.getDisplayName();
                    acct.getIdToken();
                    Uri photo = acct.getPhotoUrl();
                    // getPhotoUrl returns null for accounts without a photo. toString then throws,
                    // and the catch retries the login with the email already read and an empty
                    // image.
                    image = photo.toString()+"";
                    userEmail = email;
                    loginWithSocial(name, email, "GOOGLE",image);
                }catch (Exception e){
                    if(email!=null) {
                        userEmail = email;
                        loginWithSocial(name, email, "GOOGLE",image);
                    }else
                    Toast.makeText(getApplicationContext(),""+e.getMessage(),Toast.LENGTH_SHORT).show();
                }

            }else {


                // The message shows this activity's resultCode, not a Google status code.
                Toast.makeText(getApplicationContext(),"Google Sign in Error "+resultCode,Toast.LENGTH_SHORT).show();
            }
        }else
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles only the two social images; the other controls get their own listeners in onCreate.
     * A FacebookException thrown while starting the flow goes to the same error toast as a failed
     * login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_facebook:
                try {
                    triggerFacebookLogin();
                } catch (FacebookException e) {
                    callback.onError(e);
                }
                break;
            case R.id.login_btn_google:
                startGoogleSignIn();
                break;
            default:
                break;
        }
    }

}
