package lanrerio.tags.layout;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

/**
 * Callers run place() first and store its result with setPlacedSize(); getPlacedSize() then returns
 * that size, which draw() and the layouts read.
 */
public interface LayoutItem {

    /**
     * Размещает элемент в контексте и сообщает его размер.
     */
    Point place(GC gc, int width, int height);

    /**
     * Сохраняет вычисленный размер элемента.
     */
    void setPlacedSize(Point placedSize);

    /**
     * @return сохранённый размер элемента.
     */
    Point getPlacedSize();

    /**
     * Отрисовывает элемент в контексте.
     *
     * @param  location координаты левого верхнего угла элемента в контексте.
     */
    void draw(GC gc, Point location);

    /**
     * Сохраняет данные элемента.
     */
    void setData(Object data);

    /**
     * Возвращает данные элемента.
     */
    Object getData();
}
