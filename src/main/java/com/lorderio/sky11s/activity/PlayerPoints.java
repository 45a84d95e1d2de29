/*
 * Lists per-player points for the match stored in MainActivity.currentMatch, which must be set
 * before this activity starts because onCreate reads it at once. onCreate fills the team header
 * from that match, starts a ContestLoader for it and posts user_id and match_id to the
 * player-points service. onResponse turns the player_points array into ShippingDetails objects,
 * sorts them and hands them to a ContestAdapter, which calls bindRow for each row. The two column
 * headings re-sort the shared players list in place and then ask the adapter to refresh.
 */
package com.lorderio.sky11s.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorderio.sky11s.R;
import com.mikhaellopez.circularimageview.CircularImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import adapter.ContestAdapter;

import app.model.ShippingDetails;
import app.model.UserSession;

import com.squareup.picasso.Picasso;

import util.ApiRequest;
import app.utils.ContestLoader;
import util.PointsComparator;
import util.SelectedByComparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows each player's points for the match held in MainActivity.currentMatch. Rows come from
 * onResponse and are bound by bindRow under row id 1.
 */
public class PlayerPoints extends AppCompatActivity implements ContestAdapter.RowBinder, ApiRequest.ResponseListener, ContestLoader.ContestLoaderListener  {
    /**
     * Null until onResponse builds it from a non-empty player_points array; the heading listeners
     * reach it only after players has been filled.
     */
    ContestAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Rows shown by the adapter; onResponse refills it and both heading clicks sort it in place,
     * so the adapter must be refreshed after each change.
     */
    private List<ShippingDetails> players = new ArrayList<>();
    private List<HashMap> playerMaps = new ArrayList<>();
    /**
     * Each flag says which order the next tap on its heading applies: true means the plain
     * comparator, false means its reverse.
     */
    private boolean pointsAscending = true;
    private boolean selectedByAscending = true;
    TextView pointsHeading;
    TextView selectedByHeading;
    TextView startDateTime;
    LinearLayout noPlayerPointsLayout;

    /**
     * ContestLoaderListener callback that writes startingAt into the date label and closes the
     * activity when that text contains "Out"; it needs startDateTime to have been found in
     * onCreate before the loader reports.
     */
    @Override
    public void showStatus(int id, String startingAt, String status) {
        startDateTime.setText(startingAt);
        // the match status text says "Out" once the match can no longer be viewed here
        if (startingAt.contains("Out")){
            finish();
        }
    }

    @Override
    public void onResponse(JSONObject response, int reqId) {
        try {
            if (response.getString("status").equalsIgnoreCase("200")) {
                JSONArray recArr = response.getJSONArray("player_points");
                players.clear();
                if(recArr.length()==0) {
                    noPlayerPointsLayout.setVisibility(View.VISIBLE);
                } else {
                    noPlayerPointsLayout.setVisibility(View.GONE);
                    // A missing key or wrong type in any record throws and ends parsing here; the
                    // catch below only prints the message, so earlier records stay in players and
                    // no adapter is set.
                    for (int i = 0; i < recArr.length(); i++) {
                        JSONObject record = recArr.getJSONObject(i);
                        ShippingDetails player = new ShippingDetails();
                        player.setPoints(record.getString("points"));
                        player.setName(record.getString("name"));
                        player.setSelectedBy(record.getString("selected_by"));
                        player.setPhotoUrl(record.getString("photo_url"));
                        player.setIsSelected(record.getInt("is_selected"));
                        player.setTopPlayer(record.getInt("top_player"));
                        player.setCountry(record.getString("country"));
                        player.setRole(record.getString("role"));
                        players.add(player);
                    }
                        // After loading, the list is sorted with SelectedByComparator and
                        // selectedByAscending is set to false, so the first tap on that heading
                        // applies the reversed comparator.
                        selectedByHeading.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_box_24, 0, 0, 0);
                        selectedByAscending=false;
                        Collections.sort(players, new SelectedByComparator());
                        // Row id 1 routes binding to case 1 in bindRow.
                        adapter = new ContestAdapter(players, this, R.layout.view_list_player_points,  this, 1);
                        recyclerView.setAdapter(adapter);
                }

            }else{
                Toast.makeText(this ,""+ response.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        }catch (Exception ex)
        {
            System.out.print(ex.getMessage());
        }
    }

    @Override
    public void bindRow(View view, List vals, int position, int id) {

        switch(id) {
            case 1:
                ShippingDetails data = (ShippingDetails)vals.get(position);
                CircularImageView viewListCimgPicture = view.findViewById(R.id.view_list_cimg_picture);

                LinearLayout main=(LinearLayout) view.findViewById(R.id.main_content);
                main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                TextView viewListPlayerName = view.findViewById(R.id.view_list_player_name);
                TextView viewListSelectionPercentage = view.findViewById(R.id.selection_percentage);
                TextView viewListPoints = view.findViewById(R.id.points);
                ImageView viewListSelected = view.findViewById(R.id.your_players);
                ImageView topPlayer = view.findViewById(R.id.top_players);

                viewListPlayerName.setText(data.getName());
                viewListSelectionPercentage.setText(data.getSelectedBy()+"%");
                viewListPoints.setText(data.getPoints());

                TextView country = view.findViewById(R.id.countryName);
                country.setText(data.getCountry());
                TextView role = view.findViewById(R.id.role);
                role.setText(data.getRole());
                if(data.isSelected()==1){
                    viewListSelected.setVisibility(View.VISIBLE);
                } else {
                    viewListSelected.setVisibility(View.GONE);
                }
                if(data.isTopPlayer()==1){
                    topPlayer.setVisibility(View.VISIBLE);
                } else {
                    topPlayer.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_points);
         // Views are looked up before the loader and the request start, because their callbacks
         // write into startDateTime, recyclerView and noPlayerPointsLayout.
         recyclerView = findViewById(R.id.cust_list_query);
         noPlayerPointsLayout = findViewById(R.id.no_player_points);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ContestLoader contestLoader = new ContestLoader();
        startDateTime = (TextView) findViewById(R.id.view_list_tv_start_date_time);
        TextView team1Name = findViewById(R.id.team1);
        team1Name.setText(MainActivity.currentMatch.getTeam1Name());

        TextView team2Name = findViewById(R.id.team2);
        team2Name.setText(MainActivity.currentMatch.getTeam2Name());

        // The loader gets match id 0-page arguments as shown, the current match id, this activity
        // as listener and the tag "PlayerPoints".
        contestLoader.load(0,MainActivity.currentMatch.getMatchId(),  this, "PlayerPoints");
        recyclerView.setHasFixedSize(true);

        CircleImageView teamOneImage = findViewById(R.id.img_team1);
        CircleImageView teamTwoImage = findViewById(R.id.img_team2);

        // Picasso shows the placeholder while loading and the error drawable if the logo fails;
        // fit() sizes the image to the CircleImageView before centerCrop.
        Picasso.with(this)
                .load(MainActivity.currentMatch.getTeam1Logo())
                .error(R.drawable.error)
                .fit().centerCrop()
                .placeholder(R.drawable.place_holder_icon)
                .into(teamOneImage);

        Picasso.with(this)
                .load(MainActivity.currentMatch.getTeam2Logo())
                .error(R.drawable.error)
                .fit().centerCrop()
                .placeholder(R.drawable.place_holder_icon)
                .into(teamTwoImage);

        selectedByHeading = (TextView)findViewById(R.id.selected_by_heading);
        selectedByHeading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check keeps a tap from sorting or refreshing before any reply has filled
                // players.
                if(players!=null && players.size()>0) {
                    // toggles between ascending and descending order
                    if (selectedByAscending) {
                        selectedByAscending = false;
                        Collections.sort(players, new SelectedByComparator());
                    } else {
                        selectedByAscending = true;
                        Collections.sort(players, Collections.reverseOrder(new SelectedByComparator()));
                    }
                    adapter.refresh();
                }
            }
        });

        pointsHeading = (TextView)findViewById(R.id.points_heading);
        pointsHeading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(players!=null && players.size()>0) {
                    if (pointsAscending) {
                        pointsAscending = false;
                        Collections.sort(players, new PointsComparator());
                    } else {
                        pointsAscending = true;
                        Collections.sort(players, Collections.reverseOrder(new PointsComparator()));
                    }
                    adapter.refresh();
                }
            }
        });
        // Parameters are joined into one form string of user_id and match_id; the reply reaches
        // onResponse under request id 1.
        String params = "user_id=" + UserSession.getInstance().getUserId() + "&match_id=" + MainActivity.currentMatch.getMatchId();
        new ApiRequest(this, "https://fantasy-league.example/webservices/get_player_points.php", 1, params, true, this).execute();
    }
}
