/*
 * Shows a contest's leaderboard: a header with match and contest details, then the joined teams
 * fetched page by page from a web service. onCreate reads the contest, match type and slab id from
 * the arguments and resolves the match. onViewCreated fills the header and option badges, then
 * requests page 0 as its last step. onResponse parses each team into the shared teams list, counts
 * the signed-in user's entries in joinedTeamCount, and rebuilds the view pager; bindRow draws each
 * row from that list and that count. The switch-teams button either opens team selection or
 * requests a PDF of the teams, which PdfDownloadTask saves under Download and opens.
 */
package app.fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.lorderio.sky11s.R;
import com.lorderio.sky11s.activity.MainActivity;
import com.lorderio.sky11s.activity.TeamSelectionActivity;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.mikhaellopez.circularimageview.CircularImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import adapter.ContestAdapter;

import app.model.ContestInfo;
import app.model.CustomerProfile;
import app.model.TeamSummary;
import app.model.TransactionDetails;
import app.model.UserSession;

import util.ApiRequest;
import util.AppUtils;
import app.utils.AvatarDrawable;
import app.utils.ContestLoader;
import app.utils.MatchIds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinTeamsFragment extends Fragment implements ApiRequest.ResponseListener, PreviewFragment.PreviewCallback, View.OnClickListener, ContestLoader.ContestLoaderListener, ContestAdapter.RowBinder {
    private LinearLayout appBarLayout;
    LinearLayoutManager layoutManager;
    LinearLayout progressLayout;
    TabLayout tabLayout;
    ContestTabsAdapter pagerAdapter;
    ViewPager viewPager;
    LinearLayout coordinatorLayout;
    CardView joinContestCard;
    ArrayList<TeamSummary> teamItems = new ArrayList<>();
    ContestAdapter teamsAdapter;
    LinearLayout noTeamLayout;
    ProgressBar progressBar;
    String matchType;
    String slabId;
    /**
     * Set by loadTeams: true for page 0 and false for later pages. It is passed to ApiRequest as
     * its loader flag, so only the first page uses that loader.
     */
    boolean showLoader = true;
    private TeamsListener teamsListener;
    private TransactionDetails contest;
    private CustomerProfile match;
    private URI imageUri;
    private String fromKey = "";
    private TextView team1Name, team2Name;
    private TextView team1Score;
    private TextView team2Score;
    private TextView winningAmount;
    private TextView entryFees;
    private LinearLayout winnerLayout;
    /**
     * Shared list of parsed rows: onResponse appends to it, teamsAdapter and each new
     * ContestTabsAdapter receive this same instance, and reload clears it.
     */
    private ArrayList<ContestInfo> teams = new ArrayList<>();
    /**
     * loadFailed is set when a page reply has a non-200 status and is cleared only by the reload
     * menu item; isLoading is reset after a successful page.
     */
    private boolean isLoading = false, loadFailed = false;

    private LinearLayout switchTeamsLayout;
    private TextView switchTeamsButton, joinContestButton;
    private TextView joinWith;
    private TextView joinTeamsCount;
    private TextView cashWinnerCount, winnersCount;
    private ContestLoader teamLoader;
    /**
     * Running count of rows owned by the signed-in user across every page parsed so far; only a
     * page-0 request sets it back to zero.
     */
    int joinedTeamCount = 0;
    private TextView startDateTime;
    private TextView bonus, confirmContestCheck, joinMultipleCheck;

    /**
     * Creates a new ContestTabsAdapter on every call, replacing the pager's previous adapter, so
     * the tabs always reflect the teams list as it stands now.
     */
    private void setupViewPager(CustomerProfile liveMatch, TransactionDetails contest, ArrayList<ContestInfo> list, ArrayList<TeamSummary> teamItems, String matchType, String slabId) {

        pagerAdapter = new ContestTabsAdapter(getChildFragmentManager(), liveMatch, contest, list, teamItems, matchType, slabId);
        viewPager.setAdapter(pagerAdapter);
        // Runs after setAdapter so the tabs are built from the adapter that was just installed.
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Page "0" is a fresh load: the joined count restarts and the ApiRequest loader is used in
     * place of the inline progress layout. Any other page keeps the count, skips that loader and
     * shows progressLayout, which onResponse hides again.
     */
    private void loadTeams(String pageNo) {
        if (pageNo.equals("0")) {
            joinedTeamCount = 0;
            showLoader = true;
            progressLayout.setVisibility(View.GONE);
        } else {
            showLoader = false;
            progressLayout.setVisibility(View.VISIBLE);
        }
        String leagueId = "" + contest.getId();  //contest_league_id
        String page_id = "" + pageNo;
        String user_id = UserSession.getInstance().getUserId();
        String match_id = contest.getMatchId() + "";
        // Plain form-encoded body with no escaping: contest id 42, page "0", user "7" and match 9
        // give "league_id=42&page_id=0&user_id=7&match_id=9".
        String params = "league_id=" + (leagueId) + "&page_id=" + page_id + "&user_id=" + user_id + "&match_id=" + match_id;

        // Request code 1 is the only code onResponse parses, and this fragment receives the reply.
        new ApiRequest(getActivity(), "https://contest-api.example/webservices/get_join_teams_v1.php", 1, params, showLoader, this).execute();
    }

    /**
     * The argument keys written here are the ones onCreate reads back, so a rename must change
     * both places; onCreate expects these arguments and does not check for their absence.
     */
    public static JoinTeamsFragment newInstance(String fromKey, TransactionDetails contest, String matchType, String slabId) {

        Bundle args = new Bundle();
        JoinTeamsFragment fragment = new JoinTeamsFragment();
        // Stored with putSerializable, so the contest object must be Serializable to survive in
        // the Bundle.
        args.putSerializable("describable_key", contest);
        args.putString("from_key", fromKey);
        args.putString("type", matchType);
        args.putString("slabid", slabId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showStatus(int from, String message, String tag) {
        // A timeout is ignored. Any other text is stored on match and shown in the
        // start-time label.
        if (message.equalsIgnoreCase("Timeout")) {

        } else {
            // match comes from onCreate and startDateTime is bound in onViewCreated; a status that
            // arrives before the view exists would hit a null label.
            match.setCountdownText("" + message);
            startDateTime.setText(message);

        }
    }

    /**
     * Only request code 1 is parsed; any other code goes straight to rebuilding the pager. Any
     * exception, such as a missing key, is logged and ends the method, so rows added before the
     * failure stay in teams but the pager is not rebuilt for that reply.
     */
    @Override
    public void onResponse(JSONObject jsonObject, int from) {
        try {

            switch (from) {

                case 1:
                    // Hides the inline progress shown by loadTeams for pages after the first.
                    if (progressLayout.getVisibility() == View.VISIBLE) {
                        progressLayout.setVisibility(View.GONE);
                    }

                    String status = jsonObject.getString("status");
                    // The status is compared as the string "200"; any other value counts as a
                    // failed page.
                    if (status.equals("200")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("teams");

                        // Each getString, getInt or getDouble throws JSONException on a missing
                        // key, which abandons the rest of the page through the outer catch.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject respObj = jsonArray.getJSONObject(i);

                            int id = respObj.getInt("team_id");
                            String photo = respObj.getString("photo"); //user_profile_image_path
                            String joinedId = respObj.getString("id");
                            String matchId = respObj.getString("match_id");
                            String userId = respObj.getString("user_id");
                            String userTeamName = respObj.getString("user_team_name");
                            String viceCaptainId = respObj.getString("vice_captain_id");
                            String captainId = respObj.getString("captain_id");
                            String created = respObj.getString("created");
                            String teamName = respObj.getString("team_name");
                            String playerIds = respObj.getString("player_id");
                            String captain = respObj.getString("captain");
                            String viceCaptain = respObj.getString("vice_captain");
                            String teamStatus = respObj.getString("status");
                            String wk = respObj.getString("wk");
                            String bat = respObj.getString("bat");
                            String ar = respObj.getString("ar");
                            String bowl = respObj.getString("bowl");
                            double credit = respObj.getDouble("credit");
                            String rank = respObj.getString("rank");
                            String points = respObj.getString("points");
                            String winningAmount = respObj.getString("winning_amount");


                            // Counts only rows owned by the signed-in user. bindRow reads
                            // this count for the "Joined With" text, and a page-0 load resets it.
                            if (userId.equalsIgnoreCase(UserSession.getInstance().getUserId())) {
                                // For example, a page with three rows, two of them the user's,
                                // moves the count from 0 to 2, and a second page adds to that.
                                joinedTeamCount += 1;
                            }
                            ContestInfo team = new ContestInfo(id, matchId, userId, created, teamName, playerIds, captain, viceCaptain, wk, bat, ar, bowl, credit, rank, points, winningAmount, false);
                            // Keep this pairing in step with the getters read in bindRow (for
                            // example getUserTeamName for the name and getPhotoUrl for the photo).
                            team.setUserTeamName(userTeamName);
                            team.setPhotoUrl(photo);
                            team.setCaptainId(captainId);
                            team.setJoinedId(joinedId);
                            team.setViceCaptainId(viceCaptainId);
                            // Rows accumulate across pages in arrival order; the list is not
                            // cleared here, so a repeated page would add duplicates.
                            teams.add(team);

                        }

                        if (teams.size() == 0) {

                            noTeamLayout.setVisibility(View.GONE);
                            viewPager.setVisibility(View.VISIBLE);
                            tabLayout.setVisibility(View.VISIBLE);

                        } else {
                            noTeamLayout.setVisibility(View.GONE);
                            viewPager.setVisibility(View.VISIBLE);
                            tabLayout.setVisibility(View.VISIBLE);
                            isLoading = false;
                            // teamsAdapter holds the same list instance, so a notify is enough for
                            // it to see the new rows.
                            teamsAdapter.notifyDataSetChanged();

                        }

                    } else {
                        // Stays set until the reload menu item clears it.
                        loadFailed = true;
                        if (teams.size() == 0) {
                            noTeamLayout.setVisibility(View.GONE);
                            tabLayout.setVisibility(View.VISIBLE);
                            viewPager.setVisibility(View.VISIBLE);

                        }

                    }
            }

            // Runs after both status branches and passes the whole accumulated list, so every tab
            // sees all pages loaded so far.
            setupViewPager(match, contest, teams, teamItems, matchType, slabId);

        } catch (Exception e) {

            // Errors here are only logged; nothing is shown to the user.
            AppUtils.log(">>>>>>>>>", e.toString());
        }
    }

    /**
     * Required by PreviewFragment.PreviewCallback; bindRow registers this fragment as the
     * preview's listener, and closing the preview changes nothing here.
     */
    @Override
    public void onPreviewClosed(boolean reset, int quantity) {

    }

    /**
     * obj must hold ContestInfo items, because the row at position is cast to ContestInfo. This
     * runs for every bound row, so each step here repeats as rows scroll into view.
     */
    @Override
    public void bindRow(View view, List obj, int position, int viewType) {
        final ContestInfo team = (ContestInfo) obj.get(position);

        LinearLayout container = (LinearLayout) view.findViewById(R.id.contentPanel);
        CircularImageView imageView = (CircularImageView) view.findViewById(com.lorderio.sky11s.R.id.view_list_cimg_picture);

        TextView name = (TextView) view.findViewById(com.lorderio.sky11s.R.id.view_list_player_name);
        TextView price = (TextView) view.findViewById(com.lorderio.sky11s.R.id.points);
        TextView rank = (TextView) view.findViewById(R.id.rank);

        // A new colour is taken from MatchIds.DEFAULT on each bind, so a row's avatar colour can
        // change when it is bound again.
        int color = MatchIds.DEFAULT.nextColor();
        Drawable drawable = null;
        // A blank or whitespace-only team name leaves drawable null; otherwise the avatar shows
        // the name's first letter upper-cased, so "kings" gives "K".
        if (team.getUserTeamName().trim().length() > 0) {
            drawable = AvatarDrawable.builder().build(team.getUserTeamName().substring(0, 1).toUpperCase(), color);
        }
        try {
            Picasso.with(getActivity())
                    .load(team.getPhotoUrl())
                    .placeholder(drawable).fit()
                    .error(drawable)
            .into(imageView);
        } catch (Exception e) {
            // If Picasso throws while building the request, the letter avatar is set as the view's
            // background instead.
            imageView.setBackgroundDrawable(drawable);
        }
        // getMatchStatus carries the match state compared here. "UPCOMING" hides points and rank,
        // "LIVE" shows them, and any other value is treated as finished and adds winnings.
        if (match.getMatchStatus().equalsIgnoreCase("UPCOMING")) {
            price.setVisibility(View.GONE);
            // Rows read as user team name followed by team name in brackets, so "Sam" with team
            // "T1" shows "Sam(T1)".
            name.setText(team.getUserTeamName() + "(" + team.getTeamName() + ")");
            rank.setText("-");

        } else if (match.getMatchStatus().equalsIgnoreCase("LIVE")) {
            price.setVisibility(View.VISIBLE);
            price.setText("" + team.getPoints());
            name.setText(team.getUserTeamName() + "(" + team.getTeamName() + ")");
            rank.setText("# " + team.getRank());
        } else {
            price.setVisibility(View.VISIBLE);
            price.setText("" + team.getPoints());


            CharSequence span;
            // Rows whose position is below the winner count (getWinnerCount) get the "WON" prefix.
            // With "3", rows 0 to 2 are winning rows. parseInt and parseDouble throw on
            // non-numeric text, and nothing here catches it.
            if (position < (Integer.parseInt(contest.getWinnerCount()))) {

                // A winning amount above zero adds a second, green line; for example, winner count
                // "3", position 1 and amount "50" gives "WON", the character with code 8377, then
                // "50". Zero shows only the name line.
                if ((Double.parseDouble(team.getWinningAmount()) > 0)) {

                    span = Html.fromHtml("" + team.getUserTeamName() + "(" + team.getTeamName() + ")" + "<br/>" + "<font color=#8BC34A>" + "WON " + (char) 8377 + " " + team.getWinningAmount() + "</font>");
                } else {

                    span = "" + team.getUserTeamName() + "(" + team.getTeamName() + ")";
                }
            } else {

                // Past the winner count, a positive amount gets the same green line but without
                // the "WON" prefix.
                if ((Double.parseDouble(team.getWinningAmount()) > 0)) {
                    span = Html.fromHtml("" + team.getUserTeamName() + "(" + team.getTeamName() + ")" + "<br/>" + "<font color=#8BC34A>" + (char) 8377 + " " + team.getWinningAmount() + "</font>");
                } else {

                    span = "" + team.getUserTeamName() + "(" + team.getTeamName() + ")";
                }
            }

            name.setText(span);
            rank.setText("# " + team.getRank());

        }
        // A new listener is attached on every bind, so it always captures the team currently shown
        // in this row.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Before the match starts, only the user's own teams (getUserId equal to the
                // user id) open the preview. Other teams show a toast.
                if (match.getMatchStatus().equalsIgnoreCase("UPCOMING") && !team.getUserId().equalsIgnoreCase(UserSession.getInstance().getUserId())) {
                    Toast.makeText(JoinTeamsFragment.this.getActivity(), "Please wait, Match not started yet!", Toast.LENGTH_SHORT).show();
                } else {

                    // The preview reads the two short team names from the team object, so they are
                    // copied from match first.
                    team.setTeam1ShortName(match.getTeam1Name());
                    team.setTeam2ShortName(match.getTeam2Name());
                    PreviewFragment viewFragment = PreviewFragment.newInstance(team, "ViewJoinTeamsFragment", matchType, slabId);
                    viewFragment.setListener(JoinTeamsFragment.this);

                    FragmentTransaction ft = JoinTeamsFragment.this.getActivity().getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                            R.anim.slide_in_right, R.anim.slide_out_left);
                    // Added over android.R.id.content with a back-stack entry, so Back pops the
                    // preview and returns to this leaderboard.
                    ft.add(android.R.id.content, viewFragment);
                    ft.addToBackStack(null);
                    ft.commit();

                }


            }
        });

        // Only the user's own rows are tinted cyan and refresh joinWith. With a count of 1 it
        // reads "Joined With" plus the team name; with 3 it reads "Joined With 3 teams".
        if (team.getUserId().equalsIgnoreCase(UserSession.getInstance().getUserId())) {
            container.setBackgroundColor(getResources().getColor(R.color.cyan));
            if (joinedTeamCount == 1) {
                joinWith.setText("Joined With " + team.getTeamName());

            } else {
                joinWith.setText("Joined With " + joinedTeamCount + " teams");
            }
        } else {
            container.setBackgroundColor(Color.WHITE);
        }

    }

    /**
     * Sends request code 0 with the loader shown. A reply with status "200" starts PdfDownloadTask
     * with the pdf_path URL and the pdf_path_name file name, but only when AppUtils.canDownload
     * agrees. Any other status does nothing, and JSON errors are only printed.
     */
    public void downloadTeamsPdf() {
        String params = "user_id=" + UserSession.getInstance().getUserId()
                + "&league_id=" + contest.getId();
        new ApiRequest(getActivity(), "https://contest-api.example/webservices/download_teams_pdf.php", 0, params, true, new ApiRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject resp, int from) {
                try {
                    if (resp.getString("status").equalsIgnoreCase("200")) {
                        if (AppUtils.canDownload(getActivity())) {
                            // The argument order, URL first and file name second, is the order
                            // doInBackground reads them.
                            new PdfDownloadTask().execute(resp.getString("pdf_path"), resp.getString("pdf_path_name"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * The listener is used only in onDetach, to turn polling off.
     */
    public void setCallback(TeamsListener callback) {
        this.teamsListener = callback;
    }

    @Override
    public void onClick(View view) {


        // Only the switch-teams button's id is acted on; other views that register this listener
        // get no action.
        if (view.getId() == com.lorderio.sky11s.R.id.fragment_join_team_btn_switch_teams) {
            // onViewCreated gives the button the switch-teams label only when the match is
            // UPCOMING; with any other label the click requests the PDF instead.
            if (switchTeamsButton.getText().toString().contains(getString(R.string.label_switch_teams))) {
                Intent intent = new Intent(getActivity(), TeamSelectionActivity.class);
                intent.putExtra("type", matchType);
                intent.putExtra("slab_id", slabId);
                intent.putExtra("league_id", contest.getId() + "");
                // Sends the match type, slab id and contest id as strings with request code 11.
                startActivityForResult(intent, 11);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                downloadTeamsPdf();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getArguments must be the Bundle from newInstance; without it these reads throw
        // NullPointerException.
        this.contest = (TransactionDetails) getArguments().getSerializable("describable_key");
        fromKey = getArguments().getString("from_key");
        matchType = getArguments().getString("type");
        slabId = getArguments().getString("slabid");
        try {
            // If the contest has no match, or reading it throws, the shared session from
            // MainActivity is used as match.
            match = contest.getMatch();
            if (match == null) {
                match = MainActivity.currentMatch;
            }
        } catch (Exception e) {

            match = MainActivity.currentMatch;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menu_reload supplies the reload item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_reload, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View rootView = inflater.inflate(com.lorderio.sky11s.R.layout.fragment_view_join_teams, parent, false);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Polling is turned off only when setCallback was called beforehand.
        if (this.teamsListener != null) {
            this.teamsListener.setPollingEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reload clears loadFailed and the teams list, then requests page 0, which also resets
        // joinedTeamCount before new rows are counted.
        if (item.getItemId() == R.id.reload) {

            this.loadFailed = false;
            this.teams.clear();

            this.loadTeams("0");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound in order and page 0 is requested last, because onResponse and bindRow
        // rely on progressLayout, teamsAdapter, joinWith and the pager being set.
        getActivity().setTitle("View Leaderboard");
        teamLoader = new ContestLoader();
        progressBar = view.findViewById(com.lorderio.sky11s.R.id.horizontal_progress_bar);
        progressBar = view.findViewById(com.lorderio.sky11s.R.id.horizontal_progress_bar);
        coordinatorLayout = view.findViewById(R.id.coordinator);
        team1Name = view.findViewById(R.id.fragment_join_team_tv_team1_name);
        noTeamLayout = view.findViewById(R.id.no_team);
        team1Name.setText("" + match.getTeam1Name());
        tabLayout = view.findViewById(R.id.tab);
        viewPager = view.findViewById(R.id.viewPager);
        TextView totalTeams = view.findViewById(R.id.view_list_tv_total_teams);
        totalTeams.setText(contest.getContestSize() + " Teams");
        TextView spot = view.findViewById(R.id.view_list_tv_spot_left);
        // With 3 spots left this reads "Only 3 spot left".
        spot.setText("Only " + contest.getSpotsLeft() + " spot left");
        winningAmount = view.findViewById(R.id.view_list_tv_winning_amount);
        // The winningAmount field is reassigned further down to a second view; both views get the
        // same text.
        winningAmount.setText(((char) 8377) + " " + contest.getWinningAmountText());
        // The bar's maximum is the total spots (getContestSize). Progress is filled spots, contest size
        // minus spots left: with 10 spots and 3 left it shows 7 of 10, matching "7/10 Teams" below.
        progressBar.setMax(contest.getContestSize());

        winnersCount = view.findViewById(R.id.winner_count);
        winnersCount.setText(contest.getWinnerCount());
        bonus = view.findViewById(R.id.bonus);

        ImageView backButton = view.findViewById(R.id.imgBackButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes this fragment with a direct transaction rather than popping the back
                // stack.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.remove(JoinTeamsFragment.this);
                ft.commit();
            }
        });

        try {

            // Two bonus values are summed. The row is hidden only when the text equals "0.0%
            // Bonus", the form a zero floating-point sum prints as; for example 5.0 plus 0.0 shows
            // "5.0% Bonus".
            bonus.setText(String.valueOf(contest.getMaxReferralBonusUsed() + contest.getMaxCashBonusUsed())
                    + "% Bonus");
            if (bonus.getText().toString().equalsIgnoreCase("0.0% Bonus")) {
                bonus.setVisibility(View.GONE);
            } else {
                bonus.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressBar.setProgress(contest.getContestSize() - contest.getSpotsLeft());

        TextView teamName2 = view.findViewById(R.id.team2);
        TextView teamName = view.findViewById(R.id.teams_name1);
        CircleImageView team1Logo = view.findViewById(R.id.img_team1);
        CircleImageView team2Logo = view.findViewById(R.id.img_team2);
        // These header names and logos come from MainActivity.currentMatch, not from match, so
        // they can differ when the contest carries its own match.
        teamName2.setText(MainActivity.currentMatch.getTeam2Name().toUpperCase());
        teamName.setText(MainActivity.currentMatch.getTeam1Name().toUpperCase());

        // R.drawable.error shows while the logo loads and place_holder_icon replaces it if loading
        // fails.
        Picasso.with(getActivity())
                .load(MainActivity.currentMatch.getTeam1Logo())
                .placeholder(R.drawable.error)
                .fit()
                .error(R.drawable.place_holder_icon)
                .into(team1Logo);

        Picasso.with(getActivity())
                .load(MainActivity.currentMatch.getTeam2Logo())
                .placeholder(R.drawable.error)
                .fit()
                .error(R.drawable.place_holder_icon)
                .into(team2Logo);


        progressLayout = view.findViewById(com.lorderio.sky11s.R.id.progressBar);
        appBarLayout = view.findViewById(com.lorderio.sky11s.R.id.app_bar_lay);
        layoutManager = new LinearLayoutManager(getActivity());

        // The adapter gets the shared teams list and this fragment as its RowBinder, so each row
        // it creates is drawn by bindRow.
        teamsAdapter = new ContestAdapter(teams, getActivity(), com.lorderio.sky11s.R.layout.view_join_team_fragment_list, this, 1);

        team1Score = view.findViewById(R.id.fragment_join_team_tv_team1_score);
        team1Score.setText("");
        team2Score = view.findViewById(R.id.fragment_join_team_tv_team2_score);
        team2Score.setText("");
        team2Name = view.findViewById(R.id.fragment_join_team_tv_team2_name);
        team2Name.setText("" + match.getTeam2Name());
        winningAmount = view.findViewById(R.id.fragment_join_team_tv_winning_amount);
        winningAmount.setText(((char) 8377) + " " + contest.getWinningAmountText());
        entryFees = view.findViewById(R.id.fragment_join_team_tv_entry_fees);

        joinContestButton = view.findViewById(R.id.fragment_join_team_btn_join_this_contest);
        // The join button shows the contest's entry fee after the character with code 8377.
        joinContestButton.setText((char) 8377 + " " + contest.getEntryFees());

        cashWinnerCount = view.findViewById(R.id.list_league_cash_winner_count);
        cashWinnerCount.setText(contest.getWinnerCount() + "");
        joinTeamsCount = view.findViewById(R.id.fragment_join_team_tv_join_teams);
        // Filled spots over contest size: 10 spots with 3 left reads "7/10 Teams".
        joinTeamsCount.setText((contest.getContestSize() - contest.getSpotsLeft()) + "/" + contest.getContestSize() + " Teams");
        joinWith = view.findViewById(R.id.fragment_join_team_tv_join_with);

        startDateTime = view.findViewById(R.id.view_list_tv_start_date_time);
        TextView autoAdjustText, multiJoin, textConfirm;
        LinearLayout confirmContest, autoAdjust, multijoinlay, entrylayout;
        confirmContest = view.findViewById(R.id.confirmContestLay);
        autoAdjust = view.findViewById(R.id.autoAdjustLay);
        multijoinlay = view.findViewById(R.id.multiJoinLay);
        autoAdjustText = view.findViewById(R.id.autoAdjust);
        multiJoin = view.findViewById(R.id.multiJoin);
        entrylayout = view.findViewById(R.id.entrylayout);
        textConfirm = view.findViewById(R.id.confirmContest);
        confirmContestCheck = view.findViewById(R.id.view_join_teams_chk_confirm_contest);
        joinMultipleCheck = view.findViewById(R.id.view_join_teams_chk_join_multiple);
        joinContestCard = view.findViewById(R.id.joinContestLayout);
        contest.getLeagueName().equalsIgnoreCase("HEAD TO HEAD");
        entrylayout.setVisibility(View.VISIBLE);

        // A league type of "2" hides every contest option row and the join card.
        if (contest.getLeagueType().equalsIgnoreCase("2")) {
            autoAdjust.setVisibility(View.GONE);
            confirmContest.setVisibility(View.GONE);
            multijoinlay.setVisibility(View.GONE);
            joinContestCard.setVisibility(View.GONE);
        } else {

            // The join card is hidden for every league type.
            joinContestCard.setVisibility(View.GONE);

            if (contest.isAutoAdjust()) {
                autoAdjust.setVisibility(View.VISIBLE);

            } else {
                autoAdjust.setVisibility(View.GONE);

            }

            // Multi-join contests get the "M" badge and the join-multiple text; all others get "S"
            // and the single-join text.
            if (contest.isMultiJoin()) {

                multiJoin.setBackground(getResources().getDrawable(R.drawable.multi_join_bg));
                joinMultipleCheck.setText(getString(R.string.join_multiple));
                multiJoin.setText("M");

            } else {
                multiJoin.setBackground(getResources().getDrawable(R.drawable.confirm_contest_bg));
                joinMultipleCheck.setText(getString(R.string.msg_single_join));
                multiJoin.setText("S");

            }

            // Precedence: confirmed shows the confirmed badge, otherwise auto-adjust hides the confirm
            // row, otherwise the unconfirmed badge is shown.
            if (contest.isConfirmed()) {
                textConfirm.setBackground(getResources().getDrawable(R.drawable.indigo_circle));
                confirmContestCheck.setText(getString(R.string.confirm_contest));
                textConfirm.setText("C");

            } else if (contest.isAutoAdjust()) {
                confirmContest.setVisibility(View.GONE);

            } else {
                textConfirm.setBackground(getResources().getDrawable(R.drawable.brown_circle));
                confirmContestCheck.setText(getString(R.string.msg_unconfirmed));
                textConfirm.setText("U");

            }


        }

        // Both buttons send clicks to onClick, which routes by view id.
        switchTeamsButton = (Button) view.findViewById(R.id.fragment_join_team_btn_switch_teams);
        switchTeamsButton.setOnClickListener(this);
        joinContestButton.setOnClickListener(this);

        switchTeamsLayout = view.findViewById(R.id.fragment_join_team_ll_switch_teams);
        // The switch-teams row is shown only for joined contests.
        if (!contest.isJoined()) {
            switchTeamsLayout.setVisibility(View.GONE);
        }

        winnerLayout = view.findViewById(R.id.fragment_join_team_linear_winner);
        winnerLayout.setOnClickListener(this);
        TextView winnerLabel = view.findViewById(R.id.winners_label);
        // More than one winner shows a dropdown arrow and enables the winner row; Integer.parseInt
        // throws on a non-numeric winner count.
        if (Integer.parseInt(contest.getWinnerCount()) > 1) {
            winnerLayout.setEnabled(true);
            winnerLayout.setClickable(true);
            winnerLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_black_24dp, 0);
        } else {
            winnerLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            winnerLayout.setClickable(false);
            winnerLayout.setEnabled(false);
        }
        ImageView imageView = view.findViewById(R.id.view_list_img_team1);
        try {
            // Parsing the text as a URL and then as a URI makes a malformed logo address skip the
            // load through the catch blocks, leaving the view as the layout has it.
            imageUri = new URL(match.getTeam1Logo()).toURI();

            Picasso.with(getActivity())
                    .load("" + imageUri.toString())
                    .placeholder(com.lorderio.sky11s.R.drawable.place_holder_icon)
                    .fit()
                    .error(R.drawable.place_holder_icon)
                    .into(imageView);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        ImageView imageView2 = view.findViewById(R.id.view_list_img_team2);

        try {
            imageUri = new URL(match.getTeam2Logo()).toURI();
            Picasso.with(getActivity())
                    .load("" + imageUri.toString())
                    .placeholder(com.lorderio.sky11s.R.drawable.place_holder_icon)
                    .fit()
                    .error(R.drawable.place_holder_icon)
                    .into(imageView2);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }


        // Upcoming matches get the switch-teams label and start teamLoader with the match start
        // time, with this fragment as its listener; other matches show their status in the
        // start-time label.
        if (match.getMatchStatus().equalsIgnoreCase("UPCOMING")) {
            try {
                if (contest.getLeagueName().equalsIgnoreCase("Head To Head")) {
                    contest.isJoined();
                }


            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            switchTeamsButton.setText(getString(R.string.label_switch_teams));
            teamLoader.load(0, match.getStartTime(), this, "");
        } else {
            joinContestCard.setVisibility(View.GONE);

            startDateTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // "finish" in any letter case shows "COMPLETED"; any other status is shown as it is.
            if (match.getMatchStatus().equalsIgnoreCase("finish")) {

                startDateTime.setText("COMPLETED");
                startDateTime.setTextColor(ColorStateList.valueOf(Color.WHITE));

            } else {
                startDateTime.setText("" + match.getMatchStatus());
                startDateTime.setTextColor(getResources().getColor(R.color.white));
            }

        }
        // The first page is requested only after every view used by onResponse and bindRow is
        // bound.
        loadTeams("0");
    }

    /**
     * Lets the host turn polling on or off; this fragment only ever turns it off, in onDetach.
     */
    public interface TeamsListener {
        void setPollingEnabled(boolean flag);
    }

    /**
     * onPreExecute shows a blocking dialog, doInBackground saves the file and reports percentages,
     * onProgressUpdate rewrites the dialog text, and onPostExecute dismisses it and shows a toast.
     * Parameters are the PDF URL then the file name.
     */
    class PdfDownloadTask extends AsyncTask<String, Integer, Boolean> {
        String tag = "DownloadNewVersion";
        ProgressDialog pd;

        @Override
        protected Boolean doInBackground(String... strings) {

            try {
                String fileName = strings[1];
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                File folder = new File(extStorageDirectory, "Download");
                // The return value of mkdir is ignored, so a folder that already exists is fine.
                folder.mkdir();
                File file = new File(folder, fileName);
                // The canonical-path test rejects file names that resolve outside the Download
                // folder, such as one containing "../", before any file is created.
                String folderPath = folder.getCanonicalPath() + File.separator;
                if (!file.getCanonicalPath().startsWith(folderPath)) {
                    AppUtils.log(tag, "Downloading Error: invalid file name " + fileName);
                    return false;
                }
                file.createNewFile();
                URL url = new URL(strings[0]);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.connect();

                InputStream inputStream = c.getInputStream();
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                int lengthOfFile = c.getContentLength();
                // Reads up to 1 MiB per call; each chunk is written after its progress is
                // published.
                byte[] bufferArray = new byte[1024 * 1024];
                int bufferLength = 0;
                long total = 0;
                int progress = 0;
                int progress_temp = 0;
                while ((bufferLength = inputStream.read(bufferArray)) != -1) {
                    total += bufferLength;
                    // The percentage is the bytes so far times 100, divided by the content length;
                    // for example, 512000 of 1024000 bytes gives 50.
                    progress = (int) total * 100 / lengthOfFile;
                    publishProgress(progress);
                    if (progress % 10 == 0 && progress_temp != progress) {
                        progress_temp = progress;
                    }
                    fileOutputStream.write(bufferArray, 0, bufferLength);
                }
                fileOutputStream.close();
                inputStream.close();
                // Opens the file by name; openPdf rebuilds the same Download path used above.
                openPdf(strings[1]);
                return true;
            } catch (Exception e) {
                AppUtils.log(tag, "Downloading Error: " + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // pd was created in onPreExecute, so it exists here whether the download succeeded or
            // not.
            pd.dismiss();
            Toast.makeText(JoinTeamsFragment.this.getActivity(), aBoolean ? "Downloaded successfully" : "Error: Try Again", Toast.LENGTH_SHORT).show();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(JoinTeamsFragment.this.getActivity());
            pd.setCancelable(false);
            pd.setMessage("Downloading...");
            pd.setIndeterminate(true);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // 42 shows "Downloading... 42%", while 100 or more shows "Finishing... ".
            String msg = values[0] > 99 ? "Finishing... " : "Downloading... " + values[0] + "%";
            pd.setMessage(msg);
        }

        /**
         * path is a bare file name, resolved under the Download folder of external storage.
         */
        public void openPdf(String path) {
            File pdfFile = new File(Environment.getExternalStorageDirectory() + "/Download/" + path);
            Uri pdfUri = null;
            // From API 24 a FileProvider content URI is built, with an authority that must match a
            // provider declared in the app manifest; older versions use a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                pdfUri = FileProvider.getUriForFile(getActivity(),
                        getActivity().getPackageName() + ".com.lorderio.play11.provider",
                        pdfFile);
            } else {
                pdfUri = Uri.fromFile(pdfFile);
            }
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(pdfUri, "application/pdf");
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The read grant lets the receiving viewer open the content URI.
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                startActivity(pdfIntent);
            } catch (ActivityNotFoundException e) {
                // If no installed app can view PDFs, a toast is shown instead of crashing.
                Toast.makeText(getActivity(), "No Application available to view PDF", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
