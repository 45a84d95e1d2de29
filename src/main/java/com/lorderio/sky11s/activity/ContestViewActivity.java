/*
 * Shows the contests the signed-in user joined for one match, with a match header above the list.
 * onCreate reads the "from" and "match_id" extras, publishes the match id on MainActivity, posts
 * the joined-contest request and wires the views, status header and adapter. onResponse turns a
 * request-code-1 reply into TransactionDetails rows that share one CustomerProfile, and a code-3
 * reply into header scores. Then it refreshes the adapter, whose bindRow callback fills each row.
 * bindRow's choices depend on fromScreen and on the header text in startDateTime, set either in
 * onCreate or through showStatus by the ContestLoader.
 */
package com.lorderio.sky11s.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorderio.sky11s.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.fragments.JoinTeamsFragment;

import java.util.ArrayList;
import java.util.List;

import app.model.TransactionDetails;
import app.model.CustomerProfile;
import app.model.UserSession;
import app.model.ContestInfo;

import com.squareup.picasso.Picasso;

import util.ApiRequest;
import app.utils.ContestLoader;

import base.BaseActivity;
import adapter.ContestAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContestViewActivity extends BaseActivity implements ContestAdapter.RowBinder, ApiRequest.ResponseListener, View.OnClickListener, JoinTeamsFragment.TeamsListener, ContestLoader.ContestLoaderListener {
    /**
     * Name of the opening screen, from the "from" extra. onCreate and bindRow compare it
     * case-insensitively with "Upcoming", "LeagueActivity", "JoinedLiveFragment1" and
     * "ResultFragment" to pick which views appear.
     */
    String fromScreen;
    private String matchId;
    TextView startDateTime;
    private RecyclerView joinedList;
    private SwipeRefreshLayout swipeRefresh;
    private ContestAdapter joinedAdapter;
    /**
     * Row data for joinedAdapter, which receives this same list in onCreate. bindRow indexes it by
     * adapter position, so any change to it must be followed by joinedAdapter.refresh() before
     * rows are bound again.
     */
    private ArrayList<TransactionDetails> contests = new ArrayList<TransactionDetails>();
    private ArrayList<ContestInfo> teams = new ArrayList<>();
    private RelativeLayout noContestLayout,upcomingMatchLayout;
    private ArrayList<ContestInfo> pendingTeams = new ArrayList<>();
    private ContestLoader contestLoader;
    private TextView score1,score2,teamsNameLit,teamsNameLit2,resultMatchText;
    LinearLayout playerStatsLayout;
    LinearLayout completeMatchLayout;
    ImageView team1Image,team2Image;
    TextView team1Name,seriesName,seriesDate,winningAmountText,scoreTeam1,team2Name,
            scoreboardMessage,scoreboardScore2;
    LinearLayout bottomLayout,scoreboardLayout;
    Button joinMoreButton,myTeamButton;
    /**
     * This field and the two fallback URLs below are passed on as extras, unchanged, when a row's
     * Invite button opens InviteShareActivity.
     */
    private String appStoreId;
    private String androidFallbackUrl;
    private String iosFallbackUrl;
    private TextView viewLiveText;

    /**
     * Builds a form-style body from the match id, the session's user id and the fixed innings
     * type. For match "42" and user "7" it is "match_id=42&user_id=7&innings_type=ALL_TYPE".
     * Request code 1 sends the reply to the contest-parsing branch of onResponse.
     */
    private void loadJoinedContests(final String matchId) {
        String data = "match_id=" + matchId + "&user_id=" + UserSession.getInstance().getUserId() + "&innings_type=ALL_TYPE";
        new ApiRequest(this, "https://fantasy-api.example/webservices/get_contest_joined_history_v1.php", 1, data, true, this).execute();
    }

    /**
     * Whatever status is written here becomes the header text. bindRow compares that text with
     * "Completed", "LIVE" and "IN_A_REVIEW" to decide whether each row shows its prize block.
     */
    @Override
    public void showStatus(int reqCode, String status, String disMsg) {
        startDateTime.setText(status);
    }

    /**
     * Whatever the flag, this only sets the screen title to the joined-contest label.
     */
    @Override
    public void setPollingEnabled(boolean enabled) {
        setTitle(R.string.label_contest_joined);
    }

    /**
     * ApiRequest callback for both request codes. The pull-to-refresh spinner is stopped first, so
     * it ends even when the reply is null or fails to parse. Any exception in either branch is
     * caught by the outer catch, and whatever was already applied stays on screen.
     */
    @Override
    public void onResponse(JSONObject json, int requestCode) {
        swipeRefresh.setRefreshing(false);
        if (json != null) {
            try {
                if (requestCode == 1) {
                    // Only the joined-contest reply rebuilds the list, so it is emptied here; a
                    // null or score reply keeps the rows shown.
                    contests.clear();
                    // Any missing field in this block jumps to the catch below. Rows parsed before
                    // the failure stay in contests and are drawn by the refresh after the
                    // branches. With no rows parsed, for example when "match_details" is absent,
                    // the empty-state layout is shown instead.
                    try {
                        JSONObject matchDetails = json.getJSONObject("match_details");

                        String matchId = matchDetails.getString("match_id");
                        String team1 = matchDetails.getString("team1");
                        String team1_short_name = matchDetails.getString("team1_short_name");
                        String team1_logo = matchDetails.getString("team1_logo");
                        String team2 = matchDetails.getString("team2");
                        String team2_short_name = matchDetails.getString("team2_short_name");
                        String team2_logo = matchDetails.getString("team2_logo");
                        String series_name = matchDetails.getString("series_name");
                        String status = matchDetails.getString("match_status");
                        String start_dt = matchDetails.getString("start_dt");
                        String end_dt = matchDetails.getString("end_dt");
                        // One match is shared by every contest parsed from this reply. The match
                        // status is stored through setMatchStatus.
                        CustomerProfile match = new CustomerProfile(matchId, team1, team1_short_name, team2, team2_short_name, team1_logo, team2_logo, series_name, "", start_dt, end_dt, "");
                        match.setMatchStatus(status);
                        // Each element becomes one joined entry. The same league can appear
                        // several times when the user entered it with several teams, because each
                        // entry carries its own joined_id and team.
                        JSONArray joinedData = json.getJSONArray("contest_joined");
                        for (int i = 0; i < joinedData.length(); i++) {
                            JSONObject json1 = joinedData.getJSONObject(i);
                            int joinedId = json1.getInt("joined_id");
                            String joinedDt = json1.getString("joined_dt");
                            int leagueId = json1.getInt("league_id");
                            int teamId = json1.getInt("team_id");
                            String teamName = json1.getString("team_name");
                            String rank = json1.getString("rank");
                            String points = json1.getString("points");
                            String type = json1.getString("type");
                            String name = json1.getString("name");
                            // Read as a double because bindRow shows the winnings block only when
                            // this value is greater than zero.
                            double userWinningAmount = json1.getDouble("user_winning_amount");
                            String winningAmount = json1.getString("winning_amount");
                            String winningAmountText = "";
                            String leagueJoinedCount = "";
                            int contestSize = json1.getInt("contest_size");
                            String winner = json1.getString("winner");
                            // This optional field and league_joined_count are each wrapped in
                            // their own try. When one is missing it stays as the empty string and
                            // the loop goes on, while any other missing key aborts the whole
                            // parse.
                            try {
                                winningAmountText = json1.getString("winning_amount_str");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                leagueJoinedCount = json1.getString("league_joined_count");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String entryFees = json1.getString("entry_fees");
                            int spotsLeft = json1.getInt("spot_left");
                            String inviteCode = json1.getString("invite_code");
                            String status1 = json1.getString("status");
                            // The league id, the outer match id and the counts set the contest's
                            // identity and capacity. The setters below add this user's entry data,
                            // such as team, rank, points and invite code.
                            TransactionDetails contest = new TransactionDetails(leagueId, matchId, name, type, winningAmount, winner, entryFees, spotsLeft, contestSize, true);
                            contest.setTeamName(teamName);
                            contest.setPoints(points);
                            contest.setRank(rank);
                            contest.setWinningAmountText(winningAmountText);
                            contest.setJoinedCount(leagueJoinedCount);
                            contest.setJoinedId(joinedId);
                            contest.setInviteCode(inviteCode);
                            contest.setJoinedDate(joinedDt);
                            contest.setMatch(match);
                            contest.setStatus(status1);
                            contest.setUserWinningAmount(userWinningAmount);
                            contest.setJoined(true);
                            contest.setActive(true);
                            contests.add(contest);
                            // Runs on every pass, so after the loop the shared match's joined
                            // count equals the number of rows. Three entries give 3.
                            match.setJoinedCount(contests.size());
                        }
                        // This success path also runs for an empty "contest_joined" array, so the
                        // list is shown with no rows and the empty-state layout stays hidden.
                        joinedAdapter.refresh();
                        joinedList.setVisibility(View.VISIBLE);
                        noContestLayout.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        if(contests.size() < 1){
                            joinedList.setVisibility(View.GONE);
                            noContestLayout.setVisibility(View.VISIBLE);
                        }
                    }

                }
                else if (requestCode == 3) {
                    JSONObject scoreData = json.getJSONObject("response");
                    String status_str = scoreData.getString("status_str");
                    String status_note = scoreData.getString("status_note");
                    JSONObject teama = scoreData.getJSONObject("teama");
                    JSONObject teamb = scoreData.getJSONObject("teamb");

                    String scores_full1 = teama.getString("scores_full");
                    String scores_full2 = teamb.getString("scores_full");
                    String shortName1 = teama.getString("short_name");
                    String shortName2 = teamb.getString("short_name");
                    String name1 = teama.getString("name");
                    String name2 = teamb.getString("name");
                    String logo_url1 = teama.getString("logo_url");
                    String logo_url2 = teamb.getString("logo_url");



                    // The result note is written only for finished or in-review matches. For other
                    // statuses, resultMatchText keeps whatever it showed before.
                    if (status_str.equalsIgnoreCase("Completed") || status_str.equalsIgnoreCase("IN_A_REVIEW")){
                        resultMatchText.setText(status_note);
                    }

                    // Only team A's full score chooses the header layout. An empty string is
                    // treated as a match with no score yet and shows the upcoming layout, while
                    // any text shows the scorecard layout.
                    if (scores_full1.equalsIgnoreCase("")){
                        completeMatchLayout.setVisibility(View.GONE);
                        upcomingMatchLayout.setVisibility(View.VISIBLE);
                    }else
                    {
                        completeMatchLayout.setVisibility(View.VISIBLE);
                        upcomingMatchLayout.setVisibility(View.GONE);
                    }

                    teamsNameLit.setText(name1);
                    teamsNameLit2.setText(name2);
                    score1.setText(scores_full1);
                    score2.setText(scores_full2);
                }
                // Runs after either branch, so a score reply also redraws the rows. bindRow reads
                // the header text, which can change the prize-block visibility.
                joinedAdapter.refresh();

            } catch (Exception e) {
                // a malformed response is ignored
            }
        }

    }

    @Override
    public void bindRow(View v, List rows, int position, int type) {
        final TransactionDetails contest = contests.get(position);
        final TextView viewListTvStatus = (TextView) v.findViewById(R.id.view_list_tv_status);
        final LinearLayout joinLayout = (LinearLayout) v.findViewById(R.id.join_layout);
        RelativeLayout cancellayout = (RelativeLayout) v.findViewById(R.id.cancellayout);
        cancellayout.setVisibility(View.GONE);
        final LinearLayout winningLay = (LinearLayout) v.findViewById(R.id.your_winnings_lay);
        final TextView amountText = (TextView) v.findViewById(R.id.amount);
        // Only a status equal to "Cancel", in any case, shows the cancel overlay and writes the
        // status text. Any other status clears the text.
        if (contest.getStatus().equalsIgnoreCase("Cancel")) {
            viewListTvStatus.setText("" + contest.getStatus());
            cancellayout.setVisibility(View.VISIBLE);
        } else {
            viewListTvStatus.setText("");
            cancellayout.setVisibility(View.GONE);
        }

        // The winnings block needs all three conditions: a positive amount, a contest that is not
        // cancelled, and the result screen as the origin. With 50.0 it reads "Rs.50.0", because
        // the double is joined as is.
        if (contest.getUserWinningAmount() > 0 && !contest.getStatus().equalsIgnoreCase("Cancel") && fromScreen.equalsIgnoreCase("ResultFragment")) {
            winningLay.setVisibility(View.VISIBLE);
            amountText.setText("Rs." + contest.getUserWinningAmount());
            joinLayout.setVisibility(View.GONE);
        }else {
            winningLay.setVisibility(View.GONE);
        }


        TextView tvDate = (TextView) v.findViewById(R.id.view_list_tv_date);
        tvDate.setText(contest.getJoinedDate());
        TextView tvLeague = (TextView) v.findViewById(R.id.view_list_tv_league_type);
        tvLeague.setText(contest.getLeagueType());
        TextView tvJoinedWinningAmount = (TextView) v.findViewById(R.id.view_list_tv_winning_amount);
        // Amounts are prefixed with the rupee sign (U+20B9) and a space, and the server's prize
        // text is used as given.
        tvJoinedWinningAmount.setText("\u20B9 " + contest.getWinningAmountText());
        TextView tvFees = (TextView) v.findViewById(R.id.view_list_tv_entry_fees);
        tvFees.setText("\u20B9 " + contest.getEntryFees());
        TextView tvPoints = (TextView) v.findViewById(R.id.view_list_tv_joined_points);
        tvPoints.setText(contest.getPoints());
        TextView tvWinnerCount = (TextView) v.findViewById(R.id.list_league_cash_winner_count);
        tvWinnerCount.setText("" + contest.getWinnerCount());
        TextView tvRanked = (TextView) v.findViewById(R.id.view_list_tv_ranked);
        tvRanked.setText("#" + contest.getRank());
        TextView spotsLeft = (TextView) v.findViewById(R.id.view_list_tv_spot_left);
        // Capacity texts come straight from the reply. Spot-left 3 gives "Only 3 spot left", and
        // contest size 100 gives "100 spots".
        spotsLeft.setText("Only " + contest.getSpotsLeft() + " spot left");
        TextView totalTeams = (TextView) v.findViewById(R.id.view_list_tv_total_teams);
        totalTeams.setText(contest.getContestSize() + " spots");
        Button leadBoard = (Button) v.findViewById(R.id.leaderBorad);
        LinearLayout leaguePriceLl = (LinearLayout) v.findViewById(R.id.list_league_ll_main);
        TextView bonusAmount = (TextView)v.findViewById(R.id.bonus);
        TextView confirmContest = (TextView)v.findViewById(R.id.confirmContest);
        final TextView leagueJoin = (TextView)v.findViewById(R.id.league_joined_count);
        final TextView multiJoin = (TextView)v.findViewById(R.id.multiJoin);

        multiJoin.setVisibility(View.GONE);
        leagueJoin.setText("Join with "+contest.getJoinedCount()+" teams");
        // The two values are joined with no separator, so the view shows them side by side in one
        // string.
        bonusAmount.setText(""+contest.getWinningAmount()+contest.getMaxCashBonusUsed());

        // The join row is shown only when the activity was opened from an upcoming list or from
        // LeagueActivity.
        if (fromScreen.equalsIgnoreCase("UPCOMING") || fromScreen.equalsIgnoreCase("LeagueActivity")){
            joinLayout.setVisibility(View.VISIBLE);
        }else {
            joinLayout.setVisibility(View.GONE);
        }

        // "M" marks a multi-entry contest and "S" a single-entry one, each on its own badge
        // background.
        if (contest.isMultiJoin()){
            multiJoin.setBackground(getResources().getDrawable(R.drawable.multi_join_bg));
            multiJoin.setText("M");
        }else
        {
            multiJoin.setBackground(getResources().getDrawable(R.drawable.confirm_contest_bg));
            multiJoin.setText("S");
        }

        // Badge order: confirmed contests show "C". Otherwise an auto-adjust contest hides the
        // badge. Any other contest shows "U".
        if (contest.isConfirmed()){
            confirmContest.setBackground(getResources().getDrawable(R.drawable.indigo_circle));
            confirmContest.setText("C");
        }else
        if (contest.isAutoAdjust()){
            confirmContest.setVisibility(View.GONE);
        }else
        {
            confirmContest.setBackground(getResources().getDrawable(R.drawable.brown_circle));
            confirmContest.setText("U");
        }

        // The prize block depends on the header's current text, not on the contest. It shows only
        // when onCreate or showStatus has already written "Completed", "LIVE" or "IN_A_REVIEW",
        // compared without case.
        if (startDateTime.getText().toString().equalsIgnoreCase("Completed") || startDateTime.getText().toString().equalsIgnoreCase("LIVE") || startDateTime.getText().toString().equalsIgnoreCase("IN_A_REVIEW") ){
            leaguePriceLl.setVisibility(View.VISIBLE);
        }else
        {
            leaguePriceLl.setVisibility(View.GONE);
        }

        // The bar fills by spots taken. A contest of 100 with 30 spots left gets max 100 and
        // progress 70.
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.horizontal_progress_bar);
        progressBar.setMax(contest.getContestSize());
        progressBar.setProgress(contest.getContestSize() - contest.getSpotsLeft());
        final Button myTeams = (Button) v.findViewById(R.id.view_list_btn_view_latherboard);

        // Opens JoinTeamsFragment for this contest over the whole content area, with this activity
        // as its callback. addToBackStack lets Back return to the list.
        leadBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JoinTeamsFragment joinTeamsFragment = JoinTeamsFragment.newInstance("contestview", contest, "", "");
                joinTeamsFragment.setCallback(ContestViewActivity.this);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left);
                transaction.replace(android.R.id.content, joinTeamsFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // The label on this button also selects what its click does. Private contests of an
        // upcoming match get a visible "Invite". Public upcoming ones get a hidden "Joined".
        // Matches that are not upcoming get a hidden "Teams".
        if (contest.getMatch().getMatchStatus().equalsIgnoreCase("UPCOMING")){
            if (contest.getLeagueType().equalsIgnoreCase("PRIVATE")){
                myTeams.setText("Invite");
                myTeams.setVisibility(View.VISIBLE);
            }else {
                myTeams.setText("Joined");
                myTeams.setVisibility(View.GONE);
            }

        }else
        {
            myTeams.setText("Teams");
            myTeams.setVisibility(View.GONE);
        }

        // Runs after the label choice, so a full contest hides the button even when it reads
        // "Invite".
        if (contest.getSpotsLeft() == 0){
            myTeams.setVisibility(View.GONE);
        }

        myTeams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Branches on the label set during binding. "Invite" forwards the contest's invite
                // code and the store and fallback-link extras to InviteShareActivity, and any
                // other label opens the teams fragment.
                if (myTeams.getText().toString().equalsIgnoreCase("Invite")){
                    Intent ish = new Intent(ContestViewActivity.this, InviteShareActivity.class);
                    ish.putExtra("inviteCode", contest.getInviteCode());
                    ish.putExtra("appStoreId", appStoreId);
                    ish.putExtra("androidFallbackUrl", androidFallbackUrl);
                    ish.putExtra("iosFallbackUrl", iosFallbackUrl);
                    startActivity(ish);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }else{
                    JoinTeamsFragment joinTeamsFragment = JoinTeamsFragment.newInstance("contestview", contest, "", "");
                    joinTeamsFragment.setCallback(ContestViewActivity.this);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left);
                    transaction.replace(android.R.id.content, joinTeamsFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }

            }
        });

        // Tapping anywhere on the row opens the same JoinTeamsFragment as the leaderboard button.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JoinTeamsFragment joinTeamsFragment = JoinTeamsFragment.newInstance("contestview", contest, "", "");
                joinTeamsFragment.setCallback(ContestViewActivity.this);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left);
                transaction.replace(android.R.id.content, joinTeamsFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

    }

    @Override
    protected int getLayoutId() {

        // BaseActivity uses this id as the content layout, so the findViewById calls in onCreate
        // run after super.onCreate.
        return R.layout.activity_contest_view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }

    }


    /**
     * Order matters here: startDateTime must hold its status text, and the adapter must be
     * attached, before rows are bound. That is why the header branch runs before the final
     * refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fromScreen is compared with equalsIgnoreCase throughout, so the "from" extra has to be
        // present. The match id is also stored in the static MainActivity.currentMatchId for other
        // screens.
        fromScreen = getIntent().getStringExtra("from");
        matchId = getIntent().getStringExtra("match_id");
        MainActivity.currentMatchId = matchId;
        loadJoinedContests(matchId);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.view_joined_swipe_refresh);
        // A pull-to-refresh re-sends the same joined-contest request, and onResponse clears the
        // list and rebuilds it from the new reply.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadJoinedContests(matchId);
            }
        });
        upcomingMatchLayout = (RelativeLayout) findViewById(R.id.upcoming_match);
        completeMatchLayout = (LinearLayout)findViewById(R.id.completeMatch);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLay);
        viewLiveText = (TextView)findViewById(R.id.viewLive);
        team1Image = (ImageView)findViewById(R.id.img_team1);
        team2Image = (ImageView)findViewById(R.id.img_team2);
        team1Name = (TextView)findViewById(R.id.team1);
        seriesDate = (TextView)findViewById(R.id.series_date);
        seriesName = (TextView)findViewById(R.id.series_name);
        winningAmountText = (TextView)findViewById(R.id.winning_amount);
        scoreTeam1 = (TextView)findViewById(R.id.score1);
        team2Name = (TextView)findViewById(R.id.team2);
        scoreboardMessage = (TextView)findViewById(R.id.scoreboard_msg);
        scoreboardScore2 = (TextView)findViewById(R.id.score2);
        scoreboardLayout = (LinearLayout)findViewById(R.id.scoreboard_lay);
        joinMoreButton = (Button)findViewById(R.id.joinMore);
        myTeamButton = (Button)findViewById(R.id.myTeam);
        score1 = (TextView)findViewById(R.id.score1);
        score2 = (TextView)findViewById(R.id.score2);
        teamsNameLit = (TextView)findViewById(R.id.teams_name_lit);
        teamsNameLit2 = (TextView)findViewById(R.id.teams_name_lit2);
        resultMatchText = (TextView) findViewById(R.id.result_match);

        playerStatsLayout=  (LinearLayout)findViewById(R.id.view_player_statists);
        playerStatsLayout.setOnClickListener(this);

        // The bottom bar is hidden in both branches. Only screens other than "Upcoming" show the
        // live link, which opens ScoreboardActivity with this match id.
        try {
            if (fromScreen.equalsIgnoreCase("Upcoming")){
                bottomLayout.setVisibility(View.GONE);
                viewLiveText.setVisibility(View.GONE);
            }else {
                bottomLayout.setVisibility(View.GONE);
                viewLiveText.setVisibility(View.VISIBLE);
                viewLiveText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent mainIntent = new Intent(ContestViewActivity.this, ScoreboardActivity.class);
                        mainIntent.putExtra("match_id", matchId);
                        startActivity(mainIntent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        startDateTime = (TextView) findViewById(R.id.view_list_tv_start_date_time);
        noContestLayout = (RelativeLayout)findViewById(R.id.contest_joined_ll_no_contest_joined);
        joinedList = (RecyclerView) findViewById(R.id.cust_list_query);
        // The adapter keeps the same contests list and calls back into bindRow with each row
        // inflated from view_list_my_contest.
        joinedAdapter = new ContestAdapter(contests, this, R.layout.view_list_my_contest, this, 0);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        joinedList.setLayoutManager(layoutManager);
        joinedList.setHasFixedSize(true);
        joinedList.setAdapter(joinedAdapter);

        contestLoader = new ContestLoader();
        // Header status per origin: the live screen shows "LIVE", the result screen shows the
        // current match's stored status, and any other screen hands the start time to
        // ContestLoader.
        if (fromScreen.equalsIgnoreCase("JoinedLiveFragment1")){
            startDateTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            startDateTime.setText("LIVE");
            startDateTime.setTextColor(getResources().getColor(R.color.white));
        }else if (fromScreen.equalsIgnoreCase("ResultFragment")){
            startDateTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // A stored "finish" is shown as "Completed" so that bindRow's status check matches
            // it. Any other stored value is shown as it stands.
            if (MainActivity.currentMatch.getMatchStatus().equalsIgnoreCase("finish")){
                startDateTime.setText("Completed");
            }else
            {
                startDateTime.setText(MainActivity.currentMatch.getMatchStatus());
            }

            startDateTime.setTextColor(getResources().getColor(R.color.white));
        }else
        {
            startDateTime.setTextColor(getResources().getColor(R.color.white));
            // The loader counts down to the current match's start time.
            contestLoader.load(0, MainActivity.currentMatch.getStartTime(), this, "ContestView");
        }


        // Binds whatever rows the list already holds. A reply that arrives later calls refresh
        // again.
        joinedAdapter.refresh();

        myTeamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myTeamIntent = new Intent(ContestViewActivity.this, MyTeamActivity.class);
                myTeamIntent.putExtra("REQUEST",0);
                startActivity(myTeamIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        joinMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent joinMoreIntent = new Intent(ContestViewActivity.this, LeagueActivity.class);
                startActivity(joinMoreIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // This listener replaces the one set earlier on the same layout. It opens NewPlayerPoints
        // for the match, and the "time" extra carries the header text only for live or result
        // origins, otherwise an empty string.
        playerStatsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent;
                String time="";
                if (fromScreen.equalsIgnoreCase("JoinedLiveFragment1") || fromScreen.equalsIgnoreCase("ResultFragment")){
                    mainIntent= new Intent(ContestViewActivity.this, NewPlayerPoints.class);
                    mainIntent.putExtra("match_id", matchId);
                    time = startDateTime.getText().toString();
                }else
                {
                    mainIntent= new Intent(ContestViewActivity.this, NewPlayerPoints.class);
                    mainIntent.putExtra("match_id", matchId);

                }

                mainIntent.putExtra("time",time);
                startActivity(mainIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // These header views are separate from the score-reply views above and are filled once
        // here.
        TextView team1 = (TextView) findViewById(R.id.teams_name);
        TextView team2 = (TextView) findViewById(R.id.teams_name2);
        CircleImageView image1 = (CircleImageView) findViewById(R.id.team1_image);
        CircleImageView image2 = (CircleImageView) findViewById(R.id.team2_image);
        // Header team images and names come from the current match, not from the contest reply,
        // and the names are upper-cased.
        Picasso.with(this).load(MainActivity.currentMatch.getTeam1Logo()).placeholder(R.drawable.place_holder_icon).fit()
                .error(R.drawable.place_holder_icon).into(image1);
        Picasso.with(this).load(MainActivity.currentMatch.getTeam2Logo()).placeholder(R.drawable.place_holder_icon).fit()
                .error(R.drawable.place_holder_icon).into(image2);
        team1.setText(MainActivity.currentMatch.getTeam1Name().toUpperCase());
        team2.setText(MainActivity.currentMatch.getTeam2Name().toUpperCase());
    }

}
