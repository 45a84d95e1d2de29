/*
 * Titles come from two arrays that share one index: the role codes, and the counts given at
 * construction. The counts run in the order keepers, batsmen, all-rounders, bowlers, then a fifth
 * slot that starts at 0. Each page is built from its role code alone.
 */
package adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import app.fragments.CreateTeamFragment;
import app.model.FantasyTeamEntry;

/**
 * The role tabs of the team builder: one CreateTeamFragment per role code, titled with the role
 * and the number of its players picked so far, e.g. "WK (1)". The pages read the players from
 * CreateTeamNewAcitvity.allPlayers, the list handed in here.
 */
public class TeamSetupPagerAdapter extends FragmentPagerAdapter {

    private final int[] counts;
    private final ArrayList<String> roles;

    public TeamSetupPagerAdapter(FragmentManager fm, int keepers, int batsmen, int allRounders, int bowlers, ArrayList<String> roles, ArrayList<FantasyTeamEntry> players) {
        super(fm);
        // Position i of roles takes counts[i], so the roles list must follow this order. For
        // example, batsmen = 3 titles the second tab "<role> (3)".
        this.counts = new int[]{keepers, batsmen, allRounders, bowlers, 0};
        this.roles = roles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
        // later title changes do not rebuild the pages.
        return CreateTeamFragment.newInstance(roles.get(position));
    }

    @Override
    public int getCount() {
        return roles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return roles.get(position) + " (" + counts[position] + ")";
    }

    /** Sets every role count back to 0 and redraws the tabs. */
    public void resetPages() {
        Arrays.fill(counts, 0);
        notifyDataSetChanged();
    }
}
