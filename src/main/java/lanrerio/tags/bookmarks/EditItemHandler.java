/*
 * Edits the one item an event names. A link's title and address go through the bookmark dialog and
 * are saved by runEdit and runWithRecovery. A file's comment goes through a blocking settings form
 * and is saved by runGuarded. isAvailable admits only a single id, so buildPage can read the first
 * item alone.
 */
package lanrerio.tags.bookmarks;

import java.util.List;

import lanrerio.events.Event;
import lanrerio.events.EventHandler;
import lanrerio.tags.ImageItem;
import lanrerio.tags.Selection;
import lanrerio.tags.TagField;
import lanrerio.tags.TextField;
import lanrerio.tags.dialogs.BookmarkDialog;
import lanrerio.tags.dialogs.SettingsDialog;
import lanrerio.tags.text.Strings;

/**
 * A link's title and address in the bookmark dialog, or a file's comment in a form.
 */
class EditItemHandler extends EventHandler {
    final BookmarkManager owner;

    EditItemHandler(BookmarkManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAvailable(Event event) {
        // Exactly one id is allowed, because buildPage reads item 0 of itemsOf and ignores the
        // rest.
        return owner.idsOf(event).size() == 1;
    }

    @Override
    public void buildPage(Event event) {
        ImageItem item = owner.itemsOf(event).get(0);
        if (item.isLink()) {
            editLink(item);
        } else {
            editComment(item);
        }
    }

    // Saved when the dialog closes accepted, as a new link is
    private void editLink(ImageItem item) {
        BookmarkDialog dialog = new BookmarkDialog();
        dialog.title = item.getLink().title;
        dialog.url = item.getLink().getUrl();
        // The dialog's fields start as the link's current values and are read back after it
        // closes. Both callbacks call syncState(false); they differ only in the flag passed to
        // updateControls.
        owner.runEdit(dialog, () -> owner.runWithRecovery(
            () -> owner.repository.editLink(item.id, dialog.title, dialog.url, Selection.of(owner.collectIds())),
            () -> {
                owner.syncState(false);
                owner.updateControls(true);
            },
            () -> {
                owner.syncState(false);
                owner.updateControls(false);
            }
        ));
    }

    private void editComment(ImageItem item) {
        TagField<String> comment = new TextField().label(Strings.COMMENT_LABEL).value(item.key.comment);
        SettingsDialog form = new SettingsDialog();
        form.title = item.key.name;
        form.fields = List.of(comment);
        owner.history.show(form);
        // A form closed without confirming leaves the comment as it was, and nothing reaches the
        // repository.
        if (!form.confirmed) return;

        owner.runGuarded(() -> owner.repository.editComment(item.id, comment.getValue(), Selection.of(owner.collectIds())), () -> owner.updateControls(true));
    }
}
