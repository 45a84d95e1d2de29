/*
 * Shows one player's profile with a list of per-match stats below it. newInstance stores the
 * player in the arguments, and onCreate reads it back. onViewCreated fills the header views from
 * it, builds a ContestAdapter and then requests stats for the player's id. ApiRequest calls
 * onResponse on this fragment, which appends the parsed entries to stats and refreshes the
 * adapter. The adapter then calls bindRow for each row, and bindRow reads stats by position.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorderio.sky11s.R;

import app.model.FantasyTeamEntry;

import adapter.ContestAdapter;

import com.squareup.picasso.Picasso;

import util.ApiRequest;
import util.AppUtils;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PlayerInfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PlayerInfoFragment extends Fragment implements ApiRequest.ResponseListener, ContestAdapter.RowBinder {

    private FantasyTeamEntry player;
    private ImageView photoView;
    private URI photoUri;
    private TextView teamNameText, creditsText, playerNameText, pointsText, battingStyleText, birthdayText;
    private RecyclerView statsList;
    private ContestAdapter statsAdapter;

    /**
     * Shared by onResponse, which appends to it, and bindRow, which reads it by position. Nothing
     * here clears it, so every response adds further rows.
     */
    private ArrayList<FantasyTeamEntry> stats = new ArrayList<>();

    private void loadPlayerStats(String id) {
        // The body is a form-encoded pair, so a player id of 42 sends "player_id=42".
        String data = "player_id=" + id;
        new ApiRequest(getActivity(), "https://app.example/webservices/getPlayerStats.php", 0, data, true, this).execute();

    }


    public PlayerInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PlayerInfoFragment.
     */
    public static PlayerInfoFragment newInstance(FantasyTeamEntry player) {
        PlayerInfoFragment fragment = new PlayerInfoFragment();
        Bundle args = new Bundle();
        // The player is kept in the arguments as a Serializable so that the framework can recreate
        // the fragment with it.
        args.putSerializable("player", player);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResponse(JSONObject response, int requestCode) {
        try {
            if (response != null) {
                // If "stats" or any field is missing, a JSONException skips the rest of the loop.
                // Entries parsed before that point stay in stats.
                JSONArray playerArray = response.getJSONArray("stats");
                for (int i = 0; i < playerArray.length(); i++) {
                    JSONObject playerObj = playerArray.getJSONObject(i);
                    String playerId = playerObj.getString("player_id");
                    String points = playerObj.getString("points");
                    String teamName = playerObj.getString("team_name");
                    String startDate = playerObj.getString("start_dt");
                    String selectionPercent = playerObj.getString("selection_percent");
                    Double credit = playerObj.getDouble("credit");
                    Double captainPercent = playerObj.getDouble("selection_percent_cap");
                    Double viceCaptainPercent = playerObj.getDouble("selection_percent_vc_cap");
                    // points and selection_percent arrive as strings and are parsed to doubles
                    // here. credit and the captain and vice-captain percentages are read directly
                    // as doubles.
                    FantasyTeamEntry playerInfo = new FantasyTeamEntry(playerId, Double.parseDouble(points), teamName, startDate, Double.valueOf(selectionPercent));
                    playerInfo.setSelectedByCaptain(captainPercent);
                    playerInfo.setCredit(credit);
                    playerInfo.setSelectedByViceCaptain(viceCaptainPercent);
                    stats.add(playerInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The refresh runs even when the response is null or parsing failed, so the list redraws
        // with whatever was appended. statsAdapter already exists, because onViewCreated builds it
        // before issuing the request.
        statsAdapter.refresh();
    }

    @Override
    public void bindRow(View view, List list, int position, int type) {
        // The list parameter is ignored, so rows always come from this fragment's stats. Only the
        // captain and vice-captain values get a "%" suffix: 12.5 shows as "12.5%", while
        // selected-by shows the bare number.
        FantasyTeamEntry entry = stats.get(position);
        ((TextView) view.findViewById(R.id.view_list_tv_series_name)).setText(entry.getTeamName());
        ((TextView) view.findViewById(R.id.view_list_tv_points)).setText(String.valueOf(entry.getPoints()));
        ((TextView) view.findViewById(R.id.view_list_tv_selected_by)).setText(String.valueOf(entry.getSelectedBy()));
        ((TextView) view.findViewById(R.id.percentByUserCaptain)).setText(String.valueOf(entry.getSelectedByCaptain())+"%");
        ((TextView) view.findViewById(R.id.percentByUserViceCaptain)).setText(String.valueOf(entry.getSelectedByViceCaptain())+"%");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // player stays null without arguments, yet onViewCreated dereferences it, so the
            // fragment has to be created through newInstance.
            player = (FantasyTeamEntry) getArguments().getSerializable("player");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_player_info, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restores the title that onViewCreated replaced with the player's name.
        getActivity().setTitle("Create Team");

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(player.getName());
        playerNameText = (TextView) view.findViewById(R.id.playerName);
        playerNameText.setText(player.getName());
        photoView = (ImageView) view.findViewById(R.id.frag_img_photo);
        // A null URL or the literal text "null" is turned into an empty string. new URL("") then
        // throws, and the catch below shows the default_user image.
        if (player.getPhotoUrl() == null || player.getPhotoUrl().equalsIgnoreCase("null")) {
            player.setPhotoUrl("");
        }
        try {
            photoUri = new URL(player.getPhotoUrl()).toURI();
            // The placeholder and error images cover a URL that parses but fails to load.
            Picasso.with(getActivity()).load(photoUri.toString()).placeholder(R.drawable.default_user).error(R.drawable.default_user).into(photoView);
        } catch (Exception e) {
            photoView.setBackgroundResource(R.drawable.default_user);
        }

        pointsText = (TextView) view.findViewById(R.id.frag_tv_ttl_points);
        pointsText.setText(String.valueOf(player.getPoints()));
        creditsText = (TextView) view.findViewById(R.id.frag_tv_cradits);
        // The credit is concatenated to an empty string, so 8.5 displays as "8.5".
        creditsText.setText("" + player.getCredit());
        battingStyleText = (TextView) view.findViewById(R.id.battingStyle);
        teamNameText = (TextView) view.findViewById(R.id.frag_tv_team_name);
        teamNameText.setText(player.getTeamShortName());
        battingStyleText.setText(player.getBattingStyle());
        birthdayText = (TextView) view.findViewById(R.id.frag_tv_birthday);
        birthdayText.setText(AppUtils.formatDate(player.getBorn()));

        statsList = (RecyclerView) view.findViewById(R.id.frag_list_stats);
        // The adapter is created before the request is sent, because the response handler
        // refreshes it.
        statsAdapter = new ContestAdapter(stats, getActivity(), R.layout.view_list_player_stats, this, 1);
        statsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        statsList.setHasFixedSize(true);
        statsList.setAdapter(statsAdapter);
        // The request is issued last, once every view and the adapter are ready for the callback.
        loadPlayerStats(player.getPlayerId());
    }
}
