/*
 * Opens a tag properties dialog over the panel's parent shell, filled from the event's title,
 * name, path, tags and info.
 */
package lanrerio.tags.ui.panel;

import lanrerio.event.AppEvent;
import lanrerio.event.EventHandler;
import lanrerio.tags.message.OpenPropertiesEvent;

class OpenPropertiesHandler implements EventHandler {
	final TagPanel owner;

	OpenPropertiesHandler(TagPanel owner) {
		this.owner = owner;
	}

	@Override
	public void handle(AppEvent event) {
		final OpenPropertiesEvent openPropertiesEvent = (OpenPropertiesEvent) event;
		final TagPropertiesDialog dialog = new TagPropertiesDialog(owner.parent);
		dialog.setup(openPropertiesEvent.title, openPropertiesEvent.name, openPropertiesEvent.path, openPropertiesEvent.tags, openPropertiesEvent.info);
		dialog.open();
	}
}
