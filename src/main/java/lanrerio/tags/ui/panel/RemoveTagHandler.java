/*
 * Removes the event's tag from the panel's tag store, then reloads the whole panel so every view
 * reflects the removal.
 */
package lanrerio.tags.ui.panel;

import lanrerio.event.AppEvent;
import lanrerio.event.EventHandler;
import lanrerio.tags.message.RemoveTagEvent;

class RemoveTagHandler implements EventHandler {
	final TagPanel owner;

	RemoveTagHandler(TagPanel owner) {
		this.owner = owner;
	}

	@Override
	public void handle(AppEvent event) {
		RemoveTagEvent removeTagEvent = (RemoveTagEvent) event;
		owner.tagStore.remove(removeTagEvent.tag);
		owner.reloadAll();
	}
}
