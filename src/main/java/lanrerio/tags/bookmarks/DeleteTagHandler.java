package lanrerio.tags.bookmarks;

import lanrerio.events.Event;
import lanrerio.events.EventHandler;
import lanrerio.tags.MessageType;
import lanrerio.tags.Selection;
import lanrerio.tags.TagField;
import lanrerio.tags.message.RemoveTagEvent;
import lanrerio.tags.text.Strings;

/**
 * Deletes the tag chosen in a form, and the tags below it, once the deletion is confirmed; the
 * tag panel is told to drop it.
 */
class DeleteTagHandler extends EventHandler {
    final BookmarkManager owner;

    DeleteTagHandler(BookmarkManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAvailable(Event event) {
        return !owner.repository.tagNames().isEmpty();
    }

    @Override
    public void buildPage(Event event) {
        TagField<String> tag = NewTagHandler.tagField(owner, Strings.TAG_LABEL, false, owner.state.getFilter());
        if (!NewTagHandler.showForm(owner, Strings.ACTION_DELETE_TAG, tag)) return;
        String name = tag.getValue();
        // Matched by identity, as the answers are
        if (owner.dialogs.confirm(Strings.CONFIRM_TITLE, MessageType.WARNING, String.format(Strings.DELETE_TAG_MESSAGE, name), Strings.CANCEL) != Strings.OK) return;

        owner.runGuarded(() -> owner.repository.deleteTag(NewTagHandler.tagOf(owner, tag), Selection.of(owner.collectIds())), () -> {
            RemoveTagEvent removed = new RemoveTagEvent();
            removed.tag = name;
            owner.history.post(removed);
            owner.updateControls(true);
        });
    }
}
