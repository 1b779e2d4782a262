package lanrerio.tags.bookmarks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lanrerio.events.Event;
import lanrerio.events.EventHandler;
import lanrerio.tags.actions.AddFilesAction;
import lanrerio.tags.actions.AddLinkAction;
import lanrerio.tags.actions.TagFilesEvent;
import lanrerio.tags.actions.TagUrlEvent;
import lanrerio.tags.ui.HistoryManager;

/**
 * Holds the program's actions by ID and runs them. While an action runs the host is blocked, so
 * pages arriving from the browser meanwhile are dropped.
 */
public class BookmarkHost {

    private final HistoryManager history;
    private BookmarkState bookmarkState;
    private UiController uiController;
    private final Map<String, EventHandler> handlers = new LinkedHashMap<>();
    private boolean blocked;

    public BookmarkHost(HistoryManager history) {
        this.history = history;
    }

    /**
     * One handler per ID; a later one replaces the earlier in the same place.
     */
    public void register(String id, EventHandler handler) {
        handlers.put(id, handler);
    }

    // The registered IDs in registration order, as the menus offer them.
    public List<String> ids() {
        return new ArrayList<>(handlers.keySet());
    }

    public boolean isAvailable(String id, Event event) {
        EventHandler handler = handlers.get(id);
        return handler != null && handler.isAvailable(event);
    }

    /**
     * Runs the action when it is registered and available for the event; otherwise does nothing.
     */
    public void run(String id, Event event) {
        EventHandler handler = handlers.get(id);
        if (handler == null || !handler.isAvailable(event)) {
            return;
        }
        // Restored rather than cleared, so an action run from another stays blocked until the outer ends.
        boolean wasBlocked = blocked;
        blocked = true;
        try {
            handler.buildPage(event);
        } finally {
            blocked = wasBlocked;
        }
    }

    /**
     * Runs the action for something dropped on the window: files are added, a URL becomes a link.
     */
    public void show(Event event) {
        if (event instanceof TagFilesEvent) {
            run(AddFilesAction.ID, event);
        } else if (event instanceof TagUrlEvent) {
            run(AddLinkAction.ID, event);
        }
    }

    public boolean isBlocked() {
        return blocked;
    }

    public HistoryManager getHistory() {
        return history;
    }

    public BookmarkState getBookmarkState() {
        return bookmarkState;
    }

    public void setBookmarkState(BookmarkState bookmarkState) {
        this.bookmarkState = bookmarkState;
    }

    public UiController getUiController() {
        return uiController;
    }

    public void setUiController(UiController uiController) {
        this.uiController = uiController;
    }
}
