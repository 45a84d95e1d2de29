/*
 * Immutable holder for one banner: the constructor fixes the picture URL, the type and the link,
 * and the getters only hand them back.
 */
package app.model;

/** A home-screen banner from get_match_list: its picture, its type and the link it opens. */
public class Banner {

    private final String imageUrl;
    private final String bannerType;
    private final String link;

    public Banner(int id, String imageUrl, String bannerType, String link) {
        this.imageUrl = imageUrl;
        this.bannerType = bannerType;
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** REFERRAL, ADD_CASH or TELEGRAM. */
    public String getBannerType() {
        return bannerType;
    }

    /**
     * The link is returned exactly as given, and nothing here checks it against the banner type.
     */
    public String getLink() {
        return link;
    }
}
