package lanrerio.tags.bookmarks;

import java.util.List;

import lanrerio.events.Event;
import lanrerio.events.EventHandler;
import lanrerio.tags.Selection;
import lanrerio.tags.TagSet;
import lanrerio.tags.text.Strings;

/**
 * The tags picked are added to the items' own.
 */
class AddTagsHandler extends EventHandler {
    final BookmarkManager owner;

    AddTagsHandler(BookmarkManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAvailable(Event event) {
        return !owner.idsOf(event).isEmpty() && !owner.repository.tagNames().isEmpty();
    }

    @Override
    public void buildPage(Event event) {
        List<Integer> ids = owner.idsOf(event);
        TagSet tags = ChangeTagsHandler.pickTags(owner, Strings.ACTION_ITEMS_TAGS_ADD, owner.repository.tagNames());
        if (tags == null) return;

        owner.runGuarded(() -> owner.repository.addTags(ids, tags, Selection.of(owner.collectIds())), () -> owner.updateControls(true));
    }
}
