package lanrerio.swt;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.internal.DPIUtil;

/**
 * Converts sizes between logical units and pixels at the display zoom. At 100% every value is
 * returned unchanged.
 * <p>
 * File DisplayScale.java
 */
public class DisplayScale {

    // 0 until the first call reads it.
    private static int percent;


    /**
     * The zoom SWT chose for the device when the Display was created, e.g. 100, 150 or 200. It
     * is read once, so image loaders may call this off the UI thread, but the first call must come
     * after the Display exists.
     */
    public static synchronized int getPercent() {
        if (percent == 0) {
            percent = DPIUtil.getDeviceZoom();
        }
        return percent;
    }


    public static float zoom() {
        return getPercent() / 100f;
    }


    public static int scale(double value) {
        return (int) Math.round(value * getPercent() / 100);
    }


    /**
     * Small gaps stay as they are below the threshold percent: scale(110, 3.0) gives 3 at 100%
     * and 105%, but 4 at 125%.
     */
    public static int scale(int thresholdPercent, double value) {
        return getPercent() >= thresholdPercent ? scale(value) : (int) Math.round(value);
    }


    public static Point scale(Point p) {
        return new Point(scale(p.x), scale(p.y));
    }


    public static Point unscale(Point p) {
        int percent = getPercent();
        return new Point(Math.round(p.x * 100f / percent), Math.round(p.y * 100f / percent));
    }

}
