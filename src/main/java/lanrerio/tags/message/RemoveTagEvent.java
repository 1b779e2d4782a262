/*
 * Carries a single tag string in its one public field.
 */
package lanrerio.tags.message;

import lanrerio.event.AppEvent;

public class RemoveTagEvent extends AppEvent {
    public String tag;
}
