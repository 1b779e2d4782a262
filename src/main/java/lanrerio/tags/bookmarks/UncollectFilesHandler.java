package lanrerio.tags.bookmarks;

import java.nio.file.Path;
import java.util.List;

import lanrerio.events.Event;
import lanrerio.events.EventHandler;
import lanrerio.tags.text.Strings;

/**
 * Moves collected files out of the library's storage into a folder picked in a dialog.
 */
class UncollectFilesHandler extends EventHandler {
    final BookmarkManager owner;

    UncollectFilesHandler(BookmarkManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAvailable(Event event) {
        return !CollectFilesHandler.fileIds(owner, event, item -> CollectFilesHandler.collected(owner, item)).isEmpty();
    }

    @Override
    public void buildPage(Event event) {
        List<Integer> ids = CollectFilesHandler.fileIds(owner, event, item -> CollectFilesHandler.collected(owner, item));
        String folder = pickFolder();
        if (folder == null) return;

        CollectFilesHandler.runFileTask(owner, Strings.UNCOLLECT_TITLE, Strings.MOVE_FILE, Strings.MOVE_FILE_ERROR, ids,
            (selection, context) -> owner.repository.uncollectFiles(ids, Path.of(folder), selection, context));
    }

    /**
     * The native dialog cannot be answered by a test, which replaces this method instead.
     */
    String pickFolder() {
        return CollectFilesHandler.pickFolder(owner, Strings.UNCOLLECT_FOLDER);
    }
}
