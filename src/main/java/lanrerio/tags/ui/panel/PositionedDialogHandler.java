/*
 * Shows a popup of the event's items at an anchor point chosen by the event's anchor mode. When
 * the placer reports back, its result is stored on the event and then the event's onResult hook is
 * run.
 */
package lanrerio.tags.ui.panel;

import org.eclipse.swt.graphics.Point;

import lanrerio.event.AppEvent;
import lanrerio.event.EventHandler;
import lanrerio.swt.PopupPlacer;
import lanrerio.tags.message.PopupAnchor;
import lanrerio.tags.message.PopupEvent;
import lanrerio.tags.ui.Theme;

class PositionedDialogHandler implements EventHandler {
	final TagPanel owner;

	PositionedDialogHandler(TagPanel owner) {
		this.owner = owner;
	}

	@Override
	public void handle(AppEvent event) {
		PopupEvent popupEvent = (PopupEvent) event;
		// place
		PopupPlacer placer = new PopupPlacer();
		placer.place(owner.parent, popupEvent.items, anchorFor(popupEvent.anchor), (scroll) -> {
			popupEvent.result = placer.getResult();
			popupEvent.onResult.run();
		});
	}

	private Point anchorFor(PopupAnchor showMode) {
		switch (showMode) {
			case SHOW_TAGS_MODE: {
				Point sz = owner.tagView.sortList.getSize();
				// The anchor is centered under the sort list, offset by the popup gap, and
				// converted from sort-list coordinates to parent coordinates. Example: a 200 by 30
				// list with a 4 px gap gives (100, 34) in the list's own coordinates.
				return owner.parent.toControl(owner.tagView.sortList.toDisplay(new Point(sz.x / 2, sz.y + Theme.POPUP_GAP)));
			}
			// Only the tags mode has an anchor; any other mode throws.
			default:
				throw new IllegalArgumentException();
		}
	}
}
