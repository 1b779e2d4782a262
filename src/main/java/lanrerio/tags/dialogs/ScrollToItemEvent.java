/*
 * An event whose only payload is one item key, set after construction.
 */
package lanrerio.tags.dialogs;

import lanrerio.event.AppEvent;
import lanrerio.tags.ImageKey;

public class ScrollToItemEvent extends AppEvent {
    public ImageKey key;
}
