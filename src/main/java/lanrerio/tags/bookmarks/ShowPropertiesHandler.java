/*
 * Fills an OpenPropertiesEvent for the single item an event names and posts it through history.
 * Links and files share the tag names and the added-date line. A file's info also gets a second
 * line with its size, or a missing-file note when the store has no size for it.
 */
package lanrerio.tags.bookmarks;

import java.util.Date;

import lanrerio.callback.FileSizes;
import lanrerio.events.Event;
import lanrerio.events.EventHandler;
import lanrerio.tags.DateFormats;
import lanrerio.tags.FileInfo;
import lanrerio.tags.ImageItem;
import lanrerio.tags.message.OpenPropertiesEvent;
import lanrerio.tags.text.Strings;

/**
 * The item's properties dialog: name, folder or address, tags, the date it was added (in the
 * properties date format) and a file's size.
 */
class ShowPropertiesHandler extends EventHandler {
    final BookmarkManager owner;

    ShowPropertiesHandler(BookmarkManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAvailable(Event event) {
        // Exactly one id is allowed, because buildPage reads only item 0.
        return owner.idsOf(event).size() == 1;
    }

    @Override
    public void buildPage(Event event) {
        ImageItem item = owner.itemsOf(event).get(0);
        OpenPropertiesEvent properties = new OpenPropertiesEvent();
        properties.title = Strings.PROPERTIES_TITLE;
        properties.tags = owner.repository.pathNames(item.tags);
        // The item's date is read as milliseconds for Date and formatted with the formatter chosen
        // by the secondary date option.
        String added = String.format(Strings.PROPERTY_ADDED, DateFormats.createFormatter(owner.settings.general.secondaryOption).format(new Date(owner.repository.getItemDate(item))));
        if (item.isLink()) {
            properties.name = item.getLink().title;
            properties.path = item.getLink().getUrl();
            properties.info = added;
        } else {
            FileInfo file = owner.repository.getFile(item.id);
            properties.name = item.key.name;
            // The path shown comes from the item's key, not from the stored FileInfo, so it
            // appears even when the file is missing.
            properties.path = item.key.path;
            // The size or the missing note goes on its own line below the added date.
            properties.info = added + "\n" + (file.size != null ? String.format(Strings.PROPERTY_SIZE, FileSizes.format(file.size)) : Strings.FILE_MISSING);
        }
        owner.history.post(properties);
    }
}
