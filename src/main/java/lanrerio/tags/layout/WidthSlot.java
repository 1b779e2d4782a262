package lanrerio.tags.layout;

/**
 * The distributor expects smallestWidth <= naturalWidth.
 */
public class WidthSlot {

    /** Размещаемый элемент верстки. */
    public Object item;

    /** Ширина элемента при размещении без ограничений. */
    public int naturalWidth;

    /** Наименьшая ширина элемента. */
    public int smallestWidth;

    /** Уровень, в порядке которого слотам распределяется избыток ширины. */
    public int level;

    /** Вычисленная после распределения ширина слота. */
    public int width;
}
