/*
 * Renames a tag through a form with a tag choice and a name field, then runs renameTag guarded and
 * refreshes the controls. The choice starts at the list's filter when that filter is a tag name,
 * else at the first tag.
 */
package lanrerio.tags.bookmarks;

import lanrerio.events.Event;
import lanrerio.events.EventHandler;
import lanrerio.tags.Selection;
import lanrerio.tags.TagField;
import lanrerio.tags.text.Strings;

/**
 * Renames the tag chosen in a form, the one the list is filtered by unless another is chosen.
 */
class EditTagHandler extends EventHandler {
    final BookmarkManager owner;

    EditTagHandler(BookmarkManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAvailable(Event event) {
        return !owner.repository.tagNames().isEmpty();
    }

    @Override
    public void buildPage(Event event) {
        TagField<String> tag = NewTagHandler.tagField(owner, Strings.TAG_LABEL, false, owner.state.getFilter());
        // Path names join their levels with " : ", so "Places : Paris" splits into two parts and
        // the name field starts as "Paris". The name is taken from the tag chosen before the form
        // opens.
        String[] parts = tag.getValue().split(" : ");
        TagField<String> name = NewTagHandler.nameField(parts[parts.length - 1]);
        if (!NewTagHandler.showForm(owner, Strings.ACTION_EDIT_TAG, tag, name)) return;

        owner.runGuarded(() -> owner.repository.renameTag(NewTagHandler.tagOf(owner, tag), name.getValue(), Selection.of(owner.collectIds())), () -> owner.updateControls(true));
    }
}
