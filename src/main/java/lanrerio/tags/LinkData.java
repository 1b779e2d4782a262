package lanrerio.tags;

/**
 * A link item's page. The key is the text icon rules match, normally the URL.
 */
public class LinkData {
    public final String url;
    public final String key;
    public final String title;

    public LinkData(String url, String key, String title) {
        this.url = url;
        this.key = key;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A detached item with this link under another key, for matching.
     */
    public ImageItem toImageItem(String key) {
        return new ImageItem(null, -1, new LinkData(url, key, title));
    }
}
