package lanrerio.tags.bookmarks;

import java.nio.file.Path;
import java.util.List;

import lanrerio.events.Event;
import lanrerio.events.EventHandler;
import lanrerio.tags.text.Strings;

/**
 * Searches a folder picked in a dialog, and the folders below it, for the missing files by name.
 */
class FindFilesInFolderHandler extends EventHandler {
    final BookmarkManager owner;

    FindFilesInFolderHandler(BookmarkManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAvailable(Event event) {
        return !CollectFilesHandler.fileIds(owner, event, item -> FindFileHandler.missing(owner, item)).isEmpty();
    }

    @Override
    public void buildPage(Event event) {
        List<Integer> ids = CollectFilesHandler.fileIds(owner, event, item -> FindFileHandler.missing(owner, item));
        String folder = pickFolder();
        if (folder == null) return;

        CollectFilesHandler.runFileTask(owner, Strings.FIND_FILES_TITLE, Strings.FIND_FILE, Strings.FIND_FILE_ERROR, ids,
            (selection, context) -> owner.repository.findFilesInFolder(ids, Path.of(folder), selection, context));
    }

    /**
     * The native dialog cannot be answered by a test, which replaces this method instead.
     */
    String pickFolder() {
        return CollectFilesHandler.pickFolder(owner, Strings.SEARCH_FOLDER);
    }
}
