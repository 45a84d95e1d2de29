/*
 * Holds one saved team: comma-separated player id strings per role, plus captain, vice captain,
 * credit, rank, points and winnings. The long constructor fills the id and scoring fields, and the
 * short one fills the display fields. Setters add ids, photo, the active flag and the team short
 * names afterwards. The get*IdList methods turn each id string into a new list on every call, and
 * getWinningAmount normalizes its field through AppUtils each time it is read.
 */
package app.model;

import util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A saved team (its players by role, captain, vice captain, credit, rank, points and winnings),
 * built by one of two constructors that fill different fields. Anything not passed
 * stays null, 0 or false until a setter runs.
 */
public class ContestInfo implements Serializable {

    private String created;
    private String captainId;
    private String joinedId;
    private String centreIds;
    private String bowlIds;
    private String teamName;
    private String arIds;
    private String batIds;
    /**
     * This field is only ever returned through getWinningAmount, which rewrites it on each read.
     */
    private String winningAmount;
    private String points;
    private String captain;
    private String playerIds;
    private String matchId;
    /**
     * Stays 0 when the short constructor is used, since only the long one assigns it.
     */
    private int teamId;
    private String wkIds;
    private String userId;
    private String team2ShortName;
    private String rank;
    private String team1ShortName;
    private String viceCaptain;
    private boolean autoRenew;
    /**
     * Kept as a double with no rounding; the short constructor leaves it 0.0.
     */
    private double credit;
    private String userTeamName;
    private String viceCaptainId;
    /**
     * A Boolean rather than a boolean, so getActive returns null until setActive runs; unboxing
     * that null into a boolean throws a NullPointerException.
     */
    private Boolean active;
    private String photoUrl;

    /**
     * Fills the ids, credit, rank and winnings but leaves team1ShortName, team2ShortName,
     * centreIds, photoUrl and active unset. getCentreIdList therefore throws for an object built
     * here until setCentreIds runs.
     */
    public ContestInfo(int teamId, String matchId, String userId, String created, String teamName, String playerIds, String captain, String viceCaptain, String wkIds, String batIds, String arIds, String bowlIds, double credit, String rank,
                       String points, String winningAmount, boolean autoRenew) {
        this.teamId = teamId;
        this.matchId = matchId;
        this.userId = userId;
        this.created = created;
        this.teamName = teamName;
        this.playerIds = playerIds;
        this.captain = captain;
        this.viceCaptain = viceCaptain;
        this.wkIds = wkIds;
        this.batIds = batIds;
        this.arIds = arIds;
        this.bowlIds = bowlIds;
        this.credit = credit;
        this.rank = rank;
        this.points = points;
        this.winningAmount = winningAmount;
        this.autoRenew = autoRenew;
    }

    /**
     * Leaves arIds, batIds, bowlIds, userId and wkIds null, teamId 0 and autoRenew
     * false.
     */
    public ContestInfo(String playerIds, String captain, String viceCaptain, String points, String teamName, String team1ShortName, String team2ShortName) {
        this.playerIds = playerIds;
        this.captain = captain;
        this.viceCaptain = viceCaptain;
        this.points = points;
        this.teamName = teamName;
        this.team1ShortName = team1ShortName;
        this.team2ShortName = team2ShortName;
    }

    /**
     * Normalizes the stored amount and writes the result back, so the field itself changes on the
     * first read. Each later call normalizes it again.
     */
    public String getWinningAmount() {
        winningAmount = AppUtils.normalize(winningAmount);
        return winningAmount;
    }

    public boolean isAutoRenew() {
        return this.autoRenew;
    }

    public void setCaptainId(String str) {
        this.captainId = str;
    }

    public void setCentreIds(String str) {
        this.centreIds = str;
    }

    public void setJoinedId(String str) {
        this.joinedId = str;
    }

    public void setPhotoUrl(String str) {
        this.photoUrl = str;
    }

    /**
     * Accepts null, which puts active back to its unset state.
     */
    public void setActive(Boolean bool) {
        this.active = bool;
    }

    public void setTeam1ShortName(String str) {
        this.team1ShortName = str;
    }

    public void setTeam2ShortName(String str) {
        this.team2ShortName = str;
    }

    public void setUserTeamName(String str) {
        this.userTeamName = str;
    }

    public void setViceCaptainId(String str) {
        this.viceCaptainId = str;
    }

    public String getArIds() {
        return this.arIds;
    }

    public String getBatIds() {
        return this.batIds;
    }

    public String getBowlIds() {
        return this.bowlIds;
    }

    public String getCaptain() {
        return this.captain;
    }

    public String getCentreIds() {
        return this.centreIds;
    }

    public double getCredit() {
        return credit;
    }

    public String getJoinedId() {
        return this.joinedId;
    }

    /**
     * Splits arIds on commas with String.split, which keeps leading and inner empty pieces and
     * spaces but drops trailing empty ones. For example, "3, 7,,9," gives ["3", " 7", "", "9"],
     * and an empty string gives a list holding one empty string. A null arIds, as after the short
     * constructor, throws.
     */
    public ArrayList<String> getArIdList() {
        ArrayList<String> arrayList = new ArrayList<>();
        String[] ids = getArIds().split(",");
        for (int j = 0; j < ids.length; j++) {
            // The list is built new on each call, so adding to or removing from it never changes
            // the stored id string.
            arrayList.add(ids[j]);
        }
        return arrayList;
    }

    /**
     * Same splitting rules as getArIdList, applied to batIds.
     */
    public ArrayList<String> getBatIdList() {
        ArrayList<String> arrayList = new ArrayList<>();
        String[] ids = getBatIds().split(",");
        for (int j = 0; j < ids.length; j++) {
            arrayList.add(ids[j]);
        }
        return arrayList;
    }

    /**
     * Same splitting rules, applied to bowlIds; bowlIds must be non-null.
     */
    public ArrayList<String> getBowlIdList() {
        ArrayList<String> arrayList = new ArrayList<>();
        String[] ids = getBowlIds().split(",");
        for (int j = 0; j < ids.length; j++) {
            arrayList.add(ids[j]);
        }
        return arrayList;
    }

    /**
     * centreIds is only set through setCentreIds. Before that it is null, and this call
     * throws.
     */
    public ArrayList<String> getCentreIdList() {
        ArrayList<String> arrayList = new ArrayList<>();
        String[] ids = getCentreIds().split(",");
        for (int j = 0; j < ids.length; j++) {
            arrayList.add(ids[j]);
        }
        return arrayList;
    }

    /**
     * Splits wkIds the same way as getArIdList; the short constructor leaves wkIds null, so this
     * throws for such objects.
     */
    public ArrayList<String> getWkIdList() {
        ArrayList<String> arrayList = new ArrayList<>();
        String[] ids = getWkIds().split(",");
        for (int j = 0; j < ids.length; j++) {
            arrayList.add(ids[j]);
        }
        return arrayList;
    }

    public String getMatchId() {
        return this.matchId;
    }

    public String getPhotoUrl() {
        return this.photoUrl;
    }

    public String getPlayerIds() {
        return this.playerIds;
    }

    public String getPoints() {
        return this.points;
    }

    public String getRank() {
        return this.rank;
    }

    public Boolean getActive() {
        return this.active;
    }

    public String getTeam1ShortName() {
        return this.team1ShortName;
    }

    public String getTeam2ShortName() {
        return this.team2ShortName;
    }

    public String getTeamName() {
        return this.teamName;
    }

    public int getTeamId() {
        return this.teamId;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserTeamName() {
        return this.userTeamName;
    }

    public String getViceCaptain() {
        return this.viceCaptain;
    }

    public String getWkIds() {
        return this.wkIds;
    }
}
