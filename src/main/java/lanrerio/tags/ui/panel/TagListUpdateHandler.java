/*
 * Updates the panel's tag list with the tags and selection carried by a tag-list event.
 */
package lanrerio.tags.ui.panel;

import lanrerio.event.AppEvent;
import lanrerio.event.EventHandler;
import lanrerio.tags.message.TagListEvent;

class TagListUpdateHandler implements EventHandler {
	final TagPanel owner;

	TagListUpdateHandler(TagPanel owner) {
		this.owner = owner;
	}

	@Override
	public void handle(AppEvent event) {
		TagListEvent tagListEvent = (TagListEvent) event;
		owner.tagList.update(tagListEvent.tags, tagListEvent.selection);
	}
}
