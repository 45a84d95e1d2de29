/*
 * Describes one match for listing: both teams' names, logos and scores, the series, start and end
 * times, status texts, flag colours and contest counts. A match is built either empty or from
 * twelve identifying strings, and setters fill the remaining fields afterwards. It is
 * Serializable, and DetailsHolder and TransactionDetails hold it as a field, so it is written out
 * whenever they are serialized.
 */
package app.model;

import java.io.Serializable;

/**
 * Serializable match. Fields not set stay at Java defaults, except verified, which starts FALSE
 * rather than null.
 */
public class CustomerProfile implements Serializable {

    private String bigContestPrize;
    private String otherText;
    private String displayDate;
    private String lineupStatus;
    private String matchStatus;
    private String countdownText;
    private String startTime;
    private String matchId;
    /**
     * matchType is package-visible, so code in app.model can set it without going through setMatchType.
     */
    String matchType;
    /**
     * Defaults to 0 until setPosition runs; nothing here checks its range.
     */
    private int position;
    /**
     * Like leftFlagColour, an int that reads 0 until its setter runs; the class stores the value
     * without interpreting it.
     */
    private int rightFlagColour;
    /**
     * The number of contests joined. An unset count reads as 0.
     */
    private int joinedCount;
    private String viewStatus;
    private int leftFlagColour;
    private String team1FullName;
    private String team1Name;
    /**
     * Scores are kept as text and stay null until setTeam1Score or setTeam2Score runs; neither
     * constructor sets them.
     */
    private String team1Score;
    private String team2Logo;
    private String team2FullName;
    private String team2Name;
    private String team2Score;
    /**
     * Unlike joinedCount, teamCount is a String, so an unset value reads null rather than 0, and
     * callers must parse it for arithmetic.
     */
    private String teamCount;
    private String series;
    private String team1Logo;
    private Boolean verified = Boolean.FALSE;
    private String created;
    private String endTime;
    private String tier;

    /**
     * Leaves every string null and every int 0; only verified has a value, FALSE.
     */
    public CustomerProfile() {
    }

    /**
     * Sets only the twelve listed string fields; status, scores, counts and the other fields need their
     * setters. All parameters are strings, so swapping two arguments compiles without warning.
     */
    public CustomerProfile(String matchId, String team1FullName, String team1Name, String team2FullName, String team2Name, String team1Logo, String team2Logo, String series, String created, String startTime, String endTime, String tier) {
        this.matchId = matchId;
        this.team1FullName = team1FullName;
        this.team1Name = team1Name;
        this.team2FullName = team2FullName;
        this.team2Name = team2Name;
        this.team1Logo = team1Logo;
        this.team2Logo = team2Logo;
        this.series = series;
        this.created = created;
        this.startTime = startTime;
        this.endTime = endTime;
        this.tier = tier;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRightFlagColour(int rightFlagColour) {
        this.rightFlagColour = rightFlagColour;
    }

    public void setLineupStatus(String lineupStatus) {
        this.lineupStatus = lineupStatus;
    }

    public void setCountdownText(String countdownText) {
        this.countdownText = countdownText;
    }

    /**
     * Status strings are stored as given and never compared here, so this class puts no limit on
     * their values.
     */
    public void setMatchStatus(String matchStatus) {
        this.matchStatus = matchStatus;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }

    public void setLeftFlagColour(int leftFlagColour) {
        this.leftFlagColour = leftFlagColour;
    }

    public void setTeam1Score(String team1Score) {
        this.team1Score = team1Score;
    }

    public void setTeam2Score(String team2Score) {
        this.team2Score = team2Score;
    }

    public void setTeamCount(String teamCount) {
        this.teamCount = teamCount;
    }

    /**
     * Stores any int, negatives included; no check ties it to teamCount.
     */
    public void setJoinedCount(int joinedCount) {
        this.joinedCount = joinedCount;
    }

    public void setViewStatus(String viewStatus) {
        this.viewStatus = viewStatus;
    }

    /**
     * bigContestPrize, otherText and displayDate are filled only through their setters at the end
     * of the class; both constructors leave them null.
     */
    public String getBigContestPrize() {
        return this.bigContestPrize;
    }

    public String getOtherText() {
        return this.otherText;
    }

    public String getDisplayDate() {
        return this.displayDate;
    }

    public int getRightFlagColour() {
        return this.rightFlagColour;
    }

    public String getLineupStatus() {
        return this.lineupStatus;
    }

    public String getCountdownText() {
        return this.countdownText;
    }

    public String getMatchId() {
        return this.matchId;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getMatchStatus() {
        return this.matchStatus;
    }

    public String getMatchType() {
        return this.matchType;
    }

    public int getLeftFlagColour() {
        return this.leftFlagColour;
    }

    public String getSeries() {
        return this.series;
    }

    public String getTeam1Logo() {
        return this.team1Logo;
    }

    public String getTeam1FullName() {
        return this.team1FullName;
    }

    public String getTeam1Name() {
        return this.team1Name;
    }

    public String getTeam1Score() {
        return this.team1Score;
    }

    public String getTeam2Logo() {
        return this.team2Logo;
    }

    public String getTeam2FullName() {
        return this.team2FullName;
    }

    public String getTeam2Name() {
        return this.team2Name;
    }

    public String getTeam2Score() {
        return this.team2Score;
    }

    public String getTeamCount() {
        return this.teamCount;
    }

    /**
     * Returns 0 for a match whose count was never set, which looks the same as zero contests
     * joined.
     */
    public int getJoinedCount() {
        return this.joinedCount;
    }

    public String getViewStatus() {
        return this.viewStatus;
    }

    public void setBigContestPrize(String bigContestPrize) {
        this.bigContestPrize = bigContestPrize;
    }

    public void setOtherText(String otherText) {
        this.otherText = otherText;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }
}
