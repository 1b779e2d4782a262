/*
 * Carries an array of item strings, as FilterItemsEvent does.
 */
package lanrerio.tags.message;

import lanrerio.event.AppEvent;

public class SortItemsEvent extends AppEvent {
    public String[] items;
}
