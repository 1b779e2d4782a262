/*
 * Viewer actions; ImageControl applies only the four zoom values.
 */
package lanrerio.tags.imageview;

public enum ZoomAction {

    ZOOM_FIT,
    ZOOM_OUT,
    ZOOM_IN,
    ZOOM_ACTUAL,
    NEXT,
    PREV;
}
