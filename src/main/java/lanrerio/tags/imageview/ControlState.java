package lanrerio.tags.imageview;

/**
 * Lifecycle of a control as moved by preload, show, hide and dispose.
 */
public enum ControlState {

    NONE,
    PRELOAD,
    SHOW,
    HIDE,
    DISPOSE;
}
