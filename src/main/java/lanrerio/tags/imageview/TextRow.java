/*
 * Lays out strings as a row of padded rounded boxes and returns the row's total width and tallest
 * height.
 */
package lanrerio.tags.imageview;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

import lanrerio.swt.DisplayScale;
import lanrerio.swt.SwtUtils;
import lanrerio.tags.ui.TextRenderer;
import lanrerio.tags.ui.Theme;

public class TextRow {

    private int padding = DisplayScale.scale(110, 3.);
    private int gap = DisplayScale.scale(110, 4.);
    private int cornerRadius = Theme.cornerRadius;

    public Point drawRow(GC gc, List<String> parts, Point topLeft) {
        int width = 0;
        int height = 0;
        for (Iterator<String> iter = parts.iterator(); iter.hasNext(); ) {
            String part = iter.next();
            Point size = measureItem(gc, part);

            // With a null topLeft nothing is drawn, so the call only measures.
            if (topLeft != null) {
                // background
                SwtUtils.fillRoundRect(gc, topLeft.x + width, topLeft.y,
                        size.x, size.y, cornerRadius);

                // text
                TextRenderer.drawText(gc, part, topLeft.x + width + padding, topLeft.y);
            }

            // The gap goes only between items, e.g. boxes 40 and 60 wide with gap 4 give width
            // 104.
            width += size.x + (iter.hasNext() ? gap : 0);
            height = Math.max(height, size.y);
        }

        return new Point(width, height);
    }

    private Point measureItem(GC gc, String part) {
        Point result = gc.stringExtent(part);
        // Padding on both sides of the text.
        result.x += 2 * padding;
        return result;
    }
}
