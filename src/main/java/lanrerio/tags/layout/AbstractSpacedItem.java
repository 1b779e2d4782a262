package lanrerio.tags.layout;

/**
 * Элемент, размещаемый рядами одинакового размера с промежутками между ними.
 */
public abstract class AbstractSpacedItem extends AbstractLayoutItem {

    /**
     * countFitting() inverts totalExtent(): height 68 with size 20 and gap 4 fits (68 + 4) / 24 =
     * 3 rows; size + gap must not be 0.
     */
    protected int size;

    protected int gap = 0;


    /**
     * Задаёт размер одного ряда.
     */
    public void setSize(int size) { this.size = size; }

    /**
     * Задаёт промежуток между соседними рядами.
     */
    public void setGap(int gap) { this.gap = gap; }

    /**
     * Возвращает размер для заданного числа рядов.
     */
    public int totalExtent(int itemCount) {
        // E.g. 3 rows of 20 with gap 4 take 68.
        return itemCount * size + (itemCount - 1) * gap;
    }

    /**
     * Возвращает максимальное число видимых рядов.
     */
    protected int countFitting(int height) { return (height + gap) / (size + gap); }
}
