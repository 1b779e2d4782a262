/*
 * Handles a confirm event by showing a confirmation dialog with the event's title and message over
 * the panel's parent shell. It then stores the dialog's result back on the event, where the sender
 * can read the answer.
 */
package lanrerio.tags.ui.panel;

import lanrerio.event.AppEvent;
import lanrerio.event.EventHandler;
import lanrerio.tags.message.ConfirmEvent;

class ConfirmHandler implements EventHandler {
	final TagPanel owner;

	ConfirmHandler(TagPanel owner) {
		this.owner = owner;
	}

	@Override
	public void handle(AppEvent event) {
		ConfirmEvent confirmEvent = (ConfirmEvent) event;
		ConfirmDialog dialog = new ConfirmDialog(owner.parent);
		dialog.setTitle(confirmEvent.title);
		dialog.setMessage(confirmEvent.message);
		dialog.open();
		confirmEvent.result = dialog.result();
	}
}
