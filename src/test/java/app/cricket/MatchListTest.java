/*
 * Tests the cricket page of MainActivity's home screen against the shared Backend store. It covers
 * match rows and their countdown, opening a league, the banner pager, the in-app message and
 * update dialogs, hidden matches and pull-to-refresh. Each test changes store values before or
 * after cricketPage() launches the activity and waits for at least two rows. The teardown writes
 * the changed values back so the shared store keeps its seed for the next test.
 */
package app.cricket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.lorderio.sky11s.R;
import com.lorderio.sky11s.activity.LeagueActivity;
import com.lorderio.sky11s.activity.MainActivity;


import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import app.model.UserSession;
import support.AppRun;

/** The upcoming-matches page of the home screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class MatchListTest {

    private Backend backend;
    private MainActivity main;
    private View page;

    @Before
    public void openHome() throws Exception {
        backend = AppRun.backend();
        // With versionCode 3 no update dialog is expected; the update test raises it to 4.
        backend.store.getJSONObject("app_update").put("versionCode", 3);
        UserSession.getInstance().setUserId("1001");
        UserSession.getInstance().setName("Player One");
    }

    @After
    public void restore() throws Exception {
        // Restores every store value a test may change: the version code, match 502's start
        // offset, the message status and match 501's view_status.
        backend.store.getJSONObject("app_update").put("versionCode", 3);
        backend.find("matches", "match_id", "502").put("starts_in_hours", 54);
        backend.store.getJSONObject("inapp_message").put("status", "inactive");
        backend.find("matches", "match_id", "501").remove("view_status");
    }

    /** Starts the home screen and waits for the cricket page to list the seed's upcoming matches (501, 502, ...). */
    private RecyclerView cricketPage() {
        main = AppRun.launch(MainActivity.class, new Intent());
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Waits up to 10000 ms until the sports adapter exists and its first page, the cricket
        // one, has a view.
        AppRun.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0
                && ((MainActivity.SportsPagerAdapter) pager.getAdapter()).getItem(0).getView() != null, 10000);
        page = ((MainActivity.SportsPagerAdapter) pager.getAdapter()).getItem(0).getView();
        RecyclerView list = page.findViewById(R.id.cust_list_query);
        // Two rows are enough, since the tests only use children 0 and 1.
        AppRun.until(() -> list.getChildCount() >= 2, 10000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void upcomingMatchesShowTeamsSeriesAndCountdown() {
        RecyclerView list = cricketPage();
        View row = list.getChildAt(0);
        assertEquals("IND", text(row, R.id.view_list_tv_team1name));
        assertEquals("Australia", text(row, R.id.view_list_tv_fullteam2name));
        assertEquals("Winter Cup", text(row, R.id.view_list_tv_series_name));
        assertEquals("T20", text(row, R.id.match_type));
        AppRun.advance(1000);
        // The message argument prints the actual text when the countdown pattern does not match.
        assertTrue(text(row, R.id.view_list_tv_start_date_time), text(row, R.id.view_list_tv_start_date_time).matches("1d 0[56]h \\d\\dm"));
        assertNull("no update dialog for the same version", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rowOpensTheLeagueOfItsMatch() {
        // Child 1 is match 502, whose first team is ENG per the assertion below.
        cricketPage().getChildAt(1).performClick();
        Intent league = shadowOf(main).getNextStartedActivity();
        assertEquals(LeagueActivity.class.getName(), league.getComponent().getClassName());
        assertEquals("Upcoming", league.getStringExtra("status"));
        assertEquals("502", MainActivity.currentMatchId);
        assertEquals("ENG", MainActivity.currentMatch.getTeam1Name());
    }

    @Test
    public void bannersScrollWithTheirIndicatorAndOpenTheirScreens() {
        cricketPage();
        ViewPager banners = page.findViewById(R.id.main_grid_vf_banner);
        assertEquals(3, banners.getAdapter().getCount());
        // After 6000 ms of AppRun time the banner pager has moved from item 0 to item 1.
        AppRun.advance(6000);
        assertEquals(1, banners.getCurrentItem());
        // The pager may hold fewer child views than pages, so the test waits for all three before
        // clicking them.
        AppRun.until(() -> banners.getChildCount() == 3, 5000);
        Set<String> opened = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            banners.getChildAt(i).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            // An activity intent is keyed by its short class name plus the amount extra, which
            // concatenates as "null" when absent. An intent without a component is keyed by its
            // data URI.
            opened.add(next.getComponent() != null ? next.getComponent().getShortClassName() + next.getStringExtra("amount") : "" + next.getData());
        }
        // A set makes the check independent of which banner sits at which child index.
        assertEquals(new HashSet<>(Arrays.asList(".activity.ReferEarnActivitynull", ".activity.AddCashActivity100",
                "https://telegram.example/sky11s")), opened);
    }

    @Test
    public void anActiveInAppMessageShowsItsPicture() throws Exception {
        // a 24 x 24 PNG served on this machine
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/app_icon.png"));
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the image URL.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/offer.png", exchange -> {
            // Sends the PNG length as the content length before writing the body.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        images.start();
        try {
            backend.store.getJSONObject("inapp_message").put("status", "active")
                    .put("image_url", "http://127.0.0.1:" + images.getAddress().getPort() + "/offer.png");
            cricketPage();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Close", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            // The dialog's custom view is the ImageView that receives the downloaded picture.
            ImageView picture = (ImageView) shadowOf(dialog).getView();
            AppRun.until(() -> picture.getDrawable() != null, 10000);
            Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
            // A 24 by 24 bitmap matches the size of the served icon.
            assertEquals(24, shown.getWidth());
            assertEquals(24, shown.getHeight());
        } finally {
            // Stops the server even when an assertion fails, so the port and its thread do not
            // outlive the test.
            images.stop(0);
        }
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        // A versionCode above the restored 3 makes the home screen show the update dialog; skip
        // dismisses it.
        backend.store.getJSONObject("app_update").put("versionCode", 4);
        cricketPage();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New version available", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        dialog.findViewById(R.id.skip).performClick();
        assertTrue(!dialog.isShowing());
    }

    /** A pull on the list runs the refresh listener the page registered. */
    private void pull() throws Exception {
        SwipeRefreshLayout swipe = page.findViewById(R.id.upcoming_swipe_refersh_layout);
        // SwipeRefreshLayout offers no public call that fires its listener, so the private
        // mListener field is read by reflection and invoked directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void aHiddenMatchThatOpensIsShownAndOpensOnTheNextLoad() throws Exception {
        // Set before the page loads, so match 501's row arrives with its click target disabled.
        backend.find("matches", "match_id", "501").put("view_status", "HIDE");
        View row = cricketPage().getChildAt(0);
        assertTrue(!row.findViewById(R.id.list_item_click).isEnabled());
        backend.find("matches", "match_id", "501").put("view_status", "SHOW");
        // After the refresh reloads the list, the test waits on the same row view until its click
        // target is enabled.
        pull();
        AppRun.until(() -> row.findViewById(R.id.list_item_click).isEnabled(), 5000);
        row.findViewById(R.id.list_item_click).performClick();
        assertEquals(LeagueActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("501", MainActivity.currentMatchId);
    }

    @Test
    public void pullToRefreshReloadsAndAMatchThatHasStartedIsBlocked() throws Exception {
        RecyclerView list = cricketPage();
        // A negative start offset makes match 502 already started on the next load.
        backend.find("matches", "match_id", "502").put("starts_in_hours", -1);
        pull();
        View late = list.getChildAt(1);
        // The countdown text turns into "TimeOut" once the reload sees the started match.
        AppRun.until(() -> text(late, R.id.view_list_tv_start_date_time).equals("TimeOut"), 10000);
        late.performClick();
        // No activity is started; a toast explains the refusal instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Match Timeout", ShadowToast.getTextOfLatestToast());
    }
}
