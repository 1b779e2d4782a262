package lanrerio.swt;

/**
 * An event of a ControlWidget. x and y are content coordinates, so they do not change with
 * scrolling; index is the item an event of the widget's own ids refers to.
 * <p>
 * File InputEvent.java
 */
public class InputEvent {

    public int type;

    public int index;

    public int button;

    public int stateMask;

    public int x;

    public int y;

    public int keyCode;


    public InputEvent() {
    }


    public InputEvent(InputEvent other) {
        type = other.type;
        index = other.index;
        button = other.button;
        stateMask = other.stateMask;
        x = other.x;
        y = other.y;
        keyCode = other.keyCode;
    }

}
