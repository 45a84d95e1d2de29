/*
 * One class serves three kinds of row, and the constructor chosen decides which. The
 * seven-argument constructor fills the bowling slots, the six-argument one fills the batting
 * slots, and the eight-argument one also records how the batsman was out. Slots a constructor does
 * not fill stay null, so a bowler row returns null from getRuns and a batsman row returns null
 * from getOvers.
 */
package app.model;

/**
 * One scorecard row: a bowler (name, id, overs, maidens, runs conceded, wickets, economy) or a
 * batsman (name, runs, balls faced, fours, sixes, strike rate, and on the full scorecard how out).
 * A commentary row reads its over, score and text from the overs, runs and name slots.
 */
public class PlayerScore {

    private String name, overs, maidens, runsConceded, wickets, econ;
    private String runs, ballsFaced, fours, sixes, strikeRate, howOut;

    public PlayerScore(String name, String bowlerId, String overs, String maidens, String runsConceded, String wickets, String econ) {
        this.name = name;
        this.overs = overs;
        this.maidens = maidens;
        this.runsConceded = runsConceded;
        this.wickets = wickets;
        this.econ = econ;
    }

    public PlayerScore(String name, String runs, String ballsFaced, String fours, String sixes, String strikeRate) {
        this.name = name;
        this.runs = runs;
        this.ballsFaced = ballsFaced;
        this.fours = fours;
        this.sixes = sixes;
        this.strikeRate = strikeRate;
    }

    /**
     * Runs the six-argument constructor first, so this row differs from a plain batting row only
     * in howOut.
     */
    public PlayerScore(String name, String runs, String ballsFaced, String fours, String sixes, String strikeRate, String howOut, String batting) {
        this(name, runs, ballsFaced, fours, sixes, strikeRate);
        this.howOut = howOut;
    }

    public String getName() {
        return name;
    }

    public String getOvers() {
        return overs;
    }

    public String getMaidens() {
        return maidens;
    }

    public String getRunsConceded() {
        return runsConceded;
    }

    public String getWickets() {
        return wickets;
    }

    public String getEcon() {
        return econ;
    }

    public String getRuns() {
        return runs;
    }

    public String getBallsFaced() {
        return ballsFaced;
    }

    public String getFours() {
        return fours;
    }

    public String getSixes() {
        return sixes;
    }

    public String getStrikeRate() {
        return strikeRate;
    }

    /**
     * Returns the how-out text, which is null for rows built by the other two constructors.
     */
    public String getPlayerStatus() {
        return howOut;
    }

    /**
     * The commentary getters are aliases: getOver returns overs, getScore returns runs and
     * getCommentary returns name, so a commentary row must be built with its values in those
     * slots.
     */
    public String getOver() {
        return overs;
    }

    public String getScore() {
        return runs;
    }

    public String getCommentary() {
        return name;
    }
}
