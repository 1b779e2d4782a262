package lanrerio.swt;

/**
 * Receives the events of a ControlWidget.
 * <p>
 * File CellSource.java
 */
public interface CellSource {

    void handleEvent(InputEvent event);

}
