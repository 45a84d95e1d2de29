/*
 * Immutable holder for one notification's display values: the title, description, creation date,
 * image and type icon, each kept as passed.
 */
package app.model;

/** One notification from get_all_notification. */
public class NotificationItem {

    private final String title;
    private final String description;
    private final String createdDate;
    private final String image;
    private final String typeIcon;

    public NotificationItem(String id, String title, String description, String createdDate, int isRead, String image, String type, String typeIcon) {
        this.title = title;
        this.description = description;
        this.createdDate = createdDate;
        this.image = image;
        this.typeIcon = typeIcon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The creation date is returned as the raw string it was given, with no parsing.
     */
    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * getImage and getTypeIcon return two separate strings: the notification's own picture and the
     * icon for its type.
     */
    public String getImage() {
        return image;
    }

    public String getTypeIcon() {
        return typeIcon;
    }
}
