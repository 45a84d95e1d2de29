package app.model;

/**
 * One player's row of get_player_points, with no validation. Unset strings stay null, and
 * selected and topPlayer stay 0.
 */
public class ShippingDetails {

    public String role;
    public String selectedBy;
    public String playerId;
    public String points;
    private int selected;
    /**
     * An int, not a boolean: the screens show the top player mark only when it is 1.
     */
    private int topPlayer;
    private String photoUrl;
    private String name;
    private String country;

    public String getRole() {
        return this.role;
    }

    public int isSelected() {
        return this.selected;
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

    public String getPoints() {
        return this.points;
    }

    public String getCountry() {
        return this.country;
    }

    public String getSelectedBy() {
        return this.selectedBy;
    }

    public int isTopPlayer() {
        return this.topPlayer;
    }

    public void setRole(String str) {
        this.role = str;
    }

    public void setIsSelected(int i) {
        this.selected = i;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setPhotoUrl(String str) {
        this.photoUrl = str;
    }

    public void setPlayerId(String str) {
        this.playerId = str;
    }

    public void setPoints(String str) {
        this.points = str;
    }

    public void setCountry(String str) {
        this.country = str;
    }

    public void setSelectedBy(String str) {
        this.selectedBy = str;
    }

    public void setTopPlayer(int i) {
        this.topPlayer = i;
    }
}
