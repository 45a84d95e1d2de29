/*
 * Immutable holder for one ranking row. Every value, rank and points included, is a string, so
 * comparing two of them compares text rather than numbers, and "10" sorts before "9".
 */
package app.model;

/** One row of a leaderboard's ranking: the user's id, points, rank, prize, gift, name and photo. */
public class RankingItem {

    private final String id, points, rank, prize, gift, name, photo;

    public RankingItem(String id, String points, String rank, String prize, String gift, String name, String photo) {
        this.id = id;
        this.points = points;
        this.rank = rank;
        this.prize = prize;
        this.gift = gift;
        this.name = name;
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }

    public String getPoints() {
        return points;
    }

    public String getPhoto() {
        return photo;
    }
}
