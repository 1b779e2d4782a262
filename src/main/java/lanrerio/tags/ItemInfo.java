package lanrerio.tags;

/**
 * The text fields a link shows: its URL as the name and its title as the text.
 */
public class ItemInfo {
    public final String name;
    public final String text;

    ItemInfo(String name, String text) {
        this.name = name;
        this.text = text;
    }
}
