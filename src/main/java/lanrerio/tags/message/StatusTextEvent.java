/*
 * Carries one status text; UndoHandler.step fills it in and posts it through owner.history.
 */
package lanrerio.tags.message;

import lanrerio.event.AppEvent;

public class StatusTextEvent extends AppEvent {
    public String text;
}
