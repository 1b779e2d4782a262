package lanrerio.tags.bookmarks;

import java.util.ArrayList;
import java.util.List;

import lanrerio.events.Event;
import lanrerio.events.EventHandler;
import lanrerio.tags.ChoiceField;
import lanrerio.tags.Selection;
import lanrerio.tags.TagField;
import lanrerio.tags.TextField;
import lanrerio.tags.ValidationException;
import lanrerio.tags.dialogs.SettingsDialog;
import lanrerio.tags.text.Strings;

/**
 * A tag named in a form, under the parent chosen there or at the root. The form's fields are
 * shared by the other tag actions.
 */
class NewTagHandler extends EventHandler {
    final BookmarkManager owner;

    NewTagHandler(BookmarkManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAvailable(Event event) {
        return true;
    }

    @Override
    public void buildPage(Event event) {
        TagField<String> name = nameField("");
        TagField<String> parent = tagField(owner, Strings.PARENT_LABEL, true, "");
        if (!showForm(owner, Strings.ACTION_NEW_TAG, name, parent)) return;

        owner.runGuarded(() -> owner.repository.newTag(name.getValue(), tagOf(owner, parent), Selection.of(owner.collectIds())), () -> owner.updateControls(true));
    }

    /**
     * A tag's own name: not blank, and without the separator of path names.
     */
    static TagField<String> nameField(String value) {
        return new TextField().label(Strings.TAG_NAME_LABEL).value(value).required(true).validator(text -> {
            if (text.isBlank() || text.contains(" : ")) throw new ValidationException(Strings.INVALID_VALUE);
        });
    }

    /**
     * A choice of the library's tags by path name; with orNone "" comes first and stands for the
     * root. value is kept when it is one of the choices, else the first is taken.
     */
    static TagField<String> tagField(BookmarkManager owner, String label, boolean orNone, String value) {
        List<String> names = new ArrayList<>(owner.repository.tagNames());
        if (orNone) names.add(0, "");
        return ChoiceField.create().label(label).options(names).value(names.contains(value) ? value : names.get(0));
    }

    /**
     * The blocking form; true when it was confirmed.
     */
    static boolean showForm(BookmarkManager owner, String title, TagField<?>... fields) {
        SettingsDialog form = new SettingsDialog();
        form.title = title;
        form.fields = List.of(fields);
        owner.history.show(form);
        return form.confirmed;
    }

    /**
     * The id of the tag chosen in field, null for "".
     */
    static Integer tagOf(BookmarkManager owner, TagField<String> field) {
        return field.getValue().isEmpty() ? null : owner.repository.findTag(field.getValue());
    }
}
