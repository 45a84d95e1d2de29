/*
 * Shows one player's profile and past-match stats. onCreate takes the player from the serializable
 * "player" extra and fills the header views from it. It then attaches an adapter over stats and
 * requests stats for that player's id. onResponse appends one FantasyTeamEntry per returned match,
 * and bindRow draws each one with a details section whose open state is kept on the entry itself.
 */
package com.lorderio.sky11s.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorderio.sky11s.R;

import java.util.ArrayList;
import java.util.List;

import app.model.FantasyTeamEntry;

import adapter.ContestAdapter;

import util.ApiRequest;
import util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerInfoActivity extends AppCompatActivity implements ApiRequest.ResponseListener, ContestAdapter.RowBinder {

    private TextView nameView;
    private TextView announcementView;
    private TextView creditsView;
    private TextView teamNameView;
    private TextView birthdayView;
    private RecyclerView statsRecycler;
    private ImageView photoView;
    private RelativeLayout backLayout;
    private TextView pointsView;
    private TextView roleView;
    private FantasyTeamEntry player;
    private ContestAdapter statsAdapter;
    Boolean expanded = Boolean.TRUE;

    /**
     * Shared with statsAdapter; onResponse appends to it and nothing clears it.
     */
    private ArrayList<FantasyTeamEntry> stats;

    public PlayerInfoActivity() {
        stats = new ArrayList<FantasyTeamEntry>();
    }

    /**
     * Sends only the player id; the reply goes to this activity's onResponse.
     */
    private void fetchPlayerStats(String playerkey) {
        String params = "";
        params += "player_id=" + playerkey;

        ApiRequest apiRequest = new ApiRequest(this, "https://api.example/webservices/getPlayerStats.php", 0, params, true, this);
        apiRequest.execute();

    }

    @Override
    public void onResponse(JSONObject json, int requestCode) {
        if (json != null) {
            try {
                JSONArray statsJson = json.getJSONArray("stats");
                for (int i = 0; i < statsJson.length(); i++) {
                    JSONObject playerJson = statsJson.getJSONObject(i);

                    String playerKey = playerJson.getString("player_id");
                    String score = playerJson.getString("points");
                    String tName = playerJson.getString("team_name");
                    String sDate = playerJson.getString("start_dt");
                    String image = playerJson.getString("photo");
                    String selectionPercent = playerJson.getString("selection_percent");
                    // Credit and the captain and vice-captain shares come through getDouble.
                    // Points and selection percent are read as strings and converted below, e.g.
                    // "12.5" becomes 12.5.
                    Double price = playerJson.getDouble("credit");
                    Double selectedByCaptain = playerJson.getDouble("selection_percent_cap");
                    Double selectedByViceCaptain = playerJson.getDouble("selection_percent_vc_cap");

                    // The constructor takes id, points, team name, start date and selection
                    // percent; photo, credit and the captain shares are set afterwards.
                    FantasyTeamEntry stat = new FantasyTeamEntry(playerKey, Double.parseDouble(score), tName, sDate, Double.valueOf(selectionPercent));
                    stat.setSelectedByCaptain(selectedByCaptain);
                    stat.setCredit(price);
                    stat.setPhotoUrl(image);
                    stat.setSelectedByViceCaptain(selectedByViceCaptain);
                    stats.add(stat);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs outside the null check and the try, so it runs even for a null reply or after
        // parsing stops partway, showing whatever was appended.
        statsAdapter.notifyDataSetChanged();
    }

    @Override
    public void bindRow(View mView, List mData, int position, int viewType) {
        // Reads from stats rather than mData; both are the same list because onCreate passes stats
        // to the adapter.
        FantasyTeamEntry stat = stats.get(position);

        TextView tName = mView.findViewById(R.id.team_name);
        tName.setText(stat.getTeamName());

        TextView sDate = mView.findViewById(R.id.start_dt);
        sDate.setText(stat.getMatchDate());

        TextView points = mView.findViewById(R.id.points);
        points.setText(String.valueOf(stat.getPoints()));

        TextView credit = mView.findViewById(R.id.credit);
        credit.setText(String.valueOf(stat.getCredit()));

        LinearLayout headlayout = mView.findViewById(R.id.headlayout);

        TextView selectionPercent = mView.findViewById(R.id.selection_percent);
        selectionPercent.setText(String.valueOf(stat.getSelectedBy()));

        // Set to GONE and then VISIBLE, so every bind leaves the details section shown; only the
        // tap handlers below read stat.expanded.
        LinearLayout bottomLayout = mView.findViewById(R.id.bottomLayout);
        bottomLayout.setVisibility(View.GONE);
        TextView upImage = mView.findViewById(R.id.upImage);
        bottomLayout.setVisibility(View.VISIBLE);
        // A header tap flips stat.expanded and sets the visibility and arrow icon to match. The
        // flag lives on the entry, so it stays with the data when the row view is reused.
        headlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stat.expanded) {
                    stat.expanded = false;
                    bottomLayout.setVisibility(View.GONE);
                    upImage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_24, 0);
                } else {
                    stat.expanded = true;
                    bottomLayout.setVisibility(View.VISIBLE);
                    upImage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_less_24, 0);
                }
            }
        });
        // A tap on the arrow flips the same stat.expanded flag and the details visibility.
        upImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stat.expanded) {
                    stat.expanded = false;
                    bottomLayout.setVisibility(View.GONE);
                    upImage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_less_24, 0);
                } else {
                    stat.expanded = true;
                    bottomLayout.setVisibility(View.VISIBLE);
                    upImage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_24, 0);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player_info);

        // Every header view below and the stats request read from this entry, so the extra has to
        // be present.
        player = (FantasyTeamEntry) getIntent().getSerializableExtra("player");
        photoView = (ImageView) findViewById(R.id.frag_img_photo);
        nameView = (TextView) findViewById(R.id.player_name);
        roleView = (TextView) findViewById(R.id.role);
        roleView.setText(player.getPlayerRole());
        nameView.setText(player.getName());

        Glide.with(this)
                .load(player.getPhotoUrl())
                .error(R.drawable.player_avtar)
                .placeholder(R.drawable.player_avtar)
                .into(photoView);
        backLayout = (RelativeLayout) findViewById(R.id.img_back);
        announcementView = (TextView) findViewById(R.id.textAccouncemt);
        // The announcement is shown only when getPlaying returns exactly 1.
        announcementView.setVisibility(player.getPlaying() == 1 ? View.VISIBLE : View.GONE);
        pointsView = (TextView) findViewById(R.id.frag_tv_ttl_points);
        pointsView.setText(String.valueOf(player.getPoints()));
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        creditsView = (TextView) findViewById(R.id.frag_tv_cradits);
        creditsView.setText("" + player.getCredit());

        teamNameView = (TextView) findViewById(R.id.frag_tv_team_name);
        teamNameView.setText("" + player.getTeamShortName());

        birthdayView = (TextView) findViewById(R.id.frag_tv_birthday);
        // The born value is passed through AppUtils.formatDate before display.
        birthdayView.setText(AppUtils.formatDate(player.getBorn()));

        statsRecycler = (RecyclerView) findViewById(R.id.frag_list_stats);
        // Attached before fetchPlayerStats so that the notifyDataSetChanged call in onResponse
        // reaches this adapter.
        statsAdapter = new ContestAdapter(stats, this, R.layout.player_info_layout, this, 1);
        statsRecycler.setLayoutManager(new LinearLayoutManager(this));
        statsRecycler.setHasFixedSize(true);
        statsRecycler.setAdapter(statsAdapter);

        fetchPlayerStats(player.getPlayerId());
    }
}
