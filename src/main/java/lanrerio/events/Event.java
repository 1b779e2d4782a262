package lanrerio.events;

/**
 * What an action runs on.
 */
public class Event {
}
