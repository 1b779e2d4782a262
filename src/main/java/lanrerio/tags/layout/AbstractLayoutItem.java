package lanrerio.tags.layout;

import org.eclipse.swt.graphics.Point;

/**
 * The stored "location" is the size returned by place(), not a position.
 */
public abstract class AbstractLayoutItem implements LayoutItem {

    private Point location;

    private int scale = 1;

    /**
     * The default 1 equals SWT.BEGINNING, so alignment is at the leading edge until it is set.
     */
    private int margin = 1;

    private Object data;


    @Override
    public void setLocation(Point location) {
        this.location = location;
    }

    @Override
    public Point getLocation() {
        return location;
    }

    /**
     * Сохраняет выравнивание элемента (SWT.BEGINNING, SWT.CENTER или SWT.END).
     */
    public void setMargin(int margin) {
        this.margin = margin;
    }

    /**
     * Возвращает выравнивание элемента.
     */
    public int getMargin() {
        return margin;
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
