package lanrerio.tags.bookmarks;

import java.util.List;

import lanrerio.events.Event;
import lanrerio.events.EventHandler;
import lanrerio.tags.Selection;

/**
 * The items go after a confirmation; a collected file's stored copy goes with its item.
 */
class DeleteItemsHandler extends EventHandler {
    final BookmarkManager owner;

    DeleteItemsHandler(BookmarkManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAvailable(Event event) {
        return !owner.idsOf(event).isEmpty();
    }

    @Override
    public void buildPage(Event event) {
        if (!owner.confirmation().get()) return;

        List<Integer> ids = owner.idsOf(event);
        owner.runGuarded(() -> owner.repository.deleteItems(ids, Selection.of(owner.collectIds())), () -> owner.updateControls(true));
    }
}
