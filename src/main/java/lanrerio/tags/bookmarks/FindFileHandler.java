package lanrerio.tags.bookmarks;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

import lanrerio.events.Event;
import lanrerio.events.EventHandler;
import lanrerio.tags.FileInfo;
import lanrerio.tags.ImageItem;
import lanrerio.tags.text.Strings;

/**
 * Points a missing file's item at the place picked in a file dialog.
 */
class FindFileHandler extends EventHandler {
    final BookmarkManager owner;

    FindFileHandler(BookmarkManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAvailable(Event event) {
        List<ImageItem> items = owner.itemsOf(event);
        return items.size() == 1 && items.get(0).hasSourceFile() && missing(owner, items.get(0));
    }

    @Override
    public void buildPage(Event event) {
        ImageItem item = owner.itemsOf(event).get(0);
        String file = pickFile(item);
        if (file == null) return;

        CollectFilesHandler.runFileTask(owner, Strings.FIND_FILE_TITLE, Strings.FIND_FILE, Strings.FIND_FILE_ERROR, List.of(item.id),
            (selection, context) -> owner.repository.findFile(item.id, Path.of(file), selection, context));
    }

    /**
     * A file item whose drive is not there or whose file cannot be read.
     */
    static boolean missing(BookmarkManager owner, ImageItem item) {
        FileInfo info = owner.repository.getFile(item.id);
        return info.path == null || info.size == null;
    }

    /**
     * The native dialog cannot be answered by a test, which replaces this method instead.
     */
    String pickFile(ImageItem item) {
        FileDialog dialog = new FileDialog(owner.history.getShell(), SWT.OPEN);
        dialog.setText(String.format(Strings.FIND_FILE, item.key.name));
        dialog.setFileName(item.key.name);
        return dialog.open();
    }
}
