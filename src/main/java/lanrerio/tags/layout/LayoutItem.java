package lanrerio.tags.layout;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

/**
 * Callers run place() first and store its result with setLocation(); getLocation() then returns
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
    void setLocation(Point location);

    /**
     * @return сохранённый размер элемента.
     */
    Point getLocation();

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
