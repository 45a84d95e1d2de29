/*
 * Screen for building a fantasy team for the current match. The player list comes from an
 * ApiRequest with request code 1, which onResponse parses into the static allPlayers list before
 * rebuilding the role tabs through TeamSetupPagerAdapter. onCreate sets the role codes, per-role
 * ranges, hints and error texts for the selected sport. When a saved team arrives in the intent,
 * onCreate also restores its counts and flags. The Next button checks the role counts in a fixed
 * order and then overlays CaptainSelectFragment, while Preview overlays PreviewFragment. Counts,
 * credits, the player list and the sort flags are public or static fields, so other classes can
 * read and change them between these calls.
 */
package com.lorderio.sky11s.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.lorderio.sky11s.R;
import com.google.android.material.tabs.TabLayout;

import adapters.TeamSetupPagerAdapter;

import app.fragments.CaptainSelectFragment;
import app.fragments.CreateTeamFragment;
import app.fragments.JoinTeamsFragment;
import app.fragments.PlayerInfoFragment;
import app.fragments.PreviewFragment;

import app.model.ContestInfo;
import app.model.CustomerProfile;
import app.model.FantasyTeamEntry;
import app.model.UserSession;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import com.squareup.picasso.Picasso;

import util.AppData;
import util.AppUtils;
import util.ApiRequest;
import app.utils.ContestLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the listener interfaces so that API responses, contest-loader status, team-saved,
 * preview and team callbacks all arrive at this activity's own methods.
 */
public class CreateTeamNewAcitvity extends AppCompatActivity implements View.OnClickListener,
        ApiRequest.ResponseListener, JoinTeamsFragment.TeamsListener, CaptainSelectFragment.TeamUpdateListener, PreviewFragment.PreviewCallback, ContestLoader.ContestLoaderListener {

    ImageView team1Logo, team2Logo,backButton;
    public TeamSetupPagerAdapter pagerAdapter;
    CreateTeamFragment createTeamFragment;
    /**
     * Used as the log tag for Log.d and AppUtils.logInfo.
     */
    String matchId, tag = "CreateTeamFragment";
    private TextView maxFromTeamView, selectedByHeading;
    public TextView team1PlayersView, team2PlayersView, team2NameView, team1NameView, playersCountView;
    public TextView creditScoreView;
    public Button nextButton, previewButton;
    public Handler handler = new Handler();
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Cricket codes by default; onCreate swaps them for GK/DEF/ST/MID in Football and PG/SG/SF/PF
     * in Basketball.
     */
    public String batRole = "BAT", allRounderRole = "AR", bowlerRole = "BOWL", keeperRole = "WK";
    /**
     * Only reassigned in the Basketball branch of onCreate.
     */
    private String centerRole = "C";
    /**
     * Defaults equal the Cricket ranges; onCreate overwrites them per sport, and onClick tests the
     * role counts against them.
     */
    private int minKeepers = 1, maxKeepers = 4, minAllRounders = 1, maxAllRounders = 4,
            minBatsmen = 3, maxBatsmen = 6, minBowlers = 3, maxBowlers = 6, minCenters = 1, maxCenters = 4;
    /**
     * Filled from the chosen sport's min and max values in onCreate; only the keeper and center
     * texts start as empty strings.
     */
    String batsmenHint, allRoundersHint, bowlersHint, keeperHint = "", centerError = "";
    String batsmenError, allRoundersError, bowlersError, keeperError = "", maxFromTeamMsg, sizeLimitMsg;
    /**
     * Public counters, zeroed by the reset button and read by onClick. requiredPlayers becomes 8
     * for Basketball or 4 in live-fantasy Cricket. maxFromOneTeam stays 0 until onCreate sets 7 or
     * 5.
     */
    public int keeperCount = 0, batsmenCount = 0, allRounderCount = 0,centerCount =0, bowlerCount = 0,
            totalCount = 0, maxFromOneTeam = 0, totalPlayersLimit = 0, requiredPlayers = 11;
    /**
     * Credits already spent; the credit view shows 100 minus this value.
     */
    public double creditScore = 0;
    private String selectedIds = "";
    public  static String defaultText ="";
    /**
     * Static, so these flags keep their values across launches of this activity.
     */
    public static Boolean isCaptainSet = false, isViceCaptainSet = false, isTeamSaved = false, canContinue = true;
    /** The role lists' sort order, kept across the tabs and their periodic refresh. */
    public static String sortKey = "";
    /**
     * Sort direction per column; only the selected-by column starts descending.
     */
    public static Boolean creditDescending = false, nameSortDescending = false, infoDescending = false, selectedByDescending = true;
    public boolean isCaptainSelectionShown = false;
    public boolean teamChanged = false;
    /**
     * Static list shared with the pager adapter and the overlay fragments by reference. onResponse
     * empties and refills it, so entries from an earlier launch remain until the response arrives.
     */
    public static ArrayList<FantasyTeamEntry> allPlayers = new ArrayList<FantasyTeamEntry>();
    /**
     * Saved team from the "myTeam" extra when editing; it is null for a new team.
     */
    private ContestInfo myTeam = null;

    /**
     * Read from MainActivity.currentMatch at construction and read again in onCreate.
     */
    private CustomerProfile match = MainActivity.currentMatch;
    /**
     * updateMode comes from the "isUpdate" extra and teamId from the saved team; both are
     * forwarded to CaptainSelectFragment.
     */
    private int updateMode = 0, teamId = 0;
    /**
     * canGoBack is false after onCreate and becomes true when an overlay is added, which lets the
     * back button remove that overlay instead of finishing.
     */
    private Boolean canGoBack = true, isReadOnly = false;

    private TextView startDateView;
    private ContestLoader contestLoader;
    private ImageButton resetButton;
    /**
     * Shown by refreshTeamCounts and compared with 7 there to decide pinning.
     */
    public int team1Count = 0, team2Count = 0;

    /**
     * Taken from the "type" and "slab_id" extras and forwarded unchanged to the captain and
     * preview fragments.
     */
    public String requestType = "", slabId = "";
    /**
     * Tab order for the role pages: four entries, or five with CENTER for Basketball.
     */
    private ArrayList<String> roleFilters = new ArrayList<String>();

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    // True when the given player's team already has the sport's most players from one team
    // selected (7, or 5 for Basketball)
    public boolean exceedsTeamLimit(FantasyTeamEntry player) {
        Boolean result = false;
        int k=0;
        for (int i = 0; i < allPlayers.size(); i++){
            FantasyTeamEntry entry = allPlayers.get(i);
            // The given player is counted too when already active. In Cricket, six active
            // team-mates plus itself active gives k = 7, so the method returns true.
            if (entry.isSelected() && player.getTeamShortName().equalsIgnoreCase(entry.getTeamShortName())) {
                k++;
            }
        }
        // An unset maxFromOneTeam (0) falls back to 7. With Basketball's 5, five active players
        // from the same team make the result true.
        if(k >= (maxFromOneTeam > 0 ? maxFromOneTeam : 7)){
            result = true;
        }
        return result;
    }

    /**
     * Since the pin branch needs pin to be true, a call with false unpins every player in the
     * list.
     */
    public void pinTeamPlayers(String teamName, Boolean pin) {
        for (int i = 0; i < allPlayers.size(); i++) {
            FantasyTeamEntry entry = allPlayers.get(i);
            // Pins only the not-yet-selected players whose team short name matches the given name,
            // ignoring case. Every other player, on either team, is unpinned, so a call for one
            // team also clears the other team's pins.
            if (allPlayers.get(i).getTeamShortName().equalsIgnoreCase(teamName) && !allPlayers.get(i).isSelected() && pin) {
                allPlayers.get(i).pinned = true;
            }else {
                allPlayers.get(i).pinned = false;
            }
        }
    }

    /**
     * Active players get state 0; each other player gets 2 when value is true and 1 otherwise.
     * onCreate passes true once a restored team is full.
     */
    public void setSelectionState(Boolean value) {
        for (int i = 0; i < allPlayers.size(); i++) {
            FantasyTeamEntry entry = allPlayers.get(i);
            if (allPlayers.get(i).isSelected()) {
                allPlayers.get(i).selectionState = 0;
            } else {
                allPlayers.get(i).selectionState = value?2:1;
            }
        }
    }

    /**
     * Writes both counts to their views, then decides pinning from that text, checking team 1
     * before team 2.
     */
    public void refreshTeamCounts() {
        AppUtils.logInfo(tag, "::::: 7 Player Count Team1 " + team1Count + " Team 2" + team2Count);

        team1PlayersView.setText("" + team1Count);
        team2PlayersView.setText("" + team2Count);
        // Pin the remaining players of a team once seven of its players are picked
        if (team1PlayersView.getText().toString().equals("7")) {
            pinTeamPlayers(team1NameView.getText().toString(), true);
        } else if (team2PlayersView.getText().toString().equals("7")) {
            pinTeamPlayers(team2NameView.getText().toString(), true);
        } else if (Integer.valueOf(team1PlayersView.getText().toString())>7) {
            pinTeamPlayers(team1NameView.getText().toString(), false);
        }else if (Integer.valueOf(team2PlayersView.getText().toString())>7){
            pinTeamPlayers(team2NameView.getText().toString(), false);
        }

    }

    /**
     * Builds form-style parameters from the current match id and user id and sends them with
     * request code 1; onResponse handles the reply.
     */
    public void loadPlayers() {
        String data = "match_id=" + MainActivity.currentMatchId + "&user_id=" + UserSession.getInstance().getUserId();
        new ApiRequest(this, "https://fantasy-api.example/webservices/players.php", 1, data, true, this).execute();

    }
    /**
     * A new adapter is built on each call. An offscreen limit equal to the tab count keeps all
     * four or five role pages alive while the user swipes.
     */
    public void setupViewPager(int keeper, int batsmen, int allRounder, int baller, ArrayList<String> roleFilters, ArrayList<FantasyTeamEntry> allPlayers) {
        pagerAdapter = new TeamSetupPagerAdapter(getSupportFragmentManager(), keeper, batsmen, allRounder, baller, roleFilters, allPlayers);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(roleFilters.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_team_new_acitvity);
        backButton = (ImageView) findViewById(R.id.imgBackButton);
        tabLayout= (TabLayout) findViewById(R.id.tabs);
        viewPager= (ViewPager) findViewById(R.id.viewPager);
        // Links the tabs before any adapter exists; setupViewPager links them again once the
        // adapter is set.
        tabLayout.setupWithViewPager(viewPager);
        createTeamFragment = new CreateTeamFragment();
        // Until an overlay is shown, the back button finishes the activity.
        canGoBack = false;
        getIntent().getIntExtra("sportsType", 1);
        Log.d(tag, ":::::Create Team Sports Type " + AppData.selectedSport);
        // The 11 chosen here is replaced by 4 later in onCreate for live-fantasy Cricket.
        if (AppData.selectedSport.equalsIgnoreCase("Basketball")) {
            requiredPlayers = 8;
        } else {
            requiredPlayers = 11;
        }
        // Both branches add the same four tabs; Basketball gets a fifth CENTER tab.
        if (!AppData.selectedSport.equalsIgnoreCase("Basketball")) {
            roleFilters.add("WK");
            roleFilters.add("BAT");
            roleFilters.add("AR");
            roleFilters.add("BOWL");
        } else{
            roleFilters.add("WK");
            roleFilters.add("BAT");
            roleFilters.add("AR");
            roleFilters.add("BOWL");
            roleFilters.add("CENTER");
        }

        resetButton = findViewById(R.id.reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset zeroes the counts, credits and labels, then reloads players. The response
                // clears allPlayers and builds a new adapter.
                viewPager.removeAllViews();
                keeperCount = 0;
                batsmenCount = 0;
                bowlerCount = 0;
                allRounderCount = 0;
                centerCount = 0;
                totalCount = 0;
                team1Count = team2Count = 0;
                creditScore = 0;
                playersCountView.setText("0");
                // Shows the full 100-credit budget because creditScore has just been zeroed.
                creditScoreView.setText("100.0");
                team1PlayersView.setText("0");
                team2PlayersView.setText("0");
                // pagerAdapter is null until the first player response has been handled.
                if (pagerAdapter != null) {
                    pagerAdapter.resetPages();
                }
                loadPlayers();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlays added by onClick and openPreview live in this container, so the
                // fragment on top is one of them while it is shown.
                Fragment curFragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
                // Removing an overlay sets canGoBack to false. The next tap then falls through to
                // the finish branch, even if another overlay of these types is still on top.
                if ((curFragment instanceof CaptainSelectFragment) && canGoBack) {
                    canGoBack = false;
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.remove(curFragment);
                    ft.commit();


                }else if ((curFragment instanceof PlayerInfoFragment) && canGoBack) {
                    canGoBack = false;
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.remove(curFragment);
                    ft.commit();


                }
                else if ((curFragment instanceof PreviewFragment) && canGoBack) {
                    canGoBack = false;
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.remove(curFragment);
                    ft.commit();

                } else {
                    // Clears pins in the static list before finishing so they do not carry into
                    // the next launch.
                    if (!canGoBack) {
                        for (int i = 0; i < allPlayers.size(); i++) {
                            allPlayers.get(i).pinned = false;
                        }
                    }
                    finish();
                }
            }
        });

        // Clear any previous selection
        for (int i = 0; i < allPlayers.size(); i++) {
            FantasyTeamEntry entry = allPlayers.get(i);
            entry.setSelected(false);
            entry.setCaptain(false);
            entry.setViceCaptain(false);
        }

        contestLoader = new ContestLoader();
        matchId = MainActivity.currentMatchId;
        match = MainActivity.currentMatch;
        loadPlayers();

        myTeam = (ContestInfo) getIntent().getSerializableExtra("myTeam");
        updateMode = getIntent().getIntExtra("isUpdate", 0);
        requestType = getIntent().getStringExtra("type");
        slabId = getIntent().getStringExtra("slab_id");

        // For a new team myTeam is null, so the first getter throws, the catch prints it, and the
        // role counts stay at 0.
        try {

            if (!AppData.selectedSport.equalsIgnoreCase("Basketball")) {
                keeperCount = myTeam.getWkIdList().size();
                allRounderCount = myTeam.getArIdList().size();
                bowlerCount = myTeam.getBowlIdList().size();
                batsmenCount = myTeam.getBatIdList().size();
            } else {
                keeperCount = myTeam.getWkIdList().size();
                allRounderCount = myTeam.getArIdList().size();
                bowlerCount = myTeam.getBowlIdList().size();
                batsmenCount = myTeam.getBatIdList().size();
                // Only Basketball has a center list to count.
                centerCount = myTeam.getCentreIdList().size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Looked up before contestLoader.load because showStatus writes the loader's messages into
        // this view.
        startDateView = findViewById(R.id.view_list_tv_start_date_time);

        contestLoader.load(0, MainActivity.currentMatch.getStartTime(), this, "CreateTeamNewAcitvity");

        maxFromTeamView = findViewById(R.id.max_player_from_one_team);

        team1Logo = findViewById(R.id.img_team1);
        team2Logo = findViewById(R.id.img_team2);
        selectedByHeading = findViewById(R.id.selectedByHeading);

        nextButton  = findViewById(R.id.fragement_create_team_next);
        nextButton.setOnClickListener(this);
        playersCountView = findViewById(R.id.fragement_create_team_players);
        creditScoreView = findViewById(R.id.fragement_create_team_credit_score);
        team1NameView = findViewById(R.id.fragement_create_team1_name);
        team1NameView.setText(match.getTeam1Name());

        // Picasso refuses an empty logo address; the placeholder stays then.
        try {
            Picasso.with(this)
                    .load(match.getTeam1Logo())
                    .placeholder(R.drawable.place_holder_icon)
                    .fit()
                    .error(R.drawable.place_holder_icon)
                    .into(team1Logo);

            Picasso.with(this)
                    .load(match.getTeam2Logo())
                    .placeholder(R.drawable.place_holder_icon)
                    .fit()
                    .error(R.drawable.place_holder_icon)
                    .into(team2Logo);
        } catch (IllegalArgumentException e) {
            team1Logo.setImageResource(R.drawable.place_holder_icon);
            team2Logo.setImageResource(R.drawable.place_holder_icon);
        }
        team1PlayersView = findViewById(R.id.fragement_create_team1_players);
        team2NameView = findViewById(R.id.fragement_create_team2_name);
        team2NameView.setText(match.getTeam2Name());

        previewButton = findViewById(R.id.activity_my_team_btn_team_preview);
        previewButton.setOnClickListener(this);
        team2PlayersView = findViewById(R.id.fragement_create_team2_players);

        // Reads the same extras again; this block restores a saved team only when one was passed.
        try {
            myTeam = (ContestInfo) getIntent().getSerializableExtra("myTeam");
            updateMode = getIntent().getIntExtra("isUpdate", 0);
            if (myTeam != null) {
                keeperCount = myTeam.getWkIdList().size();
                allRounderCount = myTeam.getArIdList().size();
                bowlerCount = myTeam.getBowlIdList().size();
                batsmenCount = myTeam.getBatIdList().size();
                // A restored team is taken as full, so the count view reads 11 and Next is tinted
                // green and enabled.
                totalCount = 11;
                playersCountView.setText("" + totalCount);
                Boolean value = false;
                if (totalCount == 11) {
                    Drawable unwrappedDrawable = DrawableCompat.wrap(nextButton.getBackground());
                    DrawableCompat.setTint(unwrappedDrawable, ResourcesCompat.getColor(getResources(), R.color.green, null));
                    nextButton.setEnabled(true);
                    nextButton.setBackground(unwrappedDrawable);
                    value = true;
                } else {
                    Drawable unwrappedDrawable = DrawableCompat.wrap(nextButton.getBackground());
                    DrawableCompat.setTint(unwrappedDrawable, ResourcesCompat.getColor(getResources(), R.color.grey, null));
                    nextButton.setEnabled(false);
                    nextButton.setBackground(unwrappedDrawable);
                    value = false;
                }
                setSelectionState(value);
                creditScore = myTeam.getCredit();
                // For example, a saved credit of 92.5 leaves "7.5" shown.
                String creditLeft = String.valueOf(100.0 - myTeam.getCredit());
                creditScoreView.setText("" + creditLeft);
                selectedIds = myTeam.getPlayerIds();
                teamId = myTeam.getTeamId();
                // Saved player keys are comma-separated and matched to getPlayerId ignoring
                // case. The captain test runs first, so a player matching both values becomes
                // captain only.
                String[] items = myTeam.getPlayerIds().split(",");
                for (int i = 0; i < items.length; i++) {
                    String item = items[i];
                    for (int j = 0; j < allPlayers.size(); j++) {
                        FantasyTeamEntry entry = allPlayers.get(j);
                        if (item.equalsIgnoreCase(entry.getPlayerId())) {
                            entry.setSelected(true);
                            if (myTeam.getCaptain().equalsIgnoreCase(entry.getName())) {
                                entry.setCaptain(true);
                            } else if (myTeam.getViceCaptain().equalsIgnoreCase(entry.getName())) {
                                entry.setViceCaptain(true);
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < allPlayers.size(); i++) {
                    FantasyTeamEntry entry = allPlayers.get(i);
                    entry.setSelected(false);
                }
            }
        } catch (Exception e) {

        }

        if (AppData.selectedSport.equals("Cricket")) {
            keeperRole = "WK";
            batRole = "BAT";
            allRounderRole = "AR";
            bowlerRole = "BOWL";
            minKeepers = 1;
            maxKeepers = 4;
            minAllRounders = 1;
            maxAllRounders = 4;
            minBatsmen = 3;
            maxBatsmen = 6;
            minBowlers = 3;
            maxBowlers = 6;
            // The live-fantasy variant needs 4 players, exactly one per role, and hides the
            // max-from-one-team label.
            if(!LeagueActivity.inningsType.equalsIgnoreCase("LIVE_FANTASY")){
                requiredPlayers = 11;
                minKeepers = 1;
                maxKeepers = 4;
                minAllRounders = 1;
                maxAllRounders = 4;
                minBatsmen = 3;
                maxBatsmen = 6;
                minBowlers = 3;
                maxBowlers = 6;
                // Shows progress against the required size, for example "0/11" for a new team.
                playersCountView.setText(totalCount+"/11");
                maxFromTeamView.setVisibility(View.VISIBLE);
            }else{
                requiredPlayers = 4;
                minKeepers = 1;
                maxKeepers = 1;
                minAllRounders = 1;
                maxAllRounders = 1;
                minBatsmen = 1;
                maxBatsmen = 1;
                minBowlers = 1;
                maxBowlers = 1;
                playersCountView.setText(totalCount+"/4");
                maxFromTeamView.setVisibility(View.GONE);
            }
            // Built after the ranges are final, for example "Pick 3-6 Batsman" for regular Cricket
            // or "Pick 1-1 Batsman" for live fantasy.
            allRoundersHint = "Pick " + minAllRounders + "-" + maxAllRounders + " All-Rounders";
            batsmenHint = "Pick " + minBatsmen + "-" + maxBatsmen + " Batsman";
            bowlersHint = "Pick " + minBowlers + "-" + maxBowlers + " Bowlers";
            keeperHint = "Pick " + minKeepers + "-" + maxKeepers + " Wicket Keeper";
            maxFromOneTeam = 7;
            // Stays 11 in the live-fantasy variant too; it only feeds sizeLimitMsg.
            totalPlayersLimit = 11;
            allRoundersError = "You can pick only " + minAllRounders + "-" + maxAllRounders + " All-Rounders";
            batsmenError = "You can pick only " + minBatsmen + "-" + maxBatsmen + " Batsman";
            bowlersError = "You can pick only " + minBowlers + "-" + maxBowlers + " Bowlers";
            keeperError = "You can pick only " + minKeepers + "-" + maxKeepers + " Wicket Keeper";

        } else if (AppData.selectedSport.equals("Football")) {
            keeperRole = "GK";
            batRole = "DEF";
            allRounderRole = "ST";
            bowlerRole = "MID";
            minKeepers = 1;
            maxKeepers = 1;
            minAllRounders = 1;
            maxAllRounders = 3;
            minBatsmen = 3;
            maxBatsmen = 5;
            minBowlers = 3;
            maxBowlers = 5;
            allRoundersHint = "Pick " + minAllRounders + "-" + maxAllRounders + " Forward";
            batsmenHint = "Pick " + minBatsmen + "-" + maxBatsmen + " Defender";
            bowlersHint = "Pick " + minBowlers + "-" + maxBowlers + " Mid-Fielder";
            keeperHint = "Pick " + minKeepers + " Goal-Keeper";
            maxFromOneTeam = 7;
            totalPlayersLimit = 11;
            allRoundersError = "You Can Pick only " + minAllRounders + "-" + maxAllRounders + " Forward";
            batsmenError = "You Can Pick only " + minBatsmen + "-" + maxBatsmen + " Defender";
            bowlersError = "You Can Pick only " + minBowlers + "-" + maxBowlers + " Mid-Fielder";
            keeperError = "You Can Pick only " + minKeepers + " Goal-Keeper";
        } else if (AppData.selectedSport.equals("Basketball")) {
            // Writes the sport name into another activity's static innings type.
            LeagueActivity.inningsType = AppData.selectedSport;
            totalCount = 0;
            keeperRole = "PG";
            batRole = "SG";
            allRounderRole = "SF";
            bowlerRole = "PF";
            centerRole = "C";
            minKeepers = 1;
            maxKeepers = 4;
            minAllRounders = 1;
            maxAllRounders = 4;
            minBatsmen = 1;
            maxBatsmen =4;
            minBowlers =1;
            maxBowlers = 4;
            maxCenters = 4;
            minCenters = 1;
            allRoundersHint = "Pick " + minAllRounders + "-" + maxAllRounders + " Small Forward";
            batsmenHint = "Pick " + minBatsmen + "-" + maxBatsmen + " Shooting Guard";
            bowlersHint = "Pick " + minBowlers + "-" + maxBowlers + " Point Forward";
            keeperHint = "Pick " + minKeepers + " Point Guard";
            centerError = "You Can Pick only " + minKeepers + " Center";
            // Five players from one team make exceedsTeamLimit return true for Basketball.
            maxFromOneTeam = 5;
            totalPlayersLimit = 8;
            allRoundersError = "You Can Pick only " + minAllRounders + "-" + maxAllRounders + " Small Forward";
            batsmenError = "You Can Pick only " + minBatsmen + "-" + maxBatsmen + " Shooting Guard";
            bowlersError = "You Can Pick only " + minBowlers + "-" + maxBowlers + " Point Forward";
            keeperError = "You Can Pick only " + minKeepers + " Point Guard";
            // Replaces the center text set a few lines above, so this wording is the one shown.
            centerError = "You Can Pick only " + minCenters + " Center";
            playersCountView.setText("0/8");

        }
        // For example "Max 5 players from one team" for Basketball; a sport outside the three
        // branches keeps 0 here.
        maxFromTeamMsg = "Max " + maxFromOneTeam + " players from one team";
        maxFromTeamView.setText(maxFromTeamMsg);
        sizeLimitMsg = "Player cannot less and more than " + totalPlayersLimit;

    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Runs after the default back handling; it drops messages with code 0 queued on the shared
        // handler.
        handler.removeCallbacks(null);
        handler.removeMessages(0);
    }

    @Override
    public void showStatus(int requestCode, String msg, String response) {
        startDateView.setText("" + msg);
        if(msg.contains("Out")){
            finish();
        }
    }

    @Override
    public void setPollingEnabled(boolean enabled) {

    }


    @Override
    public void onResponse(JSONObject response, int requestCode) {

        if (requestCode == 1) {
            try {
                JSONArray jsonArray = response.getJSONArray("players");
                // Emptied before parsing, so selection and pin flags from an earlier launch or a
                // reset disappear with the old entries.
                allPlayers.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject playerObject = jsonArray.getJSONObject(i);
                    String p_id = playerObject.getString("p_id");
                    String name = playerObject.getString("name");
                    double credit = playerObject.getDouble("credit");
                    String points = playerObject.getString("points");
                    String photo = playerObject.getString("photo");
                    String playing_role = playerObject.getString("playing_role");
                    String battingStyle = playerObject.getString("battingStyle");
                    String bowlingStyle = playerObject.getString("bowlingStyle");
                    String born = playerObject.getString("born");
                    String team_short_name = playerObject.getString("team_short_name");
                    String modified = playerObject.getString("modified");
                    String status = playerObject.getString("status");
                    int isPlaying = playerObject.getInt("is_playing");
                    String selectPercentage = playerObject.getString("select_percent");
                    String selectCaptain = playerObject.getString("select_cap_percent");
                    String selectVC = playerObject.getString("select_vc_percent");
                    String matchPlayed = playerObject.getString("last_match_play");
                    // Points and the three percentage strings go through Double.parseDouble. A
                    // non-numeric value throws into the catch below, which leaves the list partly
                    // filled and the tabs not rebuilt.
                    FantasyTeamEntry entry = new FantasyTeamEntry(p_id, name, credit, Double.parseDouble(points), photo, playing_role, battingStyle, bowlingStyle, born, team_short_name, status);
                    entry.setSelectedBy(Double.parseDouble(selectPercentage));
                    entry.setSelectedByCaptain(Double.parseDouble(selectCaptain));
                    entry.setSelectedByViceCaptain(Double.parseDouble(selectVC));
                    entry.setPlaying(isPlaying);
                    entry.setLastMatchPlayed(matchPlayed);
                    allPlayers.add(entry);
                }
                // Passes the role counts as they stand when the response is handled, along with
                // the shared list.
                setupViewPager(keeperCount, batsmenCount, allRounderCount, bowlerCount, roleFilters, allPlayers);
            } catch (Exception e) {
                AppUtils.logInfo(">>>>>>>>>>>>>>", e.toString());

            }

        }
    }
    @Override
    public void onPreviewClosed(boolean isBack, int teamCount) {

    }

    @Override
    public void onTeamUpdated(int teamId, boolean isUpdate) {
        Intent mIntent = new Intent();
        mIntent.putExtra("team_id", teamId);
        mIntent.putExtra("isNew_OR_Update", isUpdate);

        setResult(104, mIntent);
        this.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.fragement_create_team_next:
                // Checks run in a fixed order: keepers, batsmen, bowlers, all-rounders, centers,
                // then total. Only the first failure is shown; for example, Cricket with 1 keeper
                // and 2 batsmen shows the batsmen error.
                if (keeperCount >= minKeepers && keeperCount <= maxKeepers) {
                    if (batsmenCount >= minBatsmen && batsmenCount <= maxBatsmen) {
                        if (bowlerCount >= minBowlers && bowlerCount <= maxBowlers) {
                            if (allRounderCount >= minAllRounders && allRounderCount <= maxAllRounders) {
                                // The center minimum applies only to Basketball. The center
                                // maximum applies to every sport, but only Basketball sets
                                // centerCount above 0.
                                if (!AppData.selectedSport.equalsIgnoreCase("Basketball") || (centerCount >= minCenters)) {
                                    if (centerCount <= maxCenters) {
                                        // The total is tested last, so valid ranges can still be
                                        // short. For example, 1 WK, 3 BAT, 3 BOWL and 1 AR make 8,
                                        // below 11, and show the players prompt.
                                        if (totalCount < requiredPlayers) {
                                            String errorMsg = !AppData.selectedSport.equalsIgnoreCase("Basketball") ? getString(R.string.prompt_players) : getString(R.string.prompt_players_basket);
                                            AppUtils.showMessage(view, errorMsg);
                                            break;
                                        }
                                        handler.removeCallbacks(null);
                                        handler.removeMessages(0);
                                        // Lets the back button remove the captain overlay instead
                                        // of finishing.
                                        canGoBack = true;
                                        // Receives the shared player list together with the spent
                                        // credits, team id, update mode, request type and slab id.
                                        CaptainSelectFragment playerListFragment = CaptainSelectFragment.newInstance(allPlayers, creditScore, teamId, updateMode, requestType, slabId);
                                        playerListFragment.setUpdateListener(this);
                                        FragmentTransaction mFt = getSupportFragmentManager().beginTransaction();
                                        mFt.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left);
                                        // Added into the content container, the same one the back
                                        // button inspects, and placed on the back stack.
                                        mFt.add(android.R.id.content, playerListFragment);
                                        mFt.addToBackStack(null);
                                        mFt.commit();
                                        break;
                                    } else {
                                        AppUtils.showMessage(view, centerError);
                                    }

                                } else {
                                    AppUtils.showMessage(view, centerError);
                                }
                                break;
                            }else {
                                AppUtils.showMessage(view, allRoundersError);
                                break;

                            }
                        } else {
                            AppUtils.showMessage(view, bowlersError);
                            break;
                        }

                    } else {
                        AppUtils.showMessage(view, batsmenError);
                        break;
                    }
                } else {
                    AppUtils.showMessage(view, keeperError);
                    break;
                }


            // Reached only through its own case; every path in the Next case ends in a break.
            case R.id.activity_my_team_btn_team_preview:
                openPreview();
                break;
        }
    }

    /**
     * Collects the ids of active players as a comma-separated list and opens the preview overlay;
     * with no active players nothing happens.
     */
    private void openPreview() {
        canGoBack = true;
        String playerIds = "";
        for (int i = 0; i < allPlayers.size(); i++) {
            FantasyTeamEntry entry = allPlayers.get(i);
            if (entry.isSelected()) {
                String item = allPlayers.get(i).getPlayerId() + ",";
                playerIds = playerIds + item;

            }
        }

        if(playerIds.length() > 0) {

            String defaultTeamname = "Team";
            int totalTeams = MyTeamActivity.teamCount;
            // The default name numbers the new team after the existing ones; with 2 teams it
            // becomes "Team3".
            int teamNumber = totalTeams + 1;
            String teamNo = "" + teamNumber;
            String teamName = defaultTeamname + teamNo;


            // Drops the trailing comma; playerIds holds at least one active player here.
            playerIds = playerIds.substring(0, playerIds.length() - 1);

            // The preview gets the player ids, the default name and both team names, with the
            // other fields left empty and the "CreateTeam" source tag.
            PreviewFragment frag = PreviewFragment.newInstance(new ContestInfo(playerIds, "", "", "", "" + teamName, match.getTeam1Name(), match.getTeam2Name()), "CreateTeam", requestType, slabId);
            // Preview callbacks arrive at this activity's PreviewCallback methods.
            frag.setListener(this);
            FragmentTransaction mFt = getSupportFragmentManager().beginTransaction();
            mFt.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left);
            mFt.add(android.R.id.content, frag);
            mFt.addToBackStack(null);
            mFt.commit();
        }
    }
}
