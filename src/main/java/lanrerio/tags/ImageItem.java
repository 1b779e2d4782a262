package lanrerio.tags;

/**
 * One entry of the library: a file (key) or a web link (link), with its tags.
 */
public class ImageItem {
    public final Integer id;
    // Row of the item's FileInfo in its source
    public final int index;
    public final TagType type;
    public final ImageKey key;
    public final LinkData link;
    public TagSet tags = new TagSet();
    // Id the preview catalog keys by
    public final int previewId;
    // Filtered out of the list
    public boolean hidden = false;

    public ImageItem(Integer id, int index, ImageKey key) {
        this(id, index, TagType.FILE, key, null);
    }

    public ImageItem(Integer id, int index, LinkData link) {
        this(id, index, TagType.LINK, null, link);
    }

    private ImageItem(Integer id, int index, TagType type, ImageKey key, LinkData link) {
        this.id = id;
        this.index = index;
        this.type = type;
        this.key = key;
        this.link = link;
        this.previewId = id != null ? id : -1;
    }

    public ImageKey key() {
        return key;
    }

    public ImageKey getKey() {
        return key();
    }

    public ImageKey asImageKey() {
        return key();
    }

    public LinkData asLink() {
        return link;
    }

    public LinkData getLink() {
        return asLink();
    }

    public boolean isLink() {
        return type == TagType.LINK;
    }

    /**
     * A link's URL as the name and its title as the text; null for a file.
     */
    public ItemInfo info() {
        return link != null ? new ItemInfo(link.url, link.title) : null;
    }

    public ItemInfo getInfo() {
        return info();
    }

    public boolean hasSourceFile() {
        return type == TagType.FILE;
    }

    /**
     * A link's single column has nothing to filter.
     */
    public boolean isUnfiltered() {
        return isLink();
    }
}
