package lanrerio.tags.bookmarks;

import java.nio.file.Path;
import java.util.List;

import lanrerio.events.Event;
import lanrerio.events.EventHandler;
import lanrerio.tags.text.Strings;

/**
 * Moves the files to the same folders on another drive, whose root folder is picked in a dialog.
 */
class MoveToDriveHandler extends EventHandler {
    final BookmarkManager owner;

    MoveToDriveHandler(BookmarkManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAvailable(Event event) {
        return !CollectFilesHandler.fileIds(owner, event, item -> true).isEmpty();
    }

    @Override
    public void buildPage(Event event) {
        List<Integer> ids = CollectFilesHandler.fileIds(owner, event, item -> true);
        String root = pickFolder();
        if (root == null) return;

        CollectFilesHandler.runFileTask(owner, Strings.MOVE_TO_DRIVE_TITLE, Strings.MOVE_FILE, Strings.MOVE_FILE_ERROR, ids,
            (selection, context) -> owner.repository.moveToDrive(ids, Path.of(root), selection, context));
    }

    /**
     * The native dialog cannot be answered by a test, which replaces this method instead.
     */
    String pickFolder() {
        return CollectFilesHandler.pickFolder(owner, Strings.DRIVE_FOLDER);
    }
}
