/*
 * Describes one player either as a stats row (points, team, match date, selection share) or as a
 * selectable squad entry (name, credit, role, styles, status). The two constructors fill these two
 * sets of fields. Flags for selection, captain, vice captain, playing, expansion and pinning are
 * changed afterwards through setters or public fields. Several values are public fields and can be
 * written directly, bypassing the setters.
 */
package app.model;

import java.io.Serializable;

public class FantasyTeamEntry implements Serializable {

    /**
     * Package-visible and not set by either constructor, so it is 0 until setPlaying runs.
     */
    int playing;
    /**
     * Public, like name, credit, points, selectedBy and teamShortName, so any caller can change
     * these without the matching setters.
     */
    public double selectedByViceCaptain;
    public String name;
    public double selectedByCaptain;
    /**
     * Null from both constructors until setLastMatchPlayed runs.
     */
    public String lastMatchPlayed;
    private String playerId;
    private String photoUrl;
    public double credit;
    private String playerRole;
    public double points;
    public double selectedBy;
    private String battingStyle;
    private String bowlingStyle;
    private boolean captain;
    private String born;
    private String groupRole;
    private boolean selected;
    private String matchDate;
    public String teamShortName;
    private boolean groupHead;
    private String status;
    private boolean viceCaptain;
    private String teamName;
    /**
     * A public int with no accessor in this class; it starts 0 for both constructors.
     */
    public int selectionState;
    /**
     * A public Boolean that starts FALSE through the pinned initializer, but a caller can still
     * assign null to it directly.
     */
    public Boolean expanded;
    /**
     * Chained assignment: expanded is set to FALSE, then pinned to the same value. Field
     * initializers run before either constructor body, so both start FALSE, never null.
     */
    public Boolean pinned = expanded = Boolean.FALSE;

    /**
     * Fills a stats row: player id, points, team name, match date and selectedBy only. name,
     * photoUrl, playerRole and battingStyle stay null, and credit stays 0.
     */
    public FantasyTeamEntry(String playerId, double points, String teamName, String matchDate, double selectedBy) {
        // These assignments match the default value of boolean fields, so every new entry starts
        // unselected and with neither the captain nor the vice captain role.
        this.selected = false;
        this.captain = false;
        this.viceCaptain = false;
        this.playerId = playerId;
        this.points = points;
        this.teamName = teamName;
        this.matchDate = matchDate;
        this.selectedBy = selectedBy;
    }

    /**
     * Fills the descriptive fields and credit. teamName and matchDate stay null, and selectedBy
     * stays 0.
     */
    public FantasyTeamEntry(String playerId, String name, double credit, double points, String photoUrl, String playerRole, String battingStyle, String bowlingStyle, String born, String teamShortName, String status) {
        // This constructor also leaves selectedByCaptain, selectedByViceCaptain and
        // lastMatchPlayed at their defaults; those come only from setters.
        this.captain = false;
        this.viceCaptain = false;
        this.playerId = playerId;
        this.name = name;
        this.credit = credit;
        this.points = points;
        this.photoUrl = photoUrl;
        this.playerRole = playerRole;
        this.battingStyle = battingStyle;
        this.born = born;
        // born and bowlingStyle are assigned in a different order from the parameters, which has
        // no effect on the result.
        this.bowlingStyle = bowlingStyle;
        this.teamShortName = teamShortName;
        this.status = status;
        this.selected = false;
    }

    public void setGroupRole(String str) {
        this.groupRole = str;
    }

    public void setSelectedBy(double d) {
        this.selectedBy = d;
    }

    public void setSelectedByCaptain(double d) {
        this.selectedByCaptain = d;
    }

    public void setSelectedByViceCaptain(double d) {
        this.selectedByViceCaptain = d;
    }

    /**
     * Setting viceCaptain does not clear captain, and setCaptain does not clear viceCaptain, so
     * one entry can hold both flags unless callers prevent it.
     */
    public void setViceCaptain(boolean viceCaptain) {
        this.viceCaptain = viceCaptain;
    }

    public String getBattingStyle() {
        return this.battingStyle;
    }

    public String getBorn() {
        return this.born;
    }

    public String getTeamShortName() {
        return this.teamShortName;
    }

    public double getCredit() {
        return this.credit;
    }

    public int getPlaying() {
        return this.playing;
    }

    public String getLastMatchPlayed() {
        return this.lastMatchPlayed;
    }

    public String getName() {
        return this.name;
    }

    public String getPhotoUrl() {
        return this.photoUrl;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public String getPlayerRole() {
        return this.playerRole;
    }

    public double getPoints() {
        return this.points;
    }

    public double getSelectedBy() {
        return this.selectedBy;
    }

    public double getSelectedByCaptain() {
        return this.selectedByCaptain;
    }

    public double getSelectedByViceCaptain() {
        return this.selectedByViceCaptain;
    }

    public String getMatchDate() {
        return this.matchDate;
    }

    public String getTeamName() {
        return this.teamName;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isCaptain() {
        return this.captain;
    }

    public boolean isViceCaptain() {
        return this.viceCaptain;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCaptain(boolean captain) {
        this.captain = captain;
    }

    /**
     * credit is a public double, so this setter and a direct write give the same result.
     */
    public void setCredit(double d) {
        this.credit = d;
    }

    public void setGroupHead(boolean groupHead) {
        this.groupHead = groupHead;
    }

    public void setPlaying(int i) {
        this.playing = i;
    }

    public void setLastMatchPlayed(String str) {
        this.lastMatchPlayed = str;
    }

    public void setPhotoUrl(String str) {
        this.photoUrl = str;
    }
}
