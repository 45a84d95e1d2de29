package app.model;

import util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Contest data built by one of two constructors that fill different fields. Anything not passed
 * stays null, 0 or false until a setter runs.
 */
public class ContestInfo implements Serializable {

    private String slot;
    private String location;
    private String title;
    private String contestType;
    private String status;
    private String gameType;
    private String contestId;
    private String matchId;
    private String sessionToken;
    private String pool;
    private String spots;
    private String matchName;
    private String contestName;
    private int maxEntries;
    private String deadline;
    private String startTime;
    private String entryFee;
    private String teamName;
    private String remark;
    private String endTime;
    private boolean autoRenew;
    private double prizeAmount;
    private String rank;
    private String prize;
    /**
     * Boxed, so an unset flag reads as null rather than false.
     */
    private Boolean active;
    private String displayName;

    public ContestInfo(int maxEntries, String contestName, String startTime, String slot, String gameType, String matchName, String spots, String endTime, String deadline, String matchId, String contestId, String status, double prizeAmount, String teamName,
                       String pool, String sessionToken, boolean autoRenew) {
        this.maxEntries = maxEntries;
        this.contestName = contestName;
        this.startTime = startTime;
        this.slot = slot;
        this.gameType = gameType;
        this.matchName = matchName;
        this.spots = spots;
        this.endTime = endTime;
        this.deadline = deadline;
        this.matchId = matchId;
        this.contestId = contestId;
        this.status = status;
        this.prizeAmount = prizeAmount;
        this.teamName = teamName;
        this.pool = pool;
        this.sessionToken = sessionToken;
        this.autoRenew = autoRenew;
    }

    /**
     * Leaves contestId, matchId, status, startTime and deadline null, maxEntries 0 and autoRenew
     * false.
     */
    public ContestInfo(String matchName, String spots, String endTime, String pool, String gameType, String remark, String entryFee) {
        this.matchName = matchName;
        this.spots = spots;
        this.endTime = endTime;
        this.pool = pool;
        this.gameType = gameType;
        this.remark = remark;
        this.entryFee = entryFee;
    }

    /**
     * Normalizes the stored token and writes the result back, so the field itself changes on the
     * first read. Each later call normalizes it again.
     */
    public String getSessionToken() {
        sessionToken = AppUtils.normalize(sessionToken);
        return sessionToken;
    }

    public boolean isAutoRenew() {
        return this.autoRenew;
    }

    public void setLocation(String str) {
        this.location = str;
    }

    public void setContestType(String str) {
        this.contestType = str;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setDisplayName(String str) {
        this.displayName = str;
    }

    public void setActive(Boolean bool) {
        this.active = bool;
    }

    public void setRemark(String str) {
        this.remark = str;
    }

    public void setEntryFee(String str) {
        this.entryFee = str;
    }

    public void setRank(String str) {
        this.rank = str;
    }

    public void setPrize(String str) {
        this.prize = str;
    }

    public String getContestId() {
        return this.contestId;
    }

    public String getMatchId() {
        return this.matchId;
    }

    public String getStatus() {
        return this.status;
    }

    public String getSpots() {
        return this.spots;
    }

    public String getContestType() {
        return this.contestType;
    }

    public double getPrizeAmount() {
        return prizeAmount;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Splits the comma-separated id without trimming. "a,b" gives [a, b], "a, b" gives [a, " b"],
     * "a,b," drops the trailing empty part, and "" gives one empty string. The id must be
     * non-null, or split throws NullPointerException.
     */
    public ArrayList<String> getContestIdList() {
        ArrayList<String> arrayList = new ArrayList<>();
        String[] cid = getContestId().split(",");
        for (int j = 0; j < cid.length; j++) {
            arrayList.add(cid[j]);
        }
        return arrayList;
    }

    /**
     * Same splitting rules as getContestIdList, applied to matchId.
     */
    public ArrayList<String> getMatchIdList() {
        ArrayList<String> arrayList = new ArrayList<>();
        String[] cid = getMatchId().split(",");
        for (int j = 0; j < cid.length; j++) {
            arrayList.add(cid[j]);
        }
        return arrayList;
    }

    /**
     * Same splitting rules, applied to status; status must be non-null.
     */
    public ArrayList<String> getStatusList() {
        ArrayList<String> arrayList = new ArrayList<>();
        String[] cid = getStatus().split(",");
        for (int j = 0; j < cid.length; j++) {
            arrayList.add(cid[j]);
        }
        return arrayList;
    }

    /**
     * contestType is only set through setContestType. Before that it is null, and this call
     * throws.
     */
    public ArrayList<String> getContestTypeList() {
        ArrayList<String> arrayList = new ArrayList<>();
        String[] cid = getContestType().split(",");
        for (int j = 0; j < cid.length; j++) {
            arrayList.add(cid[j]);
        }
        return arrayList;
    }

    public ArrayList<String> getRemarkList() {
        ArrayList<String> arrayList = new ArrayList<>();
        String[] remark = getDeadline().split(",");
        for (int j = 0; j < remark.length; j++) {
            arrayList.add(remark[j]);
        }
        return arrayList;
    }

    public String getContestName() {
        return this.contestName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getMatchName() {
        return this.matchName;
    }

    public String getPool() {
        return this.pool;
    }

    public String getTeamName() {
        return this.teamName;
    }

    public Boolean getActive() {
        return this.active;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getEntryFee() {
        return this.entryFee;
    }

    public String getGameType() {
        return this.gameType;
    }

    public int getMaxEntries() {
        return this.maxEntries;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getRank() {
        return this.rank;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public String getDeadline() {
        return this.deadline;
    }
}
