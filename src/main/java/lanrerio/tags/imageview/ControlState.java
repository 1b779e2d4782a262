package lanrerio.tags.imageview;

/**
 * Lifecycle of a control as moved by preload2, show2, hide2 and dispose2.
 */
public enum ControlState {

    NONE,
    PRELOAD,
    SHOW,
    HIDE,
    DISPOSE;
}
