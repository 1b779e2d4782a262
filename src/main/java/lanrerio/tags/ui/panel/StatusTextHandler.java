/*
 * Shows the text carried by a status event in the panel's status label, replacing its current
 * text.
 */
package lanrerio.tags.ui.panel;

import lanrerio.event.AppEvent;
import lanrerio.event.EventHandler;
import lanrerio.tags.message.StatusTextEvent;

class StatusTextHandler implements EventHandler {
	final TagPanel owner;

	StatusTextHandler(TagPanel owner) {
		this.owner = owner;
	}

	@Override
	public void handle(AppEvent event) {
		StatusTextEvent statusTextEvent = (StatusTextEvent) event;
		owner.statusLabel.setText(statusTextEvent.text);
	}
}
