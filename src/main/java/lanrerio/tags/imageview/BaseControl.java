/*
 * Base for view controls: keeps the image item, the canvas with its display and shell, a lifecycle
 * state, and the listeners the owner sets, and supplies themed colours plus a timed message
 * overlay. Subclasses call the lifecycle methods through super, so the state moves from NONE
 * through PRELOAD and SHOW to HIDE, and ends at DISPOSE. preload is refused while showing and hide
 * is refused unless showing. showMessage sets the text at once and clears it later on a background
 * thread, handing the clear back to the display thread.
 */
package lanrerio.tags.imageview;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import lanrerio.callback.ThreadUtils;
import lanrerio.swt.DisplayScale;
import lanrerio.swt.FontUtils;
import lanrerio.tags.ImageItem;
import lanrerio.tags.ui.Theme;

abstract class BaseControl implements ViewControl {

    protected ImageItem source;
    protected Canvas canvas;
    protected Display display;
    protected Shell shell;
    /**
     * Private, so subclasses change it only through preload, show, hide and dispose.
     */
    private ControlState state;
    protected Runnable loadListener;
    protected Runnable redrawListener;
    /**
     * Overlay text drawn by paintMessage; null means no message.
     */
    protected String message = null;
    protected Font messageFont;

    public BaseControl(ImageItem source, Canvas canvas) {
        this.source = source;
        this.canvas = canvas;
        this.display = canvas.getDisplay();
        this.shell = canvas.getShell();
        this.state = ControlState.NONE;
        // The message font is the canvas font scaled by 1.5.
        messageFont = FontUtils.scale(canvas.getFont(), 1.5);
    }

    @Override
    public ControlState getState() {
        return this.state;
    }

    @Override
    public void preload() {
        // A showing control can't go back to PRELOAD; from any other state, including HIDE, the
        // call succeeds.
        if (getState() == ControlState.SHOW) {
            throw new RuntimeException("wrong control: "
                    + getState() + " -> " + ControlState.PRELOAD);
        }

        this.state = ControlState.PRELOAD;
    }

    @Override
    public void show() {
        this.state = ControlState.SHOW;
    }

    @Override
    public void hide() {
        // Only a showing control can be hidden, so hiding twice throws.
        if (getState() != ControlState.SHOW) {
            throw new RuntimeException("wrong control: "
                    + getState() + " -> " + ControlState.HIDE);
        }

        this.state = ControlState.HIDE;
        message = null;  // cleanup old
    }

    @Override
    public void dispose() {
        this.state = ControlState.DISPOSE;
    }

    @Override
    public void setLoadListener(Runnable loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public boolean canApply(ZoomAction action) {
        return false;
    }

    @Override
    public void applyZoom(ZoomAction action) {
        // nothing to zoom by default
    }

    @Override
    public void setRedrawListener(Runnable redrawListener) {
        this.redrawListener = redrawListener;
    }

    protected Color foregroundColor() {
        // Full-screen mode picks a separate theme colour for foreground and background alike.
        return !shell.getFullScreen() ? Theme.FOREGROUND : Theme.FOREGROUND_FULLSCREEN;
    }

    protected Color backgroundColor() {
        return !shell.getFullScreen() ? Theme.BACKGROUND : Theme.BACKGROUND_FULLSCREEN;
    }

    protected Color borderColor() {
        return Theme.BORDER;
    }

    @Override
    public void showMessage(String text) {
        this.message = text;

        // Each call gets its own runner and daemon thread, which sleeps 5 seconds and then posts
        // the clear through asyncExec, so the field is written on the display thread like every
        // paint.
        SerialRunner finalizer = new SerialRunner();
        finalizer.submit(() -> {
            ThreadUtils.sleep(5000L);

            display.asyncExec(() -> {
                message = null;
                // Redraw only while visible; a hidden control repaints when it is shown again.
                if (getState() == ControlState.SHOW) {
                    canvas.redraw();
                }
            });
        });
    }

    protected void paintMessage(GC gc) {
        if (this.message == null) return;
        // Outside full-screen the text stays set but isn't painted.
        if (!shell.getFullScreen()) return;

        Point size = canvas.getSize();
        gc.setFont(messageFont);
        Point textSize = gc.stringExtent(this.message);

        gc.setBackground(backgroundColor());
        // Centred horizontally, e.g. canvas 800 wide and text 200 wide give left 300; top is 5
        // logical pixels scaled for the display.
        int left = (size.x - textSize.x) / 2;
        int top = DisplayScale.scale(5.);
        gc.drawText(this.message, left, top);
    }
}
