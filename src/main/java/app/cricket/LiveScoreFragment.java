/*
 * Shows the live scorecard of one match: target, run rates, and bowler, batsman and commentary
 * lists. onViewCreated binds the views, builds three ContestAdapter instances with list types 1, 2
 * and 3 over the fragment's own lists, and requests the live score for matchId; onResponse clears
 * and refills those lists from the JSON reply and refreshes the adapters. The fragment is both the
 * adapters' row binder and the request's listener, so bindRow reads rows back from the same lists,
 * picked by list type, that onResponse fills.
 */
package app.cricket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorderio.sky11s.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model.PlayerScore;

import util.ApiRequest;
import util.AppUtils;

import adapter.ContestAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveScoreFragment extends Fragment implements ContestAdapter.RowBinder, ApiRequest.ResponseListener {

    /**
     * Read from the arguments in onCreate, which runs before onViewCreated sends it in the
     * request; a fragment built without arguments sends "match_id=null".
     */
    private String matchId;

    TextView target;
    TextView lastWicket;
    TextView runRate;
    TextView requiredRunRate;
    private RecyclerView bowlerList;
    private ContestAdapter bowlerAdapter;
    /**
     * bindRow reads rows from this list by position, so it must hold the entries the bowler
     * adapter was last refreshed with; onResponse clears and refills this same instance rather
     * than replacing it.
     */
    private ArrayList<PlayerScore> bowlers = new ArrayList<>();
    private RecyclerView battingList;
    private ContestAdapter battingAdapter;
    private ArrayList<PlayerScore> batsmen = new ArrayList<>();
    private RecyclerView commentaryList;
    private ContestAdapter commentaryAdapter;
    private ArrayList<PlayerScore> commentary = new ArrayList<>();
    private LinearLayout noMatchLayout;

    /**
     * matchId is set here and kept in the arguments, from which onCreate reads it back when the
     * system recreates the fragment through the no-argument constructor.
     */
    public LiveScoreFragment(String match_id) {
        matchId = match_id;
        Bundle arguments = new Bundle();
        arguments.putString("match_id", match_id);
        setArguments(arguments);
    }
    public LiveScoreFragment() { }

    @Override
    public void onResponse(JSONObject response, int requestType) {
        try {
            bowlers.clear();
            batsmen.clear();
            commentary.clear();
            if (response != null && requestType == 1) {
                // Each getX call throws JSONException on a missing key, which skips every later
                // step; the catch below then refreshes the adapters over the cleared lists.
                JSONObject jsonData = response.getJSONObject("response");

                JSONObject jsonLive = jsonData.getJSONObject("live_score");
                JSONObject jsonLiveInning = jsonData.getJSONObject("live_inning");

                String targetLive = jsonLive.getString("target");
                String runRateLive = jsonLive.getString("runrate");
                String requireRunRate = jsonLive.getString("required_runrate");

                // These views are bound in onViewCreated, which must have run; getString turns a
                // numeric value into text, so a run rate of 7.5 shows as "7.5".
                target.setText(targetLive);
                runRate.setText(runRateLive);
                requiredRunRate.setText(requireRunRate);

                JSONArray jsonBowlers = jsonData.getJSONArray("bowlers");

                for (int i = 0; i < jsonBowlers.length(); i++) {
                    JSONObject jsonBowler = jsonBowlers.getJSONObject(i);
                    String bowler_name = jsonBowler.getString("name");
                    String bowler_id = jsonBowler.getString("bowler_id");
                    String overs = jsonBowler.getString("overs");
                    String maidens = jsonBowler.getString("maidens");
                    String runs_conceded = jsonBowler.getString("runs_conceded");
                    String wickets = jsonBowler.getString("wickets");
                    String econ = jsonBowler.getString("econ");
                    // Argument order must match the seven-argument bowler constructor; bindRow
                    // reads these back through getOvers, getMaidens, getRunsConceded, getWickets
                    // and getEcon.
                    PlayerScore play = new PlayerScore(bowler_name, bowler_id, overs, maidens, runs_conceded, wickets, econ);

                    bowlers.add(play);
                }
                // An empty bowlers array shows the no-match layout; when bowlers exist the layout
                // is left as it was.
                if (bowlers.size() < 1) {
                    noMatchLayout.setVisibility(View.VISIBLE);
                }

                // Refreshed before the batsmen are parsed, so the bowler table is already current
                // if batsman parsing later throws.
                bowlerAdapter.refresh();

                JSONArray jsonBatsmen = jsonData.getJSONArray("batsmen");

                for (int i = 0; i < jsonBatsmen.length(); i++) {
                    JSONObject jsonBat = jsonBatsmen.getJSONObject(i);
                    String name = jsonBat.getString("name");
                    String runs = jsonBat.getString("runs");
                    String balls_faced = jsonBat.getString("balls_faced");
                    String fours = jsonBat.getString("fours");
                    String sixes = jsonBat.getString("sixes");
                    String strike_rate = jsonBat.getString("strike_rate");
                    // Six-argument batsman form with no id: name, runs, balls faced, fours, sixes,
                    // strike rate, read back in bindRow through getRuns, getBallsFaced, getFours,
                    // getSixes and getStrikeRate.
                    PlayerScore play = new PlayerScore(name, runs, balls_faced, fours, sixes, strike_rate);
                    batsmen.add(play);
                }

                if (batsmen.size() < 1) {
                    noMatchLayout.setVisibility(View.VISIBLE);
                }
                battingAdapter.refresh();
            }
        } catch (JSONException e) {
            AppUtils.log("LiveScoreFragment", e.toString());
            bowlerAdapter.refresh();
            battingAdapter.refresh();
        }
    }

    @Override
    public void bindRow(View view, List data, int position, int listType) {
        TextView playerName, fours, sixes, balls, runs, Status;
        TextView over, scoring, commentary, overs,maiden,rune,wicket,economy;
        // Types match the numbers given to the adapters in onViewCreated: 1 bowlers, 2 batsmen,
        // anything else commentary.
        if(listType==1){ //bowler list
            PlayerScore item = bowlers.get(position);
             playerName = view.findViewById(R.id.view_list_player_name2);
             overs = view.findViewById(R.id.overs);
             maiden = view.findViewById(R.id.maidens);
            rune = view.findViewById(R.id.runs2);
            wicket = view.findViewById(R.id.wickets);
            economy = view.findViewById(R.id.econ);
            playerName.setText(item.getName());
            overs.setText(item.getOvers());
            maiden.setText(item.getMaidens());
            rune.setText(item.getRunsConceded());
            wicket.setText(item.getWickets());
            economy.setText(item.getEcon());

        }
        else if(listType==2){ //batsman list
            PlayerScore item = batsmen.get(position);

            playerName = view.findViewById(R.id.view_list_player_name);
            runs = view.findViewById(R.id.runs);
            balls = view.findViewById(R.id.Balls);
            fours = view.findViewById(R.id.fours);
            sixes = view.findViewById(R.id.sixes);
            TextView strikeRate = view.findViewById(R.id.strikeRate);
            Status = view.findViewById(R.id.playerStatus);
            // The status label is hidden on every batsman row.
            Status.setVisibility(View.GONE);

            playerName.setText(item.getName());
            runs.setText(item.getRuns());
            balls.setText(item.getBallsFaced());
            fours.setText(item.getFours());
            sixes.setText(item.getSixes());
            strikeRate.setText(item.getStrikeRate());
        }
            else {
            PlayerScore item = this.commentary.get(position);
             over = view.findViewById(R.id.overss);
             scoring = view.findViewById(R.id.score);
             commentary = view.findViewById(R.id.commentary);
                // A wicket "w" is tinted red, "4" chocolate and "6" green; any other score leaves
                // the row's current tint unchanged.
                if(item.getScore().equals("w")){
                    scoring.setBackgroundTintList(getActivity().getResources().getColorStateList(R.color.red));
                }else if(item.getScore().equals("4")){
                    scoring.setBackgroundTintList(getActivity().getResources().getColorStateList(R.color.chocolate));
                }else if(item.getScore().equals("6")){
                    scoring.setBackgroundTintList(getActivity().getResources().getColorStateList(R.color.green));
                }
                // A null over leaves the label's current text in place.
                if(item.getOver()!=null)
                {
                    over.setText(item.getOver());
                }
                 scoring.setText(item.getScore());
                 commentary.setText(item.getCommentary());
            }
        }

    //send requests
    public void loadLiveScore(String match_Id) {
        // Form-encoded body; a matchId of "42" gives "match_id=42".
        String params = "match_id=" + match_Id;
        // Request type 1 is the value onResponse checks for, and this fragment receives the reply
        // as listener.
        ApiRequest apiRequest = new ApiRequest(getActivity(), "https://fantasy-league.example/webservices/get_live_score.php", 1, params, true, this);
        apiRequest.execute();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        if (getArguments() != null) {
            matchId = getArguments().getString("match_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.fragment_livescore, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        // The lists are fields and outlive the view, so a view recreated for the same fragment
        // instance starts from empty lists before new adapters are built.
        bowlers.clear(); //clear array initially
        batsmen.clear();
        commentary.clear();
        noMatchLayout = view.findViewById(R.id.live_no_match);
        lastWicket = view.findViewById(R.id.lastWkt);
        runRate = view.findViewById(R.id.runrate);
        requiredRunRate = view.findViewById(R.id.required_runrate);
        target = view.findViewById(R.id.target);

        bowlerList = view.findViewById(R.id.bowler_list_query);
        bowlerAdapter = new ContestAdapter(bowlers, getActivity(), R.layout.list_player_scrorebowl, this, 1);
        bowlerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        bowlerList.setHasFixedSize(true);
        bowlerList.setAdapter(bowlerAdapter);

        battingList = view.findViewById(R.id.batting_list_query);
        battingAdapter = new ContestAdapter(batsmen, getActivity(), R.layout.list_player_scrore, this, 2);
        battingList.setLayoutManager(new LinearLayoutManager(getActivity()));
        battingList.setHasFixedSize(true);
        battingList.setAdapter(battingAdapter);

        commentaryList = view.findViewById(R.id.commentary_list);
        commentaryAdapter = new ContestAdapter(commentary, getActivity(), R.layout.commentary_list, this, 3);
        Collections.reverse(commentary);
        commentaryList.setAdapter(commentaryAdapter);

        // Sent only after all three adapters exist, since onResponse refreshes them.
        loadLiveScore(matchId);

    }

}
