/*
 * Shows the teams joined in one contest as a paged list, marks the signed-in user's rows, and lets
 * that user swap a joined team before the match starts. onCreate reads the match, league, starting
 * rows and tab from the arguments. onCreateView then either shows those rows with scroll paging or
 * asks loadTeams for page "0". loadTeams posts to the join-teams service and appends parsed rows
 * to teams, which the adapter renders through bindRow. A switch tap opens TeamSelectionActivity
 * with request code 11. onActivityResult then rebuilds the adapter and calls switchTeam, which on
 * success clears teams and reloads from page "0".
 */
package app.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorderio.sky11s.R;
import com.lorderio.sky11s.activity.MainActivity;
import com.lorderio.sky11s.activity.TeamSelectionActivity;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import app.model.ContestInfo;
import app.model.CustomerProfile;
import app.model.UserSession;
import app.model.TeamSummary;
import app.model.TransactionDetails;

import adapter.ContestAdapter;

import util.ApiRequest;
import util.AppUtils;
import app.utils.AvatarDrawable;
import app.utils.MatchIds;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ContestLeaderboardFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ContestLeaderboardFragment extends Fragment implements ContestAdapter.RowBinder, PreviewFragment.PreviewCallback {


    /**
     * Static, so one value is shared by every instance of this fragment. loadTeams leaves it
     * holding the last parsed user_team_name, and a switch tap overwrites it with that row's name
     * before TeamSelectionActivity opens.
     */
    private static String userTeamName = "";
    /**
     * The match whose status picks the header labels, row columns, switch button and preview rule;
     * it is compared ignoring case with "UPCOMING", "LIVE" or neither. It comes from argument
     * "param3" and must be set before onCreateView.
     */
    CustomerProfile match;
    /**
     * The contest shown here, from argument "param4". Its id and match id go into every page
     * request and the switch intent, and its winner count fills the header and is compared with
     * each row position in bindRow.
     */
    TransactionDetails league;

    /**
     * A single loader shared by all pages. loadTeams shows it only for page "0", and the first
     * handled reply hides it.
     */
    LinearLayout progressBar;
    /**
     * These two are always set to opposite states: noTeamLayout shows when teams is empty,
     * headerLayout when it has rows.
     */
    LinearLayout noTeamLayout, headerLayout;
    /**
     * Written only after a successful switch, from joinedTeamCount and the chosen team name.
     */
    TextView joinWithText;
    ArrayList<TeamSummary> breakups = new ArrayList<>();
    TextView rankLabel, pointsLabel;
    RecyclerView recyclerView;
    ContestAdapter teamAdapter;
    LinearLayout listHeader;
    /**
     * Count of rows in teams whose user id equals the session user id, ignoring case. onCreateView
     * counts the starting rows, each loaded page adds its own, and only loadTeams("0") sets it
     * back to 0.
     */
    int joinedTeamCount = 0;
    /**
     * True after a page "0" request and false after any later one.
     */
    boolean isFirstPage = true;
    ArrayList<ContestInfo> tempTeams = new ArrayList<>();
    /**
     * Guards the scroll listener against asking for a page while one is already requested.
     */
    private boolean isLoading = false;
    /**
     * Paging is also blocked while this is true. switchTeam is the only method that writes it, and
     * it clears it before the reload.
     */
    private boolean isRefreshing = false;
    /**
     * Argument "param2". The value "Winnings", in any case, makes onCreateView leave the list,
     * adapter and paging unset.
     */
    private String tabType;
    static JoinTeamsFragment joinSession = new JoinTeamsFragment();

    /**
     * The rows ContestAdapter renders and bindRow reads. onCreate replaces it with the "param1"
     * list, loadTeams appends to it, switchTeam clears it, and onActivityResult overwrites entries
     * in place.
     */
    public ArrayList<ContestInfo> teams = new ArrayList<>();

    /**
     * type and slabId are handed on unchanged to TeamSelectionActivity and PreviewFragment.
     */
    String type;
    String slabId;
    int pageCount = 0;

    /**
     * Requests one page and appends its rows to teams inside onResponse. It is called with "0"
     * when the fragment starts empty or after a switch, and with teams.size() as the offset when
     * the scroll listener reaches the end.
     */
    private void loadTeams(String pageId) {

        LinearLayout progressLoader;
        int loadingState;
        // pageId is an offset into the list as a string, and must not be null. Only "0" resets
        // joinedTeamCount and shows the loader. Later pages load silently and are appended to
        // teams, which this method never clears.
        if (pageId.equals("0")) {
            joinedTeamCount = 0;
            isFirstPage = true;
            progressLoader = progressBar;
            loadingState = View.VISIBLE;
        } else {
            isFirstPage = false;
            progressLoader = progressBar;
            loadingState = View.GONE;
        }
        progressLoader.setVisibility(loadingState);
        // The league's id is sent as league_id and its match id as match_id. A null
        // value becomes the text "null".
        String contestId = "" + league.getId();
        String pageIndex = "" + pageId;
        // The same session id is used below to decide which returned rows count as the user's own.
        String userId = UserSession.getInstance().getUserId();
        String matchId = "" + league.getMatchId();
        // Values are joined without URL encoding, so none may contain '&' or '='.
        String data = "league_id=" + contestId + "&page_id=" + pageIndex + "&user_id=" + userId + "&match_id=" + matchId;
        // All parsing happens in the listener. Any exception there, from a missing key to a
        // detached view, goes to the catch and is only logged.
        new ApiRequest(getActivity(), "https://app.example/webservices/get_join_teams_v1.php", 0, data, true, new ApiRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject result, int requestCode) {
                // Only request codes 0 and 1 are handled. Any other code leaves the loader
                // and the list as they are.
                if (requestCode == 1 || requestCode == 0) {
                    try {
                        // Hidden for every handled reply, whichever page was asked for, so a later
                        // page's reply also clears the loader.
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }

                        // The status is compared as the string "200", not as a number.
                        if (result.getString("status").equals("200")) {
                            // A 200 reply without a "teams" array throws here, so neither refresh
                            // below runs and the list keeps its old state.
                            JSONArray teamsArray = result.getJSONArray("teams");

                            // A row missing any key throws JSONException, which ends the loop.
                            // Rows already added in this page stay in teams.
                            for (int i = 0; i < teamsArray.length(); i++) {
                                // Rows are read by index. An empty array skips the loop and leaves
                                // teams unchanged.
                                JSONObject team = teamsArray.getJSONObject(i);


                                int teamId = team.getInt("team_id");
                                String photo = team.getString("photo");
                                String id = team.getString("id");
                                String matchId = team.getString("match_id");
                                String userId = team.getString("user_id");
                                // This local shadows the static field of the same name, which is
                                // why the assignment further down names the class explicitly.
                                String userTeamName = team.getString("user_team_name");
                                String created = team.getString("created");
                                String name = team.getString("team_name");
                                String playerId = team.getString("player_id");
                                String captain = team.getString("captain");
                                String viceCaptain = team.getString("vice_captain");
                                String status = team.getString("status");
                                String wk = team.getString("wk");
                                String bat = team.getString("bat");
                                String ar = team.getString("ar");
                                String bowl = team.getString("bowl");
                                // credit is read as a double, while rank, points and
                                // winning_amount stay strings. bindRow prints rank and points as
                                // given and parses winning_amount only for matches that are
                                // neither upcoming nor live.
                                double credit = team.getDouble("credit");
                                String rank = team.getString("rank");
                                String points = team.getString("points");
                                String winningAmount = team.getString("winning_amount");
                                // Counts the rows whose user_id matches the signed-in user,
                                // ignoring case. switchTeam uses this count for its "Joined With"
                                // text.
                                if (userId.equalsIgnoreCase(UserSession.getInstance().getUserId()))
                                    joinedTeamCount += 1;
                                // The row keeps the server's rank and points text, so a rank of
                                // "3" is shown as "# 3" once the match has started.
                                ContestInfo teamInfo = new ContestInfo(teamId, matchId, userId, created, name, playerId, captain, viceCaptain, wk, bat, ar, bowl, credit, rank, points, winningAmount, false);

                                // The join id is sent as "joined_Id" on a switch, and the photo
                                // URL is what bindRow loads.
                                teamInfo.setUserTeamName(userTeamName);
                                teamInfo.setJoinedId(id);
                                // The shared static ends up holding the last row's name. bindRow
                                // falls back to it when a row's name cannot be read.
                                ContestLeaderboardFragment.userTeamName = userTeamName;
                                teamInfo.setPhotoUrl(photo);
                                teams.add(teamInfo);
                                // isLoading is cleared only when a row arrives. An empty page or a
                                // failed parse leaves it true, and the scroll listener then asks
                                // for no more pages.
                                isLoading = false;
                            }
                            // Checked after appending, so a later page that brings no rows keeps
                            // the header visible as long as earlier rows exist.
                            noTeamLayout.setVisibility(teams.isEmpty() ? View.VISIBLE : View.GONE);
                            headerLayout.setVisibility(teams.isEmpty() ? View.GONE : View.VISIBLE);
                            teamAdapter.refresh();
                        }
                        // This runs for non-200 replies too, so the list redraws even when nothing
                        // was added.
                        teamAdapter.refresh();
                    } catch (Exception e) {
                        AppUtils.log(">>>>>>>>>", e.toString());
                    }
                }
            }
        }).execute();
    }

    public ContestLeaderboardFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ContestLeaderboardFragment.
     */
    public static ContestLeaderboardFragment newInstance(CustomerProfile match, TransactionDetails league, ArrayList<ContestInfo> teams, ArrayList<TeamSummary> breakups, String tabType, String type,
                                                   String slabId) {

        // These keys must match the ones read in onCreate. The fragment starts from the teams list
        // passed here.
        ContestLeaderboardFragment fragment = new ContestLeaderboardFragment();
        Bundle args = new Bundle();
        // putSerializable takes Serializable values, so ContestInfo, CustomerProfile,
        // TransactionDetails and TeamSummary objects must be serializable when these arguments are
        // saved.
        args.putSerializable("param1", teams);
        args.putSerializable("param3", match);
        args.putSerializable("param4", league);
        args.putSerializable("param5", breakups);
        args.putString("type", type);
        args.putString("slabid", slabId);
        args.putString("param2", tabType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A closed preview leaves this list untouched; reset and quantity are not read.
     */
    @Override
    public void onPreviewClosed(boolean reset, int quantity) {
    }

    @Override
    public void bindRow(View view, List list, int position, int viewType) {
        // Called by ContestAdapter for each row it shows. position indexes list, which is the
        // teams list the adapter was built on.
        final ContestInfo team = (ContestInfo) list.get(position);
        LinearLayout panel = (LinearLayout) view.findViewById(R.id.contentPanel);
        CircularImageView avatarView = (CircularImageView) view.findViewById(R.id.view_list_cimg_picture);
        TextView switchteam = (TextView) view.findViewById(R.id.fragment_join_team_btn_switch_teams);
        TextView winningsView = (TextView) view.findViewById(R.id.wonTimes);
        TextView teamPointsView = (TextView) view.findViewById(R.id.points);
        TextView rankView = (TextView) view.findViewById(R.id.rank);
        TextView nameView = (TextView) view.findViewById(R.id.view_list_player_name);
        AvatarDrawable profileTile = null;
        // colorId only tints the letter avatar, and that avatar is applied only when the Glide
        // call below throws.
        int colorId = MatchIds.DEFAULT.nextColor();

        // The switch button shows only while the match status is "UPCOMING" and the row's
        // getUserId equals the session user id. Otherwise it is hidden.
        if (match.getMatchStatus().equalsIgnoreCase("UPCOMING")) {
            switchteam.setVisibility(View.VISIBLE);
            if (UserSession.getInstance().getUserId().equalsIgnoreCase(team.getUserId()))
                switchteam.setVisibility(View.VISIBLE);
            else
                switchteam.setVisibility(View.GONE);
        } else
            switchteam.setVisibility(View.GONE);
        switchteam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static name is set before launch. Request code 11 must match the check in
                // onActivityResult.
                userTeamName = team.getUserTeamName();
                Intent myTeamIntent = new Intent(getActivity(), TeamSelectionActivity.class);
                myTeamIntent.putExtra("type", type);
                myTeamIntent.putExtra("slab_id", slabId);
                // joined_Id is the "id" value saved by loadTeams. onActivityResult reads an extra
                // of the same name from the result and passes it to switchTeam.
                myTeamIntent.putExtra("joined_Id", team.getJoinedId());
                myTeamIntent.putExtra("league_id", "" + league.getId());
                // The match id here comes from MainActivity.currentMatchId, while the league id
                // comes from this fragment's league.
                myTeamIntent.putExtra("match_id", "" + MainActivity.currentMatchId);
                startActivityForResult(myTeamIntent, 11);
                // Called after startActivityForResult so the slide animation applies to the
                // activity just started.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        // The avatar uses the upper-cased first letter of the name, so "ravi" gives "R". A blank
        // name leaves profileTile null. A null name throws, and the fallback both writes the
        // shared static name into the row and uses it.
        try {
            String userName = team.getUserTeamName();

            if (userName.trim().length() > 0)
                profileTile = AvatarDrawable.builder().build(team.getUserTeamName().substring(0, 1).toUpperCase(), colorId);
        } catch (Exception e) {
            team.setUserTeamName(userTeamName);
            if (userTeamName.length() > 0)
                profileTile = AvatarDrawable.builder().build(userTeamName.substring(0, 1).toUpperCase(), colorId);
            e.printStackTrace();

        }
        // Glide itself shows default_user when a load fails. profileTile is applied only if the
        // Glide call throws.
        try {
            Glide.with(getActivity()).load(team.getPhotoUrl()).error(R.drawable.default_user).placeholder(R.drawable.default_user).into(avatarView);
        } catch (Exception e) {
            avatarView.setBackgroundDrawable(profileTile);
        }
        // There are three layouts. "UPCOMING" hides points and rank, "LIVE" shows both, and any
        // other status also shows winnings.
        if (match.getMatchStatus().equalsIgnoreCase("UPCOMING")) {
            teamPointsView.setVisibility(View.GONE);
            // Prefixing "" turns a null name into the text "null" rather than an empty view.
            nameView.setText("" + team.getUserTeamName());
            winningsView.setText(team.getTeamName());
            rankView.setText("-");
            rankView.setVisibility(View.GONE);

        } else {
            boolean isLive = match.getMatchStatus().equalsIgnoreCase("LIVE");
            teamPointsView.setVisibility(View.VISIBLE);
            if (isLive) {
                // Live points come straight from the last loaded page. They change on screen only
                // when a page is loaded again.
                teamPointsView.setText("" + team.getPoints());
                nameView.setText("" + team.getUserTeamName());
                winningsView.setText(team.getTeamName());
                rankView.setText("# " + team.getRank());
                rankView.setVisibility(View.VISIBLE);

            } else {

                teamPointsView.setText("" + team.getPoints());
                // getWinnerCount must parse as an int and getWinningAmount as a double. A
                // NumberFormatException here is not caught. An amount of "150" shows the name plus a
                // green line "WON ₹ 150".
                if (position < Integer.parseInt(league.getWinnerCount())) {
                    if (Double.parseDouble(team.getWinningAmount()) > 0.0) {
                        nameView.setText(Html.fromHtml("" + team.getUserTeamName() + "<br/><font color=#8BC34A>WON " + "\u20b9 " + team.getWinningAmount() + "</font>"));
                        winningsView.setText(team.getTeamName());
                    } else
                        nameView.setText("" + team.getUserTeamName());

                } else {
                    if (Double.parseDouble(team.getWinningAmount()) > 0.0) {
                        nameView.setText(Html.fromHtml("" + team.getUserTeamName() + "<br/><font color=#8BC34A>WON " + "\u20b9 " + team.getWinningAmount() + "</font>"));
                        winningsView.setText(team.getTeamName());
                    } else
                        nameView.setText("" + team.getUserTeamName());
                }
                // Set after both amount branches, so the team name shows in winningsView whether
                // or not the row won anything.
                winningsView.setText(team.getTeamName());
                rankView.setText("# " + team.getRank());

            }
        }

        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview opens for any started match, or for the user's own row before start.
                if (!match.getMatchStatus().equalsIgnoreCase("UPCOMING") || team.getUserId().equalsIgnoreCase(UserSession.getInstance().getUserId())) {
                    // Fields from the match are copied into the row before it is passed to the
                    // preview.
                    team.setTeam1ShortName(match.getTeam1Name());
                    team.setTeam2ShortName(match.getTeam2Name());
                    PreviewFragment fragment = PreviewFragment.newInstance(team, "ViewJoinTeamsFragment", type, slabId);
                    // This fragment receives onPreviewClosed.
                    fragment.setListener(ContestLeaderboardFragment.this);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right,
                            R.anim.slide_out_left);
                    // Added over android.R.id.content instead of replacing this fragment, so the
                    // list stays underneath. addToBackStack lets Back remove the preview and
                    // return to the list.
                    ft.add(android.R.id.content, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                } else {
                    Toast.makeText(getActivity(), "Please wait, Match not started yet!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The session user's own rows get the teamName color and all others white, so recycled
        // views never keep a stale highlight.
        panel.setBackgroundColor(team.getUserId().equalsIgnoreCase(UserSession
                .getInstance().getUserId()) ? getResources().getColor(R.color.teamName) : Color.WHITE);

    }

    /**
     * teams is emptied only on a 200 reply, and loadTeams then refills it; any other reply keeps
     * the rows shown.
     */
    public void switchTeam(String teamId, final String selectedTeam, String joinId) {
        // Values are joined without encoding, so a null joinId or teamId is sent as the text
        // "null".
        String data = "joined_id=" + joinId + "&team_id=" + teamId;
        new ApiRequest(getActivity(), "https://app.example/webservices/switch_team.php", 0, data, true, new ApiRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, int requestCode) {
                try {
                    // Matched ignoring case, while loadTeams compares exactly. Both accept "200".
                    if (response.getString("status").equalsIgnoreCase("200")) {

                        // joinedTeamCount still holds the count from the previous load here,
                        // because loadTeams("0") resets it afterwards.
                        if (joinedTeamCount == 1)
                            joinWithText.setText("Joined With " + selectedTeam);
                        else
                            joinWithText.setText("Joined With " + joinedTeamCount + " teams");
                        // Clearing isRefreshing lets the scroll listener request pages again.
                        isRefreshing = false;
                        // Cleared first so that page "0" refills the list rather than appending
                        // after the old rows.
                        teams.clear();
                        loadTeams("0");

                    }

                    // The server message is shown whatever the status. Every exception here is
                    // swallowed.
                    String msg = response.getString("msg");
                    AppUtils.showMessage(getActivity().findViewById(R.id.main_content), msg);

                } catch (Exception e) {

                }
            }
        }).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent, for example after a cancelled selection, is ignored. A missing extra
        // is sent as "null" in the switch request.
        if (requestCode == 11 && data != null) {
            // team_id and team_name come from the selection screen and go straight into switchTeam
            // below.
            String team_id = data.getStringExtra("team_id");
            String team_name = data.getStringExtra("team_name");
            String joinId = data.getStringExtra("joined_Id");

            try {
                // A missing "myTeam" extra throws inside the try, so no rows are replaced. The
                // switch still proceeds.
                ContestInfo contestInfo = (ContestInfo) data.getSerializableExtra("myTeam");
                for (int i = 0; i < teams.size(); i++) {
                    // Rows are matched by match id, ignoring case. Every row whose match id equals
                    // the returned team's is replaced by that same object.
                    if (teams.get(i).getMatchId().equalsIgnoreCase(contestInfo.getMatchId())) {
                        teams.set(i, contestInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new adapter over the same teams list replaces the one from onCreateView. The
            // scroll listener stays attached because it belongs to recyclerView, not to the
            // adapter.
            teamAdapter = new ContestAdapter(teams, getActivity(), R.layout.view_join_team_fragment_list, this, 1);
            recyclerView.setAdapter(teamAdapter);
            // Shows any rows replaced above before the switch request returns.
            teamAdapter.refresh();
            // This runs after the adapter is rebuilt, because switchTeam clears teams and reloads
            // from page 0.
            switchTeam(team_id, team_name, joinId);


        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create this fragment through newInstance. Without arguments, match, league and tabType
        // stay null and onCreateView fails.
        if (getArguments() != null) {
            // These unchecked casts expect exactly the types newInstance stores. Any other value
            // under these keys throws ClassCastException.
            teams = (ArrayList<ContestInfo>) getArguments().getSerializable("param1");
            match = (CustomerProfile) getArguments().getSerializable("param3");
            league = (TransactionDetails) getArguments().getSerializable("param4");
            breakups = (ArrayList<TeamSummary>) getArguments().getSerializable("param5");
            tabType = getArguments().getString("param2");
            type = getArguments().getString("type");
            slabId = getArguments().getString("slabid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Finds the header views first, then builds the list only for tabs other than "Winnings".
        // The status check below needs match to be non-null.
        View fragmentView = inflater.inflate(R.layout.fragment_leader_board, container, false);
        TextView winKeyView = (TextView) fragmentView.findViewById(R.id.tvTotalAmount);
        listHeader = (LinearLayout) fragmentView.findViewById(R.id.list_header);
        TextView winKeyTitle = (TextView) fragmentView.findViewById(R.id.textChange);
        headerLayout = (LinearLayout) fragmentView.findViewById(R.id.header);
        noTeamLayout = (LinearLayout) fragmentView.findViewById(R.id.no_team);
        pointsLabel = (TextView) fragmentView.findViewById(R.id.points_label);
        rankLabel = (TextView) fragmentView.findViewById(R.id.tvRankLable);
        progressBar = (LinearLayout) fragmentView.findViewById(R.id.progressBar);
        joinWithText = (TextView) fragmentView.findViewById(R.id.fragment_join_team_tv_join_with);

        // Points and rank headers are hidden before the match starts, matching the row layout in
        // bindRow.
        if (match.getMatchStatus().equalsIgnoreCase("UPCOMING")) {
            pointsLabel.setVisibility(View.GONE);
            rankLabel.setVisibility(View.GONE);
        } else {
            pointsLabel.setVisibility(View.VISIBLE);
            rankLabel.setVisibility(View.VISIBLE);
        }

        final LinearLayoutManager layoutManager;
        TextView winningDescription = (TextView) fragmentView.findViewById(R.id.textDesciprion);

        // The list, adapter and paging are set up only when tabType is not "Winnings", ignoring
        // case. tabType must not be null.
        if (!tabType.equalsIgnoreCase("Winnings")) {
            winKeyTitle.setText("Total Winners");
            winningDescription.setVisibility(View.GONE);
            listHeader.setVisibility(View.VISIBLE);
            // The winner count is a string and is shown as given.
            winKeyView.setText(league.getWinnerCount());

            recyclerView = (RecyclerView) fragmentView.findViewById(R.id.recylerView);
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);

            // Scroll paging is attached only when the fragment starts with teams.
            if (teams != null && teams.size() > 0) {
                // The rows handed in are this tab's first page: count the user's own, as loadTeams does.
                for (ContestInfo team : teams) {
                    if (team.getUserId().equalsIgnoreCase(UserSession.getInstance().getUserId()))
                        joinedTeamCount += 1;
                }
                noTeamLayout.setVisibility(View.GONE);
                headerLayout.setVisibility(View.VISIBLE);
                // The adapter wraps teams itself, so rows appended by loadTeams appear once
                // teamAdapter.refresh() runs.
                teamAdapter = new ContestAdapter(teams, getActivity(), R.layout.view_join_team_fragment_list, this, 1);
                recyclerView.setAdapter(teamAdapter);


                recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // For example, 15 as the first visible position, 6 rows on screen and 21
                        // loaded give 15 + 6 >= 21, so the next page is requested.
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();


                        // Request the next page once the end of the list is reached
                        if (!isLoading && !isRefreshing && (visibleItemCount + firstVisibleItemPosition >= totalItemCount) && firstVisibleItemPosition >= 0) {
                            // The flag blocks repeat requests while a page is in flight. The next
                            // offset is teams.size(), so 20 loaded rows request page_id "20". The
                            // firstVisibleItemPosition >= 0 check skips any callback that reports
                            // a negative position.
                            isLoading = true;
                            loadTeams("" + teams.size());

                        }
                    }
                });
            } else {
                teamAdapter = new ContestAdapter(teams, getActivity(), R.layout.view_join_team_fragment_list, this, 1);
                recyclerView.setAdapter(teamAdapter);
                // The empty state below is set after the request starts. onResponse switches it to
                // the header once rows arrive.
                loadTeams("0");

                noTeamLayout.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.GONE);
            }
        }

        return fragmentView;
    }
}
