package app.model;

/**
 * Values are fixed at construction; there are no setters.
 */
public class ItemInfo {

    private int count;

    private String title;

    private String subtitle;

    public ItemInfo(int count, String title, String subtitle) {
        super();
        this.count = count;
        this.subtitle = subtitle;
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public int getCount() {
        return this.count;
    }
}
