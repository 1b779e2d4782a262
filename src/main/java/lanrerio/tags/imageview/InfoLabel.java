/*
 * Draws a one-line label: a leading text, then a row of rounded tag boxes from TextRow clipped to
 * the space left, then an optional trailer placed right after the row. setContent stores the three
 * values and requests a redraw; while text is null only the background is painted.
 */
package lanrerio.tags.imageview;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

import lanrerio.swt.Colors;
import lanrerio.swt.DisplayScale;
import lanrerio.swt.SwtUtils;
import lanrerio.tags.ui.Theme;

class InfoLabel extends Canvas {

    private String text = null;
    private List<String> parts;
    private String trailer;
    private int padding = DisplayScale.scale(1.);
    private int gap = DisplayScale.scale(5.);
    private Color background = Colors.gray(255);

    public InfoLabel(Composite parent) {
        super(parent, SWT.DOUBLE_BUFFERED);
        addListener(SWT.Paint, e -> paintLabel(e.gc));
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        // Height is one line of the font plus padding above and below; the width is left to the
        // layout.
        GC gc = new GC(this);
        Point extent = gc.stringExtent("1");
        gc.dispose();
        return new Point(SWT.DEFAULT, extent.y + 2 * padding);
    }

    public void setContent(String text, List<String> parts, String trailer) {
        this.text = text;
        this.parts = parts;
        this.trailer = trailer;
        redraw();
    }

    private void paintLabel(GC gc) {
        gc.setAntialias(SWT.ON);
        Point size = getSize();
        gc.setBackground(background);
        gc.fillRectangle(0, 0, size.x, size.y);
        if (this.text == null) return;
        gc.drawString(this.text, padding, padding, true);
        Point textSize = gc.stringExtent(this.text);

        Point trailerSize = null;
        if (this.trailer != null) {
            trailerSize = gc.stringExtent(this.trailer);
        }

        int partsLeft = padding + textSize.x + gap;
        // The parts get the width after the text and gap, less the right padding and, when a
        // trailer exists, its width plus a gap.
        int clipWidth = (size.x - partsLeft) - padding - (trailerSize != null ? trailerSize.x + gap : 0);
        Rectangle clip = new Rectangle(partsLeft, padding, clipWidth, size.y);
        gc.setClipping(clip);

        gc.setBackground(Theme.labelBackground);
        Point pSize = new TextRow().drawRow(gc, this.parts, SwtUtils.topLeft(clip));
        // The trailer follows the row when the row is narrower than the space, otherwise the clip
        // edge.
        clipWidth = Math.min(clipWidth, pSize.x);

        if (this.trailer != null) {
            // Clipping is reset to the whole label so the parts' area doesn't cut off the trailer.
            gc.setClipping(new Rectangle(0, 0, size.x, size.y));
            int leftTrailer = partsLeft + clipWidth + gap;
            gc.drawString(this.trailer, leftTrailer, padding, true);
        }
    }
}
