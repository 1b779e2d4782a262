/*
 * Gathers the tags of every item the event names into one TagSet and offers their path names in a
 * pick dialog. The picked tags are then removed from all those items in one guarded repository
 * call.
 */
package lanrerio.tags.bookmarks;

import java.util.List;

import lanrerio.events.Event;
import lanrerio.events.EventHandler;
import lanrerio.tags.ImageItem;
import lanrerio.tags.Selection;
import lanrerio.tags.TagSet;
import lanrerio.tags.text.Strings;

/**
 * The tags picked among the items' own are taken off them.
 */
class RemoveTagsHandler extends EventHandler {
    final BookmarkManager owner;

    RemoveTagsHandler(BookmarkManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAvailable(Event event) {
        // The action is offered when at least one item has a tag.
        return owner.itemsOf(event).stream().anyMatch(item -> !item.tags.isEmpty());
    }

    @Override
    public void buildPage(Event event) {
        List<Integer> ids = owner.idsOf(event);
        TagSet own = new TagSet();
        for (ImageItem item : owner.itemsOf(event)) {
            own.addAll(item.tags);
        }
        // Ignoring case, "apple" sorts before "Banana", where plain String order would put
        // "Banana" first.
        List<String> names = owner.repository.pathNames(own).stream().sorted(String.CASE_INSENSITIVE_ORDER).toList();
        TagSet tags = ChangeTagsHandler.pickTags(owner, Strings.ACTION_ITEMS_TAGS_REMOVE, names);
        // A null result ends the action with no change made.
        if (tags == null) return;

        owner.runGuarded(() -> owner.repository.removeTags(ids, tags, Selection.of(owner.collectIds())), () -> owner.updateControls(true));
    }
}
