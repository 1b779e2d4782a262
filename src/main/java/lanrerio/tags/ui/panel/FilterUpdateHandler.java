/*
 * Replaces the items of the tag view's filter list with the items carried by a filter-items event.
 */
package lanrerio.tags.ui.panel;

import lanrerio.event.AppEvent;
import lanrerio.event.EventHandler;
import lanrerio.tags.message.FilterItemsEvent;

class FilterUpdateHandler implements EventHandler {
	final TagPanel owner;

	FilterUpdateHandler(TagPanel owner) {
		this.owner = owner;
	}

	@Override
	public void handle(AppEvent event) {
		FilterItemsEvent filterItemsEvent = (FilterItemsEvent) event;
		owner.tagView.filterList.setItems(filterItemsEvent.items);
	}
}
