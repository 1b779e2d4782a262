/*
 * Replaces the items of the tag view's sort list with the items carried by a sort-items event.
 */
package lanrerio.tags.ui.panel;

import lanrerio.event.AppEvent;
import lanrerio.event.EventHandler;
import lanrerio.tags.message.SortItemsEvent;

class SortUpdateHandler implements EventHandler {
	final TagPanel owner;

	SortUpdateHandler(TagPanel owner) {
		this.owner = owner;
	}

	@Override
	public void handle(AppEvent event) {
		SortItemsEvent sortItemsEvent = (SortItemsEvent) event;
		owner.tagView.sortList.setItems(sortItemsEvent.items);
	}
}
