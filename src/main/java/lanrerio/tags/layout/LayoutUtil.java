/*
 * Places an item inside a rectangle by alignment: alignOffset() turns an SWT alignment constant
 * into an offset, and drawAligned() applies it on both axes before drawing.
 */
package lanrerio.tags.layout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class LayoutUtil {

    /**
     * Uses the size stored by setPlacedSize(), so the item must have been placed.
     */
    public static void drawAligned(LayoutItem item, GC gc, Rectangle bounds, int horz, int vert) {
        var size = item.getPlacedSize();
        item.draw(gc, new Point(
            bounds.x + alignOffset(bounds.width, size.x, horz),
            bounds.y + alignOffset(bounds.height, size.y, vert)));
    }

    /**
     * The offset is negative when size exceeds available; e.g. CENTER with 10 available and size
     * 14 gives -2. Any other constant throws.
     */
    public static int alignOffset(int available, int size, int align) {
        switch (align) {
            case SWT.BEGINNING:
                return 0;

            case SWT.CENTER:
                return (available - size) / 2;

            case SWT.END:
                return available - size;

            default:
                throw new IllegalArgumentException("align = " + align);
        }
    }
}
