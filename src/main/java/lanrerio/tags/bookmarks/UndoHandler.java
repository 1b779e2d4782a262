package lanrerio.tags.bookmarks;

import lanrerio.events.Event;
import lanrerio.events.EventHandler;
import lanrerio.tags.message.StatusTextEvent;
import lanrerio.tags.storage.ItemRepository;
import lanrerio.tags.text.Strings;

/**
 * Takes back the last change, its files too, and names it in the status line.
 */
class UndoHandler extends EventHandler {
    final BookmarkManager owner;

    UndoHandler(BookmarkManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAvailable(Event event) {
        return owner.repository.canUndo();
    }

    @Override
    public void buildPage(Event event) {
        step(owner, true);
    }

    /**
     * Undoes (back) or redoes the last change, then names it in the status line; shared with redo.
     */
    static void step(BookmarkManager owner, boolean back) {
        ItemRepository repository = owner.repository;
        String change = owner.describe(back ? repository.undoType() : repository.redoType());
        Runnable step = back ? repository::undo : repository::redo;
        owner.runGuarded(step, () -> {
            owner.updateControls(true);
            StatusTextEvent status = new StatusTextEvent();
            status.text = String.format(back ? Strings.UNDONE : Strings.REDONE, change);
            owner.history.post(status);
        });
    }
}
