package lanrerio.tags.layout;

/**
 * Получает уведомления об изменении высоты строки.
 */
public interface ItemHeightListener {

    /**
     * Вызывается, когда высота строки с номером {@code rowNumber} могла измениться.
     */
    void itemHeightChanged(int rowNumber);
}
