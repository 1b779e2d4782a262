/*
 * Image-resource state of an ImageControl, separate from its lifecycle.
 */
package lanrerio.tags.imageview;

enum LoadState {

    DISPOSED,
    UNAVAILABLE,
    LOADING,
    LOADED,
    LOAD_FAIL,
    RESIZING,
    RESIZED
}
