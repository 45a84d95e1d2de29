/*
 * Holds one finished match for display, fixed at construction. It is Serializable, and its winners
 * are WinnerEntry objects, which are Serializable too, so the whole match can be serialized with
 * its winners. The getters expose part of what the constructor takes, and the team names they
 * return are the short names.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A finished match with its teams, series, start, total winnings and top winners. */
public class MatchItem implements Serializable {

    private final String matchId, team1, team1Logo, team1ShortName, team2, team2Logo, team2ShortName, seriesName, startDt, totalWinAmount;
    private final ArrayList<WinnerEntry> winners;

    public MatchItem(String matchId, String team1, String team1Logo, String team1ShortName, String team2, String team2Logo, String team2ShortName,
                     String seriesName, String startDt, String totalWinAmount, ArrayList<WinnerEntry> winners) {
        this.matchId = matchId;
        this.team1 = team1;
        this.team1Logo = team1Logo;
        this.team1ShortName = team1ShortName;
        this.team2 = team2;
        this.team2Logo = team2Logo;
        this.team2ShortName = team2ShortName;
        this.seriesName = seriesName;
        this.startDt = startDt;
        this.totalWinAmount = totalWinAmount;
        this.winners = winners;
    }

    public String getMatchId() {
        return matchId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getSeriesDate() {
        return startDt;
    }

    public String getTeam1Image() {
        return team1Logo;
    }

    public String getTeam2Image() {
        return team2Logo;
    }

    /**
     * Returns the short name, not the full name passed as team1; getTeam2Name works the same way.
     */
    public String getTeam1Name() {
        return team1ShortName;
    }

    public String getTeam2Name() {
        return team2ShortName;
    }

    public String getTotalWinAmount() {
        return totalWinAmount;
    }

    /**
     * Returns the very list passed to the constructor, so changes a caller makes to it also change
     * this match's winners.
     */
    public ArrayList<WinnerEntry> getWinners() {
        return winners;
    }
}
