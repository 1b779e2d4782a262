/*
 * Carries an array of item strings in its one public field.
 */
package lanrerio.tags.message;

import lanrerio.event.AppEvent;

public class FilterItemsEvent extends AppEvent {
    public String[] items;
}
