package app.model;

/**
 * One row of a player's points history: the event, its fantasy points and its actual points.
 * Fields are public as well as wrapped by accessors; neither path validates or changes the values.
 */
public class ContactInfo {

    public String name;

    public String fantasyPoints;

    public String actualPoints;

    public String getActualPoints() {
        return this.actualPoints;
    }

    public String getFantasyPoints() {
        return this.fantasyPoints;
    }

    public String getName() {
        return this.name;
    }

    public void setActualPoints(String str) {
        this.actualPoints = str;
    }

    public void setFantasyPoints(String str) {
        this.fantasyPoints = str;
    }

    public void setName(String str) {
        this.name = str;
    }
}
