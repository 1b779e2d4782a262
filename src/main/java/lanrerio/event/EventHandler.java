package lanrerio.event;

public interface EventHandler {
    void handle(AppEvent event);
}
