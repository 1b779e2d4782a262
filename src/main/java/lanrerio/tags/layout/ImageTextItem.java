/*
 * Draws an optional image followed by optional text on one line. place() picks the string that
 * draw() paints and keeps it in drawnText, so place() must run after each setImage() or setText()
 * and before draw(). The width argument chooses the mode: negative gives the natural size, zero
 * the smallest size, and a positive value fits the text to that width.
 */
package lanrerio.tags.layout;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

import lanrerio.callback.ListenerUtils;
import lanrerio.swt.DisplayScale;
import lanrerio.swt.image.ImageUtils;

public class ImageTextItem extends AbstractLayoutItem {

    private Image image = null;

    private String text = null;

    private String drawnText;

    private int gap = DisplayScale.scale(1.0);

    /**
     * Caps the width that place() reports for width 0, which layouts read as the item's smallest
     * width.
     */
    private int maxWidth = DisplayScale.scale(10.0);


    public void setImage(Image image) {
        this.image = image;
        clearDrawnText();
    }

    public void setText(String text) {
        this.text = text;
        clearDrawnText();
    }

    private void clearDrawnText() {
        drawnText = null; // сбрасываем результат place(), переданный draw()
    }

    @Override
    public Point place(GC gc, int width, int height) {
        drawnText = text;
        // Only a positive width shortens the text; zero and negative widths keep the full string.
        if (text != null && width > 0) // вписываем текст в заданную ширину
            drawnText = fitText(gc, image, text, width);

        var size = measure(gc, image, drawnText);
        if (width == 0) // наименьшая ширина элемента ограничена
            size.x = Math.min(size.x, maxWidth);
        return size;
    }

    private String fitText(GC gc, Image image, String string, int width) {
        var widthOfText = width;
        // The image and the gap after it come off the width first; e.g. width 100 with a 16-pixel
        // image and gap 1 leaves 83 for the text.
        if (image != null)
            widthOfText -= ImageUtils.imageSize(image).x + gap;
        return TextWrapper.ellipsize(gc, string, widthOfText, ".."); // в оставшееся место вписываем текст с многоточием
    }

    private Point measure(GC gc, Image image, String text) {
        var size = new Point(0, 0);
        if (image != null) {
            size = ImageUtils.imageSize(image);
            if (!ListenerUtils.isEmpty(text))
                size.x += gap;
        }

        // Height is at least one line of text, taken from the extent of "T" when there is no text,
        // so an image-only or empty item keeps the text line height.
        if (!ListenerUtils.isEmpty(text)) {
            var textSize = gc.stringExtent(text);
            size.x += textSize.x;
            size.y = Math.max(size.y, textSize.y);
        } else
            size.y = Math.max(size.y, gc.stringExtent("T").y);

        return size;
    }

    @Override
    public void draw(GC gc, Point origin) {
        var dx = 0;
        if (image != null) {
            gc.drawImage(image, origin.x, origin.y);
            dx = ImageUtils.imageSize(image).x + gap;
        }
        if (text != null)
            gc.drawString(drawnText, origin.x + dx, origin.y, true);
    }
}
