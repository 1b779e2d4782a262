package lanrerio.tags.dialogs;

import lanrerio.event.AppEvent;

/**
 * A message shown in the main window.
 */
public class MessageEvent extends AppEvent {
    public final String text;

    public MessageEvent(String text) {
        this.text = text;
    }
}
