/*
 * Drives each account flow through the real screens under Robolectric: the test types into fields,
 * clicks buttons, takes the next started intent from AppRun.nextStarted, opens it with
 * AppRun.open, and checks both the screen reached and the records in the backend. The OTP step is
 * shared. The caller starts OtpActivity, the code is read from backend.sentOtps and typed or
 * delivered by SMS, and returnOtp hands the result back to the caller. UserSession is a shared
 * singleton that the screens read and write, so assertions on it come after each flow's last step.
 * The JSONObject a helper adds to the users list is the live record, so a test sees the backend's
 * edits on it.
 */
package com.lorderio.sky11s.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.navigation.NavigationView;
import com.lorderio.sky11s.R;
import com.lorderio.sky11s.broadCastReciver.OTP_Receiver;
import com.lorderio.sky11s.modificationActivity.ForgotPasswordActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.UserSession;
import backend.Backend;
import support.AppRun;

/** The account jobs, each as a user runs it through the screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Set fresh in setUp from AppRun.backend(). The tests read its sentOtps map to learn each code
     * sent, and search its lists to check what the screens stored.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        // RECEIVE_SMS is granted to the application before every test, so each OTP screen starts
        // with that permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
    }

    /** A user of the test's own in the stand-in's store. */
    static JSONObject newUser(Backend backend, String phone, String password) throws Exception {
        // Every text field is derived from the phone, so each test's number keeps its user apart.
        // The balances add to 15 (add_cash 10 plus cash_bonus 5), which the first test reads back
        // as the session's total balance. Two calls with one phone would add two records with the
        // same phone.
        JSONObject user = new JSONObject().put("id", backend.newId()).put("name", "User " + phone).put("team_name", "T" + phone)
                .put("is_edit_team_name", "1").put("phone", phone).put("email", phone + "@example.com").put("password", password)
                .put("r_id", "R" + phone).put("add_cash", 10.0).put("referral_bonus", 0.0).put("cash_bonus", 5.0).put("cash_winning", 0.0);
        // The users list is changed under the backend's monitor, as the other tests here do
        // whenever they touch its lists.
        synchronized (backend) {
            backend.list("users").put(user);
        }
        // The same object placed in the list is returned, so later edits the backend makes to this
        // user, such as a new password, show on it.
        return user;
    }

    /**
     * Throws a ClassCastException if the id is not an EditText in the screen's layout.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void waitToast(String text) {
        // Polls through AppRun.until, with 8000 as its bound, until the newest toast's text equals
        // the given text. An older toast with the same text already showing would satisfy it at
        // once.
        AppRun.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 8000);
    }

    static LoginActivity login(String username, String password) {
        // The value extra carries the label of the mobile-number login mode. Every password login
        // here uses this same intent.
        LoginActivity login = AppRun.launch(LoginActivity.class, new Intent().putExtra("value", "Login with Mobile Number"));
        submit(login, username, password);
        return login;
    }

    static void submit(LoginActivity login, String username, String password) {
        type(login, R.id.login_ed_username, username);
        type(login, R.id.login_ed_password, password);
        ((CheckBox) login.findViewById(R.id.login_chk_18_plus)).setChecked(true);
        // The 18-plus box is ticked on every submit, so a refusal for that box is never what stops
        // a login in these tests.
        login.findViewById(R.id.login_btn_login).performClick();
    }

    /** Types the code into the six boxes; the last one submits it. */
    static void enterOtp(Activity otp, String code) {
        // The code must have at least six characters, or substring throws; any characters past the
        // sixth are ignored. For "482913", box one gets "4" and box six gets "3".
        int[] boxes = {R.id.edit1, R.id.edit2, R.id.edit3, R.id.edit4, R.id.edit5, R.id.edit6};
        for (int i = 0; i < 6; i++) {
            type(otp, boxes[i], code.substring(i, i + 1));
        }
    }

    /** Waits for the OTP screen to finish with RESULT_OK and hands that result to the screen that asked for it. */
    static void returnOtp(Activity caller, Intent otpIntent, Activity otp) {
        // Waits up to 8000 for the OTP screen to finish, then requires RESULT_OK before passing
        // anything on.
        AppRun.until(otp::isFinishing, 8000);
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());
        // Robolectric does not pass a finished activity's result back to the activity that started
        // it. So the result code and intent are handed to the caller here, together with the
        // original request intent. Without this, the caller would never act on the verified code.
        shadowOf(caller).receiveResult(otpIntent, Activity.RESULT_OK, shadowOf(otp).getResultIntent());
    }

    private MainActivity signedInMain(JSONObject user) throws Exception {
        UserSession.getInstance().setUserId(user.getString("id"));
        UserSession.getInstance().setEmail(user.getString("email"));
        // Sets the session fields a signed-in user has, with a key of "key", and opens
        // MainActivity straight away, skipping the login and OTP screens.
        UserSession.setSessionKey("key");
        return AppRun.launch(MainActivity.class, new Intent());
    }

    @Test
    public void logInWithMobileAndPasswordThroughOtp() throws Exception {
        JSONObject user = newUser(backend, "9811100001", "first123");
        LoginActivity login = login("9811100001", "first123");
        // A password login must go through OTP first, so the next activity started is OtpActivity,
        // not MainActivity.
        Intent otpIntent = AppRun.nextStarted(login, 8000);
        assertEquals(OtpActivity.class.getName(), otpIntent.getComponent().getClassName());
        Activity otp = AppRun.open(otpIntent);
        // The code comes by SMS: the receiver fills the six boxes and the screen submits them.
        byte[] pdu = SmsMessage.getSubmitPdu(null, "9811100001", "Your OTP is " + backend.sentOtps.get("9811100001"), false).encodedMessage;
        // The PDU is copied one byte to the right into an array one byte longer. The new first
        // byte stays zero, which in the 3gpp layout is an empty service-centre address ahead of
        // the message, as received PDUs carry.
        byte[] delivered = new byte[pdu.length + 1];
        System.arraycopy(pdu, 0, delivered, 1, pdu.length);
        // The receiver is called directly, with the OTP screen as its context, in place of a
        // system SMS_RECEIVED broadcast.
        new OTP_Receiver().onReceive(otp, new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{delivered}).putExtra("format", "3gpp"));
        returnOtp(login, otpIntent, otp);
        assertEquals(MainActivity.class.getName(), AppRun.nextStarted(login, 2000).getComponent().getClassName());
        assertEquals(user.getString("id"), UserSession.getInstance().getUserId());
        assertEquals("9811100001@example.com", UserSession.getInstance().getEmail());
        // 15.0 is the user's add_cash of 10 plus cash_bonus of 5; referral_bonus and cash_winning
        // are both 0.
        assertEquals(15.0, UserSession.getInstance().getTotalBalance(), 0.001);
    }

    @Test
    public void registerWithReferralCodeThenGoToLogin() throws Exception {
        // Opening with enter_code_flag and a referral_code puts the screen on the referral path.
        // The code must end up on the new user as referred_by.
        RegisterActivity register = AppRun.launch(RegisterActivity.class,
                new Intent().putExtra("enter_code_flag", true).putExtra("referral_code", "PLAY1001"));
        type(register, R.id.register_edt_name, "New Player");
        type(register, R.id.register_edt_emailid, "new.player@example.com");
        type(register, R.id.register_edt_mobile, "9811100002");
        type(register, R.id.register_edt_password, "newpass1");
        ((CheckBox) register.findViewById(R.id.register_chk_tc)).setChecked(true);
        register.findViewById(R.id.profile_btn_register).performClick();
        Intent otpIntent = AppRun.nextStarted(register, 8000);
        // The from extra tells the OTP screen it is confirming a registration.
        assertEquals("COMPLETEREGISTRATION", otpIntent.getStringExtra("from"));
        Activity otp = AppRun.open(otpIntent);
        enterOtp(otp, backend.sentOtps.get("9811100002"));
        returnOtp(register, otpIntent, otp);
        // A successful registration shows a dialog. Only once the dialog is dismissed does the
        // screen finish and open LoginActivity.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Registration successful"));
        dialog.dismiss();
        AppRun.until(register::isFinishing, 2000);
        assertEquals(LoginActivity.class.getName(), AppRun.nextStarted(register, 2000).getComponent().getClassName());
        JSONObject user = backend.find("users", "phone", "9811100002");
        assertEquals("new.player@example.com", user.getString("email"));
        assertEquals("PLAY1001", user.getString("referred_by"));
        // The new user's id is already stored in UserSession, even though the flow ends on the
        // login screen.
        assertEquals(user.getString("id"), UserSession.getInstance().getUserId());
    }

    @Test
    public void formCharactersInRegisterAndLoginValuesReachTheServerWhole() throws Exception {
        RegisterActivity register = AppRun.launch(RegisterActivity.class, new Intent());
        // &, + and % each have meaning in URL form encoding. The stored name, email and password
        // must hold them exactly as typed.
        type(register, R.id.register_edt_name, "Tom & Jerry");
        type(register, R.id.register_edt_emailid, "tom+jerry@example.com");
        type(register, R.id.register_edt_mobile, "9811100010");
        type(register, R.id.register_edt_password, "p&ss+w%rd");
        ((CheckBox) register.findViewById(R.id.register_chk_tc)).setChecked(true);
        register.findViewById(R.id.profile_btn_register).performClick();
        Intent otpIntent = AppRun.nextStarted(register, 8000);
        Activity otp = AppRun.open(otpIntent);
        enterOtp(otp, backend.sentOtps.get("9811100010"));
        returnOtp(register, otpIntent, otp);
        JSONObject user = backend.find("users", "phone", "9811100010");
        assertEquals("Tom & Jerry|tom+jerry@example.com|p&ss+w%rd", user.getString("name") + "|" + user.getString("email") + "|" + user.getString("password"));
        // A login with that same password reaching OTP shows the server matches it as stored.
        LoginActivity login = login("9811100010", "p&ss+w%rd");
        assertEquals(OtpActivity.class.getName(), AppRun.nextStarted(login, 8000).getComponent().getClassName());
    }

    @Test
    public void resendOtpAfterTheTimer() throws Exception {
        newUser(backend, "9811100003", "first123");
        LoginActivity login = login("9811100003", "first123");
        Intent otpIntent = AppRun.nextStarted(login, 8000);
        Activity otp = AppRun.open(otpIntent);
        String first = backend.sentOtps.get("9811100003");
        View resend = otp.findViewById(R.id.resend_otp);
        // The resend control starts disabled and is enabled after AppRun.advance(31000).
        assertTrue(!resend.isEnabled());
        AppRun.advance(31000);
        assertTrue(resend.isEnabled());
        resend.performClick();
        // Waits until the backend holds a different code for the phone, so the code typed next is
        // the resent one.
        AppRun.until(() -> !first.equals(backend.sentOtps.get("9811100003")), 8000);
        enterOtp(otp, backend.sentOtps.get("9811100003"));
        returnOtp(login, otpIntent, otp);
        assertEquals("9811100003@example.com", UserSession.getInstance().getEmail());
    }

    @Test
    public void forgotPasswordThenSignInWithTheNewOne() throws Exception {
        JSONObject user = newUser(backend, "9811100004", "old12345");
        LoginActivity login = AppRun.launch(LoginActivity.class, new Intent().putExtra("value", "Login with Mobile Number"));
        type(login, R.id.login_ed_username, "9811100004");
        // The username is typed on the login screen before the forgot link is clicked. The forgot
        // screen is then submitted without typing anything of its own.
        login.findViewById(R.id.login_tv_forgetpassword).performClick();
        Activity forgot = AppRun.open(AppRun.nextStarted(login, 2000));
        assertTrue(forgot instanceof ForgotPasswordActivity);
        forgot.findViewById(R.id.forgot_btn_submit).performClick();
        Intent otpIntent = AppRun.nextStarted(forgot, 8000);
        Activity otp = AppRun.open(otpIntent);
        // The test waits for the code to appear in sentOtps before typing it.
        AppRun.until(() -> backend.sentOtps.containsKey("9811100004"), 8000);
        enterOtp(otp, backend.sentOtps.get("9811100004"));
        // On this path the OTP screen returns no result. It starts the change-password screen
        // itself, marked with from = forgot.
        Intent changeIntent = AppRun.nextStarted(otp, 8000);
        assertEquals("forgot", changeIntent.getStringExtra("from"));
        Activity change = AppRun.open(changeIntent);
        // The current-password input is hidden here, so only the new password and its repeat are
        // typed.
        assertEquals(View.GONE, change.findViewById(R.id.activity_login_textInput).getVisibility());
        type(change, R.id.new_password, "new12345");
        type(change, R.id.re_enter_password, "new12345");
        change.findViewById(R.id.change_password_btn_submit).performClick();
        Intent next = AppRun.nextStarted(change, 8000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The record returned by newUser is read again here, and it shows the backend changed it
        // in place.
        assertEquals("new12345", user.getString("password"));
        LoginActivity again = login("9811100004", "new12345");
        assertEquals(OtpActivity.class.getName(), AppRun.nextStarted(again, 8000).getComponent().getClassName());
    }

    @Test
    public void changePasswordFromTheDrawer() throws Exception {
        JSONObject user = newUser(backend, "9811100005", "old12345");
        MainActivity main = signedInMain(user);
        ((NavigationView) main.findViewById(R.id.cust_right_drawer)).getMenu().performIdentifierAction(R.id.change_password, 0);
        Intent changeIntent = AppRun.nextStarted(main, 2000);
        assertEquals(ChangePasswordActivity.class.getName(), changeIntent.getComponent().getClassName());
        Activity change = AppRun.open(changeIntent);
        type(change, R.id.current_password, "wrong999");
        type(change, R.id.new_password, "new12345");
        type(change, R.id.re_enter_password, "new12345");
        change.findViewById(R.id.change_password_btn_submit).performClick();
        // A wrong current password gives this toast, leaves the screen open and leaves the stored
        // password as it was.
        waitToast("Old password is incorrect.");
        assertTrue(!change.isFinishing());
        assertEquals("old12345", user.getString("password"));
        // Only the current password is retyped; the new and repeated fields still hold new12345
        // from before.
        type(change, R.id.current_password, "old12345");
        change.findViewById(R.id.change_password_btn_submit).performClick();
        AppRun.until(change::isFinishing, 8000);
        assertEquals("new12345", user.getString("password"));
    }

    @Test
    public void signInWithGoogle() throws Exception {
        JSONObject user = newUser(backend, "9811100007", "pass1234");
        LoginActivity login = AppRun.launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.login_btn_google).performClick();
        Intent signIn = AppRun.nextStarted(login, 2000);
        // The Google button starts the Play services sign-in intent, and the test supplies that
        // intent's result itself.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.getAction());
        // The account is built from JSON. Its email matches the record made above, and the login
        // finds that user by it.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("email", "9811100007@example.com")
                .put("displayName", "Test Player").put("expirationTime", Long.MAX_VALUE / 2000).put("obfuscatedIdentifier", "g1")
                .put("grantedScopes", new org.json.JSONArray()).toString());
        // The result is handed to LoginActivity directly, with the account under the
        // googleSignInAccount extra.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        assertEquals(MainActivity.class.getName(), AppRun.nextStarted(login, 8000).getComponent().getClassName());
        assertEquals(user.getString("id"), UserSession.getInstance().getUserId());
        // A Google login marks the matched record with login_by set to GOOGLE.
        assertEquals("GOOGLE", user.getString("login_by"));
    }

    @Test
    public void aGoogleTryWithoutAnEmailLeavesThePasswordLoginToTheOtp() throws Exception {
        newUser(backend, "9811100008", "pass1234");
        LoginActivity login = AppRun.launch(LoginActivity.class, new Intent().putExtra("value", "Login with Mobile Number"));
        login.findViewById(R.id.login_btn_google).performClick();
        Intent signIn = AppRun.nextStarted(login, 2000);
        // This account has no email. After it, the normal password login on the same screen must
        // still go on to OTP.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("displayName", "Test Player")
                .put("expirationTime", Long.MAX_VALUE / 2000).put("obfuscatedIdentifier", "g2")
                .put("grantedScopes", new org.json.JSONArray()).toString());
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        submit(login, "9811100008", "pass1234");
        assertEquals(OtpActivity.class.getName(), AppRun.nextStarted(login, 8000).getComponent().getClassName());
    }

    @Test
    public void aGoogleNameWithFormCharactersReachesTheServerWhole() throws Exception {
        LoginActivity login = AppRun.launch(LoginActivity.class, new Intent().putExtra("value", "Login with Mobile Number"));
        login.findViewById(R.id.login_btn_google).performClick();
        Intent signIn = AppRun.nextStarted(login, 2000);
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("displayName", "Ann & Bob").put("email", "ann+bob@example.com")
                .put("expirationTime", Long.MAX_VALUE / 2000).put("obfuscatedIdentifier", "g3")
                .put("grantedScopes", new org.json.JSONArray()).toString());
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        assertEquals(MainActivity.class.getName(), AppRun.nextStarted(login, 8000).getComponent().getClassName());
        // No user with this email existed beforehand, so the record found is one the Google login
        // created. Its name must keep the & whole.
        assertEquals("Ann & Bob", backend.find("users", "email", "ann+bob@example.com").getString("name"));
    }

    @Test
    public void facebookStopsWhereTheSdkStopsWithoutAnAppId() {
        LoginActivity login = AppRun.launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.button_facebook).performClick();
        // The SDK's own not-initialized error appears as a toast, and the login screen stays open.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("SDK has not been initialized"));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void afterSplashAndHomePageButtonsOpenTheirScreens() {
        AfterSplashActivity chooser = AppRun.launch(AfterSplashActivity.class, new Intent());
        int[] buttons = {R.id.login_with_mobile, R.id.login, R.id.register, R.id.enter_code};
        String[] opens = {"LoginActivity", "LoginActivity", "RegisterActivity", "RegisterActivity"};
        for (int i = 0; i < buttons.length; i++) {
            chooser.findViewById(buttons[i]).performClick();
            // getShortClassName gives the class relative to the package, such as
            // .activity.RegisterActivity; removing .activity. leaves RegisterActivity. Each
            // click's intent is taken off in turn, so buttons and names pair by index.
            assertEquals(opens[i], AppRun.nextStarted(chooser, 2000).getComponent().getShortClassName().replace(".activity.", ""));
        }
        HomePageActivity home = AppRun.launch(HomePageActivity.class, new Intent());
        home.findViewById(R.id.home_page_btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), AppRun.nextStarted(home, 2000).getComponent().getClassName());
        home.findViewById(R.id.home_page_btn_register).performClick();
        assertEquals(RegisterActivity.class.getName(), AppRun.nextStarted(home, 2000).getComponent().getClassName());
    }

    @Test
    public void logOutFromTheDrawer() throws Exception {
        MainActivity main = signedInMain(newUser(backend, "9811100006", "pass1234"));
        ((NavigationView) main.findViewById(R.id.cust_right_drawer)).getMenu().performIdentifierAction(R.id.logout, 0);
        assertEquals(LoginActivity.class.getName(), AppRun.nextStarted(main, 2000).getComponent().getClassName());
        // Logout leaves the stored email as an empty string.
        assertEquals("", UserSession.getInstance().getEmail());
        // A new splash built after logout must route to LoginActivity, so the cleared session
        // holds across a fresh launch.
        SplashActivity splash = org.robolectric.Robolectric.buildActivity(SplashActivity.class, new Intent()).create().get();
        assertEquals(LoginActivity.class.getName(), AppRun.nextStarted(splash, 8000).getComponent().getClassName());
    }
}
