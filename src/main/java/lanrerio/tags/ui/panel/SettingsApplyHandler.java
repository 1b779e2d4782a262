/*
 * Copies the filter, sort key and sort direction from the event into the panel. It refreshes only
 * after all three are set, so the refresh sees the complete new settings.
 */
package lanrerio.tags.ui.panel;

import lanrerio.event.AppEvent;
import lanrerio.event.EventHandler;
import lanrerio.tags.message.ApplySettingsEvent;

class SettingsApplyHandler implements EventHandler {
	final TagPanel owner;

	SettingsApplyHandler(TagPanel owner) {
		this.owner = owner;
	}

	@Override
	public void handle(AppEvent event) {
		ApplySettingsEvent applySettingsEvent = (ApplySettingsEvent) event;
		owner.filter = applySettingsEvent.filter;
		owner.sortBy = applySettingsEvent.sortBy;
		owner.descending = applySettingsEvent.descending;
		owner.refresh();
	}
}
