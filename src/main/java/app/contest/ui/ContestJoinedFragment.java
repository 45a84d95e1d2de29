/*
 * Shows the signed-in user's joined contests as three swipeable tabs (Upcoming, Live, Completed),
 * each a child fragment built with the same sports type. Once its view exists it links a TabLayout
 * to the ViewPager, sends an UPCOMING request to get_my_contest.php and fills the pager at once.
 * The reply arrives in onResponse, which refills the static ContestFragment.contests list with one
 * DetailsHolder per match and then rebuilds the pager, so the tabs are created twice for each
 * view.
 */
package app.contest.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorderio.sky11s.R;
import com.google.android.material.tabs.TabLayout;

import app.cricket.ContestFragment;

import java.util.ArrayList;
import java.util.List;

import app.model.DetailsHolder;
import app.model.CustomerProfile;
import app.model.UserSession;

import util.ApiRequest;
import util.AppData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContestJoinedFragment extends Fragment implements ApiRequest.ResponseListener {
  private ViewPager viewPager;
  /**
   * Sport key handed to every child tab and to the request body; it stays null when the fragment
   * comes from the no-argument constructor, which Android uses when it recreates fragments.
   */
  private String sportsType;


  public ContestJoinedFragment() {
    // Required empty public constructor
  }

  public ContestJoinedFragment(String sportsType) {
    this.sportsType = sportsType;
  }

  /**
   * Builds a fresh adapter on each call, so every call replaces the tabs with new child fragment
   * instances; the order of addFragment calls fixes the tab order and titles. The child
   * FragmentManager makes the tab fragments belong to this fragment rather than to the activity.
   */
  private void setupPager(ViewPager pager) {
    ContestPagerAdapter adapter = new ContestPagerAdapter(getChildFragmentManager());
    adapter.addFragment(new UpcomingContestFragment(sportsType), "Upcoming");
    adapter.addFragment(new LiveContestFragment(sportsType), "Live");
    adapter.addFragment(new ResultContestFragment(sportsType), "Completed");
    pager.setAdapter(adapter);
  }

  @Override
  public void onResponse(JSONObject jsonObject, int status) {
    // Only a non-null body with status 1 touches the shared list; any other reply leaves the list
    // as it was, yet the pager below is still rebuilt.
    if ((jsonObject != null) && (status == 1)) {
      try {
        // Static list shared with other screens, emptied first so matches from an earlier reply
        // don't remain; a JSONException partway leaves only the matches parsed before the bad
        // entry.
        ContestFragment.contests.clear();
        JSONArray jsonArrayUpComingContests = jsonObject.getJSONArray("my_contest");
        for (int i = 0; i < jsonArrayUpComingContests.length(); i++){
          JSONObject resultObj = jsonArrayUpComingContests.getJSONObject(i);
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
          String end_dt = resultObj.getString("end_dt");
          String match_type = resultObj.getString("match_type");
          String lineup_status = resultObj.getString("lineup_status");
          String team_count = resultObj.getString("team_count");



            CustomerProfile match = new CustomerProfile(match_id, team1, team1_short_name, team2, team2_short_name, team1_logo, team2_logo, series, "", start_dt, end_dt, "");
            match.setPosition(i);
            match.setMatchType(match_type);
            match.setTeamCount(team_count);
            match.setLineupStatus(lineup_status);
            match.setMatchStatus(status_result);
            // joined_count arrives as a JSON string and is parsed to an int, e.g. "12" becomes 12.
            match.setJoinedCount(Integer.parseInt(resultObj.getString("joined_count")));


        // Set match data in local object.

            DetailsHolder contest = new DetailsHolder(match);
          // Each match is wrapped in a DetailsHolder before going into the shared list.
          ContestFragment.contests.add(contest);
        }
      } catch (JSONException jsonException) {

        jsonException.toString();

      }
    }

    // The pager field is only assigned in onViewCreated, so this check skips the rebuild when no
    // view has been created.
    if (viewPager != null)
      setupPager(viewPager);

  }




  public void fetchContests() {

    // Form-style body built from the AppData sport key, the user id from the UserSession singleton
    // and type=UPCOMING; passing this as the listener routes the reply to onResponse.
    String bodyInfo="sports_type="+ AppData.getSportsType(sportsType)+"&user_id="+ UserSession.getInstance().getUserId()+"&type=UPCOMING";
    new ApiRequest(
        getActivity(),
        "https://contest-api.example/webservices/get_my_contest.php",
        1,
        bodyInfo,
        true, this).execute();



  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_contest_joined_cricket,container, false);

   return rootView;
  }


  @Override
  public void onResume() {

    super.onResume();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewPager = (ViewPager) view.findViewById(R.id.viewpager);
    TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
    // Set the ViewPager into the TabLayout

    tabLayout.setupWithViewPager(viewPager);
    // GRAVITY_FILL spreads the tabs across the full width of the tab bar.
    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

    // The pager is set up here and again in onResponse. Tabs exist before the response and
    // are rebuilt with new child fragments after it.
    fetchContests();
    setupPager(viewPager);

  }

  /**
   * Keeps fragments and titles in two parallel lists; addFragment appends to both, so index i in
   * each refers to the same tab. Pages are added before the adapter is set on the pager, because
   * the pager reads getCount when the adapter is attached.
   */
  public class ContestPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ContestPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    /**
     * Returns the count, getPageTitle returns the title and getItem returns the fragment at a position, all from
     * these lists.
     */
    @Override
    public int getCount() {
      return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
      fragments.add(fragment);
      titles.add(title);
    }
  }


}
