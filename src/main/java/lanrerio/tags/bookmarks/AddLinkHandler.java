package lanrerio.tags.bookmarks;

import lanrerio.events.Event;
import lanrerio.events.EventHandler;
import lanrerio.tags.actions.TagUrlEvent;

/**
 * A new link in the bookmark dialog: a dropped page's address, titled by the address until the
 * dialog renames it, or an empty one from the menu.
 */
class AddLinkHandler extends EventHandler {
    final BookmarkManager owner;

    AddLinkHandler(BookmarkManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAvailable(Event event) {
        return true;
    }

    @Override
    public void buildPage(Event event) {
        if (event instanceof TagUrlEvent drop) {
            owner.addBookmark(drop.url, drop.url);
        } else {
            owner.addBookmark("", "");
        }
    }
}
