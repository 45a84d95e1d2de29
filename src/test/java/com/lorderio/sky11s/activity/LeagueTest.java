/*
 * Drives the contest lobby screen under Robolectric against an in-process backend, checking what
 * it lists and how joining charges the wallet. setUp adds a fresh user and copies every contest of
 * match 501 onto a new match id. It then points the session and MainActivity's static current
 * match at them, so each test starts on a lobby of its own. Tests save teams with team(), open the
 * screen with lobby(), tap a contest's fee with tapFee() and accept with confirmJoin(), with
 * settle() between steps. Assertions read the screen's text, toasts and dialogs, and the backend's
 * JSON lists for balances, joins and transactions.
 */
package com.lorderio.sky11s.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorderio.sky11s.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.model.CustomerProfile;
import app.model.UserSession;
import backend.Backend;
import support.AppRun;

/** The contest lobby and joining, on a match of its own with the seed's contests of match 501. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class LeagueTest {

    /**
     * Shared in-process backend; the tests change its JSON lists while holding its lock.
     */
    private Backend backend;
    private JSONObject user;
    /**
     * Fresh id of this test's match, carried by every contest copied in setUp.
     */
    private String matchId;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend();
        String userId = backend.newId();
        // The wallet starts at 100 added cash and 20 cash bonus, a total of 120. Single tests
        // change these fields before they open the lobby.
        user = new JSONObject().put("id", userId).put("email", "lobby@example.com").put("phone", "9000000001")
                .put("add_cash", 100.0).put("referral_bonus", 0.0).put("cash_bonus", 20.0).put("cash_winning", 0.0);
        matchId = backend.newId();
        synchronized (backend) {
            backend.list("users").put(user);
            JSONArray contests = backend.list("contests");
            // The length is read once, so copies appended inside the loop are never visited again.
            for (int i = 0, n = contests.length(); i < n; i++) {
                if (contests.getJSONObject(i).getString("match_id").equals("501")) {
                    // Copying through toString() gives a separate object, so the 501 original
                    // keeps its id and match. The new id goes through parseInt, so it must be
                    // numeric.
                    contests.put(new JSONObject(contests.getJSONObject(i).toString())
                            .put("id", Integer.parseInt(backend.newId())).put("match_id", matchId));
                }
            }
        }
        UserSession.getInstance().setUserId(userId);
        UserSession.getInstance().setEmail("lobby@example.com");
        UserSession.getInstance().setPhone("9000000001");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The lobby follows these statics: matchWithoutContestsClosesTheLobby changes the id alone
        // and gets an empty lobby.
        MainActivity.currentMatchId = matchId;
        // The start time is 30 hours from now (30 × 3,600,000 ms), written in the pattern above.
        MainActivity.currentMatch = new CustomerProfile(matchId, "India", "IND", "Australia", "AUS", "", "", "Winter Cup", "",
                format.format(new Date(System.currentTimeMillis() + 30 * 3600_000L)), "", "");
    }

    /**
     * Saves a team for this user on this match, with 101 as captain and 102 as vice captain, and
     * returns its new id.
     */
    private String team(String name) throws Exception {
        String id = backend.newId();
        synchronized (backend) {
            backend.list("user_teams").put(new JSONObject().put("team_id", id).put("user_id", user.getString("id"))
                    .put("match_id", matchId).put("team_name", name).put("captain", "101").put("vice_captain", "102"));
        }
        return id;
    }

    private LeagueActivity lobby() {
        LeagueActivity lobby = AppRun.launch(LeagueActivity.class, new Intent());
        TextView count = lobby.findViewById(R.id.all_contest_count);
        // Waits up to 10 s for the contest count to be filled, taken as the end of the first load,
        // then settles.
        AppRun.until(() -> count.getText().length() > 0, 10000);
        settle();
        return lobby;
    }

    /**
     * Five rounds, each calling AppRun.until with a condition that already holds and then sleeping
     * 100 ms, so replies still in flight can reach the screen.
     */
    private static void settle() {
        for (int i = 0; i < 5; i++) {
            AppRun.until(() -> true, 100);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The lobby's rows as the list binds them: each group header, then its contests. */
    private static String rows(LeagueActivity lobby) {
        ExpandableListView list = lobby.findViewById(R.id.cust_list_query);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder out = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Views are built fresh with no convert view, so the text is exactly what binding
            // writes for each group and child.
            out.append(AppRun.texts(adapter.getGroupView(g, true, null, list)));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                out.append(AppRun.texts(adapter.getChildView(g, c, false, null, list)));
            }
        }
        return out.toString();
    }

    /** Taps the entry-fee button of the lobby's contest with that fee. */
    private static void tapFee(LeagueActivity lobby, String fee) {
        ExpandableListView list = lobby.findViewById(R.id.cust_list_query);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View button = adapter.getChildView(g, c, false, null, list).findViewById(R.id.list_league_cash_entry_fees);
                // Matches by prefix, so fee "49" also matches a joined row shown as "₹ 49+". The
                // first match in group order is the one tapped.
                if (((TextView) button).getText().toString().startsWith("₹ " + fee)) {
                    // performClick would also fire on a hidden button, so visibility is checked
                    // first.
                    assertEquals(View.VISIBLE, button.getVisibility());
                    button.performClick();
                    return;
                }
            }
        }
        // The failure message lists every row, to show which fees were there.
        throw new AssertionError("no contest with fee " + fee + " in\n" + rows(lobby));
    }

    /** Confirms the join dialog and waits for the reply and the lobby's reload. */
    private static void confirmJoin() {
        // Assumes the join dialog is the latest dialog shown. After the tap it waits up to 10 s
        // for the dialog to close.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_btn_join_contest).performClick();
        AppRun.until(() -> !dialog.isShowing(), 10000);
        settle();
    }

    @Test
    public void lobbyShowsGroupsCountsMoreSortAndWallet() throws Exception {
        // One saved team makes the My Teams counter read 1.
        team("Lobby XI");
        synchronized (backend) {
            // Two more contests cloned from one of this match's copies, with fees 10 and 15 and
            // prize pools of 1000 and 1500, which brings the count to six.
            for (int fee : new int[]{10, 15}) {
                backend.list("contests").put(new JSONObject(backend.find("contests", "match_id", matchId).toString())
                        .put("id", Integer.parseInt(backend.newId())).put("entry_fees", fee).put("winning_amount", fee * 100));
            }
        }
        LeagueActivity lobby = lobby();
        assertEquals("6", ((TextView) lobby.findViewById(R.id.all_contest_count)).getText().toString());
        assertEquals("1", ((TextView) lobby.findViewById(R.id.activity_contest_tv_myTeam)).getText().toString());
        assertEquals("0", ((TextView) lobby.findViewById(R.id.activity_contest_tv_contest_joined)).getText().toString());
        String rows = rows(lobby);
        assertTrue(rows, rows.startsWith("Head to Head\nThe ultimate face off\n"));
        assertTrue(rows, rows.contains("Mega Contest\nGet ready for mega winnings\nMore\n"));
        // One whole contest row as bound, in view order, for the contest whose fee reads ₹ 49.
        assertTrue(rows, rows.contains("₹  40,000\nWinners\n300\n₹ 49\nOnly 1000 spots left\n1000spots\n1st ₹ 4000\n300\nMax Teams: 6\nM\nC\n15 % Bonus\n"));
        // Five of the six rows carry a Max Teams line. Split counts it as pieces minus one, which
        // holds while the text doesn't end with the marker.
        assertEquals(rows, 5, rows.split("Max Teams").length - 1);

        ExpandableListView list = lobby.findViewById(R.id.cust_list_query);
        // Group 1's view-more control puts a fragment in frame_layout. Its list has four rows, and
        // the prize pool comes first.
        list.getExpandableListAdapter().getGroupView(1, true, null, list).findViewById(R.id.view_league_type).performClick();
        settle();
        RecyclerView more = lobby.findViewById(R.id.frame_layout).findViewById(R.id.cust_list_query);
        assertEquals(4, more.getAdapter().getItemCount());
        assertTrue(AppRun.texts(more), AppRun.texts(more).startsWith("Prize Pool\n40,000\n"));

        // The view-more fragment is popped before the all-contests button opens the sort screen.
        lobby.getSupportFragmentManager().popBackStackImmediate();
        lobby.findViewById(R.id.all_contests).performClick();
        settle();
        View sort = lobby.findViewById(R.id.sort_fragment);
        sort.findViewById(R.id.entry).performClick();
        settle();
        RecyclerView sorted = sort.findViewById(R.id.cust_list_query);
        StringBuilder fees = new StringBuilder();
        // Reads the laid-out children only, so all six rows must fit the tall window of the
        // qualifier. Sorting by entry fee must order them ascending.
        for (int i = 0; i < sorted.getChildCount(); i++) {
            fees.append(((TextView) sorted.getChildAt(i).findViewById(R.id.list_league_cash_entry_fees)).getText()).append(';');
        }
        assertEquals("₹ 0;₹ 10;₹ 15;₹ 25;₹ 49;₹ 100;", fees.toString());

        lobby.findViewById(R.id.imgWalletIButton).performClick();
        String wallet = AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // 120 is 100 added cash + 0 winnings + 20 cash bonus; the referral bonus is 0.
        assertTrue(wallet, wallet.contains("Total balance\n₹ 120.0\nAdded cash\n₹ 100.0\nWinnings\n₹ 0.0\nCash bonus\n₹ 20.0\n"));
        // Cash added from the wallet opens no join dialog on the way back.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_add_cash).performClick();
        Intent addCash = shadowOf(lobby).getNextStartedActivity();
        assertEquals(AddCashActivity.class.getName(), addCash.getComponent().getClassName());
        // A copy of the request intent is handed back as the result.
        shadowOf(lobby).receiveResult(addCash, Activity.RESULT_OK, new Intent(addCash));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /** The fee comes from the bonuses up to the contest's shares (10 % and 5 %), then added cash, then winnings. */
    @Test
    public void joinWithOneTeamTakesTheFee() throws Exception {
        synchronized (backend) {
            // The wallet becomes 30 + 50 + 1 + 20 = 101. For the 49 fee, the cash bonus gives 10 %
            // = 4.9 (20 → 15.1) and the referral bonus all of its 1, so 5.9 is usable. The other
            // 43.1 takes all 30 of added cash and 13.1 of winnings (50 → 36.9), leaving 52.
            user.put("add_cash", 30.0).put("cash_winning", 50.0).put("referral_bonus", 1.0);
        }
        String teamId = team("Lobby XI");
        LeagueActivity lobby = lobby();
        tapFee(lobby, "49");
        String dialog = AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog, dialog.contains("Wallet balance\n₹ 101.0\nEntry fee\n₹ 49.0\nUsable bonus\n₹ 5.9\n"));
        confirmJoin();
        assertEquals(52.0, UserSession.getInstance().getTotalBalance(), 0.001);
        assertEquals(15.1, user.getDouble("cash_bonus"), 0.001);
        assertEquals(0.0, user.getDouble("referral_bonus"), 0.001);
        assertEquals(0.0, user.getDouble("add_cash"), 0.001);
        assertEquals(36.9, user.getDouble("cash_winning"), 0.001);
        // The one join row holds the team just saved, and the one transaction is for the full 49.
        assertEquals(teamId, backend.find("joined", "user_id", user.getString("id")).getString("team_id"));
        assertEquals(49.0, backend.find("transactions", "user_id", user.getString("id")).getDouble("txn_amt"), 0.001);
        assertEquals("1", ((TextView) lobby.findViewById(R.id.activity_contest_tv_contest_joined)).getText().toString());
        // After the join, the contest's fee button reads with a trailing plus.
        assertTrue(rows(lobby).contains("₹ 49+\n"));
    }

    @Test
    public void joinWithSeveralTeamsPicksThemInTeamSelection() throws Exception {
        team("First XI");
        team("Second XI");
        // With two teams saved, the fee tap opens team selection instead of the join dialog.
        LeagueActivity lobby = lobby();
        tapFee(lobby, "49");
        Intent pick = AppRun.nextStarted(lobby, 5000);
        assertEquals(TeamSelectionActivity.class.getName(), pick.getComponent().getClassName());
        // league_type travels as the string "true", not as a boolean.
        assertEquals("true", pick.getStringExtra("league_type"));
        Activity selection = AppRun.open(pick);
        RecyclerView teams = selection.findViewById(R.id.team_selection_list);
        AppRun.until(() -> teams.getChildCount() == 2, 10000);
        // Both rows are ticked, so the result carries two ids joined by a comma.
        teams.getChildAt(0).findViewById(R.id.team_selection_cb).performClick();
        teams.getChildAt(1).findViewById(R.id.team_selection_cb).performClick();
        assertTrue(AppRun.texts(teams), AppRun.texts(teams).contains("First XI\nC: R Sharma   VC: S Gill\n"));
        selection.findViewById(R.id.team_selection_btn_done).performClick();
        Intent result = shadowOf(selection).getResultIntent();
        assertEquals(2, result.getStringExtra("team_id").split(",").length);

        // Handing the picked ids back to the lobby brings up its join dialog.
        shadowOf(lobby).receiveResult(pick, Activity.RESULT_OK, result);
        confirmJoin();
        // Two entries of 49 out of 120. Each takes 4.9 of cash bonus (20 → 10.2) and 44.1 of added
        // cash, leaving 22.
        assertEquals(22.0, UserSession.getInstance().getTotalBalance(), 0.001);
        assertEquals(10.2, user.getDouble("cash_bonus"), 0.001);
    }

    @Test
    public void joinWithNoTeamOpensTheTeamBuilder() {
        // No team is saved, so the fee tap goes straight to the team builder for the full match.
        LeagueActivity lobby = lobby();
        tapFee(lobby, "49");
        Intent next = AppRun.nextStarted(lobby, 5000);
        assertEquals(CreateTeamNewAcitvity.class.getName(), next.getComponent().getClassName());
        assertEquals("FULL_MATCH", next.getStringExtra("type"));
    }

    @Test
    public void tooLittleBalanceAsksToAddTheShortfall() throws Exception {
        synchronized (backend) {
            // With 10 added cash and nothing else against a 49 fee, the user is 39 short, and that
            // is the amount extra below.
            user.put("add_cash", 10.0).put("cash_bonus", 0.0);
        }
        team("Lobby XI");
        LeagueActivity lobby = lobby();
        tapFee(lobby, "49");
        Intent next = AppRun.nextStarted(lobby, 5000);
        assertEquals(AddCashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(39.0, next.getDoubleExtra("amount", 0), 0.001);
    }

    /** Short of cash after picking one of two teams: once cash is added, the picked team joins. */
    @Test
    public void addedCashJoinsWithThePickedTeam() throws Exception {
        synchronized (backend) {
            user.put("add_cash", 10.0).put("cash_bonus", 0.0);
        }
        String first = team("First XI");
        team("Second XI");
        LeagueActivity lobby = lobby();
        tapFee(lobby, "49");
        Intent pick = AppRun.nextStarted(lobby, 5000);
        // The choice is made by handing back only the first team's id, without running the
        // selection screen.
        shadowOf(lobby).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("team_id", first));
        Intent addCash = AppRun.nextStarted(lobby, 5000);
        assertEquals(AddCashActivity.class.getName(), addCash.getComponent().getClassName());
        synchronized (backend) {
            // Added cash is raised in the backend before the add-cash result returns, so the
            // balance now covers the fee.
            user.put("add_cash", 49.0);
        }
        shadowOf(lobby).receiveResult(addCash, Activity.RESULT_OK, new Intent(addCash));
        confirmJoin();
        assertEquals(first, backend.find("joined", "user_id", user.getString("id")).getString("team_id"));
    }

    @Test
    public void matchWithoutContestsClosesTheLobby() {
        // A fresh id with no contests. It is set after setUp, so it replaces this test's match id.
        MainActivity.currentMatchId = backend.newId();
        LeagueActivity lobby = lobby();
        assertEquals("0", ((TextView) lobby.findViewById(R.id.all_contest_count)).getText().toString());
        Dialog empty = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(empty.getWindow().getDecorView()).startsWith("No contests are open"));
        // The dialog's close button finishes the lobby itself.
        empty.findViewById(R.id.close).performClick();
        assertTrue(lobby.isFinishing());
    }

    /** A full contest is not offered; a single-join contest takes one team; a second entry is refused. */
    @Test
    public void fullAndSingleJoinContestsRefuseMoreEntries() throws Exception {
        team("Lobby XI");
        synchronized (backend) {
            user.put("add_cash", 300.0);
            JSONObject small = null;
            JSONArray contests = backend.list("contests");
            for (int i = 0; i < contests.length(); i++) {
                // The fee-25 copy becomes a one-spot contest, and a join by another new user fills
                // it, so the lobby shows it as full.
                if (contests.getJSONObject(i).getString("match_id").equals(matchId) && contests.getJSONObject(i).getInt("entry_fees") == 25) {
                    small = contests.getJSONObject(i).put("contest_size", 1);
                }
            }
            backend.list("joined").put(new JSONObject().put("joined_id", backend.newId()).put("user_id", backend.newId())
                    .put("match_id", matchId).put("league_id", small.getString("id")).put("team_id", "0"));
        }
        LeagueActivity lobby = lobby();
        assertTrue(rows(lobby).contains("₹ 25\nLeague Full\n"));
        tapFee(lobby, "25");
        assertEquals("Team is already full.", ShadowToast.getTextOfLatestToast());

        tapFee(lobby, "100");
        confirmJoin();
        // The wallet is 320 (300 added + 20 bonus), and the 100 fee leaves 220. Added cash falls
        // to 210 (checked at the end), so 10 came from the cash bonus and 90 from added cash.
        assertEquals(220.0, UserSession.getInstance().getTotalBalance(), 0.001);
        String rows = rows(lobby);
        // The joined contest now shows one spot left, and its fee no longer reads as a plain
        // amount.
        assertTrue(rows, rows.contains("Prize Pool\n₹  180\nWinners\n1\nOnly 1 spots left\n"));
        assertTrue(rows, !rows.contains("₹ 100\n"));

        // The sort screen still offers the fee-100 contest. Tapping it again reaches the dialog,
        // but the server refuses a second team and added cash stays at 210.
        lobby.findViewById(R.id.all_contests).performClick();
        settle();
        RecyclerView sorted = lobby.findViewById(R.id.sort_fragment).findViewById(R.id.cust_list_query);
        for (int i = 0; i < sorted.getChildCount(); i++) {
            TextView fee = sorted.getChildAt(i).findViewById(R.id.list_league_cash_entry_fees);
            if (fee.getText().toString().equals("₹ 100")) {
                fee.performClick();
            }
        }
        confirmJoin();
        assertEquals("This contest takes only one team of each user.", ShadowToast.getTextOfLatestToast());
        assertEquals(210.0, user.getDouble("add_cash"), 0.001);
    }

    /** A row that showed an EMI-only contest (no confirm badge) shows the badge again when rebound to a save-card contest. */
    @Test
    public void reusedRowsShowTheConfirmBadgeAgain() throws Exception {
        synchronized (backend) {
            JSONArray contests = backend.list("contests");
            for (int i = 0; i < contests.length(); i++) {
                JSONObject c = contests.getJSONObject(i);
                if (c.getString("match_id").equals(matchId) && c.getInt("entry_fees") == 49) {
                    // Flags the fee-49 copy with auto_adjust 1 and confirmed 0; the fee-25 copy
                    // keeps the flags it was seeded with.
                    c.put("auto_adjust", 1).put("confirmed", 0);
                }
            }
        }
        LeagueActivity lobby = lobby();
        lobby.findViewById(R.id.all_contests).performClick();
        settle();
        // Runs the badge check on the sort screen's list first, then on the view-more list of the
        // MEGA group.
        badgeComesBack(lobby.getSupportFragmentManager().findFragmentByTag("SortLeagueListFragment").getView());
        lobby.onBackPressed();
        settle();
        ExpandableListView list = lobby.findViewById(R.id.cust_list_query);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            // Groups are found by their key, not by position, since the order is not fixed here.
            if ("MEGA".equals(list.getExpandableListAdapter().getGroup(g))) {
                list.getExpandableListAdapter().getGroupView(g, true, null, list).findViewById(R.id.view_league_type).performClick();
            }
        }
        settle();
        badgeComesBack(lobby.getSupportFragmentManager().findFragmentByTag("ViewMoreLeagueListFragment").getView());
    }

    /** Binds the EMI-only contest's row (fee 49) and then the save-card one's (fee 25) into one row view, as a scrolled list does. */
    @SuppressWarnings("unchecked")
    private static void badgeComesBack(View page) {
        RecyclerView list = page.findViewById(R.id.cust_list_query);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        int emi = -1, saveCard = -1;
        for (int p = 0; p < adapter.getItemCount(); p++) {
            // Each position is bound once into a new holder, just to read its fee. The last
            // matching position wins, and a fee never found leaves -1.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(p));
            adapter.bindViewHolder(row, p);
            String fee = ((TextView) row.itemView.findViewById(R.id.list_league_cash_entry_fees)).getText().toString();
            emi = fee.equals("₹ 49") ? p : emi;
            saveCard = fee.equals("₹ 25") ? p : saveCard;
        }
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(emi));
        // Binding two contests into one holder copies what a scrolled list does with a recycled
        // row. The second bind must turn the badge back on, not leave it gone.
        adapter.bindViewHolder(row, emi);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.confirmContest).getVisibility());
        adapter.bindViewHolder(row, saveCard);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.confirmContest).getVisibility());
        assertEquals("C", ((TextView) row.itemView.findViewById(R.id.confirmContest)).getText().toString());
    }
}
