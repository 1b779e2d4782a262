/*
 * An application event carrying tag names and a selection.
 */
package lanrerio.tags.message;

import java.util.List;

import lanrerio.event.AppEvent;

public class TagListEvent extends AppEvent {
    public List<String> tags;
    public List<String> selection;
}
