/*
 * Exercises the home screen: its sport tabs filled from the downloaded sports, the drawer entries,
 * the bottom bar, the header, the exit prompt and the notification bell's badge. It also covers
 * the notifications screen. Setup signs in a fixed user and builds MainActivity through create,
 * start and resume. Tests that change the backend's store or the static sport restore them in
 * finally blocks, so later tests see the seed again.
 */
package com.lorderio.sky11s.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.lorderio.sky11s.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.cricket.ContestFragment;
import app.cricket.CricketFragment;
import app.cricket.ProfileFragment;
import app.fragments.WinnersFragment;
import app.model.UserSession;
import backend.Backend;
import support.AppRun;
import util.AppData;
import util.MenuIconTinter;

/** The home shell (drawer, sport tabs, bottom bar, badge) and the notifications screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {

    /**
     * Kept so that a test can pause and resume the same activity.
     */
    private ActivityController<MainActivity> home;
    private MainActivity main;

    @Before
    public void openHome() {
        // The result is not used; the call is made before the home screen is built.
        AppRun.backend();
        UserSession.getInstance().setUserId("1001");
        UserSession.getInstance().setName("Player One");
        // setup() runs the activity through create, start and resume in one call.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
    }

    @Test
    public void firstDownloadFillsSportTabsAndStates() {
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The two tabs appear only after the sports download completes.
        AppRun.until(() -> tabs.getTabCount() == 2, 10000);
        assertEquals("Cricket", tabs.getTabAt(0).getText());
        assertEquals("Football", tabs.getTabAt(1).getText());
        // The first state is a "Select State" placeholder followed by four real states, making
        // five in all.
        assertEquals("Select State", AppData.states.get(0).getName());
        assertEquals("Maharashtra", AppData.states.get(1).getName());
        assertEquals(5, AppData.states.size());
        tabs.getTabAt(1).select();
        // Selecting a tab writes its sport into the shared static field.
        assertEquals("Football", AppData.selectedSport);
    }

    /** Sports the server leaves out get no tab; each present sport's tab and page name it. */
    @Test
    public void sportTabsFollowTheSportsOnOffer() throws Exception {
        TabLayout first = main.findViewById(R.id.tabs);
        // Waits for the first home screen's download before the sports list is replaced.
        AppRun.until(() -> first.getTabCount() == 2, 10000);
        Backend backend = AppRun.backend();
        // Kept so the finally block can put the seed list back.
        JSONArray seed = backend.list("sports");
        synchronized (backend) {
            // Keeps the first seeded sport and adds Basketball; Football is left out, so it must
            // get no tab.
            backend.store.put("sports", new JSONArray().put(seed.get(0)).put(new JSONObject().put("id", 3).put("sports_type", "Basketball")));
        }
        try {
            // A second home screen, built after the change, so that it downloads the new list.
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            TabLayout tabs = home.findViewById(R.id.tabs);
            // Waits for the tab count and for AppData to know Basketball, so both the tabs and the
            // data are up to date.
            AppRun.until(() -> tabs.getTabCount() == 2 && AppData.hasSport("Basketball"), 10000);
            assertEquals("Cricket|Basketball", tabs.getTabAt(0).getText() + "|" + tabs.getTabAt(1).getText());
            ((ViewGroup) home.findViewById(R.id.bottom_navigation_view)).getChildAt(1).performClick();
            AppRun.until(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof ContestFragment, 5000);
            TabLayout contestTabs = home.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getView().findViewById(R.id.tabs);
            // The contest page's own tabs follow the same sports list.
            assertEquals("Cricket|Basketball", contestTabs.getTabAt(0).getText() + "|" + contestTabs.getTabAt(1).getText());
            tabs.getTabAt(1).select();
            assertEquals("Basketball", AppData.selectedSport);
        } finally {
            synchronized (backend) {
                backend.store.put("sports", seed);
            }
            AppData.selectedSport = "Cricket";
        }
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        // Each drawer menu id is paired with the activity it must start; several entries share
        // BrowsePageActivity, which is why terms is checked by its url extra as well.
        Object[][] entries = {{R.id.my_account, WalletActivity.class}, {R.id.my_offer, OffersActivity.class},
                {R.id.leaderBorad, LeaderBoardActivity.class}, {R.id.dailyWinner, RankingActivity.class},
                {R.id.invite_friends, ReferEarnActivity.class}, {R.id.fantasy_points, BrowsePageActivity.class},
                {R.id.kyc, VerifyActivity.class}, {R.id.support, SupportActivity.class}, {R.id.blog, BrowsePageActivity.class},
                {R.id.terms_conditions, BrowsePageActivity.class}, {R.id.privacy_policy, PrivacyPolicy.class},
                {R.id.responsible_gaming, BrowsePageActivity.class}, {R.id.help, BrowsePageActivity.class}, {R.id.contact_us, ContactUsActivity.class},
                {R.id.change_password, ChangePasswordActivity.class}, {R.id.logout, LoginActivity.class}};
        NavigationView drawer = main.findViewById(R.id.cust_right_drawer);
        for (Object[] entry : entries) {
            // Runs the menu item's action as a tap would.
            drawer.getMenu().performIdentifierAction((Integer) entry[0], 0);
            // getNextStartedActivity takes the intent off the queue, so each entry is checked
            // against its own launch.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            if ((Integer) entry[0] == R.id.terms_conditions) {
                assertEquals(AppData.termsUrl, next.getStringExtra("url"));
            }
        }
        // Logout is the last entry, so this checks that it left the session's user id empty.
        assertEquals("", "" + UserSession.getInstance().getUserId().trim());
    }

    @Test
    public void bottomBarSwitchesTheScreens() {
        ViewGroup bar = main.findViewById(R.id.bottom_navigation_view);
        Class<?>[] screens = {ContestFragment.class, WinnersFragment.class, ProfileFragment.class, CricketFragment.class};
        // Child indexes in the order of the screens above; ending on 0 returns to the home page.
        int[] tabs = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            bar.getChildAt(tabs[i]).performClick();
            // Gives the fragment transaction time to commit before the frame is read.
            AppRun.until(() -> true, 100);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
            assertEquals(screens[i], shown.getClass());
        }
    }

    @Test
    public void headerOpensTheProfileEditor() {
        main.findViewById(R.id.nv_header).performClick();
        assertEquals(EditProfile.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.nv_header_img_photo).performClick();
        assertEquals(EditProfile.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeLeaving() {
        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.exit_app), shadowOf(exit).getMessage().toString());
        // The negative button must close the dialog and leave the activity running.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.advance(0);
        assertFalse(exit.isShowing() || main.isFinishing());
        main.onBackPressed();
        // The positive button must finish the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.until(main::isFinishing, 2000);
    }

    /**
     * Reads the count drawn on the bell icon; returns an empty string when the badge layer is not
     * a Badge, which means there is no count.
     */
    private String badge() {
        // Lets the menu redraw after the last change before the icon is read.
        AppRun.until(() -> true, 100);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        LayerDrawable bell = (LayerDrawable) toolbar.getMenu().findItem(R.id.action_notifications).getIcon();
        Object layer = bell.findDrawableByLayerId(R.id.ic_badge);
        return layer instanceof MenuIconTinter.Badge ? ((MenuIconTinter.Badge) layer).count : "";
    }

    @Test
    public void pushSetsTheBadgeAndOpeningTheListClearsIt() {
        assertEquals("", badge());
        // The count is stored in shared preferences under
        // "NOTIFICATION_COUNT"/"notificationCount", and the broadcast makes the home screen read
        // it again.
        main.getSharedPreferences("NOTIFICATION_COUNT", Context.MODE_PRIVATE).edit().putInt("notificationCount", 3).commit();
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("pushNotification"));
        assertEquals("3", badge());

        shadowOf(main).clickMenuItem(R.id.action_notifications);
        // Opens the activity the bell's tap started and returns it.
        NotificationActivity list = (NotificationActivity) AppRun.open(shadowOf(main).getNextStartedActivity());
        RecyclerView rows = list.findViewById(R.id.notificatio_recyle_list);
        AppRun.until(() -> rows.getChildCount() >= 2, 10000);
        String texts = AppRun.texts(rows);
        assertTrue(texts, texts.contains("Welcome to Sky11s") && texts.contains("IND vs AUS starts soon: join the Mega Contest."));
        // After the list has been opened, pausing and resuming the home screen reads the count
        // again and shows no badge.
        home.pause().resume();
        assertEquals("", badge());
    }

    @Test
    public void aNotificationShowsItsPictureAndOneWithoutItShowsItsTypeIcon() throws Exception {
        // A new user, so only the two notifications added below belong to them.
        String user = AppRun.backend().newId();
        JSONArray all = AppRun.backend().list("notifications");
        synchronized (AppRun.backend()) {
            // A copy of the first seed notification with a picture; the second copy has none.
            all.put(new JSONObject(all.getJSONObject(0).toString()).put("user_id", user).put("image", "https://app.example/n.png"));
            all.put(new JSONObject(all.getJSONObject(1).toString()).put("user_id", user));
        }
        UserSession.getInstance().setUserId(user);
        NotificationActivity list = AppRun.launch(NotificationActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.notificatio_recyle_list);
        AppRun.until(() -> rows.getChildCount() == 2, 10000);
        // Removes the two added notifications once the list has loaded, so other tests do not see
        // them; they are the last two entries in the list.
        synchronized (AppRun.backend()) {
            all.remove(all.length() - 1);
            all.remove(all.length() - 1);
        }
        for (int i = 0; i < 2; i++) {
            View row = rows.getChildAt(i);
            // The copy of the first seed notification is the one with "Welcome to Sky11s" and the
            // picture; rows may appear in either order.
            boolean picture = AppRun.texts(row).contains("Welcome to Sky11s");
            // A row with a picture shows the image and hides the type icon, and the other row does
            // the reverse.
            assertEquals(picture, row.findViewById(R.id.img).getVisibility() == View.VISIBLE);
            assertEquals(!picture, row.findViewById(R.id.list_notification_img_type).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void aUserWithoutNotificationsSeesTheEmptyView() {
        // A fresh id that has no notifications in the seed.
        UserSession.getInstance().setUserId(AppRun.backend().newId());
        NotificationActivity list = AppRun.launch(NotificationActivity.class, new Intent());
        AppRun.until(() -> list.findViewById(R.id.notification_ll_no_message).isShown(), 10000);
    }
}
