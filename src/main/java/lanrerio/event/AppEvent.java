package lanrerio.event;

/**
 * A message to the window's parts, delivered to the handler registered for its class.
 */
public class AppEvent {
}
