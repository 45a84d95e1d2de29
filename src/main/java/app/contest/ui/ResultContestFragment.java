/*
 * Lists the user's joined contests for finished matches as RecyclerView rows, bound in bindRow
 * through ContestAdapter. onViewCreated takes the starting list from
 * ContestFragment.getCompletedContests(), builds the adapter over it and sends one FINISH request;
 * unlike the Live tab, nothing refetches on resume. onResponse clears and refills that same list
 * from the my_contest array, shows the no-match layout when it ends up empty and notifies the
 * adapter. Each row shows both scores and either a Completed label or the raw status, and a tap
 * opens ContestViewActivity for that match.
 */
package app.contest.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorderio.sky11s.R;
import com.lorderio.sky11s.activity.ContestViewActivity;
import com.lorderio.sky11s.activity.MainActivity;

import adapter.ContestAdapter;

import app.cricket.ContestFragment;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.model.CustomerProfile;
import app.model.UserSession;

import com.squareup.picasso.Picasso;

import util.ApiRequest;
import util.AppData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultContestFragment extends Fragment implements ContestAdapter.RowBinder, ApiRequest.ResponseListener {
  ContestAdapter adapter;
  /**
   * Package-visible and reassigned in onViewCreated; the adapter keeps the reassigned list, so
   * updates must change it in place.
   */
  ArrayList<CustomerProfile> contests = new ArrayList<>();
  LinearLayout noMatchLayout;
  private RecyclerView recyclerView;
  /**
   * Reused for both logos and set back to null before each parse.
   */
  private URI imageUri;
  private String sportsType;

  public ResultContestFragment() {
    // Required empty public constructor
  }

  public ResultContestFragment(String sportsType) {
    this.sportsType = sportsType;

  }


  @Override
  public void onResponse(JSONObject jsonObject, int status) {
    // A null body or a status other than 1 returns without touching the list or the adapter.
    if ((jsonObject != null) && (status == 1)) {
      try {
        // Cleared before parsing, so a JSONException partway leaves only the rows read before it;
        // the adapter is told in either case.
        contests.clear();
        JSONArray jsonArrayCompletedContests = jsonObject.getJSONArray("my_contest");
        for (int i = 0; i < jsonArrayCompletedContests.length(); i++){
          JSONObject resultObj = jsonArrayCompletedContests.getJSONObject(i);
          String match_id = resultObj.getString("match_id");
          String team1 = resultObj.getString("team1");
          String team1_short_name = resultObj.getString("team1_short_name");
          String team1_logo = resultObj.getString("team1_logo");
          String team2 = resultObj.getString("team2");
          String team2_short_name = resultObj.getString("team2_short_name");
          String team2_logo = resultObj.getString("team2_logo");
          String series = resultObj.getString("series");
          String status_result = resultObj.getString("status");
          String start_dt = resultObj.getString("start_dt");
          String team_count = resultObj.getString("team_count");
          String team1_score = resultObj.getString("team1_score");
          String team2_score = resultObj.getString("team2_score");
          String end_dt = resultObj.getString("end_dt");
          String match_type = resultObj.getString("match_type");

          // Set match data in local object.
          CustomerProfile match = new CustomerProfile(match_id, team1, team1_short_name, team2, team2_short_name, team1_logo, team2_logo, series, "", start_dt, end_dt, "");
          match.setPosition(i);
          match.setMatchType(match_type);
          match.setTeam2Score(team2_score);
          match.setTeam1Score(team1_score);
          match.setTeamCount(team_count);
          match.setMatchStatus(status_result);
          // joined_count is a JSON string turned into an int, e.g. "7" gives 7.
          match.setJoinedCount(Integer.parseInt(resultObj.getString("joined_count")));
          contests.add(match);
        }
        if(contests.size()<1)
        {
          noMatchLayout.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
      } catch (JSONException jsonException) {
        jsonException.toString();
        adapter.notifyDataSetChanged();
      }


    }
  }


  @Override
  public void bindRow(View row, List dataList, final int position, int viewType) {
    // Takes the row's data from this fragment's contests, the same list the adapter was built with
    // in onViewCreated, and ignores dataList.
    final CustomerProfile contest = contests.get(position);

    TextView tv_series_name=row.findViewById(R.id.view_list_tv_series_name);
    ImageView imageview_img_team1=(ImageView) row.findViewById(R.id.view_list_img_team1);
    TextView tv_team1name=row.findViewById(R.id.view_list_tv_team1name);
    ImageView imageview_img_team2=(ImageView) row.findViewById(R.id.view_list_img_team2);
    TextView tv_team2name=row.findViewById(R.id.view_list_tv_team2name);
    TextView lineOut=row.findViewById(R.id.lineOut);
    TextView scoreOne=row.findViewById(R.id.score1);
    scoreOne.setText(contest.getTeam1Score());
    TextView scoreTwo=row.findViewById(R.id.score2);
    scoreTwo.setText(contest.getTeam2Score());

    // Rows are recycled, so both score views are made visible on every bind instead of relying on
    // a row's earlier state.
    scoreOne.setVisibility(View.VISIBLE);
    scoreTwo.setVisibility(View.VISIBLE);

    TextView teamCount=row.findViewById(R.id.teamCount);
    teamCount.setText(contest.getTeamCount());
    lineOut.setVisibility(View.GONE);

    TextView tv_start_date_time=row.findViewById(R.id.view_list_tv_start_date_time);
    tv_start_date_time.setCompoundDrawables(null , null, null, null);
    TextView tv_matchtype=row.findViewById(R.id.match_type);
    tv_matchtype.setText(contest.getMatchType());

    imageUri = null;
    try {
      // A malformed logo value throws, imageUri stays null and Picasso is given a null path, so
      // the placeholder drawable remains.
      imageUri = new URL(contest.getTeam1Logo()).toURI();
    } catch (URISyntaxException e) {
      e.printStackTrace();
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }

    Picasso.with(getActivity()).load(imageUri == null ? null : imageUri.toString()).placeholder(R.drawable.place_holder_icon).fit().error(R.drawable.place_holder_icon).into(imageview_img_team1);

    imageUri = null;
    try {
      imageUri = new URL(contest.getTeam2Logo()).toURI();
    } catch (URISyntaxException e) {
      e.printStackTrace();
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }

    // Same fallback for the second logo, after imageUri is reset above.
    Picasso.with(getActivity()).load(imageUri == null ? null : imageUri.toString()).placeholder(R.drawable.place_holder_icon).fit().error(R.drawable.place_holder_icon).into(imageview_img_team2);


    tv_series_name.setText(contest.getSeries());
    tv_team1name.setText(contest.getTeam1Name());
    tv_team2name.setText(contest.getTeam2Name());


    // The match ignores case, so "FINISH" or "finish" shows Completed in green; any other value,
    // e.g. "abandoned", is shown as given in amber.
    if(contest.getMatchStatus().equalsIgnoreCase("finish"))
    {
      tv_start_date_time.setText("Completed");
      tv_start_date_time.setTextColor(getResources().getColor(R.color.green));
    }
    else
    {
      tv_start_date_time.setText(contest.getMatchStatus());
      tv_start_date_time.setTextColor(getResources().getColor(R.color.amber));


    }


    TextView tv_contest_joined=row.findViewById(R.id.view_list_tv_contest_joined);

    // Concatenating with "" makes the int text, since setText(int) would look it up as a string
    // resource id.
    tv_contest_joined.setText(""+contest.getJoinedCount());



    row.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The whole match goes through the static currentMatch; the Intent carries only match_id
        // and a from value that differs from the one the Live tab sends.
        MainActivity.currentMatch = contest;
        Intent i = new Intent(getActivity(), ContestViewActivity.class);
        i.putExtra("from", "ResultFragment");
        i.putExtra("match_id", contest.getMatchId());
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

      }
    });

  }

  public void fetchContests() {

    // Same endpoint as the other tabs, with type=FINISH; the reply is delivered to onResponse.
    String bodyInfo="sports_type="+ AppData.getSportsType(sportsType)+"&user_id="+ UserSession.getInstance().getUserId()+"&type=FINISH";
    new ApiRequest(
            getActivity(),
            "https://contest-api.example/webservices/get_my_contest.php",
            1,
            bodyInfo,
            true, this).execute();



  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_result,container, false);

    return rootView;
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    noMatchLayout=(LinearLayout)view.findViewById(R.id.result_no_match);
    // Kept local and disabled, so this list refreshes only when the view is created again.
    SwipeRefreshLayout swipeRefresh=(SwipeRefreshLayout) view.findViewById(R.id.live_swipe_refersh_layout);
    swipeRefresh.setEnabled(false);
    contests.clear();
    // From here on, the adapter and onResponse both work on the list this returns. The clear
    // above acts on the old list.
    contests= ContestFragment.getCompletedContests();
    recyclerView = (RecyclerView)view.findViewById(R.id.cust_list_query);

    // This fragment is the RowBinder, so the adapter fills each row through bindRow.
    adapter = new ContestAdapter(contests,getActivity(),R.layout.view_list_match_joined,this,1);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter( adapter);
    fetchContests();
  }
}
