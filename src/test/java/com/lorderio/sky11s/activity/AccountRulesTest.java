/*
 * Drives the sign-in, registration, password-change and forgot-password screens under Robolectric
 * against the backend from AppRun. It checks that each refusal shows its toast and leaves the app
 * where it was. Users are seeded with SignInTest.newUser and text goes in through SignInTest.type.
 * waitToast polls for the expected message because server replies arrive asynchronously. Each test
 * then shows that nothing moved on: no next activity started, no OTP recorded in backend.sentOtps,
 * no session email, or an unchanged stored password.
 */
package com.lorderio.sky11s.activity;

import static com.lorderio.sky11s.activity.SignInTest.enterOtp;
import static com.lorderio.sky11s.activity.SignInTest.login;
import static com.lorderio.sky11s.activity.SignInTest.newUser;
import static com.lorderio.sky11s.activity.SignInTest.type;
import static com.lorderio.sky11s.activity.SignInTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.lorderio.sky11s.R;
import com.lorderio.sky11s.modificationActivity.ForgotPasswordActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.model.UserSession;
import backend.Backend;
import support.AppRun;

/** The rules the account jobs rest on: the checks each screen makes and the replies it refuses. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * Fetched again in setUp; tests read its sentOtps map to learn the code a screen asked for, or
     * to show that none was asked for.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        // Grants RECEIVE_SMS to the application before each test, so no screen meets a missing SMS
        // permission when it reaches the OTP step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
    }

    /**
     * The first click is made with the age checkbox left unticked, so the screen refuses before
     * any request; the later attempts go through SignInTest.login with a wrong password and then
     * an unknown number, and fail on the server's checks instead.
     */
    @Test
    public void loginNeedsTheAgeBoxAndTheRightPassword() throws Exception {
        newUser(backend, "9822200001", "right123");
        LoginActivity login = AppRun.launch(LoginActivity.class, new Intent().putExtra("value", "Login with Mobile Number"));
        type(login, R.id.login_ed_username, "9822200001");
        type(login, R.id.login_ed_password, "right123");
        login.findViewById(R.id.login_btn_login).performClick();
        assertEquals("Please accept the condition", ShadowToast.getTextOfLatestToast());
        login = login("9822200001", "wrong123");
        waitToast("Incorrect password.");
        login = login("9822200999", "right123");
        waitToast("No account found for 9822200999.");
        // Only the last screen is checked for a started activity; together with no OTP recorded
        // for the real number, this shows no failed attempt reached the OTP step.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(backend.sentOtps.containsKey("9822200001"));
    }

    @Test
    public void aWrongOtpIsRefusedAndTheScreenStays() throws Exception {
        newUser(backend, "9822200002", "right123");
        LoginActivity login = login("9822200002", "right123");
        // nextStarted waits up to 8000 ms for the login screen to start the OTP screen, which
        // AppRun.open then launches.
        Activity otp = AppRun.open(AppRun.nextStarted(login, 8000));
        String sent = backend.sentOtps.get("9822200002");
        // Chooses a code certain to differ from the one sent: "111111" if the backend sent
        // "000000", otherwise "000000".
        enterOtp(otp, sent.equals("000000") ? "111111" : "000000");
        waitToast("Invalid OTP.");
        assertFalse(otp.isFinishing());
        // An empty session email shows the refused code loaded no account into UserSession.
        assertEquals("", UserSession.getInstance().getEmail());
    }

    @Test
    public void registerChecksItsFormAndTheServerRefusesTakenOrUnknownValues() throws Exception {
        newUser(backend, "9822200003", "right123");
        RegisterActivity register = AppRun.launch(RegisterActivity.class, new Intent().putExtra("enter_code_flag", true));
        // Each row is name, email, mobile and the expected toast; the rows break one check at a
        // time, and the last row is valid except that the terms box is still unticked.
        String[][] forms = {
                {"  ", "a@example.com", "9822200004", "Enter your name"},
                {"Name", "not-an-email", "9822200004", "Enter a valid email"},
                {"Name", "a@example.com", "12345", "Enter a valid mobile number"},
                {"Name", "a@example.com", "9822200004", "Please accept the condition"}};
        for (String[] form : forms) {
            type(register, R.id.register_edt_name, form[0]);
            type(register, R.id.register_edt_emailid, form[1]);
            type(register, R.id.register_edt_mobile, form[2]);
            register.findViewById(R.id.profile_btn_register).performClick();
            assertEquals(form[3], ShadowToast.getTextOfLatestToast());
        }
        ((CheckBox) register.findViewById(R.id.register_chk_tc)).setChecked(true);
        // With the local checks passing, 9822200003 reaches the server, which refuses it because
        // newUser registered it at the start.
        type(register, R.id.register_edt_mobile, "9822200003");
        register.findViewById(R.id.profile_btn_register).performClick();
        waitToast("This mobile number is already registered.");
        type(register, R.id.register_edt_mobile, "9822200004");
        // A free number with an unknown referral code leaves only the referral check to fail.
        type(register, R.id.view_profile_ed_referral_code, "NOSUCHCODE");
        register.findViewById(R.id.profile_btn_register).performClick();
        waitToast("Invalid referral code.");
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void changePasswordChecksTheFieldsAndAResetNeedsAVerifiedNumber() throws Exception {
        JSONObject user = newUser(backend, "9822200005", "old12345");
        // Sets the session user so the screen acts on this account.
        UserSession.getInstance().setUserId(user.getString("id"));
        Activity change = AppRun.launch(ChangePasswordActivity.class, new Intent().putExtra("from", "More"));
        // With "More", the first row repeats the old password as the new one and the second gives
        // a confirmation that differs from the new password.
        String[][] forms = {
                {"old12345", "old12345", "old12345", "Old and New Password can't be same."},
                {"old12345", "new12345", "new99999", "Confirm Password and new password should be same."}};
        for (String[] form : forms) {
            type(change, R.id.current_password, form[0]);
            type(change, R.id.new_password, form[1]);
            type(change, R.id.re_enter_password, form[2]);
            change.findViewById(R.id.change_password_btn_submit).performClick();
            assertEquals(form[3], ShadowToast.getTextOfLatestToast());
        }
        // Launched with "forgot" and no verified number, the screen must refuse before saving; the
        // record still holding "old12345" confirms nothing was written.
        Activity reset = AppRun.launch(ChangePasswordActivity.class, new Intent().putExtra("from", "forgot"));
        type(reset, R.id.new_password, "new12345");
        type(reset, R.id.re_enter_password, "new12345");
        reset.findViewById(R.id.change_password_btn_submit).performClick();
        waitToast("Verify your mobile number first.");
        assertEquals("old12345", user.getString("password"));
    }

    @Test
    public void forgotPasswordRefusesAnUnknownNumberAndAWrongOtp() throws Exception {
        newUser(backend, "9822200006", "old12345");
        // The "mobile" extra prefills an unregistered number, so the first submit is refused by
        // the server.
        Activity forgot = AppRun.launch(ForgotPasswordActivity.class, new Intent().putExtra("mobile", "9822200999"));
        forgot.findViewById(R.id.forgot_btn_submit).performClick();
        waitToast("This mobile number is not registered.");
        type(forgot, R.id.forgot_ed_mobile, "9822200006");
        forgot.findViewById(R.id.forgot_btn_submit).performClick();
        Activity otp = AppRun.open(AppRun.nextStarted(forgot, 8000));
        // The OTP may be recorded after the screen opens, so this polls sentOtps first; reading
        // earlier could give null.
        AppRun.until(() -> backend.sentOtps.containsKey("9822200006"), 8000);
        String sent = backend.sentOtps.get("9822200006");
        enterOtp(otp, sent.equals("000000") ? "111111" : "000000");
        waitToast("Invalid OTP.");
        assertNull(shadowOf(otp).getNextStartedActivity());
    }
}
