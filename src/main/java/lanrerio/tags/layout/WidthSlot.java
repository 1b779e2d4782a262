package lanrerio.tags.layout;

/**
 * minWidth holds the natural width and maxWidth the smallest one; the distributor expects maxWidth
 * <= minWidth.
 */
public class WidthSlot {

    /** Размещаемый элемент верстки. */
    public Object item;

    /** Ширина элемента при размещении без ограничений. */
    public int minWidth;

    /** Наименьшая ширина элемента. */
    public int maxWidth;

    /** Уровень, в порядке которого слотам распределяется избыток ширины. */
    public int level;

    /** Вычисленная после распределения ширина слота. */
    public int width;
}
