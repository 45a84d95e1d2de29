/*
 * Serializable holder for one contest winner. Everything but wonWith is fixed in the constructor,
 * and wonWith stays null until setWonWith is called.
 */
package app.model;

import java.io.Serializable;

/** A winner of a contest: the user, the team, the points, the rank and the amount won. */
public class WinnerEntry implements Serializable {

    private final String userId;
    private final String photo;
    private final String teamName;
    private final String points;
    private final String winningAmount;
    private final String rank;
    private String wonWith;

    public WinnerEntry(String userId, String photo, String teamName, String points, String winningAmount, String rank) {
        this.userId = userId;
        this.photo = photo;
        this.teamName = teamName;
        this.points = points;
        this.winningAmount = winningAmount;
        this.rank = rank;
    }

    public void setWonWith(String wonWith) {
        this.wonWith = wonWith;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getRank() {
        return rank;
    }

    /**
     * The amount stays the string that was passed in, with no parsing or currency formatting here.
     */
    public String getWinningAmount() {
        return winningAmount;
    }
}
