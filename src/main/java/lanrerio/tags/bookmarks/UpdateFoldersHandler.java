/*
 * Runs a file task over every repository item that has a source file: isAvailable checks that at
 * least one exists, and buildPage collects their ids and hands repository.updateFiles to
 * CollectFilesHandler.runFileTask with this handler's title and messages.
 */
package lanrerio.tags.bookmarks;

import java.util.List;

import lanrerio.events.Event;
import lanrerio.events.EventHandler;
import lanrerio.tags.ImageItem;
import lanrerio.tags.text.Strings;

/**
 * Reads again the drive, size and kind of every file of the library.
 */
class UpdateFoldersHandler extends EventHandler {
    final BookmarkManager owner;

    UpdateFoldersHandler(BookmarkManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAvailable(Event event) {
        return owner.repository.items().stream().anyMatch(ImageItem::hasSourceFile);
    }

    @Override
    public void buildPage(Event event) {
        // The ids are taken once, before the task starts, so the task works on exactly this list.
        List<Integer> ids = owner.repository.items().stream().filter(ImageItem::hasSourceFile).map(item -> item.id).toList();
        CollectFilesHandler.runFileTask(owner, Strings.UPDATE_FOLDERS_TITLE, Strings.UPDATE_FILE, Strings.UPDATE_FILE_ERROR, ids,
            (selection, context) -> owner.repository.updateFiles(ids, selection, context));
    }
}
