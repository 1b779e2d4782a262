package lanrerio.tags.bookmarks;

import lanrerio.events.Event;
import lanrerio.events.EventHandler;

/**
 * Makes again the last change undone, and names it in the status line.
 */
class RedoHandler extends EventHandler {
    final BookmarkManager owner;

    RedoHandler(BookmarkManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAvailable(Event event) {
        return owner.repository.canRedo();
    }

    @Override
    public void buildPage(Event event) {
        UndoHandler.step(owner, false);
    }
}
