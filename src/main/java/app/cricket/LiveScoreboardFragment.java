/*
 * Shows a live two-innings cricket scoreboard and keeps it current by polling. onViewCreated binds
 * the views, builds four ContestAdapter instances over four PlayerScore lists and sends the first
 * loadScoreboard request. Each reply reaches onResponse, which rebuilds the lists from the JSON,
 * fills the header texts and calls scheduleReload; that method waits two seconds on a new thread
 * and requests again, so the cycle repeats while the view lives. The adapters call back into
 * bindRow with an identifier from 1 to 4, which picks the list and the row fields to fill. Tapping
 * an innings card toggles that innings' panel and requests fresh data at once.
 */
package app.cricket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorderio.sky11s.R;

import app.model.PlayerScore;

import adapter.ContestAdapter;

import java.util.ArrayList;
import java.util.List;

import util.ApiRequest;
import util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance plays both roles: it fills the rows for its own four adapters as their RowBinder,
 * and it receives the JSON replies to its own requests as their ResponseListener.
 */
public class LiveScoreboardFragment extends Fragment implements ContestAdapter.RowBinder, ApiRequest.ResponseListener {
    private TextView scoreTeamA;
    private TextView scoreTeamB;

    private TextView teamNameA;
    private TextView teamNameB;
    /**
     * Extras lines, written in onResponse as the total followed by the wide, no-ball, leg-bye and
     * bye counts.
     */
    private TextView extrasInnings2;
    private TextView extrasInnings1;
    /**
     * Yet-to-bat text for each innings; the matching yetToBatLayout1/2 row is hidden when the text
     * is empty.
     */
    private TextView yetToBatText1;
    private TextView yetToBatText2;
    /**
     * Replaced on every scheduled reload. Only the most recent thread is referenced; it is
     * interrupted when the view is destroyed, and a reply after that schedules no more.
     */
    Thread thread;

    /**
     * Each RecyclerView pairs with the adapter and PlayerScore list of the same role and innings.
     * The adapter identifiers are 1 for bowlers1, 2 for batsmen1, 3 for bowlers2 and 4 for
     * batsmen2, and bindRow switches on them.
     */
    private RecyclerView bowlerList1;
    private RecyclerView battingList1;
    private RecyclerView bowlerList2;
    private RecyclerView battingList2;
    /**
     * These list instances are handed to the adapters in onViewCreated. onResponse clears and
     * refills the same instances rather than assigning new lists, then notifies the adapters built
     * over them.
     */
    private ArrayList<PlayerScore> bowlers1 = new ArrayList<>();
    private ArrayList<PlayerScore> batsmen1 = new ArrayList<>();
    private ArrayList<PlayerScore> bowlers2 = new ArrayList<>();
    private ArrayList<PlayerScore> batsmen2 = new ArrayList<>();

    /**
     * mContestAdapter1/2 show bowler rows and battingAdapter1/2 show batsman rows, one pair per
     * innings.
     */
    private ContestAdapter mContestAdapter1;
    private ContestAdapter battingAdapter1;
    private ContestAdapter mContestAdapter2;
    private ContestAdapter battingAdapter2;
    /**
     * Expandable panels under each innings card; the click handlers toggle them and swap the arrow
     * images in firstArrow/secondArrow.
     */
    LinearLayout firstInningsList,secondInningsList;
    LinearLayout yetToBatLayout1,yetToBatLayout2;
    ImageView firstArrow,secondArrow;
    private ConstraintLayout firstInningsCard,secondInningsCard;

    int selectedInnings=0;
    /**
     * Tap counters, one per card. An odd count opens the panel and an even count closes it, so the
     * first tap opens. For example, a third tap on the first card gives 3, which is odd, so the
     * panel is shown.
     */
    int firstInningsClicks=0,secondInningsClicks=0;
    /**
     * Set by the one-argument constructor or restored in onCreate, then passed to every
     * loadScoreboard call.
     */
    private String matchId;
    /**
     * The system uses this constructor when it recreates the fragment; matchId then comes only
     * from the arguments read in onCreate.
     */
    public LiveScoreboardFragment() {
    }

    /**
     * matchId is set here and kept in the arguments, from which onCreate reads it back when the
     * system recreates the fragment through the empty constructor. Every request reuses it.
     */
    public LiveScoreboardFragment(String matchId) {
        this.matchId=matchId;
        Bundle arguments = new Bundle();
        arguments.putString("match_id", matchId);
        setArguments(arguments);
    }
    // Reloads the scoreboard again after two seconds.
    private void scheduleReload(String matchId) {
        // The two-second wait runs on a new thread, so onResponse returns at once instead of
        // blocking. The id is captured from the parameter. An interrupt during sleep throws into
        // the empty catch and skips the request, and onDestroyView relies on this to stop polling.
        thread=new Thread(){
            @Override
            public void run() {
                try {
                    sleep(2000);
                    loadScoreboard(matchId);
                } catch (Exception e) {

                }
            }
        };
        thread.start();
    }


    @Override
    public void onResponse(JSONObject object, int requestCode) {
        // A reply after the view is gone has nothing to show, and polls no more.
        if (getView() == null) return;
        try {
            if (object != null) {
                if (requestCode == 1) {
                    // All four lists are emptied before parsing. The adapters are notified after
                    // every list has been rebuilt, or in the catch below when a key is missing.
                    bowlers1.clear();
                    batsmen1.clear();
                    bowlers2.clear();
                    batsmen2.clear();
                    // getJSONObject and getString throw JSONException when a key is absent. That
                    // sends control to the catch, with the lists holding only what was added
                    // before the failure.
                    JSONObject teamAObj = object.getJSONObject("teama");
                    JSONObject teamBObj = object.getJSONObject("teamb");
                    String scoreA = teamAObj.getString("scores_full");
                    String scoreB = teamBObj.getString("scores_full");
                    String teamAshortName = teamAObj.getString("short_name");
                    String teamBshortName = teamBObj.getString("short_name");
                    teamNameA.setText(teamAshortName);
                    teamNameB.setText(teamBshortName);
                    scoreTeamA.setText(scoreA);
                    scoreTeamB.setText(scoreB);
                    // When the second team's score string is empty, a fixed label replaces it.
                    if(scoreB.equalsIgnoreCase("")){
                        scoreTeamB.setText("Yet To Bat");
                    }

                    // Both innings objects are fetched before any row is added. A reply without
                    // innings_2 therefore fails here, after the header texts are set but with all
                    // four lists still empty, and the catch notifies the adapters over those empty
                    // lists.
                    JSONObject innings1 = object.getJSONObject("innings_1");
                    JSONObject innings2 = object.getJSONObject("innings_2");
                    String yetToBat1 = innings1.getString("yet_to_bat");
                    yetToBatText1.setText(yetToBat1);
                    JSONObject extraRuns1=innings1.getJSONObject("extra_runs");
                    // For example, total 12, wides 5, noballs 2, legbyes 3 and byes 2 give the
                    // text 12(wd 5,nb 2,lb 3,b 2).
                    String extras1=extraRuns1.getString("total")+"(wd "+extraRuns1.getString("wides")+",nb "+
                            extraRuns1.getString("noballs")+",lb "+extraRuns1.getString("legbyes")+",b "+
                            extraRuns1.getString("byes")+")";
                    extrasInnings1.setText(extras1);
                    // Nothing in this class sets this layout visible again. Once a reply carries
                    // an empty yet_to_bat, the row stays gone for the life of the view.
                    if(yetToBat1.equalsIgnoreCase("")){
                        yetToBatLayout1.setVisibility(View.GONE);
                    }
                    // Bowler rows use the seven-argument PlayerScore constructor. Every value is
                    // read with getString and kept as text, so numbers appear exactly as the
                    // service sends them.
                    JSONArray bowlerArray = innings1.getJSONArray("bowlers");
                    for (int index = 0; index < bowlerArray.length(); index++) {
                        JSONObject bowlerObject = bowlerArray.getJSONObject(index);
                        String name = bowlerObject.getString("name");
                        String bowlerID = bowlerObject.getString("bowler_id");
                        String overs = bowlerObject.getString("overs");
                        String maidens = bowlerObject.getString("maidens");
                        String runsConceded = bowlerObject.getString("runs_conceded");
                        String wickets = bowlerObject.getString("wickets");
                        String econ = bowlerObject.getString("econ");
                        PlayerScore bowlerScore = new PlayerScore(name, bowlerID, overs, maidens, runsConceded, wickets,econ);
                        bowlers1.add(bowlerScore);
                    }

                    // Batsman rows use the eight-argument constructor, which also takes how_out
                    // and batting. bindRow shows getPlayerStatus next to the counts.
                    JSONArray battingArray = innings1.getJSONArray("batsmen");
                    for (int index = 0; index < battingArray.length(); index++) {
                        JSONObject battingObject = battingArray.getJSONObject(index);
                        String name = battingObject.getString("name");
                        String runs = battingObject.getString("runs");
                        String howOut=battingObject.getString("how_out");
                        String batting=battingObject.getString("batting");
                        String ballsFaced = battingObject.getString("balls_faced");
                        String fours = battingObject.getString("fours");
                        String sixes = battingObject.getString("sixes");
                        String strikeRate = battingObject.getString("strike_rate");
                        PlayerScore playerScore = new PlayerScore(name, runs, ballsFaced, fours, sixes, strikeRate,howOut,batting);
                        batsmen1.add(playerScore);
                    }

                    // The second innings follows the same steps as the first, except that its
                    // extras are read before yet_to_bat.
                    JSONObject extraRuns2=innings2.getJSONObject("extra_runs");
                    String extras2=extraRuns2.getString("total")+"(wd "+extraRuns2.getString("wides")+",nb "+
                            extraRuns2.getString("noballs")+",lb "+extraRuns2.getString("legbyes")+",b "+
                            extraRuns2.getString("byes")+")";
                    extrasInnings2.setText(extras2);

                    String yetToBat2 = innings2.getString("yet_to_bat");
                    yetToBatText2.setText(yetToBat2);
                    if(yetToBat2.equalsIgnoreCase("")){
                        yetToBatLayout2.setVisibility(View.GONE);
                    }
                    JSONArray bowlerArray2 = innings2.getJSONArray("bowlers");
                    for (int index = 0; index < bowlerArray2.length(); index++) {
                        JSONObject bowlerObject = bowlerArray2.getJSONObject(index);
                        String name = bowlerObject.getString("name");
                        String bowlerID = bowlerObject.getString("bowler_id");
                        String overs = bowlerObject.getString("overs");
                        String maidens = bowlerObject.getString("maidens");
                        String runsConceded = bowlerObject.getString("runs_conceded");
                        String wickets = bowlerObject.getString("wickets");
                        String econ = bowlerObject.getString("econ");
                        PlayerScore bowlerScore = new PlayerScore(name, bowlerID, overs, maidens, runsConceded, wickets,econ);
                        bowlers2.add(bowlerScore);

                    }

                    JSONArray battingArray2 = innings2.getJSONArray("batsmen");
                    for (int index = 0; index < battingArray2.length(); index++) {
                        JSONObject battingObject = battingArray2.getJSONObject(index);
                        String name = battingObject.getString("name");
                        String runs = battingObject.getString("runs");
                        String howOut=battingObject.getString("how_out");
                        String batting=battingObject.getString("batting");
                        String ballsFaced = battingObject.getString("balls_faced");
                        String fours = battingObject.getString("fours");
                        String sixes = battingObject.getString("sixes");
                        String strikeRate = battingObject.getString("strike_rate");
                        PlayerScore playerScore = new PlayerScore(name, runs, ballsFaced, fours, sixes, strikeRate,howOut,batting);
                        batsmen2.add(playerScore);
                    }
                    // Notified after both innings parse completely. A missing key (no innings_2
                    // before the second innings starts) is announced in the catch below.
                    mContestAdapter1.notifyDataSetChanged();
                    battingAdapter1.notifyDataSetChanged();
                    mContestAdapter2.notifyDataSetChanged();
                    battingAdapter2.notifyDataSetChanged();

                }
                // Reached for every non-null reply that parses without error, whatever its request
                // code, which keeps the two-second poll going.
                scheduleReload(matchId);
            }
        } catch (JSONException e) {

            // The adapters are notified here as well, so the rows match whatever the lists hold
            // after a partial parse, including the case where they are empty.
            String msg = e.toString();
            AppUtils.log("LiveScoreboardFragment", msg);
            mContestAdapter1.notifyDataSetChanged();
            battingAdapter1.notifyDataSetChanged();
            mContestAdapter2.notifyDataSetChanged();
            battingAdapter2.notifyDataSetChanged();
            // Polling goes on: a later reply may carry the missing key.
            scheduleReload(matchId);
        }
    }


    @Override
    public void bindRow(View view, List list, int pos, int identifier) {
        PlayerScore playerScore=null;
        switch (identifier) {
            case 1:
                playerScore = bowlers1.get(pos);
                TextView bowlerName1 = (TextView) view.findViewById(R.id.view_list_player_name2);
                TextView oversText1 = (TextView) view.findViewById(R.id.overs);
                TextView maidensText1 = (TextView) view.findViewById(R.id.maidens);
                TextView runsText1 = (TextView) view.findViewById(R.id.runs2);
                TextView wicketsText1 = (TextView) view.findViewById(R.id.wickets);
                TextView econText1 = (TextView) view.findViewById(R.id.econ);
                bowlerName1.setText(playerScore.getName());
                oversText1.setText(playerScore.getOvers());
                maidensText1.setText(playerScore.getMaidens());
                runsText1.setText(playerScore.getRunsConceded());
                wicketsText1.setText(playerScore.getWickets());
                econText1.setText(playerScore.getEcon());
                break;
            case 2:
                // The first innings' batsman rows, filled from batsmen1 at the adapter's position.
                playerScore=batsmen1.get(pos);

                TextView playerNameText = (TextView) view.findViewById(R.id.view_list_player_name);
                TextView scoreText = (TextView) view.findViewById(R.id.runs);
                TextView ballsFacedText = (TextView) view.findViewById(R.id.Balls);
                TextView foursText = (TextView) view.findViewById(R.id.fours);
                TextView sixesText = (TextView) view.findViewById(R.id.sixes);
                TextView strikeRateText = (TextView) view.findViewById(R.id.strikeRate);
                TextView playerStatusText = (TextView) view.findViewById(R.id.playerStatus);

                playerStatusText.setText(playerScore.getPlayerStatus());
                playerNameText.setText(playerScore.getName());
                scoreText.setText(playerScore.getRuns());
                ballsFacedText.setText(playerScore.getBallsFaced());
                foursText.setText(playerScore.getFours());
                sixesText.setText(playerScore.getSixes());
                strikeRateText.setText(playerScore.getStrikeRate());
                break;
            case 3:
                if(bowlers2.size()==0) {
                    secondArrow.setImageResource(R.drawable.down_arrow);
                    secondInningsList.setVisibility(View.GONE);
                }
                playerScore = bowlers2.get(pos);
                TextView bowlerName = (TextView) view.findViewById(R.id.view_list_player_name2);
                TextView oversText = (TextView) view.findViewById(R.id.overs);
                TextView maidensText = (TextView) view.findViewById(R.id.maidens);
                TextView runsText = (TextView) view.findViewById(R.id.runs2);
                TextView wicketsText = (TextView) view.findViewById(R.id.wickets);
                TextView econText = (TextView) view.findViewById(R.id.econ);
                bowlerName.setText(playerScore.getName());
                oversText.setText(playerScore.getOvers());
                maidensText.setText(playerScore.getMaidens());
                runsText.setText(playerScore.getRunsConceded());
                wicketsText.setText(playerScore.getWickets());
                econText.setText(playerScore.getEcon());
                break;
            case 4:
                // The second innings' batsman rows, filled the same way as case 2 but from
                // batsmen2.
                playerScore=batsmen2.get(pos);
                TextView playerNameText2 = (TextView) view.findViewById(R.id.view_list_player_name);
                TextView scoreText2 = (TextView) view.findViewById(R.id.runs);
                TextView ballsFacedText2 = (TextView) view.findViewById(R.id.Balls);
                TextView foursText2 = (TextView) view.findViewById(R.id.fours);
                TextView sixesText2 = (TextView) view.findViewById(R.id.sixes);
                TextView strikeRateText2 = (TextView) view.findViewById(R.id.strikeRate);
                TextView playerStatus2 = (TextView) view.findViewById(R.id.playerStatus);

                playerStatus2.setText(playerScore.getPlayerStatus());
                playerNameText2.setText(playerScore.getName());
                scoreText2.setText(playerScore.getRuns());
                ballsFacedText2.setText(playerScore.getBallsFaced());
                foursText2.setText(playerScore.getFours());
                sixesText2.setText(playerScore.getSixes());
                strikeRateText2.setText(playerScore.getStrikeRate());
                break;
        }
    }

    /**
     * Posts match_id as form data with request code 1, the only code onResponse parses. It is
     * called from onViewCreated, from both card clicks and from the reload thread, and every reply
     * comes back through onResponse.
     */
    public void loadScoreboard(String matchID) {
        String scoreboardUrl = "https://fantasy.example/webservices/get_match_scoreboard.php";
        // String concatenation turns a null id into the text null in the request body.
        String data = "match_id=" + matchID;
        ApiRequest scoreboardRequest = new ApiRequest(getActivity(), scoreboardUrl, 1, data, false, this);
        scoreboardRequest.execute();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the instance was built with the one-argument constructor, this read stores the same
        // value again. After the system recreates the fragment, this read is the only place
        // matchId is set.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            matchId = getArguments().getString("match_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_livescoreboard, container, false);

        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views and adapters are assigned before the request at the end. A reply therefore always
        // finds every field onResponse and bindRow use already set.
        super.onViewCreated(view, savedInstanceState);

        firstArrow=view.findViewById(R.id.imageView);
        secondArrow=view.findViewById(R.id.imageView2);
        extrasInnings1=view.findViewById(R.id.total_extras);
        extrasInnings2=view.findViewById(R.id.total_extras2);
        scoreTeamA=view.findViewById(R.id.score1);
        scoreTeamB=view.findViewById(R.id.score2);
        teamNameA=view.findViewById(R.id.teams_name);
        teamNameB=view.findViewById(R.id.teams_name2);
        yetToBatLayout1=view.findViewById(R.id.yet_to_bat_ll);
        yetToBatLayout2=view.findViewById(R.id.yet_to_bat_ll2);
        firstInningsList=view.findViewById(R.id.firstInnings_ll);
        secondInningsList=view.findViewById(R.id.sencondInnings_ll);
        firstInningsCard=view.findViewById(R.id.firstInnings);
        secondInningsCard=view.findViewById(R.id.sencondInnings);
        yetToBatText1=view.findViewById(R.id.yet_to_bat_tv);
        yetToBatText2=view.findViewById(R.id.yet_to_bat_tv2);

        bowlerList1 = (RecyclerView) view.findViewById(R.id.bowler_list_query);

        // Each adapter gets this fragment as its RowBinder, together with the identifier that
        // bindRow switches on.
        mContestAdapter1 = new
                ContestAdapter(bowlers1, getActivity(),
                R.layout.list_player_scrorebowl, this, 1);
        bowlerList1.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tells RecyclerView that changes to the adapter's contents do not change the list's own
        // size.
        bowlerList1.setHasFixedSize(true);
        bowlerList1.setAdapter(mContestAdapter1);

        battingList1=view.findViewById(R.id.batting_list_query);
        battingAdapter1= new
                ContestAdapter(batsmen1, getActivity(),
                R.layout.list_player_scrore, this, 2);
        battingList1.setLayoutManager(new LinearLayoutManager(getActivity()));
        battingList1.setHasFixedSize(true);
        battingList1.setAdapter(battingAdapter1);

        bowlerList2 = (RecyclerView) view.findViewById(R.id.bowler_list_query2);

        mContestAdapter2 = new
                ContestAdapter(bowlers2, getActivity(),
                R.layout.list_player_scrorebowl, this, 3);
        bowlerList2.setLayoutManager(new LinearLayoutManager(getActivity()));
        bowlerList2.setHasFixedSize(true);
        bowlerList2.setAdapter(mContestAdapter2);

        battingList2= (RecyclerView) view.findViewById(R.id.batting_list_query2);
        battingAdapter2=new ContestAdapter(batsmen2, getActivity(),
                R.layout.list_player_scrore, this, 4);
        battingList2.setLayoutManager(new LinearLayoutManager(getActivity()));
        battingList2.setHasFixedSize(true);
        battingList2.setAdapter(battingAdapter2);

        // Selects the first innings. It requests fresh data, highlights the first card and its
        // team texts, and toggles the first panel by click parity.
        firstInningsCard.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                selectedInnings=0;
                firstInningsClicks++;
                loadScoreboard(matchId);
                firstInningsCard.setBackgroundResource(R.drawable.score_bg);
                secondInningsCard.setBackgroundResource(R.drawable.card_background_refer_code);
                scoreTeamA.setTextColor(getResources().getColor(R.color.white));
                teamNameA.setTextColor(getResources().getColor(R.color.white));

                scoreTeamB.setTextColor(getResources().getColor(R.color.colorPrimary));
                teamNameB.setTextColor(getResources().getColor(R.color.colorPrimary));

                // Parity alone sets the panel's final state. For example, two taps give an even
                // count, so the panel closes and the expand arrow is shown.
                if(firstInningsClicks%2==0){
                    firstArrow.setImageResource(R.drawable.ic_baseline_expand_more_24);
                    firstInningsList.setVisibility(View.GONE);
                }
                else{
                    firstArrow.setImageResource(R.drawable.ic_arrow_up);
                    firstInningsList.setVisibility(View.VISIBLE);
                }
            }
        });
        secondInningsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selects the second innings: the same steps as the first card, but with the
                // colours and backgrounds swapped.
                selectedInnings=1;
                secondInningsClicks++;
                loadScoreboard(matchId);
                firstInningsCard.setBackgroundResource(R.drawable.card_background_refer_code);
                secondInningsCard.setBackgroundResource(R.drawable.score_bg);

                scoreTeamA.setTextColor(getResources().getColor(R.color.colorPrimary));
                teamNameA.setTextColor(getResources().getColor(R.color.colorPrimary));
                scoreTeamB.setTextColor(getResources().getColor(R.color.white));
                teamNameB.setTextColor(getResources().getColor(R.color.white));
                // The arrow and panel are first set open, then the parity check below sets them
                // again. Only the parity decides the final state.
                secondArrow.setImageResource(R.drawable.down_up);
                secondInningsList.setVisibility(View.VISIBLE);
                if(secondInningsClicks %2==0){
                    secondArrow.setImageResource(R.drawable.down_arrow);
                    secondInningsList.setVisibility(View.GONE);
                }
                else{
                    secondArrow.setImageResource(R.drawable.down_up);
                    secondInningsList.setVisibility(View.VISIBLE);
                }

            }
        });

       // The first request of the cycle. Each reply schedules the next request two seconds later.
       loadScoreboard(matchId);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the wait for the next reload; onViewCreated starts polling again with a new view.
        if (thread != null) {
            // An interrupt during the two-second sleep makes sleep throw, so that thread sends no
            // request.
            thread.interrupt();
        }
    }


}
