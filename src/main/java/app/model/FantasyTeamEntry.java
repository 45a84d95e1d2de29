package app.model;

import java.io.Serializable;

public class FantasyTeamEntry implements Serializable {

    /**
     * Package-visible and not set by either constructor, so it is 0 until setPosition runs.
     */
    int position;
    public double bonus;
    public String teamCode;
    public double points;
    public String teamName;
    private String contestKey;
    private String playerName;
    public double price;
    private String playerRole;
    public double score;
    public double credits;
    private String formation;
    private String summary;
    private boolean captain;
    private String matchTag;
    private String avatarUrl;
    private boolean active;
    private String jerseyNumber;
    public String logoUrl;
    private boolean verified;
    private String remark;
    private boolean substitute;
    private String playerImage;
    public int wins;
    public Boolean premium;
    /**
     * Chained assignment: premium is set to FALSE, then pinned to the same value. Field
     * initializers run before either constructor body, so both start FALSE, never null.
     */
    public Boolean pinned = premium = Boolean.FALSE;

    /**
     * Fills score, credits, image and jersey only. teamCode, playerName, playerRole and formation
     * stay null, and price stays 0.
     */
    public FantasyTeamEntry(String contestKey, double score, String playerImage, String jerseyNumber, double credits) {
        // Restates Java's default so the three flags are off on every new entry.
        this.active = false;
        this.captain = false;
        this.substitute = false;
        this.contestKey = contestKey;
        this.score = score;
        this.playerImage = playerImage;
        this.jerseyNumber = jerseyNumber;
        this.credits = credits;
    }

    /**
     * Fills the descriptive fields and price. playerImage and jerseyNumber stay null, and credits
     * stays 0.
     */
    public FantasyTeamEntry(String contestKey, String teamCode, double price, double score, String playerName, String playerRole, String formation, String summary, String matchTag, String logoUrl, String remark) {
        this.captain = false;
        this.substitute = false;
        this.contestKey = contestKey;
        this.teamCode = teamCode;
        this.price = price;
        this.score = score;
        this.playerName = playerName;
        this.playerRole = playerRole;
        this.formation = formation;
        this.matchTag = matchTag;
        this.summary = summary;
        this.logoUrl = logoUrl;
        this.remark = remark;
        this.active = false;
    }

    public void setAvatarUrl(String str) {
        this.avatarUrl = str;
    }

    public void setCredits(double d) {
        this.credits = d;
    }

    public void setPoints(double d) {
        this.points = d;
    }

    public void setBonus(double d) {
        this.bonus = d;
    }

    public void setSubstitute(boolean substitute) {
        this.substitute = substitute;
    }

    public String getFormation() {
        return this.formation;
    }

    public String getMatchTag() {
        return this.matchTag;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }

    public double getPrice() {
        return this.price;
    }

    public int getPosition() {
        return this.position;
    }

    public String getTeamName() {
        return this.teamName;
    }

    public String getTeamCode() {
        return this.teamCode;
    }

    public String getPlayerName() {
        return this.playerName;
    }

    public String getContestKey() {
        return this.contestKey;
    }

    public String getPlayerRole() {
        return this.playerRole;
    }

    public double getScore() {
        return this.score;
    }

    public double getCredits() {
        return this.credits;
    }

    public double getPoints() {
        return this.points;
    }

    public double getBonus() {
        return this.bonus;
    }

    public String getJerseyNumber() {
        return this.jerseyNumber;
    }

    public String getPlayerImage() {
        return this.playerImage;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isCaptain() {
        return this.captain;
    }

    public boolean isSubstitute() {
        return this.substitute;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCaptain(boolean captain) {
        this.captain = captain;
    }

    public void setPrice(double d) {
        this.price = d;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setPosition(int i) {
        this.position = i;
    }

    public void setTeamName(String str) {
        this.teamName = str;
    }

    public void setPlayerName(String str) {
        this.playerName = str;
    }
}
