/*
 * Carries a filter text, a sort key name and the sort direction.
 */
package lanrerio.tags.message;

import lanrerio.event.AppEvent;

public class ApplySettingsEvent extends AppEvent {
    public String filter;
    public String sortBy;
    public boolean descending;
}
