package lanrerio.tags.message;

import lanrerio.event.AppEvent;

public class PopupEvent extends AppEvent {
    public String[] items;
    public PopupAnchor anchor;
    // Set to the picked item before onResult runs
    public String result;
    public Runnable onResult;
}
