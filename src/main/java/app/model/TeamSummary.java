/*
 * Immutable, Serializable holder for one row of a winner breakup. Its values are kept as given,
 * and only the rank and the prize are read back.
 */
package app.model;

import java.io.Serializable;

/** One row of a contest's winner breakup: the ranks it covers, their share and the prize. */
public class TeamSummary implements Serializable {

    private final int id;
    private final String name;
    private final String rank;
    private final String percent;
    private final String price;

    public TeamSummary(int id, String name, String rank, String percent, String price) {
        this.id = id;
        this.name = name;
        this.rank = rank;
        this.percent = percent;
        this.price = price;
    }

    public String getRank() {
        return rank;
    }

    /**
     * The prize is returned as the string it was given, with no parsing.
     */
    public String getPrice() {
        return price;
    }
}
