package model;

/**
 * One entry of the promotion feed: its title, the address of its icon and the link it opens.
 */
public class AdItem {
    private final String title;
    private final String icon;
    private final String link;

    public AdItem(String title, String icon, String link) {
        this.title = title;
        this.icon = icon;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }
}
