/*
 * Static helpers for SWT geometry, drawing and widgets: point and rectangle conversions, size
 * fitting, frames drawn inside their bounds, platform modifier keys, parent-chain checks, one-time
 * listeners, a shared clipping slot and version text. The frame helpers read the line width
 * already set on the GC, and drawAndFillRound builds on fillRoundRect and drawRoundFrame.
 * saveClipping and restoreClipping share one static field, so they must be called in pairs and
 * never nested.
 */
package lanrerio.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

import lanrerio.callback.ListenerUtils;
import lanrerio.callback.Platform;

/**
 * File SwtUtils.java
 */
public class SwtUtils {


    public static Point copyPoint(Point p) {
        return p != null ? new Point(p.x, p.y) : null;
    }


    public static Point transposePoint(Point p) {
        return new Point(p.y, p.x);
    }


    public static String formatPoint(Point p) {
        return p != null ? "{x: " + p.x + ", y: " + p.y + "}" : "null";
    }


    public static Rectangle makeRectangle(Point topLeft, Point size) {
        return new Rectangle(topLeft.x, topLeft.y, size.x, size.y);
    }


    public static Point topLeft(Rectangle r) {
        return new Point(r.x, r.y);
    }


    public static Point sizeOf(Rectangle r) {
        return new Point(r.width, r.height);
    }


    public static Rectangle inflate(Rectangle r, Point inflation) {
        return new Rectangle(
                r.x - inflation.x,
                r.y - inflation.y,
                r.width + 2 * inflation.x,
                r.height + 2 * inflation.y);
    }


    /**
     * Scales both sides by the smaller of the two fit ratios, capped at maxScale when given:
     * 400x300 into 200x200 with cap 1 gives factor 0.5 and 200x150, and a null cap lets small
     * sizes grow.
     */
    public static Point fitSize(Point size, Point maxSize, Float maxScale) {
        float f = Math.min(
                (float) maxSize.x / size.x,
                (float) maxSize.y / size.y);
        if (maxScale != null) {
            f = Math.min(f, maxScale);
        }
        return new Point(Math.round(f * size.x), Math.round(f * size.y));
    }


    // Draws a rectangular frame using provided GC.
    // The line width must already be set.
    public static void drawFrame(GC gc, int x, int y, int width, int height) {
        int lineWidth = gc.getLineWidth();
        if (lineWidth > 0) {
            // Insets by half the line width so the stroke stays within the given bounds: width 4
            // draws at x + 2 with width - 4, and a zero line width draws nothing.
            int hw = lineWidth / 2;
            gc.drawRectangle(x + hw, y + hw, width - lineWidth, height - lineWidth);
        }
    }


    // Draws a rounded frame using provided GC.
    // The line width must already be set.
    public static void drawRoundFrame(GC gc, int x, int y, int width, int height, int radius) {
        if (radius > 0) {
            int lineWidth = gc.getLineWidth();
            if (lineWidth > 0) {
                int hw = lineWidth / 2;
                gc.drawRoundRectangle(
                        x + hw,
                        y + hw,
                        width - lineWidth,
                        height - lineWidth,
                        radius,
                        radius);
            }
        } else {
            // A radius of zero or less falls back to square corners.
            drawFrame(gc, x, y, width, height);
        }
    }


    public static void fillRoundRect(GC gc, int x, int y, int width, int height, int radius) {
        if (radius > 0) {
            gc.fillRoundRectangle(x, y, width, height, radius, radius);
        } else {
            gc.fillRectangle(x, y, width, height);
        }
    }


    // Fills a rounded rectangle inset by half the line width,
    // then draws its frame.
    // The line width and colors must already be set.
    public static void drawAndFillRound(GC gc, int x, int y, int width, int height, int radius) {
        int lineWidth = gc.getLineWidth();
        int hw = lineWidth / 2;
        // The fill is inset the same way as the frame, so it sits under the stroke rather than
        // outside it.
        fillRoundRect(gc, x + hw, y + hw, width - lineWidth, height - lineWidth, radius);
        drawRoundFrame(gc, x, y, width, height, radius);
    }


    public static boolean overlaps(int x1, int width1, int x2, int width2) {
        // Spans are open at their ends: 0..10 and 10..15 only touch and count as not overlapping.
        return x1 < x2 + width2 && x1 + width1 > x2;
    }


    public static int getPlatformStyle() {
        // Gives the main shortcut modifier per platform, COMMAND on macOS and CTRL on Windows and
        // Linux; any other platform throws.
        return switch (Platform.current()) {
            case WINDOWS -> SWT.CTRL;
            case MAC -> SWT.COMMAND;
            case LINUX -> SWT.CTRL;
            default -> throw new IllegalArgumentException();
        };
    }


    public static int getPlatformExtraStyle() {
        return switch (Platform.current()) {
            case WINDOWS -> SWT.SHIFT;
            case MAC -> SWT.SHIFT;
            case LINUX -> SWT.SHIFT;
            default -> throw new IllegalArgumentException();
        };
    }


    public static boolean isAncestor(Control ancestor, Control control) {
        // Walks the parent chain from the control's parent up to its shell; the control is not its
        // own ancestor, a shell has none, and the shell counts when passed as ancestor.
        Shell shell = control.getShell();
        if (control == shell) {
            return false;
        }
        while (true) {
            Control parent = control.getParent();
            if (parent == ancestor) {
                return true;
            } else if (parent == shell) {
                return false;
            }
            control = parent;
        }
    }


    public static void addListenerOnce(Widget widget, int eventType, Listener listener) {
        // Repeated calls with the same listener add it only while ListenerUtils.contains does not
        // find it among the current listeners for that type.
        if (!ListenerUtils.contains(widget.getListeners(eventType), listener)) {
            widget.addListener(eventType, listener);
        }
    }


    /**
     * One slot for all GCs: a second saveClipping before restoring overwrites the first.
     */
    private static Rectangle savedClipping = null;


    public static void saveClipping(GC gc) {
        savedClipping = gc.getClipping();
    }


    public static void restoreClipping(GC gc) {
        gc.setClipping(savedClipping);
    }


    public static String getSwtVersion() {
        int version = SWT.getVersion();

        // Maps known SWT version numbers to release names.
        String shortName = switch (version) {
            case 4930 -> "4.14";
            case 4932 -> "4.15";
            case 4934 -> "4.16";
            case 4936 -> "4.17";
            case 4944 -> "4.20";
            case 4948 -> "4.22";
            // Unlisted version numbers still appear after the placeholder name.
            default -> "?.??";
        };

        return shortName + ", " + version;
    }

}
