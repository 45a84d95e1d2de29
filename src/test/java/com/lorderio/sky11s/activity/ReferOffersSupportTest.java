/*
 * Drives the referral, offers, policy, support and contact screens under Robolectric against the
 * shared in-process backend from AppRun.backend(). Before each test a fresh user is added, along
 * with one friend whose referred_by holds that user's code, and the session is pointed at the new
 * user. Each test launches a screen and polls with AppRun.until until backend replies have
 * rendered. It then checks the flattened window text, the clipboard, started intents, dialogs and
 * toasts. Backend lists are read and changed only while holding the backend's monitor, and any
 * list swapped out for a test is put back afterwards.
 */
package com.lorderio.sky11s.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.lorderio.sky11s.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.UserSession;
import backend.Backend;
import support.AppRun;
import util.AppData;

/** Refer and earn with its history, offers, the policy and info pages, support and contact us, for a user of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class ReferOffersSupportTest {

    private Backend backend;
    private JSONObject user;
    private String code;

    @Before
    public void setUp() throws Exception {
        // The backend is shared across tests, so rows are appended rather than replaced, and newId
        // gives this test ids no other row uses.
        backend = AppRun.backend();
        String id = backend.newId();
        // The code is built from the new id, so each run has a distinct referral code that only
        // the friend row below points to.
        code = "REF" + id;
        user = new JSONObject().put("id", id).put("name", "Ravi").put("team_name", "RaviXI").put("r_id", code)
                .put("add_cash", 0.0).put("referral_bonus", 0.0).put("cash_bonus", 0.0).put("cash_winning", 0.0);
        // Both appends are made under the backend's lock because its request threads read the same
        // lists.
        synchronized (backend) {
            backend.list("users").put(user);
            backend.list("users").put(new JSONObject().put("id", backend.newId()).put("team_name", "FriendXI").put("referred_by", code));
        }
        // Both session values are set; the unknown-user test later replaces only the id and still
        // expects this code on screen.
        UserSession.getInstance().setUserId(id);
        UserSession.getInstance().setReferralId(code);
    }

    private static String texts(Activity screen) {
        // The assertions below rely on the newline-separated order of this text, e.g. the code
        // followed by COPY on the next line.
        return AppRun.texts(screen.getWindow().getDecorView());
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; if nothing was copied this throws, which fails
        // the test.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The intent a chooser offers, or the intent itself. */
    private static Intent chosen(Intent started) {
        // A chooser wraps the real intent in EXTRA_INTENT; when that extra is absent, the started
        // intent itself carries the extras.
        Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
        return inner == null ? started : inner;
    }

    @Test
    public void referAndEarnShowsTheCodeSharesTheInviteLinkAndOpensTheHistory() throws Exception {
        ReferEarnActivity refer = AppRun.launch(ReferEarnActivity.class, new Intent());
        // Waits up to 10 s for the heading from the backend reply, then settle lets remaining
        // async work finish before the full text is read.
        AppRun.until(() -> texts(refer).contains("Invite your friends and earn Rs 100"), 10000);
        ProfileTest.settle();
        String shown = texts(refer);
        // Friends joined is 1 because exactly one user row has referred_by equal to this run's
        // code.
        assertTrue(shown, shown.contains(code + "\nCOPY\n") && shown.contains("Friends joined: \n1\n"));

        refer.findViewById(R.id.activity_refer_tv_more).performClick();
        String shared = chosen(shadowOf(refer).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT);
        // The link carries the URL-encoded app address with this code as a query parameter, and
        // more parameters follow the ampersand, so only the prefix is compared.
        assertTrue(shared, shared.startsWith("Join me on Sky11s! Use my code " + code + " to sign up: https://links.example/?link="
                + "https%3A%2F%2Fapp.example%2F%3Freferral_code%3D" + code + "&"));
        refer.findViewById(R.id.copy).performClick();
        assertEquals(code, clipboard());
        refer.findViewById(R.id.dialog_tv_how_it_works).performClick();
        Dialog howItWorks = ShadowDialog.getLatestDialog();
        assertEquals("1. Share your code.\n2. Your friend signs up with it.\n3. You both get a bonus.",
                ((TextView) howItWorks.findViewById(R.id.dialog_tv_message)).getText().toString());

        refer.findViewById(R.id.refer_earn_history).performClick();
        Intent started = shadowOf(refer).getNextStartedActivity();
        // The history screen is handed the referral message, which still holds its DYNAMIC_LINK
        // token.
        assertTrue(started.getStringExtra("referralMessage").contains("DYNAMIC_LINK"));
        ReferEarnHistory history = (ReferEarnHistory) AppRun.open(started);
        AppRun.until(() -> texts(history).contains("FriendXI"), 10000);
        // With one friend joined, the total earned is 100, the same amount the refer screen's
        // heading names.
        assertTrue(texts(history), texts(history).contains("Total earned\nRs 100\nFriends joined\n1\nFriendXI\n"));
    }

    @Test
    public void offersListTheServersOffersAndOpenTheirPage() throws Exception {
        OffersActivity offers = AppRun.launch(OffersActivity.class, new Intent());
        RecyclerView list = offers.findViewById(R.id.recyle_list);
        // The backend's offers list holds two entries, and the wait ends once the adapter holds
        // both.
        AppRun.until(() -> list.getAdapter().getItemCount() == 2, 10000);
        ProfileTest.settle();
        String shown = texts(offers);
        assertTrue(shown, shown.contains("Welcome bonus\nGet 100% cash bonus on your first deposit.\nRefer and earn\n"));
        assertEquals(View.GONE, offers.findViewById(R.id.no_message).getVisibility());
        // Tapping the first row starts the description page, passing the offer's image address as
        // an extra.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(offers).getNextStartedActivity();
        assertEquals("https://app.example/offers/welcome.png", started.getStringExtra("image"));
        OfferDescriptionActivity page = (OfferDescriptionActivity) AppRun.open(started);
        assertTrue(texts(page), texts(page).contains("Welcome bonus\nGet 100% cash bonus on your first deposit.\n"));

        // Keeps the original array so it can be restored; the empty array makes the next screen
        // receive no offers.
        JSONArray all = backend.list("offers");
        synchronized (backend) {
            backend.store.put("offers", new JSONArray());
        }
        OffersActivity none = AppRun.launch(OffersActivity.class, new Intent());
        // The list turning visible marks that the empty reply was handled, so the offers are
        // restored before the assertion to leave other tests unaffected.
        AppRun.until(() -> none.findViewById(R.id.recyle_list).getVisibility() == View.VISIBLE, 10000);
        synchronized (backend) {
            backend.store.put("offers", all);
        }
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_message).getVisibility());
    }

    @Test
    public void policyRowsAndDrawerLinksOpenTheBrowserWithTitleAndAddress() {
        PrivacyPolicy policies = AppRun.launch(PrivacyPolicy.class, new Intent());
        // Each row pairs a layout id with the title string resource and the address that the
        // browser page must receive.
        Object[][] rows = {{R.id.termsLayout, R.string.label_terms_condition, AppData.termsUrl},
                {R.id.privacy_policyLayout, R.string.label_privacy_policy, AppData.privacyUrl},
                {R.id.withdrawLayout, R.string.label_withdrawal_policy, AppData.WITHDRAWAL_POLICY_URL},
                {R.id.referalLayout, R.string.label_referal_policy, AppData.REFERRAL_POLICY_URL},
                {R.id.aboutUsLayout, R.string.label_about_us, AppData.ABOUT_US_URL}};
        for (Object[] row : rows) {
            policies.findViewById((Integer) row[0]).performClick();
            Intent started = shadowOf(policies).getNextStartedActivity();
            assertEquals(BrowsePageActivity.class.getName(), started.getComponent().getClassName());
            // Title and address are joined into one string, so a failure shows both at once.
            assertEquals(policies.getString((Integer) row[1]) + " " + row[2], started.getStringExtra("title") + " " + started.getStringExtra("url"));
        }

        // MainActivity is built and fully set up here so that its drawer menu exists and can be
        // driven.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.cust_right_drawer);
        Object[][] links = {{R.id.fantasy_points, "https://portal.example/point-system.html"}, {R.id.blog, AppData.blogUrl},
                {R.id.terms_conditions, AppData.termsUrl}, {R.id.help, AppData.supportUrl}};
        Intent started = null;
        for (Object[] link : links) {
            // performIdentifierAction runs the item's handler as a tap would, and the flag 0 asks
            // for no extra behaviour.
            drawer.getMenu().performIdentifierAction((Integer) link[0], 0);
            started = shadowOf(main).getNextStartedActivity();
            assertEquals(link[1], started.getStringExtra("url"));
        }
        // started keeps the intent from the last link, help, so the opened page loads the support
        // address under the support title.
        BrowsePageActivity page = (BrowsePageActivity) AppRun.open(started);
        assertEquals(main.getString(R.string.label_support), page.getSupportActionBar().getTitle().toString());
        WebView web = page.findViewById(R.id.pointing_system_webview);
        assertEquals(AppData.supportUrl, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The callback order is checked: after a finished page, a resource load shows a progress
        // dialog, and the next onPageFinished dismisses it.
        client.onPageFinished(web, AppData.supportUrl);
        client.onLoadResource(web, AppData.supportUrl);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        client.onPageFinished(web, AppData.supportUrl);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void supportShowsItsDetailsAndOffersEmailWhatsAppCopyAndChat() {
        SupportActivity support = AppRun.launch(SupportActivity.class, new Intent());
        // The phone number appearing marks that the support details reply has rendered.
        AppRun.until(() -> texts(support).contains("9000000001"), 10000);
        assertTrue(texts(support), texts(support).contains("We are here to help, 10 am to 7 pm every day.\n"));
        support.findViewById(R.id.copy).performClick();
        assertEquals("9000000001", clipboard());
        support.findViewById(R.id.email_us).performClick();
        assertEquals("support@backend.example", shadowOf(support).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Robolectric has no messaging app installed, so the tap shows the not-installed toast and
        // opens the store page instead.
        support.findViewById(R.id.whatsApp).performClick();
        assertEquals("Whats App not Installed", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.whatsapp", shadowOf(support).getNextStartedActivity().getDataString());
        support.findViewById(R.id.live_chat).performClick();
        // Only the prefix is compared because the live chat address adds more after the support
        // address.
        assertTrue(shadowOf(support).getNextStartedActivity().getDataString().startsWith(AppData.supportUrl));
    }

    @Test
    public void contactUsMailsSupportAndSendsTheChosenFeedback() throws Exception {
        ContactUsActivity contact = AppRun.launch(ContactUsActivity.class, new Intent());
        contact.findViewById(R.id.activity_contact_us_btn_email).performClick();
        Intent mail = chosen(shadowOf(contact).getNextStartedActivity());
        assertEquals("support@backend.example text/plain", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0] + " " + mail.getType());
        // Each of the three choices must close the feedback dialog; the dialog is reopened for
        // every button.
        int[] buttons = {R.id.dialog_feedback_askme_later, R.id.dialog_feedback_dislike, R.id.dialog_feedback_like};
        for (int button : buttons) {
            contact.findViewById(R.id.activity_contact_us_btn_feedback).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
        // Three taps are expected to leave only two stored rows, so one of the choices sends
        // nothing to the backend.
        AppRun.until(() -> feedback().length() == 2, 10000);
        // Each request runs on its own thread, so the two may arrive in either order.
        assertEquals(3, feedback().getJSONObject(0).getInt("rating") + feedback().getJSONObject(1).getInt("rating"));
        AppRun.until(() -> "Thank you for your feedback.".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /**
     * Collects this test user's feedback rows while holding the backend lock, and returns an empty
     * array when the store has no feedback list yet, because the null check ends the loop.
     */
    private JSONArray feedback() {
        JSONArray mine = new JSONArray();
        synchronized (backend) {
            JSONArray all = backend.store.optJSONArray("feedback");
            for (int i = 0; all != null && i < all.length(); i++) {
                // Rows are matched by user_id, so feedback left by other tests in the shared store
                // is ignored.
                if (user.optString("id").equals(all.optJSONObject(i).optString("user_id"))) {
                    mine.put(all.optJSONObject(i));
                }
            }
        }
        return mine;
    }

    @Test
    public void anUnknownUserGetsTheServersMessageAndKeepsTheStoredCode() throws Exception {
        // Id 0 has no user row, so the backend answers with an error message instead of profile
        // data.
        UserSession.getInstance().setUserId("0");
        ReferEarnActivity refer = AppRun.launch(ReferEarnActivity.class, new Intent());
        AppRun.until(() -> "No such user.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The code view still shows the referral id that setUp stored in the session.
        assertEquals(code, ((TextView) refer.findViewById(R.id.activity_refer_tv_code)).getText().toString());
        // The buttons must still work without profile data, and the last one leaves the
        // how-it-works dialog open.
        for (int button : new int[]{R.id.activity_refer_tv_more, R.id.what_ip, R.id.dialog_tv_how_it_works}) {
            refer.findViewById(button).performClick();
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Clears earlier toasts so that the next wait can match only the contact screen's toast.
        ShadowToast.reset();
        ContactUsActivity contact = AppRun.launch(ContactUsActivity.class, new Intent());
        contact.findViewById(R.id.activity_contact_us_btn_feedback).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_feedback_like).performClick();
        AppRun.until(() -> "No such user.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The error reply means no feedback row was stored for user 0.
        assertNull(backend.find("feedback", "user_id", "0"));
    }
}
