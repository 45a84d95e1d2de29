/*
 * Shows a preview of one saved fantasy team: newInstance packs the team and its origin into
 * arguments, onCreate reads them back, and onCreateView fills the two side names and sends the
 * player-list request for the match. onViewCreated sets the sport's role codes and labels, then
 * runs a first showPlayers pass. When the response with id 1 arrives, onResponse parses every
 * player, keeps those whose ids appear in the team's id list, and calls showPlayers again to place
 * rows into role layouts and count players per side. The role code fields are shared state, so
 * showPlayers sorts correctly only after onViewCreated has set them for the selected sport.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.model.ContestInfo;
import app.model.FantasyTeamEntry;
import app.model.UserSession;

import util.ApiRequest;
import util.AppData;
import util.AppUtils;

import com.lorderio.sky11s.R;
import com.lorderio.sky11s.activity.CreateTeamNewAcitvity;
import com.lorderio.sky11s.activity.MainActivity;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own ApiRequest response listener, passed as this in loadPlayers, so player
 * data always arrives through onResponse.
 */
public class PreviewFragment extends Fragment implements View.OnClickListener, ApiRequest.ResponseListener {

    /**
     * Receives onPreviewClosed from onDetach.
     */
    private PreviewCallback listener;
    private TextView team1NameText;
    private TextView team2NameText;
    private TextView team1ScoreText;
    private TextView team2ScoreText;
    private TextView playerCountText;
    private URI imageUri;
    private String tag = "PreviewNewragment";
    private ContestInfo team;
    /**
     * Every player returned for the match, cleared at the start of each successful response before
     * refilling.
     */
    private List<FantasyTeamEntry> players = new ArrayList();
    private String source = "";
    /**
     * Per-side tallies rebuilt on every showPlayers call and written to the two score labels.
     */
    int team1Count = 0;
    int team2Count = 0;
    /**
     * The subset of players that belong to this team, ordered as in the team's comma-separated id
     * list.
     */
    List<FantasyTeamEntry> selectedPlayers = new ArrayList<>();
    private LinearLayout wicketKeeperLayout;
    private LinearLayout batsmenLayout;
    private LinearLayout bowlersLayout;
    private LinearLayout allRoundersLayout;
    private TextView teamNameText;
    private TextView totalPointsText;
    /**
     * The defaults are the cricket codes, and onViewCreated overwrites them for Football and
     * Basketball. A sport matching none of the three branches keeps these cricket codes.
     */
    private String batRole="BAT",allRounderRole="AR",bowlerRole="BOWL",keeperRole="WK",centerRole="C";

    /**
     * The only call shown, in onDetach, passes false and 0.
     */
    public interface PreviewCallback {
        void onPreviewClosed(boolean reset, int quantity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * onDetach invokes this listener, so it must be set before the fragment is detached.
     */
    public void setListener(PreviewCallback listener) {
        this.listener = listener;
    }

    String type, slabId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception here is swallowed, so a missing bundle or key leaves team null and source
        // at its empty default.
        try {
            team = (ContestInfo) getArguments().getSerializable("describable_key");
            source = getArguments().getString("from");
            type = getArguments().getString("type");
            slabId = getArguments().getString("slabid");
        } catch (Exception e) {
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview, container, false);

        team2ScoreText = (TextView) view.findViewById(R.id.team2Score);
        team1NameText = (TextView) view.findViewById(R.id.team1Name);
        team1ScoreText = (TextView) view.findViewById(R.id.team1Score);
        team2NameText = (TextView) view.findViewById(R.id.team2Name);
        // These header views are bound here rather than in onViewCreated because showPlayers later
        // writes the per-side counts into the score labels.
        playerCountText = (TextView) view.findViewById(R.id.playerCount);
        // getTeam2ShortName is shown as team 2's name and getTeam1ShortName as team 1's name.
        team2NameText.setText(team.getTeam2ShortName());
        team1NameText.setText(team.getTeam1ShortName());

        // The request starts before onViewCreated runs, so the role codes are set by the time
        // showPlayers handles the response.
        loadPlayers();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener.onPreviewClosed(false, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RelativeLayout bg = (RelativeLayout) view.findViewById(R.id.preview_rl_background);
        // Only cricket gets the special background drawable, and every other sport keeps the
        // layout's default.
        if (AppData.selectedSport.equals("Cricket")){
            bg.setBackgroundResource(R.drawable.preview_cricket);
        }

        ImageView close = (ImageView) view.findViewById(R.id.preview_tv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        final ImageView edit = (ImageView) view.findViewById(R.id.preview_tv_edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Popping first removes the preview from the back stack, so leaving the editor
                    // does not return to this stale preview.
                    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    Intent intent = new Intent(getActivity(), CreateTeamNewAcitvity.class);
                    intent.putExtra("isUpdate", 1);
                    intent.putExtra("myTeam", team);
                    // The editor is opened for result with request code 104 and receives the
                    // current team under the key myTeam.
                    startActivityForResult(intent, 104);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }catch (Exception e){e.printStackTrace();}
            }
        });
        teamNameText = (TextView) view.findViewById(R.id.preview_tv_team_name);
        // Appending an empty string makes a null team name display as the text null instead of
        // failing.
        teamNameText.setText(team.getTeamName() + "");
        totalPointsText = (TextView) view.findViewById(R.id.preview_tv_total_points);
        try {
            // A value below 1, such as 0.5, hides the label. A value that fails to parse goes to
            // the catch and is hidden too.
            double points = Double.valueOf(team.getPoints());
            totalPointsText.setText("Total Points: " + points);
            if (points < 1) {
                totalPointsText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            totalPointsText.setVisibility(View.GONE);
        }
        wicketKeeperLayout = (LinearLayout) view.findViewById(R.id.preview_ll_wicket_keeper);
        allRoundersLayout = (LinearLayout) view.findViewById(R.id.preview_ll_all_rounders);
        batsmenLayout = (LinearLayout) view.findViewById(R.id.preview_ll_batsmen);
        bowlersLayout = (LinearLayout) view.findViewById(R.id.preview_ll_bowlers);

        // INVISIBLE keeps the edit icon's space in the layout, so the header does not shift when
        // editing is disabled for these sources.
        if (source.equalsIgnoreCase("ViewJoinTeamsFragment") ||
                source.equalsIgnoreCase("CreateTeam")) {
            edit.setVisibility(View.INVISIBLE);
        }

        TextView wk = (TextView) view.findViewById(R.id.textview_preview_wk);
        TextView bat = (TextView) view.findViewById(R.id.textview_preview_bat);
        TextView ar = (TextView) view.findViewById(R.id.textview_preview_ar);
        TextView bowl = (TextView) view.findViewById(R.id.textview_preview_bowl);
        TextView center = (TextView) view.findViewById(R.id.textview_preview_center);

        // These label texts replace the layout's own, and each sport maps its four position codes
        // onto the same four layouts.
        if (AppData.selectedSport.equals("Cricket")){
            keeperRole = "WK";
            batRole = "BAT";
            allRounderRole = "AR";
            bowlerRole = "BOWL";
            wk.setText("Wicket- Keeper");
            bat.setText("Batsmen");
            ar.setText("All - Rounders");
            bowl.setText("Bowlers");
        }else if (AppData.selectedSport.equals("Football")){
            keeperRole = "GK";
            batRole = "DEF";
            allRounderRole = "MID";
            bowlerRole = "ST";
            wk.setText("Goal - Keeper");
            bat.setText("Defender");
            ar.setText("Mid - Fielder");
            bowl.setText("Forward");
        }else if (AppData.selectedSport.equals("Basketball")){
            keeperRole = "PG";
            batRole = "SG";
            allRounderRole = "SF";
            bowlerRole = "PF";
            centerRole = "C";
            wk.setText("Point Guard");
            bat.setText("Shooting Guard");
            ar.setText("Small Forward");
            bowl.setText("Point Forward");
            center.setText("Center");
            // The center label is made visible only in the basketball branch.
            center.setVisibility(View.VISIBLE);
        }

        // On this first call selectedPlayers is usually still empty, so it only clears the layouts
        // and shows 0 for both sides.
        showPlayers();
    }

    private void loadPlayers() {
        String query;
        // The match id comes from the team itself when opened from ViewJoinTeamsFragment, and from
        // MainActivity.currentMatchId otherwise.
        if (source.equalsIgnoreCase("ViewJoinTeamsFragment")) {
            query = "match_id=" + team.getMatchId() + "&user_id=" + UserSession.getInstance().getUserId();
        } else {
            query = "match_id=" + MainActivity.currentMatchId + "&user_id=" + UserSession.getInstance().getUserId();
        }
        // The id 1 passed here is the value onResponse checks before parsing.
        new ApiRequest(getActivity(), "https://fantasy-app.example/webservices/players.php", 1, query, true, this).execute();
    }

    private void showPlayers() {
        // selectedPlayers is filled only in onResponse, which calls this method again. Each call
        // starts from empty role layouts and zero team counts, so a rebuilt view shows each row once.
        team1Count = team2Count = 0;
        // Without clearing, a second call would append duplicate rows after the first pass's rows.
        wicketKeeperLayout.removeAllViews();
        batsmenLayout.removeAllViews();
        allRoundersLayout.removeAllViews();
        bowlersLayout.removeAllViews();
        for (int i = 0; i < selectedPlayers.size(); i++) {
            FantasyTeamEntry item = selectedPlayers.get(i);

            View item_view = this.getActivity().getLayoutInflater().inflate(R.layout.view_preview_item, null);
            // Weight 1 makes every row in the same layout take an equal
            // share.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
            item_view.setLayoutParams(params);

            ImageView image = (ImageView) item_view.findViewById(R.id.view_preview_image);
            // A literal "null" string is turned into an empty string, which fails URL parsing
            // below and falls back to the player icon.
            if (item.getPhotoUrl().equalsIgnoreCase("null") || item.getPhotoUrl() == null) {
                item.setPhotoUrl("");
            }
            try {
                // The value of getPhotoUrl is what gets parsed as the image URL. Any malformed
                // value falls through to the catch.
                imageUri = new URL(item.getPhotoUrl()).toURI();

                // Glide shows ic_player while loading and again if the download fails.
                com.bumptech.glide.Glide.with(this.getActivity())
                        .load(imageUri.toString())
                        .error(R.drawable.ic_player)
                        .placeholder(R.drawable.ic_player)
                        .into(image);
            } catch (Exception e) {
                // The fallback sets the background, so the image content itself stays empty.
                image.setBackgroundResource(R.drawable.ic_player);
            }

            TextView text = (TextView) item_view.findViewById(R.id.view_preview_text);
            text.setText(abbreviateName(item.getName()));
            // Stays 0.0 only until one of the captain branches below assigns it.
            double points = 0.0;
            // A player counts toward team 1 when their getTeamShortName matches the team's getTeam1ShortName,
            // which is also the text shown as team 1's name. Every other player counts toward team
            // 2.
            if (team.getTeam1ShortName().equalsIgnoreCase(item.getTeamShortName())) {
                team1Count++;
                text.setBackgroundColor(getResources().getColor(R.color.white));
                text.setTextColor(getResources().getColor(R.color.black));
            } else {
                text.setBackgroundColor(getResources().getColor(R.color.black));
                text.setTextColor(getResources().getColor(R.color.white));
                team2Count++;
            }
            TextView captain = (TextView) item_view.findViewById(R.id.view_preview_tv_select_captain);
            // Captain scores double, vice-captain one and a half times
            if (team.getCaptain().equalsIgnoreCase(item.getName())) {
                captain.setVisibility(View.VISIBLE);
                captain.setText("C");
                points = 2 * Double.valueOf(item.getPoints());
            } else if (team.getViceCaptain().equalsIgnoreCase(item.getName())) {
                captain.setVisibility(View.VISIBLE);
                captain.setText("VC");
                points = 1.5 * Double.valueOf(item.getPoints());
            } else {
                points = Double.valueOf(item.getPoints());
                captain.setVisibility(View.GONE);
            }
            TextView pointsView = (TextView) item_view.findViewById(R.id.view_preview_points);

            // Before the match starts, the row shows the player's credit, such as CR:9.0.
            // Afterwards it shows the multiplied points, such as PTS:24.0.
            if (MainActivity.currentMatch.getMatchStatus().equalsIgnoreCase("UPCOMING")){
                pointsView.setText("CR:" + item.getCredit());
            }else{
                pointsView.setText("PTS:" + points );
            }

            // Any role that matches none of the first three codes lands in the bowlers layout.
            // That includes the basketball "C" role, because centerRole is never compared here.
            if (item.getPlayerRole().equalsIgnoreCase(keeperRole)) {
                wicketKeeperLayout.addView(item_view);
            } else if (item.getPlayerRole().equalsIgnoreCase(allRounderRole)) {
                allRoundersLayout.addView(item_view);
            } else if (item.getPlayerRole().equalsIgnoreCase(batRole)) {
                batsmenLayout.addView(item_view);
            } else {
                bowlersLayout.addView(item_view);
            }
        }
        // For a team with 6 players from side one and 5 from side two, the labels read 6 and 5.
        team1ScoreText.setText(team1Count + "");
        team2ScoreText.setText(team2Count + "");
    }

    /**
     * The result is the first initial, a dot and the second word, cut to 8 characters plus two
     * dots. For example, "A Abcdefghij" gives "A.Abcdefghij" (12 characters), which becomes
     * "A.Abcdef..". "Ab Cd Ef" keeps only "A.Cd", because later words are dropped.
     */
    private String abbreviateName(String name) {
        String playerName = "";
        String[] words = name.split(" ");
        try {
            playerName = words[0].substring(0, 1).toUpperCase() + "." + words[1];
            if (playerName.length() > 8) {
                playerName = playerName.substring(0, 8) + "..";
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            playerName = words[0];
            if (playerName.length() > 8) {
                playerName = playerName.substring(0, 8) + "..";
            }
        }
        return playerName + "";
    }

    /**
     * The argument keys written here are the ones read back in onCreate and again in onResponse.
     */
    public static PreviewFragment newInstance(ContestInfo team, String from, String type, String slabid) {
        Bundle args = new Bundle();
        PreviewFragment fragment = new PreviewFragment();
        args.putSerializable("describable_key", team);
        args.putString("from", from);
        args.putString("type", type);
        args.putString("slabid", slabid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResponse(JSONObject response, int id) {
        if (id == 1) {
            try {
                // A missing key or a non-numeric number in any player throws. The outer catch then
                // logs it, leaving players partly filled and selectedPlayers and the layouts
                // unchanged.
                JSONArray array = response.getJSONArray("players");
                players.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    String playerId = json.getString("p_id");
                    String playerName = json.getString("name");
                    double price = json.getDouble("credit");
                    String points = json.getString("points");
                    String url = json.getString("photo");
                    String role = json.getString("playing_role");
                    String batStyle = json.getString("battingStyle");
                    String bowlStyle = json.getString("bowlingStyle");
                    String bornOn = json.getString("born");
                    String teamShortName = json.getString("team_short_name");
                    // The modified value is not kept, but getString still throws if the key is
                    // absent, which aborts the whole parse.
                    json.getString("modified");
                    String status = json.getString("status");
                    int isPlaying = json.getInt("is_playing");
                    String select_percent = json.getString("select_percent");
                    String lastMatchPlay = json.getString("last_match_play");

                    FantasyTeamEntry item = new FantasyTeamEntry(playerId,
                            playerName, price,
                            Double.parseDouble(points), url,
                            role, batStyle,
                            bowlStyle, bornOn, teamShortName, status);
                    // parseDouble throws on a non-numeric select_percent, which ends the parse
                    // through the outer catch.
                    item.setSelectedBy(Double.parseDouble(select_percent));
                    item.setPlaying(isPlaying);
                    item.setLastMatchPlayed(lastMatchPlay);
                    players.add(item);
                }
                selectedPlayers.clear();
                try {
                    // The team is re-read from the arguments, so the ids used for matching are
                    // those passed to newInstance.
                    team = (ContestInfo) getArguments().getSerializable("describable_key");
                    source = getArguments().getString("from");
                    // Keep only the players picked for this team, in the team's order
                    String[] selectedIds = team.getPlayerIds().split(",");
                    for (int i = 0; i < selectedIds.length; i++) {
                        String selectedId = selectedIds[i];
                        // Each id is compared with every parsed player, so matching work grows
                        // with ids times players.
                        for (int j = 0; j < players.size(); j++) {
                            FantasyTeamEntry entry = players.get(j);
                            if (selectedId.equals(entry.getPlayerId())) {
                                selectedPlayers.add(entry);
                            }
                        }
                    }
                } catch (Exception e) {
                }

                showPlayers();
            } catch (Exception e) {
                AppUtils.logInfo(">>>>>>>>>>>>>>", e.toString());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // These cases handle the same two view ids that the listeners set in onViewCreated handle.
        switch (v.getId()) {
            case R.id.preview_tv_close:
                getActivity().onBackPressed();
                break;
            case R.id.preview_tv_edit:
                // As in the edit listener, the back stack is popped before the editor is started
                // with request code 104.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                Intent intent = new Intent(getActivity(), CreateTeamNewAcitvity.class);
                intent.putExtra("isUpdate", 1);
                intent.putExtra("myTeam", team);
                startActivityForResult(intent, 104);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }
}
