package app.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import app.model.ContestInfo;
import app.model.CustomerProfile;
import app.model.TeamSummary;
import app.model.TransactionDetails;

/**
 * Two tabs whose order depends on match.getMatchStatus(). "UPCOMING" puts Winnings first; any other
 * value puts Leaderboard first. getPageTitle and getItem must keep the same order so each title matches its
 * fragment.
 */
public class ContestTabsAdapter extends FragmentPagerAdapter {

   ArrayList<ContestInfo> entries = new ArrayList<ContestInfo>();
   ArrayList<TeamSummary> breakups;
   String matchType;
   String slabId;
   CustomerProfile match;
   private TransactionDetails league;

   public ContestTabsAdapter(FragmentManager fm, CustomerProfile match, TransactionDetails league, ArrayList<ContestInfo> contestInfo, ArrayList<TeamSummary> breakups, String matchType, String slabId)
   {
      super(fm);
      entries = contestInfo;
      this.breakups = breakups;
      this.league = league;
      this.match = match;
      this.matchType = matchType;
      this.slabId = slabId;
   }

   @Override
   public int getCount() {
      // Fixed at two, and getPageTitle and getItem return null for any other position.
      return 2;
   }

   @Override
   public CharSequence getPageTitle(int position)
   {
      // getMatchStatus() is compared ignoring case, and a null value throws here.
      if (match.getMatchStatus().equalsIgnoreCase("UPCOMING")) {
         if (position == 0) {
            return "Winnings";
         } else if (position == 1) {
            return "Leaderboard";
         }
      } else {
         if (position == 0) {
            return "Leaderboard";
         } else if (position == 1) {
            return "Winnings";
         }
      }

      return null;
   }

   @Override
   public Fragment getItem(int position) {

      if (match.getMatchStatus().equalsIgnoreCase("UPCOMING")) {
         if (position == 0) {
            return WinningsFragment.newInstance(match, league, entries, breakups, "Winnings");
         } else if (position == 1) {
            return ContestLeaderboardFragment.newInstance(match, league, entries, breakups, "Active", matchType, slabId);
         }
      } else {
         if (position == 0) {
            return ContestLeaderboardFragment.newInstance(match, league, entries, breakups, "Active", matchType, slabId);
         } else if (position == 1) {
            return WinningsFragment.newInstance(match, league, entries, breakups, "Winnings");
         }
      }

      return null;
   }
}
