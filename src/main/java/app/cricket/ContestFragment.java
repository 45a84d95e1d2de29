/*
 * Shows the user's joined contests as one pager page per sport, with a tab strip over them that is
 * hidden unless more than one sport is configured. onViewCreated looks up the views, links the
 * TabLayout to the ViewPager, then setupPager fills a SportsPagerAdapter with a
 * ContestJoinedFragment for each sport AppData reports and finally labels the tabs. Labelling has
 * to come last, because the linked TabLayout builds its tabs from the adapter's pages and
 * setupTabIcons addresses them by index. The static contests list is only read here, by the two
 * static filters.
 */
package app.cricket;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorderio.sky11s.R;
import com.lorderio.sky11s.utility.CustomTabLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.model.CustomerProfile;
import app.model.DetailsHolder;

import app.contest.ui.ContestJoinedFragment;

import com.lorderio.sky11s.activity.MainActivity.SportsPagerAdapter;

import util.AppData;

public class ContestFragment extends Fragment {
	/**
	 * Static, so one list is shared by every instance and outlives any single fragment; both
	 * filters call getDetails().getMatchStatus() on each entry, so a null details object or null
	 * status throws NullPointerException.
	 */
	public static ArrayList<DetailsHolder> contests = new ArrayList<>();
	private String tag = "ContestFragment";

	private LinearLayout tabsLayout;
	private ViewPager viewPager;
	CustomTabLayout tabLayout;
	private SportsPagerAdapter pagerAdapter;
    private boolean initialized = false;

	public ContestFragment() { }

    /**
     * Keeps each entry whose getMatchStatus() value is neither "Upcoming" nor "Live", ignoring case, so
     * any other value, including unknown ones, counts here; an empty contests list gives an empty
     * result.
     */
    public static ArrayList<CustomerProfile> getCompletedContests() {
        ArrayList<CustomerProfile> all = new ArrayList<>();
        for (int i = 0; i < contests.size(); i++) {
            DetailsHolder holder = ContestFragment.contests.get(i);
            if (!holder.getDetails().getMatchStatus().equalsIgnoreCase("Upcoming") &&
                    !holder.getDetails().getMatchStatus().equalsIgnoreCase("Live")) {
                all.add(holder.getDetails());
            }
        }
        return all;
    }

    /**
     * Matches the same getMatchStatus() field against status, ignoring case.
     */
    public static ArrayList<CustomerProfile> getContestsByStatus(String status) {
        // A null status matches nothing, since equalsIgnoreCase(null) is false, giving an empty
        // list; "live" returns the same entries as "Live".
        ArrayList<CustomerProfile> all = new ArrayList<>();
        for (int i = 0; i < contests.size(); i++) {
            DetailsHolder holder = ContestFragment.contests.get(i);
            if (holder.getDetails().getMatchStatus().equalsIgnoreCase(status)) {
                all.add(holder.getDetails());
            }
        }
        return all;
    }

    @SuppressLint("ResourceAsColor")
    private void setupTabIcons() {
        // The tabs follow the pages, one for each sport present, in the same fixed order.
        int tab = 0;
	    // The index advances only after setText, so icon and label land on the same tab; e.g. with
	    // only Football and Hockey present, Football is tab 0 and Hockey tab 1. getTabAt returns
	    // null past the last tab, so this relies on the tab count matching the pages added by the
	    // same five checks.
	    if (AppData.hasSport("Cricket")) {
            tabLayout.getTabAt(tab).setIcon(R.drawable.cricket_icon);
            tabLayout.getTabAt(tab++).setText("Cricket");
        }
        if (AppData.hasSport("Football")) {
            tabLayout.getTabAt(tab).setIcon(R.drawable.footbal_icon);
            tabLayout.getTabAt(tab++).setText("Football");
        }
        if (AppData.hasSport("Basketball")) {
            tabLayout.getTabAt(tab).setIcon(R.drawable.basketball_ball);
            tabLayout.getTabAt(tab++).setText("Basketball");
        }
        if (AppData.hasSport("Kabaddi")) {
            tabLayout.getTabAt(tab).setIcon(R.drawable.kabaddi_icon);
            tabLayout.getTabAt(tab++).setText("Kabaddi");
        }
        if (AppData.hasSport("Hockey")) {
            tabLayout.getTabAt(tab).setIcon(R.drawable.hockey_icon);
            tabLayout.getTabAt(tab++).setText("Hockey");
        }
    }

    private void setupPager(ViewPager viewPager) {
        pagerAdapter = new SportsPagerAdapter(getChildFragmentManager());
		// Both strips start hidden and are shown only for two or more sports; four or five sports
		// get scrollable tabs, two or three share the width in fixed mode.
		tabsLayout.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        if (AppData.sportsTypes.size() > 1) {
            tabLayout.setVisibility(View.VISIBLE);
            tabsLayout.setVisibility(View.VISIBLE);
            if (AppData.sportsTypes.size() > 3) {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }	

        // Pages are added in this fixed order whatever the order of AppData.sportsTypes.
        if (AppData.hasSport("Cricket")) {
            ContestJoinedFragment fragment = new ContestJoinedFragment("Cricket");
            pagerAdapter.addFragment(fragment, "Cricket");
        }
        if (AppData.hasSport("Football")) {
            ContestJoinedFragment fragment = new ContestJoinedFragment("Football");
            pagerAdapter.addFragment(fragment, "Football");
        }
        if (AppData.hasSport("Basketball")) {
            ContestJoinedFragment fragment = new ContestJoinedFragment("Basketball");
            pagerAdapter.addFragment(fragment, "Basketball");
        }
        if (AppData.hasSport("Kabaddi")) {
            ContestJoinedFragment fragment = new ContestJoinedFragment("Kabaddi");
            pagerAdapter.addFragment(fragment, "Kabaddi");
        }
        if (AppData.hasSport("Hockey")) {
            ContestJoinedFragment fragment = new ContestJoinedFragment("Hockey");
            pagerAdapter.addFragment(fragment, "Hockey");
        }

        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so with four or fewer
        // sports no page is destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);
        // Signals the linked TabLayout to rebuild its tabs from the pages just added, so they
        // exist before setupTabIcons indexes them.
        pagerAdapter.notifyDataSetChanged();
        setupTabIcons();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.activity_contest_joined, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        tabsLayout = view.findViewById(R.id.tabsLayoutLinear);
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs);
        // tabLayout is assumed present whenever the pager is; without a pager no adapter is built
        // and the tabs stay unset.
        if (viewPager != null) {
            tabLayout.setupWithViewPager(viewPager);
            setupPager(viewPager);
        }
    }
}
