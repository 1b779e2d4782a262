package lanrerio.swt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A widget drawn on a ListHost's canvas rather than being a native control. SWT mouse and key
 * events of the canvas reach its listeners in content coordinates; ids from 235 up are the
 * widget's own events, sent only through fireEvent.
 * <p>
 * File ControlWidget.java
 */
public abstract class ControlWidget {

    private static final int FIRST_OWN_ID = 235;

    private final ListHost host;

    private final Map<Integer, List<CellSource>> listeners = new HashMap<>();

    // One canvas listener for every SWT type, removed again by release
    private final Listener bridge = this::forward;


    public ControlWidget(ListHost host) {
        this.host = host;
    }


    /**
     * The first listener of an SWT type hooks the canvas for that type.
     */
    public void addListener(int type, CellSource listener) {
        List<CellSource> list = listeners.computeIfAbsent(type, t -> new ArrayList<>());
        if (list.isEmpty() && type < FIRST_OWN_ID) {
            host.getCanvas().addListener(type, bridge);
        }
        list.add(listener);
    }


    public void fireEvent(InputEvent event) {
        List<CellSource> list = listeners.get(event.type);
        if (list != null) {
            // A listener may add listeners while it runs.
            for (CellSource listener : new ArrayList<>(list)) {
                listener.handleEvent(event);
            }
        }
    }


    private void forward(Event e) {
        InputEvent event = new InputEvent();
        event.type = e.type;
        event.button = e.button;
        event.stateMask = e.stateMask;
        event.keyCode = e.keyCode;
        event.x = e.x;
        event.y = e.y + host.getOffset();
        fireEvent(event);
    }


    /**
     * Unhooks the canvas and forgets every listener; the host stops painting this widget.
     */
    public void release() {
        for (int type : listeners.keySet()) {
            if (type < FIRST_OWN_ID && !host.getCanvas().isDisposed()) {
                host.getCanvas().removeListener(type, bridge);
            }
        }
        listeners.clear();
        if (host.getControl() == this) {
            host.setControl(null);
        }
    }


    // Runs later too, from timers and loaders, so a disposed canvas is skipped.
    public void redraw() {
        if (!host.getCanvas().isDisposed()) {
            host.getCanvas().redraw();
        }
    }


    /**
     * The visible width and height; the content's width is the visible one.
     */
    public Point getClientArea() {
        return host.getClientArea();
    }


    public Control getNativeControl() {
        return host.getCanvas();
    }


    public ListHost getViewport() {
        return host;
    }


    public void setFocus() {
        host.getCanvas().setFocus();
    }


    // The content point shown at the top left of the canvas
    public Point getOrigin() {
        return new Point(0, host.getOffset());
    }


    /**
     * The content size at the given width.
     */
    public abstract Point computeSize(int width, int height);


    /**
     * Paints in content coordinates; the GC's clipping is the part to paint.
     */
    protected abstract void paint(GC gc);

}
