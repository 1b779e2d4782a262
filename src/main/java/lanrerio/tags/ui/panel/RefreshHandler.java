/*
 * Reloads the tag view from the tag collection carried by a refresh event.
 */
package lanrerio.tags.ui.panel;

import lanrerio.event.AppEvent;
import lanrerio.event.EventHandler;
import lanrerio.tags.message.RefreshEvent;

class RefreshHandler implements EventHandler {
	final TagPanel owner;

	RefreshHandler(TagPanel owner) {
		this.owner = owner;
	}

	@Override
	public void handle(AppEvent event) {
		RefreshEvent refreshEvent = (RefreshEvent) event;
		owner.tagView.reload(refreshEvent.tags);
	}
}
