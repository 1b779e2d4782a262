package lanrerio.tags.bookmarks;

import java.util.stream.Collectors;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

import lanrerio.events.Event;
import lanrerio.events.EventHandler;
import lanrerio.tags.ImageItem;

/**
 * The links' titles and addresses as text on the clipboard: a block per link, a title line (none
 * when empty) above the address, blocks apart by an empty line.
 */
class CopyLinksHandler extends EventHandler {
    final BookmarkManager owner;

    CopyLinksHandler(BookmarkManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAvailable(Event event) {
        return owner.itemsOf(event).stream().anyMatch(ImageItem::isLink);
    }

    @Override
    public void buildPage(Event event) {
        String text = owner.itemsOf(event).stream().filter(ImageItem::isLink)
            .map(item -> item.getLink().title.isEmpty() ? item.getLink().getUrl() : item.getLink().title + "\n" + item.getLink().getUrl())
            .collect(Collectors.joining("\n\n"));
        Clipboard clipboard = new Clipboard(owner.history.getShell().getDisplay());
        try {
            clipboard.setContents(new Object[]{text}, new Transfer[]{TextTransfer.getInstance()});
        } finally {
            clipboard.dispose();
        }
    }
}
