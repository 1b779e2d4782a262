package lanrerio.tags.bookmarks;

import java.util.List;

import lanrerio.events.Event;
import lanrerio.events.EventHandler;
import lanrerio.tags.Selection;
import lanrerio.tags.TagSet;
import lanrerio.tags.text.Strings;
import lanrerio.tags.ui.dialog.SelectionDialog;

/**
 * The items' tags become those picked.
 */
class ChangeTagsHandler extends EventHandler {
    final BookmarkManager owner;

    ChangeTagsHandler(BookmarkManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAvailable(Event event) {
        return !owner.idsOf(event).isEmpty() && !owner.repository.tagNames().isEmpty();
    }

    @Override
    public void buildPage(Event event) {
        List<Integer> ids = owner.idsOf(event);
        TagSet tags = pickTags(owner, Strings.CHANGE_TAGS_TITLE, owner.repository.tagNames());
        if (tags == null) return;

        owner.runGuarded(() -> owner.repository.setTags(ids, tags, Selection.of(owner.collectIds())), () -> owner.updateControls(true));
    }

    /**
     * The tags picked among names (tag path names), or null when the picker is cancelled. Shared
     * by the three tag-set actions.
     */
    static TagSet pickTags(BookmarkManager owner, String title, List<String> names) {
        String[] items = names.toArray(String[]::new);
        SelectionDialog dialog = new SelectionDialog(owner.history.getShell());
        dialog.setTitle(title);
        dialog.setItems(items, items);
        String[] picked = dialog.open();
        if (picked == null) return null;

        TagSet tags = new TagSet();
        for (String name : picked) {
            tags.add(owner.repository.findTag(name));
        }
        return tags;
    }
}
