package lanrerio.tags.dialogs;

/**
 * A link's title and URL, edited in place.
 */
public class BookmarkDialog extends Dialog {
    public String title;
    public String url;
}
