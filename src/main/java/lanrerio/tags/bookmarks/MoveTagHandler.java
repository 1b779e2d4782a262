/*
 * Moves a tag under another through a form with two tag choices. The tag choice starts at the
 * list's filter when that filter is a tag. The parent choice starts at the empty first entry,
 * which means the root; tagOf turns that entry into a null parent id for moveTag.
 */
package lanrerio.tags.bookmarks;

import lanrerio.events.Event;
import lanrerio.events.EventHandler;
import lanrerio.tags.Selection;
import lanrerio.tags.TagField;
import lanrerio.tags.text.Strings;

/**
 * Moves the tag chosen in a form under the parent chosen there, or to the root.
 */
class MoveTagHandler extends EventHandler {
    final BookmarkManager owner;

    MoveTagHandler(BookmarkManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAvailable(Event event) {
        return !owner.repository.tagNames().isEmpty();
    }

    @Override
    public void buildPage(Event event) {
        TagField<String> tag = NewTagHandler.tagField(owner, Strings.TAG_LABEL, false, owner.state.getFilter());
        // With orNone set, "" comes first and is kept as the value, so the root is chosen unless
        // the user picks a parent.
        TagField<String> parent = NewTagHandler.tagField(owner, Strings.PARENT_LABEL, true, "");
        if (!NewTagHandler.showForm(owner, Strings.ACTION_MOVE_TAG, tag, parent)) return;

        owner.runGuarded(() -> owner.repository.moveTag(NewTagHandler.tagOf(owner, tag), NewTagHandler.tagOf(owner, parent), Selection.of(owner.collectIds())), () -> owner.updateControls(true));
    }
}
