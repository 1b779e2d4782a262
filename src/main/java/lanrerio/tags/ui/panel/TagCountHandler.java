/*
 * Updates three things: the status label with a tag count, the tag list with the event's tags and
 * selection, and the list's placeholder text.
 */
package lanrerio.tags.ui.panel;

import lanrerio.event.AppEvent;
import lanrerio.event.EventHandler;
import lanrerio.tags.message.TagCountEvent;
import lanrerio.tags.text.Strings;

class TagCountHandler implements EventHandler {
	final TagPanel owner;

	TagCountHandler(TagPanel owner) {
		this.owner = owner;
	}

	@Override
	public void handle(AppEvent event) {
		TagCountEvent tagCountEvent = (TagCountEvent) event;
		int tagCount = tagCountEvent.tags.size();
		// A count of 1 uses the singular format; 0 and every other count use the plural one. For
		// example, a count of 3 fills "3" into TAG_COUNT_MANY.
		owner.statusLabel.setText(String.format(
				tagCount == 1 ? Strings.TAG_COUNT_ONE : Strings.TAG_COUNT_MANY,
				tagCount));
		owner.tagList.update(tagCountEvent.tags, tagCountEvent.selection);
		// Passing null clears the placeholder when the event asks for none.
		owner.tagList.setPlaceholder(tagCountEvent.showPlaceholder ? Strings.LIST_PLACEHOLDER : null);
	}
}
