package lanrerio.tags.bookmarks;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

import lanrerio.events.Event;
import lanrerio.events.EventHandler;
import lanrerio.tags.actions.TagFilesEvent;

/**
 * Dropped files, or those picked in the file dialog, go to the import.
 */
class AddFilesHandler extends EventHandler {
    final BookmarkManager owner;

    AddFilesHandler(BookmarkManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAvailable(Event event) {
        return !(event instanceof TagFilesEvent drop) || !drop.paths.isEmpty();
    }

    @Override
    public void buildPage(Event event) {
        List<Path> paths = event instanceof TagFilesEvent drop ? drop.paths : pickFiles();
        if (!paths.isEmpty()) owner.addFiles(paths);
    }

    /**
     * The native dialog cannot be answered by a test, which replaces this method instead.
     */
    List<Path> pickFiles() {
        FileDialog dialog = new FileDialog(owner.history.getShell(), SWT.OPEN | SWT.MULTI);
        if (dialog.open() == null) return List.of();
        return Arrays.stream(dialog.getFileNames()).map(name -> Path.of(dialog.getFilterPath(), name)).toList();
    }
}
