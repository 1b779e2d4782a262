/*
 * Carries a title, an item's name and path, its tag list and an info text.
 */
package lanrerio.tags.message;

import java.util.List;

import lanrerio.event.AppEvent;

public class OpenPropertiesEvent extends AppEvent {
    public String title;
    public String name;
    public String path;
    public List<String> tags;
    public String info;
}
