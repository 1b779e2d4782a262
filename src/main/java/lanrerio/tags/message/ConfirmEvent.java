package lanrerio.tags.message;

import lanrerio.event.AppEvent;

public class ConfirmEvent extends AppEvent {
    public String title;
    public String message;
    // Set by the handler: true when confirmed
    public boolean result;
}
