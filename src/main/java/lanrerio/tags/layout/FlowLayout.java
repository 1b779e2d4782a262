package lanrerio.tags.layout;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

/**
 * Компоновщик, который стремится поместить объекты в заданных размерах с наименьшими различиями в ширине рядов.
 */
public class FlowLayout extends AbstractSpacedItem {

    private List<LayoutItem> items;

    /** Ряды, полученные при последнем размещении. */
    private List<List<LayoutItem>> rows;

    private int spacing;


    /** Сохраняет расстояние между тегами. */
	public void setSpacing(int spacing) { this.spacing = spacing; }

    /** Сохраняет ссылку на список размещаемых объектов. */
	public void setItems(List<LayoutItem> items) {
        this.items = items;
    }


	@Override
	public Point place(GC gc, int width, int height) {

        // Empty rows keep draw() working after an empty placement.
        if (items.isEmpty()) {
            rows = new ArrayList<>();
            return new Point(0, 0);
        }

        // Rows use the inherited size and gap; spacing separates items within a row.
        var rowCount = countFitting(height); // максимальное число видимых рядов
        // Must run first: splitIntoRows() and toSegment() read the natural widths from
        // getPlacedSize().
        measureItems(gc, items); // сохраняем естественные размеры

        // The local list shadows the field, which is replaced only if this split is kept.
        var rows = splitIntoRows(gc, width, items); // заранее разбить без сжатия
        if (rows.size() <= rowCount) { // если рядов не больше, чем помещается, пропорциональная раскладка не проводится
            var bounds = drawRows(gc, null, rows); // измеряем без рисования
            if (bounds.x <= width) { // уместилось в заданную ширину
                this.rows = rows;
                return bounds;
            }
        }

        var segments = toSegments(gc, items);

        var segmentRows = layoutRows(segments, width, rowCount);
        shortenLastRow(gc, segmentRows, width);
        this.rows = toItemRows(gc, segmentRows);
        return drawRows(gc, null, this.rows); // измеряем без рисования
	}

    private void measureItems(GC gc, List<LayoutItem> items) {
        for (var item : items) {
            var bounds = item.place(gc, -1, -1);
            item.setPlacedSize(bounds); // сохраняем нативный размер
        }
    }

    /**
     * Greedy split: a row whose width reaches width, not only exceeds it, is wrapped.
     */
    private List<List<LayoutItem>> splitIntoRows(GC gc, int width, List<LayoutItem> items) {
        var rows = new ArrayList<List<LayoutItem>>();

        var row = new ArrayList<LayoutItem>();
        for (var item : items) {
			while (true) {
                row.add(item);
                if (rowWidth(row) < width) // ряд помещается
                    break;
            	if (row.size() == 1) { // даже сам он не вмещается, придется обрезать
                    rows.add(row);
                    row = new ArrayList<>();
                    break; // сразу переходить на следующий ряд
                }
                row.remove(row.size() - 1); // переносим элемент в новый ряд
                rows.add(row);
                row = new ArrayList<>();
            }
        }
        if (!row.isEmpty())
            rows.add(row);

        return rows;
    }

    private int rowWidth(List<LayoutItem> row) {
        if (row.isEmpty()) return 0;

	    var sum = 0;
        for (var item : row)
            sum += item.getPlacedSize().x;
        sum += spacing * (row.size() - 1);
        return sum;
    }

    /**
     * Возвращает слоты для всех элементов.
     *
     * @param items объекты, для которых создаются слоты.
     */
    private List<WidthSlot> toSegments(GC gc, List<LayoutItem> items) {
        var segments = new ArrayList<WidthSlot>();
        for (var item : items)
            segments.add(toSegment(gc, item));
        return segments;
    }

    /**
     * Создаёт слот с естественной и наименьшей шириной элемента.
     */
    private WidthSlot toSegment(GC gc, LayoutItem item) {
        var slot = new WidthSlot();
        slot.item = item;
        slot.naturalWidth = item.getPlacedSize().x;
        // Only the return value is used; the natural size stored by measureItems() stays.
        slot.smallestWidth = item.place(gc, 0, 0).x;
        slot.level = levelOf(item);
        return slot;
    }

    private int levelOf(LayoutItem item) {
        var level = item.getData();
        // Item data must be an Integer level or null; null means level 0.
        return level != null ? (int) level : 0;
    }

    /**
     * Перебирает разбиения слотов на не более чем {@code rowCount} рядов, распределяя ширину в каждом ряду,
     * и возвращает разбиение с наименьшей стоимостью.
     */
    private List<List<WidthSlot>> layoutRows(List<WidthSlot> segments, int width, int rowCount) {
        var segmentCount = segments.size();
        // With rowCount 0 or 1 there is no split and all slots form a single row.
        var rowNumber = Math.min(rowCount, segmentCount);
        List<List<WidthSlot>> bestRows = null;
        var bestCost = Integer.MAX_VALUE;

        var splitNumber = rowNumber - 1;
        // splits[i] ends a row after slot i; the initial state puts one slot in each leading row.
        var splits = new boolean[segmentCount];
    
        for (var i = 0; i < splitNumber; i++)
            splits[i] = true;

        while (true) {
            var rows = groupBySplits(segments, splits);
            fitRows(rows, width);
            var cost = rowCost(rows, width, rowCount);
            if (cost < bestCost) {
                bestCost = cost;
                bestRows = rows;
            }

            if (!hasNextSplit(splits)) {
                // Refitting is needed: all candidates share the WidthSlot objects, so later
                // candidates overwrote the widths of the best one.
                fitRows(bestRows, width);
                return bestRows;
            }
            nextSplit(splits);
        }
    }

    /** Проверяет, можно ли сдвинуть вправо какой-либо разделитель. */
    private boolean hasNextSplit(boolean[] splits) {
        // The last index is never set, so no candidate ends with an empty row.
        for (var i = 0; i < splits.length - 2; i++)
            if (splits[i] && !splits[i + 1])
                return true;
        return false;
    }

    /**
     * Moves the last movable split one slot right and packs the splits after it next to it; one
     * move per call, so no candidate is skipped.
     */
    private void nextSplit(boolean[] splits) {
        for (var i = splits.length - 3; i >= 0; i--)
            if (splits[i] && !splits[i + 1]) {
                splits[i] = false;
                splits[i + 1] = true;
                resetSplitsFrom(splits, i + 2);
                return;
            }
    }

    /**
     * Сдвигает все разделители, начиная с позиции {@code offset}, вплотную к этой позиции.
     */
    private void resetSplitsFrom(boolean[] splits, int offset) {
        var count = 0;
        // Splits at offset and beyond are packed to the left and keep their count.
        for (var i = offset; i < splits.length - 1; i++)
            if (splits[i]) count++;

        for (var i = offset + count; i < splits.length - 1; i++)
            splits[i] = false;
        for (var i = 0; i < count; i++)
            splits[offset + i] = true;
    }

    /** Делит слоты на ряды; ряд заканчивается на слоте, отмеченном в {@code splits}. */
    private List<List<WidthSlot>> groupBySplits(List<WidthSlot> slots, boolean[] splits) {
        var rows = new ArrayList<List<WidthSlot>>();
        var row = new ArrayList<WidthSlot>();
        var segmentCount = slots.size();
        for (var i = 0; i < segmentCount; i++) {
            row.add(slots.get(i));
            if (splits[i]) {
                rows.add(row);
                row = new ArrayList<>();
            }
        }
        if (!row.isEmpty())
            rows.add(row);
        return rows;
    }

    /**
     * Распределяет ширину в каждом ряду.
     */
    private void fitRows(List<List<WidthSlot>> rows, int width) {
        for (var row : rows)
            fitRow(row, width);
    }

    private void fitRow(List<WidthSlot> slots, int width) {
        WidthDistributor.distribute(slots, width - spacingOf(slots));
    }

    /**
     * Оценивает разбиение суммой отклонений ширины рядов от заданной.
     */
    private int rowCost(List<List<WidthSlot>> rows, int width, int rowCount) {
        var cost = 0;
        var rowNumber = rows.size();
        // Each row missing up to rowCount adds the full width as cost. E.g. width 100 with rows of
        // 90 and 70 costs 10 + 30 = 40.
        for (var i = 0; i < rowCount; i++) {
            var rowWidth = 0;
            if (i < rowNumber) {
                var row = rows.get(i);
                rowWidth = WidthDistributor.sumWidths(row) + spacingOf(row);
                // Only the last row may overflow, since shortenLastRow() trims it later; a
                // single-item row may overflow as well.
                if (i + 1 < rowCount && rowWidth > width && row.size() > 1) // ряд не помещается, хотя ниже есть место
                    return Integer.MAX_VALUE; // недопустимое разбиение
            }
            cost += Math.abs(width - rowWidth);
        }
        return cost;
    }

    /** Если последний ряд шире заданного, обрезает его и добавляет в конец многоточие. */
    private void shortenLastRow(GC gc, List<List<WidthSlot>> rows, int width) {

        var lastRow = rows.get(rows.size() - 1);
        var lastRowWidth = WidthDistributor.sumWidths(lastRow) + spacingOf(lastRow);
        // A single item is left for its own place() to fit.
        if (lastRowWidth <= width || lastRow.size() == 1) // усекать нечего
            return;

        // ищем, на сколько обрезать
        var ellipsisSegment = ellipsisSegment(gc);
        // Room for the kept slots after the spacing and the natural width of the ellipsis slot.
        var widthWithoutEllipsis = width - spacing - ellipsisSegment.naturalWidth; // место без многоточия
        var resultRow = new ArrayList<WidthSlot>();
        for (var slot : lastRow) {
            // The first slot is always kept, even if it alone is too wide.
            if (resultRow.isEmpty())
                resultRow.add(slot);
            else {
                // Compares the widths already fitted to the row, not the natural widths.
                if (WidthDistributor.sumWidths(resultRow) + spacingOf(resultRow) + spacing + slot.width > widthWithoutEllipsis) // дальше места нет
                    break;
                resultRow.add(slot);
            }
        }

        resultRow.add(ellipsisSegment);
        fitRow(resultRow, width);
        rows.set(rows.size() - 1, resultRow); // заменяем последний ряд
    }

    private WidthSlot ellipsisSegment(GC gc) {
        // Built once per layout and reused, so it keeps the size measured with the first GC passed
        // here.
        if (ellipsis == null) {
            var item = new ImageTextItem();
            item.setText("\u2026");
            var bounds = item.place(gc, -1, -1);
            item.setPlacedSize(bounds); // сохраняем
            ellipsis = toSegment(gc, item);
        }
        return ellipsis;
    }

    private WidthSlot ellipsis = null;

    /** Преобразует ряды слотов в ряды элементов, размещая каждый элемент в ширину его слота. */
    private List<List<LayoutItem>> toItemRows(GC gc, List<List<WidthSlot>> segmentRows) {
        List<List<LayoutItem>> rows = new ArrayList<>();
        for (var segmentRow : segmentRows)
            rows.add(toItems(gc, segmentRow));
        return rows;
    }

    private List<LayoutItem> toItems(GC gc, List<WidthSlot> rows) {
        var items = new ArrayList<LayoutItem>();

        int leftShift = 0;
        for (var slot : rows) {
            var item = (LayoutItem) slot.item;
            // E.g. a slot of 50 and an item using 45 give the next item 5 extra. A wider item
            // makes the shift negative and narrows the next one.
            int itemLeft = slot.width + leftShift; // ширина выделенного места для размещения
            var size = item.place(gc, itemLeft, -1);
            item.setPlacedSize(size);
            items.add(item);
            leftShift += slot.width - size.x; // неиспользованная ширина переходит к следующему элементу
        }

        return items;
    }

    /** Вычисляет суммарную ширину промежутков между ячейками внутри ряда. */
    private int spacingOf(List<WidthSlot> slots) { return spacing * (slots.size() - 1); }

    /**
     * Draws the rows from the last place(), so place() must have run.
     */
    @Override
	public void draw(GC gc, Point origin) {
	    drawRows(gc, origin, rows);
    }

    /**
     * A null origin only measures. The size is the widest row by the sum of row heights plus gap
     * between rows.
     */
    private Point drawRows(GC gc, Point origin, List<List<LayoutItem>> rows) {
        var size = new Point(0, 0);
        var rowCount = rows.size();
        for (var i = 0; i < rowCount; i++) {
            var org = origin != null ? new Point(origin.x, origin.y + size.y) : null;
            var rs = drawRow(gc, org, rows.get(i));
            size.x = Math.max(size.x, rs.x);
            size.y += rs.y;
            if (i + 1 < rowCount)
                size.y += gap;
        }
        return size;
    }

    /** Отрисовывает ряд, если задано начало, и возвращает его размер. */
    private Point drawRow(GC gc, Point origin, List<LayoutItem> row) {
        var size = new Point(0, 0);
        var itemCount = row.size();
        for (var i = 0; i < itemCount; i++) {
            var org = origin != null ? new Point(origin.x + size.x, origin.y) : null;
            var is = drawItem(gc, org, row.get(i));
            size.x += is.x;
            size.y = Math.max(size.y, is.y);
            if (i + 1 < itemCount)
                size.x += spacing;
        }
        return size;
    }

    private Point drawItem(GC gc, Point origin, LayoutItem item) {
        if (origin != null)
            item.draw(gc, origin);
        // The size comes from measureItems() on the greedy path, from toItems() otherwise.
        return item.getPlacedSize();
    }
}
