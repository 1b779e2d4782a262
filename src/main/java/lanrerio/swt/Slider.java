/*
 * Draws a slider whose track shows one mapped color per pixel, cached between paints, with a round
 * thumb framed on top. Each paint recomputes radius, track length and thumb position, which the
 * mouse handlers then use. Pressing on the thumb and moving enters the MOVE state and shifts the
 * value relative to its start; pressing elsewhere sets the value at the release point. Mouse
 * changes reach Selection listeners with the value in the event data.
 */
package lanrerio.swt;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/**
 * A simple slider control with a color gradient in the track.
 * <p>
 * File Slider.java
 */
public class Slider extends Canvas {

    /**
     * Frame widths of the thumb, normal and while dragged.
     */
    public static class Defaults {
        public static final int NORMAL_LINE_WIDTH = 1;
        public static final int HOVER_LINE_WIDTH = 2;
        public static final int LINE_WIDTH = 4;
    }

    /**
     * Gives the track color of a value within the range.
     */
    public interface ColorMapper {
        /**
         * Called once per track pixel whenever the gradient is rebuilt; each result becomes a
         * Color that the slider creates and later disposes.
         */
        RGB toRgb(double value);
    }

    private enum State {
        IDLE, MOVE
    }

    // Value that this slider controls, within [minValue, maxValue].
    private double value = 0f;

    // Lower limit for the value, also used to calculate its
    // position on the track.
    private double minValue = 0;

    // Upper limit for the value.
    private double maxValue = 1;

    // Callback to map value to color.
    private ColorMapper colorMapper = null;

    // Each controlled value has a distinct color,
    // normalized to width of the track.
    private Color[] gradientColors = new Color[0];

    // Radius used to draw rounded slider.
    private int radius;

    // Width of the color track.
    private int trackLength;

    // Left edge of the slider control.
    private int thumbLeft;

    private State state = State.IDLE;

    private boolean dragging = false;

    private boolean pressedOutside = false;

    // Point where the mouse was pressed.
    private Point dragStart;

    // Value of the model before dragging started.
    private double startValue;

    private int normalLineWidth;
    private int hoverLineWidth;
    private int lineWidth;
    private Color borderColor;


    public Slider(Composite parent) {
        super(parent, SWT.DOUBLE_BUFFERED);

        addListener(SWT.Paint, e -> paint(e.gc));
        addListener(SWT.MouseDown, e -> handleMouse(e));
        addListener(SWT.MouseUp, e -> handleMouse(e));
        addListener(SWT.MouseMove, e -> handleMouse(e));
        addListener(SWT.MouseExit, e -> handleMouse(e));

        normalLineWidth = Defaults.NORMAL_LINE_WIDTH;
        hoverLineWidth = Defaults.HOVER_LINE_WIDTH;
        lineWidth = Defaults.LINE_WIDTH;
        borderColor = new Color(getDisplay(), 120, 120, 120);
        addListener(SWT.Dispose, e -> {
            borderColor.dispose();
            disposeGradient();
        });
    }


    public void setValue(double aValue) {
        this.value = aValue;
        // Clamping keeps the value in range; no Selection listeners are notified, since only mouse
        // input reaches fireChange.
        clamp();
        redraw();
    }


    private void clamp() {
        if (value < minValue) {
            value = minValue;
        }
        if (value > maxValue) {
            value = maxValue;
        }
    }


    public double getValue() {
        return value;
    }


    public void setRange(double aMinValue, double aMaxValue) {
        // Equal limits are refused too, which keeps maxValue - minValue above zero for the
        // divisions in valueToX and xToValue.
        if (aMinValue >= aMaxValue) {
            throw new IllegalArgumentException(
                    "Wrong limits, minValue = " + aMinValue + ", maxValue = " + aMaxValue);
        }

        this.minValue = aMinValue;
        this.maxValue = aMaxValue;
        clamp();
        // Cached colors were computed for the old range; emptying the cache makes the next paint
        // rebuild it.
        disposeGradient();
        redraw();
    }


    public void setColorMapper(ColorMapper mapper) {
        this.colorMapper = mapper;
        disposeGradient();
        redraw();
    }


    @Override
    public void setEnabled(boolean e) {
        super.setEnabled(e);
        redraw();
    }


    /**
     * For a 240 by 40 control the radius is 20 and the track length 200, and a value of 0.25 in
     * range 0..1 puts the thumb's left edge at 50.
     */
    private void paint(GC gc) {
        Point size = getSize();
        radius = size.y / 2;
        trackLength = size.x - 2 * radius;
        thumbLeft = valueToX(value);

        paintTrack(gc, size);
        if (isEnabled()) {
            paintThumb(gc, size);
        }
    }


    private void paintTrack(GC gc, Point size) {
        // A control no wider than high, such as before layout, has no track to paint.
        if (trackLength <= 0) {
            return;
        }

        // The cache holds exactly one color per track pixel; an emptied cache or a resized control
        // gives a different length and triggers a rebuild.
        if (gradientColors.length != trackLength) {
            disposeGradient();
            buildGradient(trackLength);
        }

        gc.setBackground(gradientColors[0]);
        gc.fillRectangle(0, 0, radius, size.y);

        // Only every second color is used, each filling a 2-pixel strip; with an odd length the
        // last strip reaches into the right cap, which is painted afterwards over it.
        for (int x = 0; x < trackLength; x += 2) {
            gc.setBackground(gradientColors[x]);
            gc.fillRectangle(radius + x, 0, 2, size.y);
        }

        gc.setBackground(gradientColors[trackLength - 1]);
        gc.fillRectangle(radius + trackLength, 0, radius, size.y);
    }


    private void buildGradient(int numColors) {
        gradientColors = new Color[numColors];
        Display display = getDisplay();
        for (int i = 0; i < numColors; i++) {
            double v = xToValue(i);
            RGB rgb = colorMapper.toRgb(v);
            gradientColors[i] = new Color(display, rgb);
        }
    }


    private void disposeGradient() {
        for (int i = 0; i < gradientColors.length; i++) {
            gradientColors[i].dispose();
        }
        gradientColors = new Color[0];
    }


    private void paintThumb(GC gc, Point size) {
        gc.setAntialias(SWT.ON);
        int frameWidth = dragging ? hoverLineWidth : normalLineWidth;
        gc.setLineWidth(frameWidth);
        gc.setForeground(borderColor);

        SwtUtils.drawRoundFrame(gc, thumbLeft, 0, 2 * radius, size.y, radius);
    }


    /**
     * Maps minValue to 0 and maxValue to trackLength, so the thumb, 2 * radius wide, always ends
     * inside the control.
     */
    private int valueToX(double v) {
        double f = (v - minValue) / (maxValue - minValue);
        return (int) Math.round(f * trackLength);
    }


    private double xToValue(int x) {
        return minValue + (maxValue - minValue) * x / trackLength;
    }


    private void handleMouse(Event e) {
        if (!isEnabled()) {
            return;
        }

        if (state == State.IDLE) {
            handleIdleMouse(e);

        } else if (state == State.MOVE) {
            handleDrag(e);
        }
    }


    private void handleIdleMouse(Event e) {
        Point p = new Point(e.x, e.y);

        if (e.type == SWT.MouseDown) {
            dragStart = p;
            dragging = false;
            pressedOutside = false;

            // The hit test uses only x: the thumb spans 2 * radius from thumbLeft, both ends
            // included.
            if (p.x >= thumbLeft && p.x <= thumbLeft + 2 * radius) {
                dragging = true;
                redraw();
            } else {
                // The value is updated on mouse up.
                pressedOutside = true;
            }

        } else if (e.type == SWT.MouseMove) {
            if (dragging) {
                // The value at drag start is kept so each move sets the value from the total mouse
                // offset rather than by adding up steps.
                startValue = value;
                state = State.MOVE;
                handleDrag(e);
            }

        } else if (e.type == SWT.MouseUp) {
            if (dragging) {
                dragging = false;
                redraw();

            } else if (pressedOutside) {
                // Subtracting radius lines the click up with the track; with track 200 and radius
                // 20 a release at x 120 gives 0.5 in range 0..1, and releases over the caps are
                // clamped.
                value = xToValue(p.x - radius);
                clamp();
                pressedOutside = false;
                redraw();
                fireChange(e);
            }
        }
    }


    private void handleDrag(Event e) {

        Point p = new Point(e.x, e.y);

        if (e.type == SWT.MouseMove) {
            // For range 0..1 and a track of 200, a pointer 50 pixels right of the press point
            // gives startValue + 0.25.
            double deltaValue = (maxValue - minValue) * (p.x - dragStart.x) / trackLength;
            value = startValue + deltaValue;
            clamp();
            redraw();
            fireChange(e);

        } else if (e.type == SWT.MouseUp) {
            dragging = false;
            state = State.IDLE;
            redraw();
        }
    }


    private void fireChange(Event e) {
        // The same mouse event is passed to each Selection listener, with data set to the boxed
        // current value.
        Arrays.stream(getListeners(SWT.Selection)).forEach(l -> {
            e.data = value;
            l.handleEvent(e);
        });
    }

}
