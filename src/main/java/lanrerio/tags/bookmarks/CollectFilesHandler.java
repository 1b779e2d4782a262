package lanrerio.tags.bookmarks;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.eclipse.swt.widgets.DirectoryDialog;

import lanrerio.events.Event;
import lanrerio.events.EventHandler;
import lanrerio.tags.ImageItem;
import lanrerio.tags.Selection;
import lanrerio.tags.storage.TaskContext;
import lanrerio.tags.text.Strings;

/**
 * Copies the files into the library's own storage, with progress; the long file actions share
 * its helpers.
 */
class CollectFilesHandler extends EventHandler {
    final BookmarkManager owner;

    CollectFilesHandler(BookmarkManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAvailable(Event event) {
        return !fileIds(owner, event, item -> !collected(owner, item)).isEmpty();
    }

    @Override
    public void buildPage(Event event) {
        List<Integer> ids = fileIds(owner, event, item -> !collected(owner, item));
        runFileTask(owner, Strings.COLLECT_TITLE, Strings.COLLECT_FILE, Strings.COLLECT_FILE_ERROR, ids,
            (selection, context) -> owner.repository.collectFiles(ids, selection, context));
    }

    /**
     * A folder picked in the native dialog showing message, or null when it is cancelled.
     */
    static String pickFolder(BookmarkManager owner, String message) {
        DirectoryDialog dialog = new DirectoryDialog(owner.history.getShell());
        dialog.setMessage(message);
        return dialog.open();
    }

    static boolean collected(BookmarkManager owner, ImageItem item) {
        return owner.repository.getLabels().isSpecial(item.key.labelId);
    }

    /**
     * The ids of the event's file items that pass filter, in the event's order.
     */
    static List<Integer> fileIds(BookmarkManager owner, Event event, Predicate<ImageItem> filter) {
        return owner.itemsOf(event).stream().filter(item -> item.hasSourceFile() && filter.test(item)).map(item -> item.id).toList();
    }

    /**
     * Runs task over the items of ids with the progress dialog, its cancel and the error prompt;
     * progress and failure are formats taking an item's file name.
     */
    static void runFileTask(BookmarkManager owner, String title, String progress, String failure, List<Integer> ids, BiConsumer<Selection, TaskContext> task) {
        Selection selection = Selection.of(owner.collectIds());
        owner.runTask(title, context -> task.accept(selection, context),
            index -> String.format(progress, owner.repository.getItem(ids.get(index)).key.name),
            index -> String.format(failure, owner.repository.getItem(ids.get(index)).key.name),
            handled -> owner.updateControls(true));
    }
}
