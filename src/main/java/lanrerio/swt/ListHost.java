package lanrerio.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * The canvas a ControlWidget is drawn on. The widget's content is taller than the canvas and is
 * shown from the offset its vertical scroll bar holds.
 * <p>
 * File ListHost.java
 */
public class ListHost {

    private final Canvas canvas;

    private ControlWidget control;


    public ListHost(Composite parent, int style) {
        canvas = new Canvas(parent, style);
        canvas.addListener(SWT.Paint, e -> paint(e.gc));
        // Arrow keys move the widget's selection instead of the focus.
        canvas.addListener(SWT.Traverse, e -> {
            if (e.detail == SWT.TRAVERSE_ARROW_NEXT || e.detail == SWT.TRAVERSE_ARROW_PREVIOUS) {
                e.doit = false;
            }
        });
    }


    public Canvas getCanvas() {
        return canvas;
    }


    // The visible size, as a point
    public Point getClientArea() {
        Rectangle area = canvas.getClientArea();
        return new Point(area.width, area.height);
    }


    public ControlWidget getControl() {
        return control;
    }


    public void setControl(ControlWidget control) {
        this.control = control;
        canvas.redraw();
    }


    /**
     * The content y shown at the top of the canvas; 0 without a scroll bar.
     */
    public int getOffset() {
        ScrollBar bar = canvas.getVerticalBar();
        return bar != null ? bar.getSelection() : 0;
    }


    /**
     * The widget paints in content coordinates, so the GC is shifted by the offset; its clipping
     * then reads in content coordinates too.
     */
    private void paint(GC gc) {
        if (control == null) {
            gc.fillRectangle(canvas.getClientArea());
            return;
        }
        Transform shift = new Transform(gc.getDevice());
        shift.translate(0, -getOffset());
        gc.setTransform(shift);
        try {
            control.paint(gc);
        } finally {
            gc.setTransform(null);
            shift.dispose();
        }
    }

}
