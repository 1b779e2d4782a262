/*
 * Shows a tag's name as text wrapped to a width and cut to the number of rows that fit the height.
 * place() builds the string and draw() paints it, so setValue() clears the text until place() runs
 * again.
 */
package lanrerio.tags.layout;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

import lanrerio.files.FileTypes;
import lanrerio.tags.ImageItem;

/**
 * Текст тега, усечённый по ширине и числу строк.
 */
public class TruncatedTextItem extends AbstractSpacedItem {

    private ImageItem value;

    private String text;

    private String ellipsis = "\u2026";


    public void setValue(ImageItem value) {
        this.value = value;
        text = null;
    }


    @Override
    public Point place(GC gc, int width, int height) {
        // The row count comes from countFitting(), so setSize() and setGap() set the row height;
        // e.g. height 50, size 15 and gap 2 fit (50+2)/17 = 3 rows.
        var rows = countFitting(height);
        text = truncate(gc, value, width, rows);
        return gc.textExtent(text);
    }

    private String truncate(GC gc, ImageItem value, int width, int maxRowNumber) {
        switch (value.type) {
            case LINK:
                return TextWrapper.wrapLines(gc, value.info().text, width, maxRowNumber, ellipsis);

            case FILE:
                var imageKey = value.key();
                String ellipsisWithExtension = ellipsis;
                var extension = FileTypes.extensionOf(imageKey.name);
                // File names keep an extension string of at most five characters after the
                // ellipsis, so the type stays visible; directories get the plain ellipsis.
                if (extension != null && extension.length() <= 5 && !imageKey.directory)
                    ellipsisWithExtension = ellipsis + extension;
                return TextWrapper.wrapLines(gc, imageKey.name, width, maxRowNumber, ellipsisWithExtension);

            default:
                throw new IllegalArgumentException("type = " + value.type);
        }
    }

    @Override
    public void draw(GC gc, Point location) {
        gc.drawText(text, location.x, location.y, true);
    }
}
