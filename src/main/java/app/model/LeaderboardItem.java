/*
 * Immutable holder for one leaderboard, filled once by its constructor, with every value kept as
 * the string passed in, counts and amounts included.
 */
package app.model;

/** A leaderboard: its id, type, series, number of winners, dates, description and minimum amount. */
public class LeaderboardItem {

    private final String id, type, seriesId, winCount, startDt, endDt, description, minAmount, seriesName;

    public LeaderboardItem(String id, String type, String seriesId, String winCount, String startDt, String endDt, String description, String minAmount, String seriesName) {
        this.id = id;
        this.type = type;
        this.seriesId = seriesId;
        this.winCount = winCount;
        this.startDt = startDt;
        this.endDt = endDt;
        this.description = description;
        this.minAmount = minAmount;
        this.seriesName = seriesName;
    }

    public String getLeaderboardId() {
        return id;
    }

    public String getSeriesName() {
        return seriesName;
    }

    /** The days the board runs, "start - end". */
    public String getDate() {
        // Joins the two strings with no parsing or formatting, so a start of "A" and an end of "B"
        // give "A - B", and a null end shows as "null".
        return startDt + " - " + endDt;
    }

    public String getWinnersCount() {
        return winCount;
    }
}
