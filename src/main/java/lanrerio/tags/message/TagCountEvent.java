/*
 * An application event carrying tag names, a selection and a placeholder flag.
 */
package lanrerio.tags.message;

import java.util.List;

import lanrerio.event.AppEvent;

public class TagCountEvent extends AppEvent {
    public List<String> tags;
    public List<String> selection;
    public boolean showPlaceholder;
}
