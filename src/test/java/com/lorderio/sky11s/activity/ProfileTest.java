/*
 * Drives the profile editor, the verification tabs and the main screen's profile tab against the
 * in-process backend, for a fresh user made in setUp. The user is written to the backend, the
 * session and the "login_logout" stored values, and the static state list is rebuilt from the
 * backend's states, so every screen starts from the same data. Helpers launch a screen and settle,
 * type into fields, pick slider rows, and answer a gallery or camera request with a picture. Tests
 * assert both what the screens show or toast and what ends up in the backend's user object and the
 * session.
 */
package com.lorderio.sky11s.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorderio.sky11s.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import app.model.State;
import app.model.UserSession;
import backend.Backend;
import support.AppRun;
import util.AppData;
import util.AppUtils;

/** The profile tab, editing the profile, and the verification tabs, for a user of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class ProfileTest {

    private Backend backend;
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend();
        String id = backend.newId();
        // Phone, email and r_id include the new id, so every test's user is distinct. The balances
        // add up to 115.5, which the profile tab shows.
        user = new JSONObject().put("id", id).put("name", "Asha").put("team_name", "AshaXI").put("phone", "9811" + id)
                .put("email", "asha" + id + "@example.com").put("dob", "05/06/1990").put("gender", "FEMALE").put("r_id", "ASHA" + id)
                .put("state_id", "1").put("state", "Maharashtra").put("city", "Mumbai").put("pincode", "400001")
                .put("add_cash", 100.0).put("referral_bonus", 10.0).put("cash_bonus", 5.0).put("cash_winning", 0.5);
        synchronized (backend) {
            backend.list("users").put(user);
        }
        UserSession session = UserSession.getInstance();
        session.setUserId(id);
        UserSession.setSessionKey("key" + id);
        for (String key : new String[]{"name", "phone", "email", "dob", "gender", "state_id", "state", "city", "pincode"}) {
            // The same profile values are also stored under "login_logout", one key each.
            AppUtils.saveValue("login_logout", key, user.getString(key));
        }
        AppData.states.clear();
        // Index 0 is a placeholder, so the real states follow from index 1, in the backend's
        // order.
        AppData.states.add(new State(0, "Select State", "Select State"));
        for (int i = 0; i < backend.list("states").length(); i++) {
            JSONObject state = backend.list("states").getJSONObject(i);
            AppData.states.add(new State(state.getInt("id"), state.getString("state"), state.getString("slug")));
        }
    }

    private static String texts(Activity screen) {
        return AppRun.texts(screen.getWindow().getDecorView());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Picks the slider row with this text, as a tap on it would. */
    private static void pick(EditProfile edit, String text) {
        ListView list = edit.findViewById(R.id.list_slider);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built through the adapter with no convert view and the item's own click is
            // fired, so the list doesn't need to be laid out.
            View row = list.getAdapter().getView(i, null, list);
            TextView item = row.findViewById(R.id.spinner_item);
            if (item.getText().toString().equals(text)) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Runs the screens for half a second, so replies in flight arrive. */
    static void settle() {
        long end = System.currentTimeMillis() + 500;
        // Runs until 500 ms of wall time have passed; the 5 s limit only bounds the wait.
        AppRun.until(() -> System.currentTimeMillis() > end, 5000);
    }

    private EditProfile editProfile() {
        EditProfile edit = AppRun.launch(EditProfile.class, new Intent());
        settle();
        return edit;
    }

    @Test
    public void editProfilePicksStateCityDateAndGenderAndStoresThem() throws Exception {
        EditProfile edit = editProfile();
        edit.findViewById(R.id.view_profile_ed_state).performClick();
        pick(edit, "Karnataka");
        // Choosing a state loads its cities, so the test waits for the wanted city to be first
        // before opening the city slider.
        AppRun.until(() -> !AppData.cities.isEmpty() && AppData.cities.get(0).getName().equals("Bengaluru"), 10000);
        edit.findViewById(R.id.view_profile_ed_city).performClick();
        pick(edit, "Bengaluru");
        edit.findViewById(R.id.view_profile_ed_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens on the year of the stored birth date.
        assertEquals(1990, picker.getDatePicker().getYear());
        // The month is zero-based, so 2 is March, and the field shows 14/3/1992 with no zero
        // padding.
        picker.updateDate(1992, 2, 14);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        AppRun.until(() -> ((EditText) edit.findViewById(R.id.view_profile_ed_dob)).getText().toString().equals("14/3/1992"), 5000);
        edit.findViewById(R.id.view_profile_rb_male).performClick();
        // A name with an ampersand must come back in both the backend and the session exactly as
        // typed.
        type(edit, R.id.view_profile_ed_name, "Asha & Rao");
        type(edit, R.id.view_profile_ed_mobile, "9822233344");
        edit.findViewById(R.id.view_profile_btn_update_submit).performClick();
        AppRun.until(() -> "Profile updated successfully.".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // Karnataka has id 2 among the backend's states.
        assertEquals("Asha & Rao|MALE|14/3/1992|Karnataka|2|Bengaluru", user.getString("name") + "|" + user.getString("gender") + "|"
                + user.getString("dob") + "|" + user.getString("state") + "|" + user.getString("state_id") + "|" + user.getString("city"));
        UserSession session = UserSession.getInstance();
        assertEquals("Asha & Rao|MALE|14/3/1992|Karnataka|2|Bengaluru", session.getName() + "|" + session.getGender() + "|"
                + session.getDob() + "|" + session.getState() + "|" + session.getStateId() + "|" + session.getCity());
        assertEquals("9822233344", user.getString("phone"));
    }

    private VerifyActivity verify(int tab) {
        VerifyActivity verify = AppRun.launch(VerifyActivity.class, new Intent());
        ViewPager pager = verify.findViewById(R.id.viewpager_bank_details);
        AppRun.until(() -> pager.getAdapter() != null, 10000);
        // Tab 0 is mobile and email, 1 is PAN and 2 is the bank account.
        pager.setCurrentItem(tab);
        settle();
        return verify;
    }

    /** Hands a picked picture to the screen that asked for it from the gallery, as a content address whose path is the file. */
    static void pickPicture(Activity screen) throws Exception {
        File picture = File.createTempFile("card", ".png");
        // A real 2×2 PNG is written so that decoding it succeeds. The content Uri carries the
        // file's path, and the shadow resolver serves the file's bytes for it.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", picture);
        Uri picked = Uri.parse("content://gallery" + picture.getPath());
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(picture);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        // Waits for the screen's own picture request and answers it with that Uri, as a picker
        // would.
        Intent asked = AppRun.nextStarted(screen, 5000);
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picked));
        settle();
    }

    @Test
    public void mobileIsVerifiedThroughTheOtpScreenAndTheTabReloadsVerified() throws Exception {
        VerifyActivity verify = verify(0);
        assertTrue(texts(verify), texts(verify).contains("Mobile & Email\nPAN\nBank Account\n"));
        assertEquals(View.VISIBLE, verify.findViewById(R.id.verify_btn_mobile_status).getVisibility());
        verify.findViewById(R.id.verify_btn_mobile_status).performClick();
        Intent started = AppRun.nextStarted(verify, 5000);
        assertEquals("PHONE", started.getStringExtra("type"));
        OtpActivity otp = (OtpActivity) AppRun.open(started);
        String phone = user.getString("phone");
        // The backend records each sent code by phone. The code is typed one digit per box, so it
        // must have at least six characters.
        AppRun.until(() -> backend.sentOtps.containsKey(phone), 10000);
        String code = backend.sentOtps.get(phone);
        int[] digits = {R.id.edit1, R.id.edit2, R.id.edit3, R.id.edit4, R.id.edit5, R.id.edit6};
        for (int i = 0; i < 6; i++) {
            type(otp, digits[i], code.substring(i, i + 1));
        }
        otp.findViewById(R.id.verify_otp).performClick();
        AppRun.until(otp::isFinishing, 10000);
        assertEquals("SUCCESS", user.getString("is_verify_mobile"));
        // The OTP screen's result code and intent are passed to the verify screen by hand.
        shadowOf(verify).receiveResult(started, shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
        // The status view may be missing while the tab reloads, hence the null check before
        // reading its visibility.
        AppRun.until(() -> verify.findViewById(R.id.verify_tv_mobile_status) != null
                && verify.findViewById(R.id.verify_tv_mobile_status).getVisibility() == View.VISIBLE, 10000);
        assertFalse(verify.findViewById(R.id.verify_ed_phone).isEnabled());
        assertEquals(View.VISIBLE, verify.findViewById(R.id.verify_btn_email_status).getVisibility());
    }

    @Test
    public void panCardIsSubmittedWithItsPictureAndShowsPending() throws Exception {
        VerifyActivity verify = verify(1);
        type(verify, R.id.pan_ed_name, "ASHA RAO");
        // Typed in lower case; the backend is expected to hold it in upper case.
        type(verify, R.id.pan_ed_number, "abcde1234f");
        type(verify, R.id.pan_ed_dob, "05/06/1990");
        type(verify, R.id.pan_ed_state, "Maharashtra");
        verify.findViewById(R.id.pan_verify_img_card).performClick();
        pickPicture(verify);
        verify.findViewById(R.id.pan_verify_btn_submit).performClick();
        AppRun.until(() -> "PAN details submitted for verification.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("ABCDE1234F|PENDING", user.getString("pan_no") + "|" + user.getString("pan_is_verify"));

        // A fresh verify screen reloads the PAN tab from the backend, shows it pending and locks
        // the number.
        VerifyActivity again = verify(1);
        assertTrue(texts(again), texts(again).contains("PENDING\nASHA RAO\nABCDE1234F\n"));
        assertFalse(again.findViewById(R.id.pan_ed_number).isEnabled());
    }

    @Test
    public void bankAccountIsUploadedWithItsProofAndLocksPending() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VerifyActivity verify = verify(2);
        type(verify, R.id.bank_ed_name, "Asha Rao");
        type(verify, R.id.bank_ed_account_no, "123456789012");
        type(verify, R.id.bank_ed_re_account_no, "123456789012");
        type(verify, R.id.bank_ed_ed_ifcs_code, "SBIN0001234");
        verify.findViewById(R.id.bank_verify_img_bank_card).performClick();
        // Item 1 of the source dialog is the gallery, as in picture() below.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        pickPicture(verify);
        verify.findViewById(R.id.bank_verify_btn_submit).performClick();
        AppRun.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Bank Details Submit successfully"), 10000);
        assertEquals("Asha Rao|123456789012|SBIN0001234|PENDING", user.getString("bank_name") + "|" + user.getString("account_no")
                + "|" + user.getString("ifcs") + "|" + user.getString("is_bank_verify"));

        VerifyActivity again = verify(2);
        assertTrue(texts(again), texts(again).contains("PENDING\nAsha Rao\n123456789012\n123456789012\nSBIN0001234\n"));
        assertFalse(again.findViewById(R.id.bank_ed_account_no).isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.bank_verify_btn_submit).getVisibility());
    }
    @Test
    public void profileTabShowsCountsBadgesFriendsOpensItsRowsAndUploadsAPhoto() throws Exception {
        synchronized (backend) {
            // Joins in match 501 once and in 502 twice: three contests over two distinct matches.
            for (String match : new String[]{"501", "502", "502"}) {
                backend.list("joined").put(new JSONObject().put("joined_id", backend.newId()).put("user_id", user.getString("id"))
                        .put("match_id", match).put("league_id", "1").put("team_id", "1"));
            }
            // A user whose referred_by is this user's r_id is listed as a friend.
            backend.list("users").put(new JSONObject().put("id", backend.newId()).put("team_name", "FriendXI").put("referred_by", user.getString("r_id")));
            // Email is verified and PAN pending, so of the three ticks only the email one shows.
            user.put("is_verify_email", "SUCCESS").put("pan_is_verify", "PENDING");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.bottom_navigation_view);
        // Child 3 of the bottom bar opens the profile tab.
        bar.getChildAt(3).performClick();
        AppRun.until(() -> main.findViewById(R.id.contest) != null && texts(main).contains("Contests\n3\n"), 10000);
        settle();
        String shown = texts(main);
        // The balance is 100 + 10 + 5 + 0.5 = 115.50.
        assertTrue(shown, shown.contains("My Balance\n₹ 115.50\nSeries\n1\nMatches\n2\nContests\n3\nWins\n0\n"));
        assertTrue(shown, shown.contains("FriendXI\n") && shown.contains("Invite Friends & Get Rs 100"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.email_check).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.pan_check).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.phone_check).getVisibility());

        Object[][] rows = {{R.id.walletLayout, WalletActivity.class}, {R.id.panLayout, VerifyActivity.class},
                {R.id.bankLayout, VerifyActivity.class}, {R.id.transaction, TransactionHistoryActivity.class},
                {R.id.full_profile, EditProfile.class}, {R.id.refer_earn_history, ReferEarnActivity.class},
                {R.id.change_password, ChangePasswordActivity.class}};
        // getNextStartedActivity consumes each intent, so every row is checked against its own
        // start only.
        for (Object[] row : rows) {
            main.findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.profile_pic).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        pickPicture(main);
        AppRun.until(() -> "Profile picture updated.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The stored photo address must name this user's id, and the session must hold the same
        // address.
        assertTrue(user.getString("photo"), user.getString("photo").startsWith("https://app.example/uploads/profile_" + user.getString("id")));
        assertEquals(user.getString("photo"), UserSession.getInstance().getPhoto());
    }
    @Test
    public void invalidProfileFieldsAreRefusedWithTheirMessages() throws Exception {
        EditProfile edit = editProfile();
        Object[][] cases = {{R.id.view_profile_ed_name, "", "Enter your name"}, {R.id.view_profile_ed_mobile, "98765", "Enter a valid mobile number"},
                {R.id.view_profile_ed_email, "asha@", "Enter your email"}, {R.id.view_profile_ed_dob, "", "Enter your date of birth"}};
        for (Object[] bad : cases) {
            EditText field = edit.findViewById((Integer) bad[0]);
            // Each case spoils one field, checks that field's error, then restores the text and
            // clears the error, so the next case starts from a valid form.
            String good = field.getText().toString();
            field.setText((String) bad[1]);
            edit.findViewById(R.id.view_profile_btn_update_submit).performClick();
            assertEquals(bad[2], String.valueOf(field.getError()));
            field.setText(good);
            field.setError(null);
        }
        // The pin code is checked after the other fields, and its fault is shown as a toast.
        type(edit, R.id.view_profile_ed_pincode, "");
        edit.findViewById(R.id.view_profile_btn_update_submit).performClick();
        assertEquals("Please Enter the Pin code ", ShadowToast.getTextOfLatestToast());

        type(edit, R.id.view_profile_ed_pincode, "400001");
        // A 2015 birth date passes the form but is refused for age, so neither the backend nor the
        // session changes.
        type(edit, R.id.view_profile_ed_dob, "1/1/2015");
        edit.findViewById(R.id.view_profile_btn_update_submit).performClick();
        AppRun.until(() -> "You must be 18 years or older.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("05/06/1990", user.getString("dob"));
        assertEquals("05/06/1990", UserSession.getInstance().getDob());

        // With no gender in the session, a fresh editor has none chosen and submit refuses.
        UserSession.getInstance().setGender("");
        EditProfile noGender = editProfile();
        noGender.findViewById(R.id.view_profile_btn_update_submit).performClick();
        assertEquals("Need to select any gender", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifiedEmailAndMobileAreReadOnlyInTheEditor() throws Exception {
        EditProfile edit = editProfile();
        assertTrue(edit.findViewById(R.id.view_profile_ed_email).isFocusable());
        // The flags are set on the user object directly, and only a newly opened editor picks them
        // up.
        user.put("is_verify_email", "SUCCESS").put("is_verify_mobile", "SUCCESS");
        EditProfile verified = editProfile();
        AppRun.until(() -> !verified.findViewById(R.id.view_profile_ed_email).isFocusable(), 10000);
        assertFalse(verified.findViewById(R.id.view_profile_ed_email).isFocusable());
        assertFalse(verified.findViewById(R.id.view_profile_ed_mobile).isFocusable());
        assertTrue(verified.findViewById(R.id.view_profile_ed_name).isFocusable());
    }

    private static MainActivity profileTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottom_navigation_view)).getChildAt(3).performClick();
        // Waits up to 10 s for the profile tab's photo to exist.
        AppRun.until(() -> main.findViewById(R.id.profile_pic) != null, 10000);
        return main;
    }

    /** Taps the photo, picks the source in the dialog (0 camera, 1 gallery) and hands the screen what it returned. */
    private static void picture(Activity screen, int photo, int source, Intent result) {
        // Grants both permissions before the tap. It then picks the source row and answers the
        // screen's next started request with the given result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(photo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, source, source);
        shadowOf(screen).receiveResult(AppRun.nextStarted(screen, 5000), Activity.RESULT_OK, result);
    }

    @Test
    public void cameraPhotosTheMediaStoreRefusesAreDropped() throws Exception {
        // A camera result carrying only a 4×4 bitmap in "data". The test expects neither a photo
        // nor a bank proof to be stored from it.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        picture(profileTab(), R.id.profile_pic, 0, photo);
        picture(verify(2), R.id.bank_verify_img_bank_card, 0, photo);
        settle();
        assertFalse(user.has("photo") || user.has("bank_proof"));
    }

    /** A documents provider: a picture's row has its name but no file path (_data) column. */
    public static class Documents extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only the display-name column, filled with the Uri's last segment; there is no _data
            // column at all.
            MatrixCursor row = new MatrixCursor(new String[]{"_display_name"});
            row.addRow(new Object[]{uri.getLastPathSegment()});
            return row;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported and change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void picturesFromADocumentsProviderAreSentAndABankRefusalOrLateReplyIsToldRight() throws Exception {
        // Registered under the authority "documents", which the Uri below uses.
        Robolectric.setupContentProvider(Documents.class, "documents");
        File file = File.createTempFile("card", ".png");
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", file);
        // The Uri carries the temp file's path after the authority, and the provider reports its
        // last segment as the name.
        Intent picked = new Intent().setData(Uri.parse("content://documents" + file.getPath()));
        picture(profileTab(), R.id.profile_pic, 1, picked);
        AppRun.until(() -> "Profile picture updated.".equals(ShadowToast.getTextOfLatestToast()), 10000);

        ActivityController<VerifyActivity> run = Robolectric.buildActivity(VerifyActivity.class, new Intent()).setup();
        VerifyActivity verify = run.get();
        ViewPager pager = verify.findViewById(R.id.viewpager_bank_details);
        AppRun.until(() -> pager.getAdapter() != null, 10000);
        pager.setCurrentItem(2);
        settle();
        type(verify, R.id.bank_ed_name, "Asha Rao");
        type(verify, R.id.bank_ed_account_no, "123456789012");
        type(verify, R.id.bank_ed_re_account_no, "123456789012");
        // The backend refuses this code, and the test waits for the "Invalid IFSC code." toast.
        type(verify, R.id.bank_ed_ed_ifcs_code, "SBIN1001234");
        picture(verify, R.id.bank_verify_img_bank_card, 1, picked);
        verify.findViewById(R.id.bank_verify_btn_submit).performClick();
        AppRun.until(() -> "Invalid IFSC code.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The user leaves before the reply to a right one comes.
        type(verify, R.id.bank_ed_ed_ifcs_code, "SBIN0001234");
        verify.findViewById(R.id.bank_verify_btn_submit).performClick();
        // The screen is torn down right after the second submit, so the reply arrives after
        // destroy. The backend must still store the account as pending.
        run.pause().stop().destroy();
        AppRun.until(() -> user.has("account_no"), 10000);
        settle();
        assertEquals("123456789012|PENDING", user.getString("account_no") + "|" + user.getString("is_bank_verify"));
    }

    @Test
    public void bankFormChecksEachFieldAndThePicture() throws Exception {
        VerifyActivity verify = verify(2);
        // Field values persist between steps. Each step fixes the previous fault, and the next
        // empty or wrong field raises its error: empty name, then the account number, the missing
        // re-entry, the mismatch 12345679, and the IFSC code.
        Object[][] steps = {{R.id.bank_ed_name, "", R.id.bank_ed_name, "Enter your name"},
                {R.id.bank_ed_name, "Asha Rao", R.id.bank_ed_account_no, "Enter a valid account number"},
                {R.id.bank_ed_account_no, "12345678", R.id.bank_ed_re_account_no, "Re-enter the account number"},
                {R.id.bank_ed_re_account_no, "12345679", R.id.bank_ed_re_account_no, "Account numbers do not match"},
                {R.id.bank_ed_re_account_no, "12345678", R.id.bank_ed_ed_ifcs_code, "Enter a valid IFSC code"}};
        for (Object[] step : steps) {
            type(verify, (Integer) step[0], (String) step[1]);
            verify.findViewById(R.id.bank_verify_btn_submit).performClick();
            assertEquals(step[3], String.valueOf(((EditText) verify.findViewById((Integer) step[2])).getError()));
        }
        type(verify, R.id.bank_ed_ed_ifcs_code, "SBIN0001234");
        verify.findViewById(R.id.bank_verify_btn_submit).performClick();
        // Every field is valid but there is no picture, so a toast shows and nothing reaches the
        // backend.
        assertEquals("Upload Image", ShadowToast.getTextOfLatestToast());
        assertFalse(user.has("account_no"));
    }
}
