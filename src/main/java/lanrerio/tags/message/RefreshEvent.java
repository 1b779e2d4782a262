/*
 * Carries a list of tag strings in its one public field.
 */
package lanrerio.tags.message;

import java.util.List;

import lanrerio.event.AppEvent;

public class RefreshEvent extends AppEvent {
    public List<String> tags;
}
