/*
 * An event carrying a list of item keys in its public field.
 */
package lanrerio.tags.dialogs;

import java.util.List;

import lanrerio.event.AppEvent;
import lanrerio.tags.ImageKey;

public class SelectItemsEvent extends AppEvent {
    public List<ImageKey> keys;
}
