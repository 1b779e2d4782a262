package lanrerio.events;

/**
 * An action: offered while isAvailable holds, run by buildPage.
 */
public abstract class EventHandler {

    public abstract boolean isAvailable(Event event);

    public abstract void buildPage(Event event);
}
