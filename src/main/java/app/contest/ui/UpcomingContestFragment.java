/*
 * onViewCreated takes the starting list from ContestFragment, gives that same list object to a
 * ContestAdapter with this fragment as binder, and fetches. onResponse clears and refills that
 * list in place, so the adapter sees the new rows without being rebuilt, and it starts one
 * ContestLoader countdown per row. The loader reports back through showStatus, which stores the
 * text on the row and redraws only that item for bindRow to show.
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import adapter.ContestAdapter;
import app.cricket.ContestFragment;
import app.model.CustomerProfile;
import app.model.UserSession;
import app.utils.ContestLoader;
import util.ApiRequest;
import util.AppData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the matches of the user's joined contests that have not started, each with the countdown
 * to its start; pulling down reloads them.
 */
public class UpcomingContestFragment extends Fragment implements ContestAdapter.RowBinder, ApiRequest.ResponseListener, ContestLoader.ContestLoaderListener {
  private ContestAdapter adapter;
  private ArrayList<CustomerProfile> contests = new ArrayList<>();
  private LinearLayout noMatchLayout;
  private SwipeRefreshLayout swipeRefresh;
  private final ContestLoader loader = new ContestLoader();
  private String sportsType;

  /**
   * Fragments need a public no-argument constructor so the framework can recreate them.
   */
  public UpcomingContestFragment() {
  }

  public UpcomingContestFragment(String sportsType) {
    this.sportsType = sportsType;
  }

  @Override
  public void onResponse(JSONObject jsonObject, int status) {
    // The refresh spinner stops on every reply, whether it succeeded or failed.
    swipeRefresh.setRefreshing(false);
    // Only a non-null object with status 1 rebuilds the list. Otherwise the rows stay as they were
    // and are only redrawn.
    if ((jsonObject != null) && (status == 1)) {
      try {
        // Clearing the very list the adapter holds keeps the adapter and the fragment in step.
        contests.clear();
        JSONArray array = jsonObject.getJSONArray("my_contest");
        for (int i = 0; i < array.length(); i++) {
          JSONObject item = array.getJSONObject(i);
          // Every field must be present, or getString throws and the loop stops. Rows parsed
          // before that point stay in the list.
          CustomerProfile match = new CustomerProfile(item.getString("match_id"), item.getString("team1"), item.getString("team1_short_name"),
              item.getString("team2"), item.getString("team2_short_name"), item.getString("team1_logo"), item.getString("team2_logo"),
              item.getString("series"), "", item.getString("start_dt"), item.getString("end_dt"), "");
          match.setPosition(i);
          match.setMatchType(item.getString("match_type"));
          match.setTeamCount(item.getString("team_count"));
          match.setLineupStatus(item.getString("lineup_status"));
          match.setMatchStatus(item.getString("status"));
          match.setJoinedCount(Integer.parseInt(item.getString("joined_count")));
          contests.add(match);
          // The tag joins "Upcoming" and the sports type, so showStatus can ignore countdowns
          // started under other tags, such as another sport's tab.
          loader.load(i, match.getStartTime(), this, "Upcoming" + sportsType);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // This runs after a parse error too, so the empty view always matches whatever rows were
      // kept.
      noMatchLayout.setVisibility(contests.isEmpty() ? View.VISIBLE : View.GONE);
    }
    adapter.notifyDataSetChanged();
  }

  /** The countdown of the row at the position, "TimeOut" once the match has started. */
  @Override
  public void showStatus(int position, String text, String tag) {
    // A countdown for a position beyond the current list, left over from an earlier load, is
    // dropped instead of indexing past the end.
    if (contests.size() > position && tag.equals("Upcoming" + sportsType)) {
      contests.get(position).setCountdownText(text);
      adapter.notifyItemChanged(position);
    }
  }

  @Override
  public void bindRow(View row, List dataList, final int position, int viewType) {
    // Reads the fragment's own list rather than dataList; it is the same list the adapter was
    // given.
    final CustomerProfile contest = contests.get(position);
    ((TextView) row.findViewById(R.id.view_list_tv_series_name)).setText(contest.getSeries());
    ((TextView) row.findViewById(R.id.view_list_tv_team1name)).setText(contest.getTeam1Name());
    ((TextView) row.findViewById(R.id.view_list_tv_team2name)).setText(contest.getTeam2Name());
    ((TextView) row.findViewById(R.id.match_type)).setText(contest.getMatchType());
    ((TextView) row.findViewById(R.id.teamCount)).setText(contest.getTeamCount());
    ((TextView) row.findViewById(R.id.view_list_tv_contest_joined)).setText("" + contest.getJoinedCount());
    ((TextView) row.findViewById(R.id.view_list_tv_start_date_time)).setText(contest.getCountdownText());
    // The lineup badge is hidden only for status "0"; any other value shows it.
    row.findViewById(R.id.lineOut).setVisibility(contest.getLineupStatus().equals("0") ? View.GONE : View.VISIBLE);
    // Scores never show in this list.
    row.findViewById(R.id.score1).setVisibility(View.GONE);
    row.findViewById(R.id.score2).setVisibility(View.GONE);
    loadLogo(contest.getTeam1Logo(), (ImageView) row.findViewById(R.id.view_list_img_team1));
    loadLogo(contest.getTeam2Logo(), (ImageView) row.findViewById(R.id.view_list_img_team2));

    row.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The match is left in a static field for the next screen before it starts. The intent
        // itself carries only the match id and the source "Upcoming".
        MainActivity.currentMatch = contest;
        Intent i = new Intent(getActivity(), ContestViewActivity.class);
        i.putExtra("match_id", contest.getMatchId());
        i.putExtra("from", "Upcoming");
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
      }
    });
  }

  private void loadLogo(String url, ImageView view) {
    // Picasso rejects an empty path, so an empty URL is passed as null, which makes no request and
    // shows the placeholder.
    Picasso.with(getActivity()).load(url.isEmpty() ? null : url).placeholder(R.drawable.place_holder_icon).fit().error(R.drawable.place_holder_icon).into(view);
  }

  public void fetchContests() {
    // A form-style body holding the sports type as mapped by AppData, the user id and the type
    // UPCOMING.
    String bodyInfo = "sports_type=" + AppData.getSportsType(sportsType) + "&user_id=" + UserSession.getInstance().getUserId() + "&type=UPCOMING";
    new ApiRequest(getActivity(), "https://contest-api.example/webservices/get_my_contest.php", 1, bodyInfo, false, this).execute();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_upcoming, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The list has to be set before the adapter is built a few lines below, because the adapter
    // keeps this exact object.
    contests = ContestFragment.getContestsByStatus("UPCOMING");
    noMatchLayout = view.findViewById(R.id.upcoming_no_match);
    swipeRefresh = view.findViewById(R.id.upcoming_swipe_refersh_layout);
    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        fetchContests();
      }
    });
    RecyclerView recyclerView = view.findViewById(R.id.cust_list_query);
    adapter = new ContestAdapter(contests, getActivity(), R.layout.view_list_match_joined, this, 0);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setAdapter(adapter);
    // The first load runs on creation; later loads come from pull-to-refresh.
    fetchContests();
  }
}
