package lanrerio.tags.actions;

import java.util.List;

import lanrerio.events.Event;

/**
 * The ids of the items an action runs on.
 */
public class ItemsEvent extends Event {
    public final List<Integer> ids;

    public ItemsEvent(List<Integer> ids) {
        this.ids = ids;
    }
}
