package lanrerio.tags.bookmarks;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.program.Program;

import lanrerio.events.Event;
import lanrerio.events.EventHandler;
import lanrerio.swt.image.ImageUtils;
import lanrerio.tags.ImageItem;
import lanrerio.tags.imageview.ImageView;
import lanrerio.tags.text.Strings;

/**
 * A link in the system's browser, an image in the image viewer over the window's images, any
 * other file in the program the system gives it.
 */
class OpenItemHandler extends EventHandler {
    final BookmarkManager owner;

    OpenItemHandler(BookmarkManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAvailable(Event event) {
        return owner.idsOf(event).size() == 1;
    }

    @Override
    public void buildPage(Event event) {
        ImageItem item = owner.itemsOf(event).get(0);
        if (item.isLink()) {
            open(item.getLink().getUrl());
            return;
        }
        Path file = owner.repository.getFile(item.id).path;
        if (file == null || !Files.exists(file)) {
            owner.dialogs.showError(String.format(Strings.MISSING_FILE_ERROR, file != null ? file : item.key.name));
        } else if (ImageUtils.isSupportedImage(file)) {
            List<ImageItem> shown = new ArrayList<>(owner.repository.visibleItems(owner.state.getItemList(), owner.state.getFilter()));
            // The viewer starts at the item, which must be among those it shows
            if (shown.stream().noneMatch(other -> other.id.equals(item.id))) shown = List.of(item);
            ImageView.open(owner.history.getShell(), shown, item, image -> owner.repository.getFile(image.id).path,
                image -> owner.repository.pathNames(image.tags));
        } else {
            open(file.toString());
        }
    }

    private void open(String target) {
        if (!launch(target)) owner.dialogs.showError(String.format(Strings.OPEN_FAILED, target));
    }

    /**
     * The system's program for target; a test replaces this method to see what is opened.
     */
    boolean launch(String target) {
        return Program.launch(target);
    }
}
