package lanrerio.tags.actions;

import lanrerio.events.Event;

/**
 * A page address dropped on the window, to be added as a link.
 */
public class TagUrlEvent extends Event {
    public final String url;

    public TagUrlEvent(String url) {
        this.url = url;
    }
}
