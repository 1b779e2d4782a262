/*
 * Contract the viewer uses to drive a control through its lifecycle, zoom actions and messages.
 */
package lanrerio.tags.imageview;

interface ViewControl {

    ControlState getState();

    void preload();
    void show();
    void hide();
    void dispose();

    boolean isUsable();
    void setLoadListener(Runnable loadListener);
    String getInfo();

    boolean canApply(ZoomAction action);
    void applyZoom(ZoomAction action);
    void setRedrawListener(Runnable redrawListener);

    void showMessage(String text);
}
