/*
 * Drives the private-contest form: the name, prize, size and winner count, the entry fee the
 * screen works out, the winner-breakup rows, and creation. Creation is followed along its chain.
 * Team selection hands its result back to the form, a confirm dialog joins with the fee, and the
 * contest, its entry and the charged wallet are read back from the backend held by
 * support.Contests. Helpers feed input the way a user would, a key press before text and a touch
 * before a spinner choice, and call AppRun.advance after each step so queued work runs. Other
 * tests cover a short balance and each refusal the form makes.
 */
package com.lorderio.sky11s.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorderio.sky11s.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.UserSession;
import support.AppRun;
import support.Contests;

/** Private contests: the form, its checks, the fee, the breakup rows, team choice and creation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class CreateContestTest {

    /**
     * Built again in setUp for an upcoming match; its b is the backend whose contests, joined and
     * users lists the tests read back.
     */
    private Contests contests;
    private CreateContestActivity screen;

    @Before
    public void setUp() throws Exception {
        contests = new Contests("UPCOMING", 30);
        UserSession session = UserSession.getInstance();
        session.setDob("01/01/1995");
        session.setState("Maharashtra");
        // A 500 add-cash balance with every other wallet part at zero makes the balance exactly
        // 500, so paying the 28 fee leaves 472.
        wallet("500");
        screen = AppRun.launch(CreateContestActivity.class, new Intent().putExtra("team_id", "0").putExtra("type", "FULL_MATCH").putExtra("slab_id", "0"));
    }

    /**
     * Sets all four wallet parts, so nothing set on the UserSession singleton earlier is left
     * over; only add-cash is non-zero.
     */
    private static void wallet(String addCash) {
        UserSession session = UserSession.getInstance();
        session.setAddCash(addCash);
        session.setWinningAmount("0");
        session.setCashBonus("0");
        session.setReferralCash("0");
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    /** Types into an empty field (the range filters check the old and new text together). */
    private void type(int id, String text) {
        if (field(id).length() > 0) {
            field(id).setText("");
        }
        field(id).setText(text);
        AppRun.advance(100);
    }

    private void fee(String text) {
        TextView shown = screen.findViewById(R.id.contest_tv_entry_fees_amount);
        // The screen computes the fee after typing, so this polls for up to 5000 ms. The expected
        // fees here fit prize over size plus ten percent, rounded up: 100/4 = 25, 27.5, shown as ₹
        // 28; 100/1 gives ₹ 110; 200/4 gives ₹ 55.
        AppRun.until(() -> shown.getText().toString().equals(text), 5000);
    }

    /** Keys the amount each rank of breakup row i wins, as a user does (a key press, then the text). */
    private void rankAmount(int i, String amount) {
        AppRun.advance(100);
        EditText field = row(i).findViewById(R.id.percentage);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
        field.setText(amount);
        AppRun.advance(100);
    }

    private void create() {
        // Clears earlier toasts, so a click that shows none leaves getTextOfLatestToast null
        // instead of an older message.
        ShadowToast.reset();
        screen.findViewById(R.id.contest_btn_create_contest).performClick();
        AppRun.advance(100);
    }

    private View row(int i) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // throws if row i is off screen.
        return ((RecyclerView) screen.findViewById(R.id.main_grid_gv_items)).findViewHolderForAdapterPosition(i).itemView;
    }

    /** Name, a 100 prize for 4 entries, 3 winners: rank 1 wins 50, ranks 2 to 3 win 25 each. */
    private void fillForm() {
        type(R.id.contest_ed_name, "Friends");
        type(R.id.contest_ed_winning_amount, "100");
        type(R.id.contest_ed_size, "4");
        // Waits for the fee so the prize and size have been taken in before the winners count is
        // typed.
        fee("₹ 28");
        type(R.id.contest_ed_winners, "3");
        rankAmount(0, "50");
        // The added row starts after row 0's rank; spinner item 1 stretches it over ranks 2 to 3,
        // so 50 + 2 × 25 makes the 100 prize.
        screen.findViewById(R.id.contest_btn_add_new_row).performClick();
        rankAmount(1, "25");
        Spinner max = row(1).findViewById(R.id.max);
        // A touch down comes first, so the selection arrives the way a user's choice would.
        max.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        max.setSelection(1);
        AppRun.advance(100);
    }

    @Test
    public void createsAPrivateContestWithTheChosenTeamAndShowsIt() throws Exception {
        String team = contests.team(contests.user, "Team 1", "101,102,105,106,108");
        fillForm();
        // Row 1's amount is its 25 per rank times its two ranks.
        assertEquals("50.0", ((EditText) row(1).findViewById(R.id.amount)).getText().toString());
        // The add-row button hides once the rows cover all three winners.
        assertEquals(View.GONE, screen.findViewById(R.id.contest_btn_add_new_row).getVisibility());
        createWithTheTeam();
        Intent view = AppRun.nextStarted(screen, 5000);
        assertEquals(ContestViewActivity.class.getName(), view.getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Contest created. Invite code "));

        JSONObject contest = null;
        // Finds the private contest for this match in the backend list; if creation failed,
        // contest stays null and the next assertion throws.
        for (int i = 0; i < contests.b.list("contests").length(); i++) {
            JSONObject c = contests.b.list("contests").getJSONObject(i);
            if (c.getString("match_id").equals(contests.match) && c.optBoolean("is_private")) {
                contest = c;
            }
        }
        assertEquals("Friends", contest.getString("league_name"));
        assertEquals(28, contest.getInt("entry_fees"));
        // Each breakup entry holds its rank range, per-rank values (user_percent, user_amount) and
        // row totals (percentage, amount): 25 per rank over ranks 2 and 3 gives 50.
        assertEquals("[{\"min\":1,\"max\":1,\"user_percent\":50,\"percentage\":50,\"user_amount\":50,\"amount\":50},"
                + "{\"min\":2,\"max\":3,\"user_percent\":25,\"percentage\":50,\"user_amount\":25,\"amount\":50}]",
                contest.getJSONArray("winner_breakup").toString());
        assertEquals(8, contest.getString("invite_code").length());
        JSONObject entry = contests.b.find("joined", "league_id", contest.getString("id"));
        assertEquals(team, entry.getString("team_id"));
        // 500 add-cash less the 28 fee.
        assertEquals(472.0, contests.b.find("users", "id", contests.user).getDouble("add_cash"), 0.001);
        Activity shown = AppRun.open(view);
        // The created contest's screen loads asynchronously, so this waits for the PRIVATE tag
        // before reading its prize, winners and fee.
        AppRun.until(() -> AppRun.texts(shown.getWindow().getDecorView()).contains("PRIVATE\n"), 10000);
        assertTrue(AppRun.texts(shown.getWindow().getDecorView()).contains("Prize Pool\n₹ 100\nWinners\n3\nEntry\n₹ 28\n"));
        ContestViewTest.row((ContestViewActivity) shown).findViewById(R.id.leaderBorad).performClick();
        AppRun.until(() -> AppRun.texts(shown.getWindow().getDecorView()).contains("Rank: 2-3\n₹ 25\n"), 10000);

        // One private contest a user: the lobby refuses a second.
        LeagueActivity lobby = AppRun.launch(LeagueActivity.class, new Intent());
        // Waits until the lobby's contest count is filled in, showing its data loaded, before
        // pressing create.
        AppRun.until(() -> ((TextView) lobby.findViewById(R.id.all_contest_count)).length() > 0, 10000);
        lobby.findViewById(R.id.activity_league_btn_create_contest).performClick();
        assertEquals("You can't create more then 1 private contest.", ShadowToast.getTextOfLatestToast());
        // The form, opened before, is refused by the server too.
        createWithTheTeam();
        // The server's refusal arrives later as a toast; the count of contests created by the user
        // must then still be one.
        AppRun.until(() -> "You can't create more then 1 private contest.".equals(ShadowToast.getTextOfLatestToast()), 5000);
        int made = 0;
        for (int i = 0; i < contests.b.list("contests").length(); i++) {
            made += contests.b.list("contests").getJSONObject(i).optString("created_by").equals(contests.user) ? 1 : 0;
        }
        assertEquals(1, made);
    }

    /** Create, pick the one team, and join with it in the confirm dialog. */
    private void createWithTheTeam() {
        create();
        // The create click starts team selection for a result; the test opens that screen itself,
        // ticks the only team, and passes its result code and data back through receiveResult as
        // if it had returned.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(TeamSelectionActivity.class.getName(), pick.intent.getComponent().getClassName());
        Activity teams = AppRun.open(pick.intent);
        RecyclerView list = teams.findViewById(R.id.team_selection_list);
        AppRun.until(() -> list.getChildCount() == 1, 5000);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.team_selection_cb)).setChecked(true);
        teams.findViewById(R.id.team_selection_btn_done).performClick();
        shadowOf(screen).receiveResult(pick.intent, shadowOf(teams).getResultCode(), shadowOf(teams).getResultIntent());
        // That result brings up the join dialog, whose text must show the 28.0 fee; its join
        // button sends the request.
        Dialog join = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(join.getWindow().getDecorView()).contains("₹ 28.0"));
        join.findViewById(R.id.dialog_btn_join_contest).performClick();
    }

    /**
     * Spinner item choice stretches row i over choice ranks past its first; the touch comes first
     * so it counts as a user's pick.
     */
    private void maxOf(int i, int choice) {
        Spinner max = row(i).findViewById(R.id.max);
        max.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        max.setSelection(choice);
        AppRun.advance(500);
    }

    private void addRow() {
        screen.findViewById(R.id.contest_btn_add_new_row).performClick();
        AppRun.advance(500);
    }

    /**
     * Appends a '|' after each row's amount, so a blank amount still shows as an empty slot.
     */
    private String amounts(int rows) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows; i++) {
            shown.append(((EditText) row(i).findViewById(R.id.amount)).getText()).append('|');
        }
        return shown.toString();
    }

    /** Edits as a soft keyboard makes them (typed over a selection, no key events), on rows laid out again. */
    @Test
    public void editsWithoutKeyEventsCountAndRowsKeepTheirOwnAmounts() {
        type(R.id.contest_ed_winning_amount, "10000");
        // Replaces the whole "10000" with "100" on the Editable itself, as a keyboard does over a
        // selection, so no key event reaches the field and the range filter must still let it
        // through.
        field(R.id.contest_ed_winning_amount).getText().replace(0, 5, "100");
        assertEquals("100", field(R.id.contest_ed_winning_amount).getText().toString());
        type(R.id.contest_ed_size, "10");
        type(R.id.contest_ed_winners, "6");
        EditText percentage = row(0).findViewById(R.id.percentage);
        // A lone "." is not a number, so the amount stays blank; "20" then gives 20.0 for the
        // single rank.
        percentage.setText(".");
        assertEquals("|", amounts(1));
        percentage.setText("20");
        assertEquals("20.0|", amounts(1));
        // Four rows; then ranks 1 to 2 in the first drop the others, and a row for ranks 3 to 5 follows.
        addRow();
        addRow();
        addRow();
        // Row 0 is stretched over ranks 1 to 2 after three rows were added; the later rows go, and
        // the next added row starts at rank 3.
        maxOf(0, 1);
        addRow();
        // Item 2 stretches row 1 over ranks 3 to 5; at 10 per rank it shows 30.0, while row 0
        // keeps 20 × 2 = 40.0 instead of taking row 1's value.
        maxOf(1, 2);
        ((EditText) row(1).findViewById(R.id.percentage)).setText("10");
        assertEquals("40.0|30.0|", amounts(2));
    }

    @Test
    public void tooLittleBalanceAddsCashFirstThenPicksTheTeam() {
        // A balance of 10 against the 28 fee is 18 short, the amount the add-cash screen is asked
        // for.
        wallet("10");
        fillForm();
        create();
        ShadowActivity.IntentForResult addCash = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddCashActivity.class.getName(), addCash.intent.getComponent().getClassName());
        assertEquals(18.0, addCash.intent.getDoubleExtra("amount", 0), 0.001);
        // Returning RESULT_OK from add-cash makes the form go on to team selection with request
        // code 103.
        shadowOf(screen).receiveResult(addCash.intent, Activity.RESULT_OK, new Intent(addCash.intent));
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(TeamSelectionActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(103, pick.requestCode);
    }

    /** A breakup row left blank is refused, though the other rows make up the prize. */
    @Test
    public void aBlankBreakupRowIsRefused() {
        type(R.id.contest_ed_name, "Friends");
        type(R.id.contest_ed_winning_amount, "100");
        type(R.id.contest_ed_size, "4");
        fee("₹ 28");
        type(R.id.contest_ed_winners, "3");
        // Row 0 alone carries the whole 100 for rank 1; row 1 then covers ranks 2 to 3 with
        // nothing keyed in.
        rankAmount(0, "100");
        screen.findViewById(R.id.contest_btn_add_new_row).performClick();
        AppRun.advance(100);
        Spinner max = row(1).findViewById(R.id.max);
        max.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        max.setSelection(1);
        AppRun.advance(100);
        create();
        assertEquals("Total amount must be equal to winning amount", ShadowToast.getTextOfLatestToast());
        // No screen was started, so the refusal came before team selection.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theFormRefusesWithItsMessages() {
        // Each step fixes the last refusal and meets the next one: name, prize, a size of at least
        // 2, no more winners than the size, rows covering every winner, and amounts adding up to
        // the prize.
        create();
        assertEquals("Please enter the contest name.", ShadowToast.getTextOfLatestToast());
        type(R.id.contest_ed_name, "Friends");
        create();
        assertEquals("Please enter the winning amount.", ShadowToast.getTextOfLatestToast());
        type(R.id.contest_ed_winning_amount, "100");
        type(R.id.contest_ed_size, "1");
        fee("₹ 110");
        create();
        assertEquals("Min 2 contest size required.", ShadowToast.getTextOfLatestToast());
        type(R.id.contest_ed_size, "4");
        fee("₹ 28");
        type(R.id.contest_ed_winners, "5");
        create();
        assertEquals("Invalid winners count.", ShadowToast.getTextOfLatestToast());
        type(R.id.contest_ed_winners, "2");
        rankAmount(0, "60");
        create();
        // Two winners, but the one row covers rank 1 only.
        assertEquals("Total winner should be equal to winners count.", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.contest_btn_add_new_row).performClick();
        rankAmount(1, "30");
        create();
        // 60 + 30 is 90, short of the 100 prize.
        assertEquals("Total amount must be equal to winning amount", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // A new prize asks the fee again for the size entered.
        type(R.id.contest_ed_winning_amount, "200");
        // A prize of 200 over size 4 gives ₹ 55.
        fee("₹ 55");
    }
}
