/*
 * Android screen that lists the current match's contests grouped by contest type and takes the
 * user through joining one. onCreate wires the views and builds a ContestGroupAdapter over
 * groupKeys and previewContestsByGroup, then posts the contest-list request. onResponse rebuilds
 * those shared collections in place and stores wallet balances in UserSession, and the adapter
 * calls back into bindGroupView and bindChildView to draw headers and rows. A join runs from
 * onJoinContest through the team selection or creation screens and back through onActivityResult
 * into checkBalanceAndJoin, which opens either the add-cash screen or the join dialog; the join
 * reply returns to onResponse and triggers a reload. The counts and two views are static, shared
 * with other screens and redrawn by updateCounts at the end of each onResponse call, and the match
 * comes from MainActivity's static current match.
 */
package com.lorderio.sky11s.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.lorderio.sky11s.R;
import com.google.android.material.snackbar.Snackbar;

import de.hdodenhof.circleimageview.CircleImageView;

import app.fragments.LeagueListFragment;
import app.fragments.JoinTeamsFragment;
import app.fragments.ViewMoreLeagueListFragment;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.model.CustomerProfile;
import app.model.NamedSelection;
import app.model.TransactionDetails;
import app.model.UserSession;
import app.model.TeamSummary;

import com.squareup.picasso.Picasso;

import app.utils.ContestLoader;
import util.AppUtils;
import util.ApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.ContestAdapter;
import adapters.ContestGroupAdapter;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.content.res.ResourcesCompat;

public class LeagueActivity extends AppCompatActivity implements View.OnClickListener, ApiRequest.ResponseListener,
        JoinTeamsFragment.TeamsListener, ContestGroupAdapter.ItemBinder, ContestAdapter.RowBinder, ContestLoader.ContestLoaderListener {

    /**
     * Static so that the static updateCounts can reach them. Both are assigned in onCreate and
     * updateCounts dereferences them, so updateCounts must not run before onCreate has found these
     * views.
     */
    private static LinearLayout teamLayout;
    private static Button createTeamButton;
    /**
     * Current tab, one of "FULL_MATCH", "2ND_INNINGS" or "LIVE_FANTASY". It is static, so it keeps
     * its value across instances, and it is forwarded as the "type" extra to the team and contest
     * screens.
     */
    public static String inningsType = "FULL_MATCH";
    /**
     * The joined-contest and team counts come from the last contest-list reply (contest_joined,
     * team_count). onCreate resets the joined count to zero, and onJoinContest branches on
     * teamCount.
     */
    public static int contestJoinedCount;
    public static TextView contestJoinedView;
    public static int teamCount;
    public static TextView teamCountView;
    /**
     * Request codes matched in onActivityResult: 101 create contest and 102 add cash, plus offsets
     * from 100, which give 103 team selection, 104 create team from the button, 105 invite code
     * and 1044 create team during a join.
     */
    public final int REQUEST_CREATE_CONTEST = 101;
    public final int REQUEST_CODE_BASE = 100;
    public final int REQUEST_ADD_CASH = 102;
    public List<Object> items = new ArrayList<>();
    /**
     * Null until a fragment-opening click assigns it, which is why onActivityResult checks it
     * before popping the back stack.
     */
    public FragmentManager fragmentManager;
    /**
     * Set from private_contest in each contest-list reply. The create-contest click lets the user
     * continue only while it is true.
     */
    public Boolean privateContest = false;
    TextView fullMatchTab, firstInningsTab, secondInningsTab, team1NameView, team2NameView;
    CustomerProfile match;
    TextView startDateText;
    String sportsType;
    TextView fullMatchView, firstInningsView, secondInningsView, allContestCount;
    public LinearLayout contestListLayout;
    String matchStatus = "Upcoming";
    ShimmerFrameLayout shimmerLayout;
    private String[] joinedRanges = {"0-100", "101-1000", "1001-5000", "5001 & More"};
    private String[] teamRanges = {"2-1000", "1001-5000", "5001-10000", "10001-50000", "50000 & More"};
    private String[] entryRanges = {"0-100", "101-500", "501-1000", "1001-5000", "5001 & More"};
    private LinearLayout myTeamLayout;
    private LinearLayout contestSizeLayout;
    private LinearLayout fullMatchLayout;
    private Button inviteButton;
    private Button createContestButton;
    private RelativeLayout noContestLayout;
    private ExpandableListView contestList;
    private SwipeRefreshLayout swipeRefresh;
    private ContestGroupAdapter adapter;
    /**
     * Team used when the user has exactly one team. It is set from default_team_id and overwritten
     * by the team id returned from the create-team screens.
     */
    private int defaultTeamId;
    String TAG = "LeagueActivity";
    /**
     * Group keys in server order. This list and previewContestsByGroup are the same objects handed
     * to ContestGroupAdapter, so onResponse clears and refills them in place rather than replacing
     * them.
     */
    ArrayList<String> groupKeys = new ArrayList<>();
    public List<TransactionDetails> contests = new ArrayList<>();
    /**
     * Scratch list for the group being built in the response loop. It and previewContests are
     * stored into the maps and replaced with fresh lists at each change of type.
     */
    List<TransactionDetails> currentGroupContests = new ArrayList<>();
    /**
     * Full contest list per type key. bindGroupView compares its size with previewLimit to decide
     * whether to offer "More".
     */
    public HashMap<String, List<TransactionDetails>> contestsByGroup = new HashMap<>();
    HashMap<String, List<TransactionDetails>> previewContestsByGroup = new HashMap<>();
    List<TransactionDetails> previewContests = new ArrayList<>();
    /**
     * Each group's preview holds the first three contests of that type. With five contests of one
     * type, the adapter shows three and the header offers "More".
     */
    private int previewLimit = 3;
    /**
     * Holds the most recent dialog opened by showJoinDialog or showWalletDialog. The join branch
     * of onResponse dismisses whatever it holds.
     */
    private Dialog dialog;
    private ContestLoader contestLoader;
    /**
     * Contest that the join flow works on. Row clicks set it before onJoinContest runs, and
     * openContestFragment and checkBalanceAndJoin read it.
     */
    public TransactionDetails selectedContest;
    /**
     * Starts empty. loadContests sends it only for LIVE_FANTASY and sends "0" otherwise.
     */
    public String slabId = "";
    /**
     * Results of the last checkBalanceAndJoin call, kept so that the add-cash result can reopen
     * the join dialog without recomputing them.
     */
    double amountToAdd = 0, payableAmount = 0, cashBonus = 0;
    String joinTeamIds = "";
    private RecyclerView liveRecycler;
    /**
     * Copy of MainActivity.currentMatchId taken in onCreate. onActivityResult writes it back after
     * the invite screen returns.
     */
    String matchId;
    /**
     * Last contest image URL converted in bindGroupView. A string that fails to parse leaves the
     * previous value.
     */
    private URI imageUri;

    // The slab id is only sent for live fantasy contests.
    private void loadContests(String type, String selectedSlabsId) {
        // The match id is read from the static MainActivity.currentMatchId, not from matchId.
        // onActivityResult restores that static before reloading.
        StringBuilder postData = new StringBuilder();
        postData.append("match_id=").append(MainActivity.currentMatchId);
        postData.append("&").append("user_id=").append(UserSession.getInstance().getUserId());
        // innings_type is always posted as FULL_MATCH. The type argument only decides which
        // slab_id is sent.
        postData.append("&").append("innings_type=").append("FULL_MATCH");
        postData.append("&").append("status=").append(matchStatus);
        // With type "LIVE_FANTASY" and slab "7" the body ends in "&slab_id=7"; with any other type
        // it ends in "&slab_id=0".
        if (type.equalsIgnoreCase("LIVE_FANTASY")) {
            postData.append("&").append("slab_id=").append(selectedSlabsId);
        } else {
            postData.append("&").append("slab_id=").append("0");
        }

        // Request type 1 routes the reply to the contest-list branch of onResponse, which rebuilds
        // every group collection.
        ApiRequest apiRequest = new ApiRequest(this, "https://contests.example/webservices/league_v1.php", 1, postData.toString(), false, this);
        apiRequest.execute();
    }

    private void loadSlabs() {

        StringBuilder postData = new StringBuilder();
        // Posts only the match and user ids and tags the request as type 3.
        postData.append("match_id=").append(MainActivity.currentMatchId);
        postData.append("&").append("user_id=").append(UserSession.getInstance().getUserId());
        ApiRequest apiRequest = new ApiRequest(this, "https://contests.example/webservices/get_league_slabs.php", 3, postData.toString(), false, this);
        apiRequest.execute();
    }

    // Asks for a top-up when the wallet cannot cover the entry fees of all given teams.
    private void checkBalanceAndJoin(String teamIds) {
        // Each comma-separated id counts as one entry. An empty string or a single id splits into
        // one element, so the fee is charged at least once.
        String[] teamIdArray = teamIds.split(",");
        joinTeamIds = teamIds;
        // The entry fee string must parse as a number, or Double.valueOf throws. For example, a
        // fee of "50" with ids "4,9" gives a total of 100.
        double totalAmount = Double.valueOf(selectedContest.getEntryFees()) * teamIdArray.length;
        // The shortfall is the total minus what calculatePayableAmount reports. If that returned
        // 80 for a total of 100, amountToAdd would be 20 and the add-cash screen would ask for 20.
        amountToAdd = totalAmount - UserSession.getInstance().calculatePayableAmount(totalAmount, selectedContest.getMaxCashBonusUsed(), selectedContest.getMaxReferralBonusUsed());
        // The payable share is the total less the usable bonus. With a usable bonus of 10 on 100,
        // payableAmount is 90 and cashBonus is 10; a usable bonus above the total would make it
        // negative, hence the clamp below.
        payableAmount = totalAmount - UserSession.getInstance().calculateUsableAmount(totalAmount, selectedContest.getMaxCashBonusUsed(), selectedContest.getMaxReferralBonusUsed());
        cashBonus = UserSession.getInstance().calculateUsableAmount(totalAmount, selectedContest.getMaxCashBonusUsed(), selectedContest.getMaxReferralBonusUsed());
        if (payableAmount < 0) {
            payableAmount = 0;
        }
        // A shortfall of 1 or less does not ask for a top-up; the join dialog opens instead.
        if (amountToAdd > 1) {
            Intent intent = new Intent(this, AddCashActivity.class);
            intent.putExtra("amount", amountToAdd);
            intent.putExtra("from", "LeagueActivity");
            // When this screen returns, onActivityResult reopens the join dialog with the
            // joinTeamIds and payableAmount saved above.
            startActivityForResult(intent, REQUEST_ADD_CASH);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            showJoinDialog(teamIds, payableAmount);
        }
    }

    private void showJoinDialog(final String teamId, double payableAmount) {
        // Replaces the shared dialog field, so the dismiss in the join branch of onResponse closes
        // this dialog.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The views below exist only after setContentView. Doubles print in Java's default form,
        // so an entry fee of "50" shows as "₹ 50.0".
        dialog.setContentView(R.layout.dialog_join_contest);

        ((TextView) dialog.findViewById(R.id.dialog_tv_wallet_amount))
                .setText("₹ " + UserSession.getInstance().getTotalBalance());
        ((TextView) dialog.findViewById(R.id.dialog_tv_cash_bonus))
                .setText("₹ " + cashBonus);
        ((TextView) dialog.findViewById(R.id.dialog_tv_entry_fees))
                .setText("₹ " + Double.parseDouble(selectedContest.getEntryFees()));
        ((TextView) dialog.findViewById(R.id.dialog_tv_pay_amount))
                .setText("₹ " + payableAmount);

        dialog.findViewById(R.id.dialog_btn_join_contest)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // teamId may be a comma-separated list, and amount carries the contest's
                        // per-entry fee. Request type 2 routes the reply to the join branch of
                        // onResponse, which also closes this dialog.
                        String postData = "team_id=" + teamId;
                        postData += "&league_id=" + selectedContest.getId();
                        postData += "&user_id=" + UserSession.getInstance().getUserId();
                        postData += "&league_type=" + selectedContest.getLeagueType();
                        postData += "&txn_id=" + AppUtils.generateTransactionId();
                        postData += "&amount=" + selectedContest.getEntryFees();
                        new ApiRequest(LeagueActivity.this, "https://contests.example/webservices/contest_joined_v1.php", 2, postData, true, LeagueActivity.this).execute();
                    }
                });
        dialog.findViewById(R.id.dialog_btn_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel only closes the dialog, because no request has been sent yet.
                        Toast.makeText(LeagueActivity.this, "Contest joined cancelled.", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Pushes the static counts into the static views. A team count of zero swaps the team layout
     * for the create-team button. onResponse calls it after every reply, whether parsing succeeded
     * or not.
     */
    public static void updateCounts() {
        contestJoinedView.setText("" + contestJoinedCount);
        teamCountView.setText("" + teamCount);
        if (teamCount == 0) {
            createTeamButton.setVisibility(View.VISIBLE);
            teamLayout.setVisibility(View.GONE);
        } else {
            createTeamButton.setVisibility(View.GONE);
            teamLayout.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Shows the five balances stored in UserSession, which onResponse refreshes from each
     * contest-list reply and each successful join reply.
     */
    private void showWalletDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_wallet_balance);

        ((TextView) dialog.findViewById(R.id.dialog_tv_total_balance))
                .setText("₹ " + UserSession.getInstance().getTotalBalance());
        ((TextView) dialog.findViewById(R.id.dialog_tv_cash_balance))
                .setText("₹ " + UserSession.getInstance().getCashBonus());
        ((TextView) dialog.findViewById(R.id.dialog_tv_referral_balance))
                .setText("₹ " + UserSession.getInstance().getReferralCash());
        ((TextView) dialog.findViewById(R.id.dialog_tv_add_cash_amount))
                .setText("₹ " + UserSession.getInstance().getAddCash());
        ((TextView) dialog.findViewById(R.id.dialog_tv_winning_amount))
                .setText("₹ " + UserSession.getInstance().getWinningAmount());

        dialog.findViewById(R.id.dialog_btn_add_cash)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Intent intent = new Intent(LeagueActivity.this, AddCashActivity.class);
                        intent.putExtra("amount", "");
                        intent.putExtra("from", "LeagueActivity");
                        // A top-up from the wallet joins nothing, so it asks for no result.
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
        dialog.findViewById(R.id.dialog_btn_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }

    /**
     * ContestLoader callback carrying the match status text. Any message containing "Out" closes
     * the screen.
     */
    @Override
    public void showStatus(int status, String msg, String type) {
        startDateText.setText(msg);
        if (msg.contains("Out")) {
            finish();
        }
    }

    /**
     * The flag is not read; the call only resets the title.
     */
    @Override
    public void setPollingEnabled(boolean pollingEnabled) {
        setTitle(R.string.label_league_details);
    }

    // Request type 1 is the contest list, 2 the result of joining a contest.
    @Override
    public void onResponse(JSONObject response, int requestType) {
        // The refresh spinner and shimmer are stopped first, so they end even when parsing below
        // fails.
        swipeRefresh.setRefreshing(false);
        shimmerLayout.setVisibility(View.GONE);
        try {
            if (requestType == 1) {
                // Cleared in place because the adapter holds groupKeys and previewContestsByGroup.
                // The flat and scratch lists are reset too, so each rebuild starts empty.
                groupKeys.clear();
                contestsByGroup.clear();
                previewContestsByGroup.clear();
                previewContests.clear();
                contests.clear();
                currentGroupContests.clear();

                // Balances arrive as numbers and are stored as strings, so 12.5 becomes "12.5". A
                // missing key throws and skips the rest of this branch.
                UserSession.getInstance().setReferralCash("" + response.getDouble("referral_bonus"));
                UserSession.getInstance().setAddCash("" + response.getDouble("add_cash"));
                UserSession.getInstance().setCashBonus("" + response.getDouble("cash_bonus"));
                UserSession.getInstance().setWinningAmount("" + response.getDouble("cash_winning"));


                // The create-contest button is tinted by the private flag. Both branches leave it
                // enabled, and the click handler does the gating.
                privateContest = response.getBoolean("private_contest");
                if (privateContest) {
                    Drawable wrapDrawable = DrawableCompat.wrap(createContestButton.getBackground());
                    DrawableCompat.setTint(wrapDrawable, ResourcesCompat.getColor(getResources(), R.color.white, null));
                    createContestButton.setEnabled(true);
                    createContestButton.setBackground(wrapDrawable);
                } else {
                    Drawable wrapDrawable = DrawableCompat.wrap(createContestButton.getBackground());
                    DrawableCompat.setTint(wrapDrawable, ResourcesCompat.getColor(getResources(), R.color.grey, null));
                    createContestButton.setEnabled(true);
                    createContestButton.setBackground(wrapDrawable);
                }
                Drawable wrapDrawable = DrawableCompat.wrap(inviteButton.getBackground());
                DrawableCompat.setTint(wrapDrawable, ResourcesCompat.getColor(getResources(), R.color.white, null));
                createContestButton.setEnabled(true);
                createContestButton.setBackground(wrapDrawable);


                // The length of the league array is shown as the total contest count, before any
                // grouping.
                JSONArray array = response.getJSONArray("league");
                allContestCount.setText("" + array.length());
                String currentKey = "";

                // Contests arrive sorted by type; each run of one type becomes a group.
                for (int i = 0; i < array.length(); i++) {

                    JSONObject object = array.getJSONObject(i);

                    int id = object.getInt("id");
                    // This local shadows the matchId field, so the field keeps the id saved in
                    // onCreate.
                    String matchId = object.getString("match_id");
                    String type = object.getString("type");
                    String typeName = object.getString("type_name");
                    String topPrize = object.getString("top_prize");
                    String maxTeam = object.getString("max_teams");
                    String winners = object.getString("winners");
                    int winningAmount = object.getInt("winning_amount");
                    int contestSize = object.getInt("contest_size");
                    String winner = object.getString("winner");
                    String winningAmountStr = object.getString("winning_amount_str");
                    int entryFees = object.getInt("entry_fees");
                    boolean isMultiJoin = false;
                    // multi_joined, cancel_contest and league_joined_count are optional: a missing
                    // key is logged and leaves multi-join and confirmed false. A missing required
                    // key aborts the whole loop through the outer catch.
                    try {
                        isMultiJoin = object.getInt("multi_joined") == 1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    boolean autoAdjust = object.getInt("auto_adjust") == 1;
                    boolean confirmed = false;
                    try {
                        // A contest counts as confirmed only when cancel_contest is 0.
                        confirmed = object.getInt("cancel_contest") == 0;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        object.getString("league_joined_count");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    boolean isJoined = object.getBoolean("is_joined");
                    int spotLeft = object.getInt("spot_left");
                    int joinedId = object.getInt("joined_id");
                    double maxCashBonusUsed = object.getDouble("max_cash_bonus_used");
                    double maxReferralBonus = object.getDouble("max_referral_bonus_used");
                    String leagueName = object.getString("league_name");
                    String slug = object.getString("slug");
                    String image = object.getString("image");
                    int join = object.getInt("joined_count");
                    // TransactionDetails takes amounts as strings, so the integer fields are
                    // converted with "" + value.
                    TransactionDetails contest = new TransactionDetails(id, matchId, leagueName, type, "" + winningAmount,
                            winner, "" + entryFees, spotLeft, contestSize, isJoined);
                    contest.setJoinedId(joinedId);
                    contest.setMaxCashBonusUsed(maxCashBonusUsed);
                    String joined = "" + join;
                    contest.setJoinedCount("" + joined);
                    contest.setMaxReferralBonusUsed(maxReferralBonus);
                    contest.setAutoAdjust(autoAdjust);
                    contest.setMultiJoin(isMultiJoin);
                    contest.setSlug(slug);
                    contest.setImage(image);
                    contest.setTopPrize(topPrize);
                    contest.setWinningAmountText(winningAmountStr);
                    contest.setMaxTeams(maxTeam);
                    contest.setWinners(winners);
                    contest.setConfirmed(confirmed);
                    contest.setTypeName(typeName);


                    // With previewLimit 3 and types A,A,A,A,B: at i=0 nothing is flushed because
                    // the scratch list is empty, and currentKey becomes A. All four A contests are
                    // buffered and three go to the preview. At i=4 the A group is stored and fresh
                    // lists start for B, and because B is the last element it is stored too. The
                    // keys end as A,B.
                    if (!currentKey.equals(type)) {
                        if (currentGroupContests.size() > 0) {
                            // A type that appears again after another type adds its key a second
                            // time, and its map entries replace those of the earlier run.
                            groupKeys.add(currentKey);
                            contestsByGroup.put(currentKey, currentGroupContests);
                            previewContestsByGroup.put(currentKey, previewContests);
                            currentGroupContests = new ArrayList<>();
                            previewContests = new ArrayList<>();
                        }
                        currentKey = type;
                    }
                    contests.add(contest);
                    if (previewContests.size() < previewLimit) {
                        previewContests.add(contest);
                    }
                    currentGroupContests.add(contest);
                    // The last group is stored while the final element is processed. An empty
                    // array runs no iteration and leaves groupKeys empty.
                    if (array.length() - 1 == i) {
                        groupKeys.add(currentKey);
                        previewContestsByGroup.put(currentKey, previewContests);
                        contestsByGroup.put(currentKey, currentGroupContests);
                    }
                }

                // The counts are read after the loop, so a parse failure inside the loop leaves
                // the previous counts in place.
                contestJoinedCount = response.getInt("contest_joined");
                teamCount = response.getInt("team_count");
                // Mirrored into MyTeamActivity's static, so that screen sees the same team count.
                MyTeamActivity.teamCount = teamCount;
                defaultTeamId = response.getInt("default_team_id");


                // No groups means the match has no contests. The empty-state dialog cannot be
                // cancelled, and its close action finishes the activity.
                if (groupKeys.size() == 0) {
                    showEmptyStateDialog();
                }
                // The list areas are hidden and the no-contest panel is shown; otherwise the list
                // is shown and the panel hidden.
                if (groupKeys.size() == 0) {

                    showEmptyStateDialog();
                    swipeRefresh.setVisibility(View.GONE);
                    contestListLayout.setVisibility(View.GONE);

                    noContestLayout.setVisibility(View.VISIBLE);
                } else {
                    shimmerLayout.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                    contestListLayout.setVisibility(View.VISIBLE);


                    noContestLayout.setVisibility(View.GONE);
                }
            } else if (requestType == 2) {
                String status = response.getString("status");
                String msg = response.getString("msg");

                // Only status "200" updates balances and reloads. Any other status still shows the
                // server message and closes the dialog.
                if (status.equalsIgnoreCase("200")) {
                    UserSession.getInstance().setReferralCash("" + response.getDouble("referral_bonus"));
                    UserSession.getInstance().setAddCash("" + response.getDouble("add_cash"));
                    UserSession.getInstance().setCashBonus("" + response.getDouble("cash_bonus"));
                    UserSession.getInstance().setWinningAmount("" + response.getDouble("cash_winning"));

                    // Marks the contest joined locally, then reloads with the current tab and slab
                    // so that spots and counts come fresh from the server.
                    selectedContest.setJoined(true);
                    contestJoinedCount++;
                    loadContests(inningsType, slabId);
                }
                AppUtils.showMessage(this, "" + msg);
                dialog.dismiss();
            }
        } catch (Exception e) {
            // Any failure, including a missing key, is only logged. The two calls below still run,
            // so the list and counts redraw with whatever was built.
            AppUtils.log(">>>>>>>>>>>>>>", e.toString());
        }
        adapter.notifyDataSetChanged();
        updateCounts();
    }

    @Override
    public void bindRow(View view, List items, int position, int type) {
        TextView value = (TextView) view.findViewById(R.id.val);
        final NamedSelection item = (NamedSelection) items.get(position);
        value.setText(item.getLabel());
        value.setBackgroundColor(item.isSelected() ? getResources().getColor(R.color.green) : getResources().getColor(R.color.layout_background));
        value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.setSelected(!item.isSelected());
                value.setBackgroundColor(item.isSelected() ? getResources().getColor(R.color.green) : getResources().getColor(R.color.layout_background));
            }
        });
    }

    public void showWinningBreakup(TransactionDetails contest) {
        String postData = "contest_id=" + contest.getId();
        // Uses its own listener, so this reply never reaches the activity's onResponse and its
        // type 2 does not clash with the join branch. Rows are parsed only when the status is
        // "200".
        new ApiRequest(LeagueActivity.this, "https://contests.example/webservices/get_winning_breakup.php",
                2, postData, true, new ApiRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, int requestType) {
                try {
                    String status = response.getString("status");
                    if (status.equalsIgnoreCase("200")) {
                        JSONArray array = response.getJSONArray("winner_breakup");
                        List<TeamSummary> breakupRows = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            int id = object.getInt("id");
                            String ranks = object.getString("ranks");
                            String percent = object.getString("percent");
                            String amount = object.getString("amount");
                            breakupRows.add(new TeamSummary(id, "", ranks, percent, amount));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * Runs the join flow again for selectedContest, which must already be set.
     */
    public void rejoinSelected() {
        onJoinContest(selectedContest);
    }

    public void onJoinContest(TransactionDetails contest) {
        // Email and phone must both be non-blank after trimming. Otherwise only the
        // complete-profile dialog is shown.
        if (UserSession.getInstance().getEmail().trim().length() > 0 &&
                UserSession.getInstance().getPhone().trim().length() > 0) {

            selectedContest = contest;
            // Branches on the static team count from the last contest-list reply.
            int numOfTeams = LeagueActivity.teamCount;
            if (contest.getSpotsLeft() < 1) {
                AppUtils.showMessage(this, "Team is already full.");
            } else {
                // With exactly one team the join goes straight to the balance check with
                // defaultTeamId; a team count of 1 and a default of 42 give
                // checkBalanceAndJoin("42").
                if (numOfTeams == 1) {
                    checkBalanceAndJoin("" + defaultTeamId);
                } else {
                    if (numOfTeams > 0) {
                        // With several teams, the selection screen returns the chosen id or ids
                        // under "team_id" to onActivityResult with code 103.
                        Intent intent = new Intent(this, TeamSelectionActivity.class);
                        intent.putExtra("league_id", "" + contest.getId());
                        intent.putExtra("league_type", "" + contest.isMultiJoin());
                        intent.putExtra("max_count", "" + contest.getMaxTeams());
                        intent.putExtra("type", inningsType);
                        intent.putExtra("slab_id", slabId);
                        startActivityForResult(intent, REQUEST_CODE_BASE + 3);
                    } else {
                        // With no team (zero or below), the create-team screen returns under code
                        // 1044. The join continues only if that screen reports a new or updated
                        // team.
                        Intent intent = new Intent(this, CreateTeamNewAcitvity.class);
                        intent.putExtra("type", inningsType);
                        intent.putExtra("slab_id", slabId);
                        intent.putExtra("sportsType", sportsType);
                        startActivityForResult(intent, REQUEST_CODE_BASE + 944);
                    }
                    this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        } else {
            AppUtils.showCompleteProfileDialog(this);
        }
    }

    public void showEmptyStateDialog() {
        // Not cancellable, so Back cannot dismiss it. The close view finishes the activity as
        // well.
        final Dialog dialogs = new Dialog(LeagueActivity.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialogs.setCancelable(false);

        // The soft-input mode is set on the activity's window, not on the dialog's.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Window window = dialogs.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(R.color.transparent);
        dialogs.setContentView(R.layout.delte_confir_layout);
        TextView close = (TextView) dialogs.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                dialogs.dismiss();
            }
        });
        dialogs.show();
    }

    public void openContestFragment() {
        // Opens the contest detail fragment for selectedContest with the current tab and slab. The
        // activity receives its callbacks as a TeamsListener.
        JoinTeamsFragment fragment = JoinTeamsFragment.newInstance("League", selectedContest, inningsType, slabId);
        fragment.setCallback(LeagueActivity.this);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_right, R.anim.slide_out_left);
        // Added on top of frame_layout and pushed onto the back stack, so Back removes it.
        transaction.add(R.id.frame_layout, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.log(TAG, "::::Result Code " + resultCode);
        // The invite screen's result is handled even without data or an OK result code. The static
        // match id and match are restored from this screen's own copies before reloading.
        if (requestCode == REQUEST_CODE_BASE + 5) {
            MainActivity.currentMatchId = matchId;
            MainActivity.currentMatch = match;
            loadContests(inningsType, slabId);
        } else if (data != null) {
            // 104 comes from the create-team button. Only the new default team is stored, and no
            // join follows.
            if (requestCode == REQUEST_CODE_BASE + 4) {
                if (fragmentManager != null) {
                    fragmentManager.popBackStack();
                }
                defaultTeamId = data.getIntExtra("team_id", 0);
            } else if (requestCode == REQUEST_CODE_BASE + 944) {
                if (fragmentManager != null) {
                    fragmentManager.popBackStack();
                }
                defaultTeamId = data.getIntExtra("team_id", 0);
                boolean isNew_OR_Update = data.getBooleanExtra("isNew_OR_Update", false);
                if (isNew_OR_Update == false) {
                    return;
                }
                // The new team joins, so the balance check charges one entry fee.
                checkBalanceAndJoin("" + defaultTeamId);
            } else if (requestCode == REQUEST_CODE_BASE + 3) {
                if (fragmentManager != null) {
                    fragmentManager.popBackStack();
                }
                checkBalanceAndJoin("" + data.getStringExtra("team_id"));
            } else if (requestCode == REQUEST_ADD_CASH) {
                if (fragmentManager != null) {
                    fragmentManager.popBackStack();
                }
                // This reuses the team ids, payableAmount and cashBonus from the last
                // checkBalanceAndJoin call. They are not recomputed after the top-up.
                showJoinDialog(joinTeamIds, payableAmount);
            } else if (requestCode == REQUEST_CREATE_CONTEST) {
                if (fragmentManager != null) {
                    fragmentManager.popBackStack();
                }
                Intent intent = new Intent(this, CreateContestActivity.class);
                intent.putExtra("team_id", data.getStringExtra("team_id"));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only cases that break reach the slide transition at the end. The tab cases and the
        // refusals return early.
        Intent intent;
        switch (view.getId()) {
            case R.id.activity_league_btn_contest_code:
                // The invite screen's result, code 105, reloads the list whatever it returns.
                intent = new Intent(this, InviteContestActivity.class);
                intent.putExtra("type", inningsType);
                intent.putExtra("slab_id", slabId);
                startActivityForResult(intent, REQUEST_CODE_BASE + 5);

                break;
            case R.id.activity_contest_ll_myTeam:
            case R.id.activity_contest_tv_myTeam:
                intent = new Intent(this, MyTeamActivity.class);
                intent.putExtra("sportsType", sportsType);
                intent.putExtra("REQUEST", 0);
                intent.putExtra("type", inningsType);
                intent.putExtra("slab_id", slabId);

                startActivity(intent);
                break;
            case R.id.activity_contest_tv_contest_joined:
            case R.id.activity_contest_ll_contest_size:
                // The joined-contests screen opens only when the user has joined at least one
                // contest; otherwise a snackbar explains this and no transition runs.
                if (contestJoinedCount > 0) {
                    intent = new Intent(this, ContestViewActivity.class);
                    intent.putExtra("from", "LeagueActivity");
                    intent.putExtra("match_id", MainActivity.currentMatchId);
                    intent.putExtra("type", inningsType);
                    intent.putExtra("slab_id", slabId);
                    intent.putExtra("from", "Upcoming");
                    startActivity(intent);
                } else {
                    Snackbar.make(findViewById(R.id.activity_contests),
                            R.string.msg_no_contest_joined, Snackbar.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.create_team_btn:
                intent = new Intent(LeagueActivity.this, CreateTeamNewAcitvity.class);
                intent.putExtra("sportsType", sportsType);
                intent.putExtra("type", inningsType);
                intent.putExtra("slab_id", slabId);

                startActivityForResult(intent, REQUEST_CODE_BASE + 4);
                break;
            case R.id.activity_league_btn_create_contest:
                // With no team, the user first creates one; code 101 then leads to
                // CreateContestActivity. With a team, the form opens directly with team id "0".
                if (privateContest) {
                    if (teamCount < 1) {
                        Intent intent1 = new Intent(this, CreateTeamNewAcitvity.class);
                        intent1.putExtra("type", inningsType);
                        intent1.putExtra("slab_id", slabId);
                        intent1.putExtra("sportsType", sportsType);
                        startActivityForResult(intent1, REQUEST_CREATE_CONTEST);

                    } else {
                        intent = new Intent(this, CreateContestActivity.class);
                        intent.putExtra("team_id", "0");
                        intent.putExtra("type", inningsType);
                        intent.putExtra("slab_id", slabId);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "You can't create more then 1 private contest.", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.fullMatch:
                // Each tab sets inningsType, reloads, and highlights its own label and marker view
                // while dimming the other two.
                inningsType = "FULL_MATCH";
                loadContests(inningsType, slabId);
                fullMatchTab.setTextColor(Color.parseColor("#FFFFFF"));
                firstInningsTab.setTextColor((Color.parseColor("#8F8E8E")));
                secondInningsTab.setTextColor((Color.parseColor("#8F8E8E")));

                fullMatchView.setVisibility(View.VISIBLE);
                firstInningsView.setVisibility(View.GONE);
                secondInningsView.setVisibility(View.GONE);
                return;
            case R.id.firstInnings:
                // This tab stores and loads "2ND_INNINGS".
                inningsType = "2ND_INNINGS";
                fullMatchTab.setTextColor((Color.parseColor("#8F8E8E")));

                firstInningsTab.setTextColor((Color.parseColor("#FFFFFF")));
                secondInningsTab.setTextColor((Color.parseColor("#8F8E8E")));
                loadContests("2ND_INNINGS", slabId);

                fullMatchView.setVisibility(View.GONE);
                firstInningsView.setVisibility(View.VISIBLE);
                secondInningsView.setVisibility(View.GONE);
                return;

            case R.id.sencondInnings:
                // Live fantasy empties the shown groups at once and loads slabs, tagged as type 3,
                // instead of contests.
                groupKeys.clear();
                previewContestsByGroup.clear();
                contestListLayout.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                inningsType = "LIVE_FANTASY";
                fullMatchTab.setTextColor((Color.parseColor("#8F8E8E")));
                firstInningsTab.setTextColor((Color.parseColor("#8F8E8E")));
                secondInningsTab.setTextColor((Color.parseColor("#FFFFFF")));
                fullMatchView.setVisibility(View.GONE);
                firstInningsView.setVisibility(View.GONE);
                secondInningsView.setVisibility(View.VISIBLE);
                loadSlabs();
                return;

            default:
                return;
        }
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_league);

        shimmerLayout = findViewById(R.id.shimmer_league);
        shimmerLayout.setVisibility(View.VISIBLE);
        // The static counts are reset so that nothing from a previous screen shows before the
        // first reply.
        MyTeamActivity.teamCount = 0;
        LeagueActivity.contestJoinedCount = 0;
        fullMatchLayout = findViewById(R.id.fullMatchLayout);
        allContestCount = findViewById(R.id.all_contest_count);

        contestLoader = new ContestLoader();
        // Saved so that onActivityResult can restore MainActivity's static match id after the
        // invite screen.
        matchId = MainActivity.currentMatchId;
        liveRecycler = findViewById(R.id.liveFanatsyRecyler);
        shimmerLayout = findViewById(R.id.shimmer_league);


        ImageView backButton = findViewById(R.id.imgBackButton);

        fullMatchTab = findViewById(R.id.fullMatch);
        liveRecycler = findViewById(R.id.liveFanatsyRecyler);
        fullMatchView = findViewById(R.id.fullMatchView);
        firstInningsTab = findViewById(R.id.firstInnings);
        firstInningsView = findViewById(R.id.firstView);
        secondInningsTab = findViewById(R.id.sencondInnings);
        secondInningsView = findViewById(R.id.secondView);


        fullMatchTab.setOnClickListener(this);
        firstInningsTab.setOnClickListener(this);
        secondInningsTab.setOnClickListener(this);

        sportsType = getIntent().getStringExtra("sportsType");
        shimmerLayout.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager().findFragmentById(R.id.sort_fragment);
                finish();
            }
        });
        // Kept alongside matchId so that both can be written back to MainActivity together.
        match = MainActivity.currentMatch;

        myTeamLayout = (LinearLayout) findViewById(R.id.activity_contest_ll_myTeam);
        myTeamLayout.setOnClickListener(this);
        contestSizeLayout = (LinearLayout) findViewById(R.id.activity_contest_ll_contest_size);
        contestSizeLayout.setOnClickListener(this);
        contestListLayout = (LinearLayout) findViewById(R.id.all_contests);
        teamCountView = (TextView) findViewById(R.id.activity_contest_tv_myTeam);
        teamCountView.setOnClickListener(this);
        startDateText = (TextView) findViewById(R.id.view_list_tv_start_date_time);
        // This is wrapped so that a missing match or start time does not stop the screen from
        // being built.
        try {
            contestLoader.load(0, MainActivity.currentMatch.getStartTime(), this, "LeagueActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }


        CircleImageView team1Image = (CircleImageView) findViewById(R.id.img_team1);
        CircleImageView team2Image = (CircleImageView) findViewById(R.id.img_team2);

        // The logos load inside a try, so a missing current match does not stop the screen.
        // Picasso shows the placeholder while loading and the error image on failure.
        try {
            Picasso.with(LeagueActivity.this).load(MainActivity.currentMatch.getTeam1Logo())
                    .error(R.drawable.error).fit().placeholder(R.drawable.place_holder_icon).into(team1Image);
            Picasso.with(LeagueActivity.this).load(MainActivity.currentMatch.getTeam2Logo())
                    .error(R.drawable.error).fit().placeholder(R.drawable.place_holder_icon).into(team2Image);
        } catch (Exception e) {
            e.printStackTrace();
        }


        team1NameView = ((TextView) findViewById(R.id.teams_name));
        team2NameView = ((TextView) findViewById(R.id.teams_name2));

        // The team names are upper-cased, and a missing match or name is caught here as well.
        try {
            team1NameView.setText(MainActivity.currentMatch.getTeam1Name().toUpperCase());
            team2NameView.setText(MainActivity.currentMatch.getTeam2Name().toUpperCase());
        } catch (Exception e) {
            e.printStackTrace();
        }


        contestJoinedView = (TextView) findViewById(R.id.activity_contest_tv_contest_joined);
        contestJoinedView.setOnClickListener(this);
        noContestLayout = (RelativeLayout) findViewById(R.id.contest_joined_ll_no_contest_joined);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.cash_swipe_refersh_layout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh on the live fantasy tab reloads slabs. Otherwise a matchStatus
                // of "Live" switches to 2ND_INNINGS and hides the full-match layout, and any other
                // status reloads FULL_MATCH.
                shimmerLayout.setVisibility(View.VISIBLE);
                if (!inningsType.equalsIgnoreCase("LIVE_FANTASY")) {
                    if (matchStatus.equalsIgnoreCase("Live")) {
                        fullMatchLayout.setVisibility(View.GONE);
                        inningsType = "2ND_INNINGS";
                        loadContests("2ND_INNINGS", slabId);

                    } else {
                        inningsType = "FULL_MATCH";
                        fullMatchLayout.setVisibility(View.VISIBLE);
                        loadContests(inningsType, slabId);

                    }
                } else {
                    loadSlabs();
                }
            }
        });

        teamLayout = (LinearLayout) findViewById(R.id.team_lay);
        createTeamButton = (Button) findViewById(R.id.create_team_btn);
        createTeamButton.setOnClickListener(this);
        createContestButton = (Button) findViewById(R.id.activity_league_btn_create_contest);
        createContestButton.setOnClickListener(this);
        inviteButton = (Button) findViewById(R.id.activity_league_btn_contest_code);
        inviteButton.setOnClickListener(this);
        contestList = (ExpandableListView) findViewById(R.id.cust_list_query);
        // The adapter is given groupKeys and previewContestsByGroup, so rows show at most the
        // preview contests. This activity binds both the header and child layouts as the
        // ItemBinder.
        adapter = new ContestGroupAdapter(
                groupKeys, previewContestsByGroup, this,
                R.layout.view_mega_contest_header,
                R.layout.view_mega_contests,
                this, 0);
        contestList.setAdapter(adapter);
        contestList.setChildIndicator(null);
        // Groups stay expanded; header taps are consumed.
        contestList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        ImageView imgWalletButton = ((ImageView) findViewById(R.id.imgWalletIButton));

        imgWalletButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWalletDialog();
            }
        });

        loadContests(inningsType, slabId);

        // The initial tab follows matchStatus. "Live" selects the tab that loads 2ND_INNINGS and
        // hides the full-match layout; any other status selects full match.
        if (matchStatus.equalsIgnoreCase("Live")) {

            fullMatchLayout.setVisibility(View.GONE);
            inningsType = "2ND_INNINGS";
            loadContests(inningsType, slabId);
            inningsType = "2ND_INNINGS";
            fullMatchTab.setTextColor(Color.parseColor("#8F8E8E"));

            firstInningsTab.setTextColor((Color.parseColor("#FFFFFF")));

            secondInningsTab.setTextColor((Color.parseColor("#8F8E8E")));

            loadContests(inningsType, slabId);
            fullMatchView.setVisibility(View.GONE);
            firstInningsView.setVisibility(View.VISIBLE);

        } else {
            inningsType = "FULL_MATCH";
            fullMatchLayout.setVisibility(View.VISIBLE);
            loadContests(inningsType, slabId);
            inningsType = "FULL_MATCH";
            loadContests(inningsType, slabId);
            fullMatchTab.setTextColor(Color.parseColor("#FFFFFF"));

            firstInningsTab.setTextColor((Color.parseColor("#8F8E8E")));

            secondInningsTab.setTextColor((Color.parseColor("#8F8E8E")));


            fullMatchView.setVisibility(View.VISIBLE);
            firstInningsView.setVisibility(View.GONE);
        }

        secondInningsView.setVisibility(View.GONE);

        contestListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the list area opens LeagueListFragment in the sort_fragment container
                // under a tag and on the back stack. It also assigns fragmentManager, which
                // onActivityResult later pops.
                fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                Fragment fragment = new LeagueListFragment();


                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                        R.anim.slide_in_right, R.anim.slide_out_left);
                transaction.replace(R.id.sort_fragment, fragment, "SortLeagueListFragment");
                transaction.addToBackStack(null);
                transaction.commit();




            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_league, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The wallet menu item opens the same dialog as the wallet icon.
        if (id == R.id.action_wallet) {
            showWalletDialog();
            item.setTitle("Set to 'Out of bed'");
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reruns the loader each time the screen comes to the foreground, with the same guard as
        // in onCreate against a missing match.
        try {
            contestLoader.load(0, MainActivity.currentMatch.getStartTime(), this, "LeagueActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void bindGroupView(int groupPosition, int position, View view, boolean isExpanded, final Object groupKey, Object dataItem, int fullWidth) {
        // Expands on every bind, so every group stays open.
        contestList.expandGroup(position);
        // The header's data item is a contest from the group, and its image, type name and slug
        // label the header.
        final TransactionDetails contest = (TransactionDetails) dataItem;
        ImageView indicator = (ImageView) view.findViewById(R.id.indicator);
        LinearLayout viewMore = (LinearLayout) view.findViewById(R.id.view_more);
        TextView childCount = (TextView) view.findViewById(R.id.child_count);
        // The key is a type string from groupKeys. onResponse stores each key in contestsByGroup
        // at the same moment, and the size check below relies on that entry existing.
        final String groupName = (String) groupKey;

        LinearLayout viewLeagueType = (LinearLayout) view.findViewById(R.id.view_league_type);
        viewLeagueType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A header tap opens ViewMoreLeagueListFragment with the group name, replacing
                // frame_layout's content and joining the back stack.
                fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                Fragment fragment = new ViewMoreLeagueListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("groupName", groupName);
                fragment.setArguments(bundle);


                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                        R.anim.slide_in_right, R.anim.slide_out_left);
                transaction.replace(R.id.frame_layout, fragment, "ViewMoreLeagueListFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // "More" is offered only when the group holds more contests than the preview shows.
        if(contestsByGroup.get(groupName).size() <= previewLimit){
            viewMore.setVisibility(View.GONE);
            // A disabled header ignores taps, so the full list opens only for groups above the
            // limit: 5 contests show "More", 3 do not.
            viewLeagueType.setEnabled(false);
        } else {
            viewLeagueType.setEnabled(true);
            viewMore.setVisibility(View.VISIBLE);
            childCount.setText("More");
        }

        ImageView imageView = view.findViewById(R.id.list_league_icon);
        Picasso.with(LeagueActivity.this).load(contest.getImage())
                .error(R.drawable.place_holder_icon).fit().placeholder(R.drawable.place_holder_icon)
                .into(imageView);

        try {
            // The image string is turned into imageUri. Malformed or non-URI values are logged and
            // leave the previous imageUri.
            URL url = new URL(contest.getImage());
            imageUri = url.toURI();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }


        // The group key "15" gets the lime background; every other key gets the layout background.
        viewLeagueType.setBackgroundColor(groupName.equalsIgnoreCase("15") ? getResources().getColor(R.color.lime) : getResources().getColor(R.color.layout_background));
        TextView contestType = ((TextView) view.findViewById(R.id.list_league_type));
        contestType.setText(contest.getTypeName());
        TextView slugName = ((TextView) view.findViewById(R.id.list_league_slug));
        slugName.setText(contest.getSlug());



    }

    @Override
    public void bindChildView(View view, Object dataItem, int adapterLayoutId) {
        // Bound once for each contest row from the preview lists.
        final TransactionDetails contest = (TransactionDetails) dataItem;
        LinearLayout contestLayout = (LinearLayout) view.findViewById(R.id.list_league_ll_main);
        RelativeLayout viewConter = (RelativeLayout) view.findViewById(R.id.viewLeaderConet);
        TextView topPrize = ((TextView) view.findViewById(R.id.topPrize));
        topPrize.setText("1st ₹ " + contest.getTopPrize());
        TextView maxteam = ((TextView) view.findViewById(R.id.maxteam));
        String maxteams = "Max Teams: " + contest.getMaxTeams();
        maxteam.setText(maxteams);
        TextView ismutlti = ((TextView) view.findViewById(R.id.multiJoin));
        TextView autoAdjust = ((TextView) view.findViewById(R.id.autoAdjust));
        TextView bonus = ((TextView) view.findViewById(R.id.bonus));
        TextView confirm = ((TextView) view.findViewById(R.id.confirmContest));
        LinearLayout bottom = (LinearLayout) view.findViewById(R.id.bottom);
        LinearLayout prizeClick = (LinearLayout) view.findViewById(R.id.list_league_ll_price_distribution);
        LinearLayout bottom_layout = (LinearLayout) view.findViewById(R.id.bottomLayout);

        // The row body and the leaderboard area both open the detail fragment for this contest.
        contestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedContest = contest;
                openContestFragment();
            }
        });

  viewConter.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          selectedContest = contest;
          openContestFragment();
      }
  });

        final Button entryFees2 = (Button) view.findViewById(R.id.list_league_cash_entry_fees2);
        final Button entryFees = (Button) view.findViewById(R.id.list_league_cash_entry_fees);

        String entryFee = "₹ " + contest.getEntryFees();
        entryFees.setText(entryFee);

        TextView winningAmount = ((TextView) view.findViewById(R.id.list_league_cash_winning_amount));
        winningAmount.setText("₹  " + contest.getWinningAmountText());
        TextView winnerCount = ((TextView) view.findViewById(R.id.winner_count));
        LinearLayout winning = (LinearLayout) view.findViewById(R.id.view_bouns);
        LinearLayout winer = (LinearLayout) view.findViewById(R.id.winner_layout);
        LinearLayout pricelay = (LinearLayout) view.findViewById(R.id.pricecontest);

        winnerCount.setText("" + contest.getWinners());
        ((TextView) view.findViewById(R.id.list_league_cash_winner_count)).setText(contest.getWinnerCount());
        prizeClick.setEnabled(true);

        prizeClick.setEnabled(true);
        prizeClick.setClickable(true);


        RelativeLayout practice = (RelativeLayout) view.findViewById(R.id.list_league_type_practice);

        TextView teamJoined = ((TextView) view.findViewById(R.id.list_league_cash_team_joined));

        // A full contest shows "League Full" in bold red; otherwise the row shows the number of
        // spots left.
        if (contest.getSpotsLeft() < 1) {
            teamJoined.setText("League Full");
            teamJoined.setTypeface(Typeface.DEFAULT_BOLD);
            teamJoined.setTextColor(getResources().getColor(R.color.red));
        } else {
            teamJoined.setText("Only " + contest.getSpotsLeft() + " spots left");
        }

        // Bonus share usable for this contest, capped at 100 %.
        int percent = (int) (contest.getMaxCashBonusUsed() + contest.getMaxReferralBonusUsed());
        // The cast truncates: 20.0 + 10.5 = 30.5 becomes 30 and shows "30 % Bonus"; a sum above
        // 100 shows 100.
        if (percent > 100) percent = 100;

        if (contest.isAutoAdjust()) {
            autoAdjust.setVisibility(View.VISIBLE);
        } else {
            autoAdjust.setVisibility(View.GONE);
        }

        if (contest.isMultiJoin()) {
            ismutlti.setBackground(getResources().getDrawable(R.drawable.multi_join_bg));
            ismutlti.setText("M");
        } else {
            ismutlti.setBackground(getResources().getDrawable(R.drawable.confirm_contest_bg));
            ismutlti.setText("S");
        }


        // A confirmed contest shows "C". An unconfirmed auto-adjust contest hides the badge, and
        // any other contest shows "U".
        if (contest.isConfirmed()) {
            confirm.setBackground(getResources().getDrawable(R.drawable.indigo_circle));
            confirm.setText("C");
        } else {
            if (contest.isAutoAdjust()) {
                confirm.setVisibility(View.GONE);
            } else {
                confirm.setBackground(getResources().getDrawable(R.drawable.brown_circle));
                confirm.setText("U");
            }
        }
        // FREE leagues hide the bonus tag; INVISIBLE keeps its space in the layout.
        if (contest.getLeagueType().equalsIgnoreCase("FREE")) {
            bonus.setVisibility(View.INVISIBLE);
        } else {
            if (percent > 0) {
                bonus.setVisibility(View.VISIBLE);
                bonus.setText(percent + " % Bonus");
            } else {
                bonus.setVisibility(View.INVISIBLE);
            }
        }

        ((TextView) view.findViewById(R.id.list_league_cash_total_teams)).setText(contest.getContestSize() + "spots");

        ProgressBar progress = ((ProgressBar) view.findViewById(R.id.horizontal_progress_bar));
        // For a contest size of 100 with 40 spots left, the bar shows 60 of 100.
        progress.setMax(contest.getContestSize());
        progress.setProgress(contest.getContestSize() - contest.getSpotsLeft());

        // A joined multi-join contest shows the fee with "+" so the user can add more entries. A
        // joined single-entry contest hides the button, and an unjoined one shows the fee.
        if (contest.isJoined()) {
            if (contest.isMultiJoin()) {
                entryFees.setText("₹ " + contest.getEntryFees() + "+");
                entryFees.setVisibility(View.VISIBLE);
            } else {
                entryFees.setText("₹ " + contest.getEntryFees());
                entryFees.setVisibility(View.GONE);
            }
        } else {
            entryFees.setVisibility(View.VISIBLE);
            entryFees.setText("₹ " + contest.getEntryFees());
        }

        entryFees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedContest = contest;
                onJoinContest(contest);
            }
        });
        // Both counts must parse as integers or this throws. When the joined count equals max
        // teams, for example 3 of 3, the button reads "Joined" and is disabled; otherwise it is
        // enabled.
        if(Integer.valueOf(contest.getJoinedCount()) == Integer.parseInt(contest.getMaxTeams())){
            entryFees.setText("Joined");
            entryFees.setEnabled(false);
        } else {
            entryFees.setEnabled(true);
        }

        // The second fee button runs the same join flow; practice rows label it "Join".
        entryFees2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedContest = contest;
                onJoinContest(contest);
            }
        });

        // The winning amount text and the prize layout both request the winning breakup for this
        // contest.
        winningAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWinningBreakup(contest);
            }
        });
        prizeClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWinningBreakup(contest);
            }
        });


        // A league named PRACTICE hides the winner, winning and bottom areas and shows the
        // practice panel instead.
        if (contest.getLeagueName().equalsIgnoreCase("PRACTICE")) {
            winer.setVisibility(View.GONE);
            winning.setVisibility(View.GONE);
            bottom_layout.setVisibility(View.GONE);
            practice.setVisibility(View.VISIBLE);
            entryFees2.setText("Join");
        } else {
            winer.setVisibility(View.VISIBLE);
            winning.setVisibility(View.VISIBLE);
            bottom_layout.setVisibility(View.VISIBLE);
            practice.setVisibility(View.GONE);
        }
    }

}
