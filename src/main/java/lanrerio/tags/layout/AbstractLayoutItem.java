package lanrerio.tags.layout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;

/**
 * The placed size is the size returned by place().
 */
public abstract class AbstractLayoutItem implements LayoutItem {

    private Point placedSize;

    private int scale = 1;

    /**
     * Alignment is at the leading edge until it is set.
     */
    private int alignment = SWT.BEGINNING;

    private Object data;


    @Override
    public void setPlacedSize(Point placedSize) {
        this.placedSize = placedSize;
    }

    @Override
    public Point getPlacedSize() {
        return placedSize;
    }

    /**
     * Сохраняет выравнивание элемента (SWT.BEGINNING, SWT.CENTER или SWT.END).
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /**
     * Возвращает выравнивание элемента.
     */
    public int getAlignment() {
        return alignment;
    }

    @Override
    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public Object getData() {
        return data;
    }
}
