package lanrerio.tags.layout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Распределяет между линейными объектами место, которое доступно для их размещения.
 */
public class WidthDistributor {

    /**
     * Определяет ширину каждого слота:
     * <UL>
     * <LI> если сумма {@code naturalWidth} помещается в {@code width}, каждый слот получает {@code naturalWidth};
     * <LI> если сумма {@code smallestWidth} не меньше {@code width}, каждый слот получает {@code smallestWidth};
     * <LI> иначе избыток распределяется по уровням слотов, начиная с нулевого.
     * </UL>
     *
     * @param slots распределяемые слоты;
     * @param width доступное для раскладки место.
     */
    public static void distribute(List<WidthSlot> slots, int width) {
        if (sumNaturalWidths(slots) <= width) // все помещаются без ограничений
            assignNaturalWidths(slots);
        else
        if (sumSmallestWidths(slots) >= width) // не хватает даже на наименьшие ширины
            assignSmallestWidths(slots);
        else // распределяем избыток по уровням
            distributeOverLevels(slots, width);
    }

    private static int sumNaturalWidths(List<WidthSlot> slots) {
        var sum = 0;
        for (var slot : slots)
            sum += slot.naturalWidth;
        return sum;
    }

    private static int sumSmallestWidths(List<WidthSlot> slots) {
        var sum = 0;
        for (var slot : slots)
            sum += slot.smallestWidth;
        return sum;
    }

    public static int sumWidths(List<WidthSlot> slots) {
        var sum = 0;
        for (var slot : slots)
            sum += slot.width;
        return sum;
    }

    private static void assignNaturalWidths(List<WidthSlot> slots) {
        for (var slot : slots)
            slot.width = slot.naturalWidth;
    }

    private static void assignSmallestWidths(List<WidthSlot> slots) {
        for (var slot : slots)
            slot.width = slot.smallestWidth;
    }

    private static void distributeOverLevels(List<WidthSlot> slots, int width) {
        assignSmallestWidths(slots); // изначально каждый получает наименьшую ширину
        for (var level : splitIntoLevels(slots)) {
            var widthToSpread = width - sumWidths(slots);
            // Once the width is used up, later levels keep their smallest widths.
            if (widthToSpread <= 0) break;

            // The left side is the growth this level needs to reach its natural widths.
            if (sumNaturalWidths(level) - sumWidths(level) <= widthToSpread) // хватает на всех
                assignNaturalWidths(level);
            else
                distributeByTarget(level, widthToSpread);
        }
    }

    /** Разделяет слоты на группы по уровням, начиная с нулевого. */
    private static List<List<WidthSlot>> splitIntoLevels(List<WidthSlot> slots) {
        var levels = new ArrayList<List<WidthSlot>>();

        var itemsLeft = slots.size();
        // Levels must be non-negative: the loop ends only after every slot has been counted.
        // Unused level numbers add no group.
        for (var level = 0; itemsLeft > 0; level++) {
            var itemsOfTheLevel = new ArrayList<WidthSlot>();
            for (var slot : slots) {
                if (slot.level == level) {
                    itemsOfTheLevel.add(slot);
                    itemsLeft--;
                }
            }
            if (!itemsOfTheLevel.isEmpty())
                levels.add(itemsOfTheLevel);
        }

        return levels;
    }

    /**
     * Делит избыток ширины поровну между слотами, которые не могут получить {@code naturalWidth};
     * слоты, которым её хватает, получают {@code naturalWidth}.
     *
     * @param width избыток ширины сверх уже назначенной.
     */
    public static void distributeByTarget(List<WidthSlot> slots, int width) {
        // Slots must still hold width == smallestWidth, as distributeOverLevels leaves them; width
        // counts only the excess above that.
        List<WidthSlot> itemsFixedWidth = null; // слоты, делящие ширину поровну
        List<WidthSlot> itemsFlexWidth = null; // слоты, получающие naturalWidth
        var share = 0; // доля ширины на один слот
        var remainder = 0;
        // Descending and without duplicates; subtraction is exact for non-negative widths. Index 0
        // is skipped because no slot's natural width exceeds the largest value.
        var mWidths = new TreeSet<Integer>((m1, m2) -> m2 - m1); // все ширины слотов по убыванию
        for (var slot : slots)
            mWidths.add(slot.naturalWidth);
        for (var slot : slots)
            mWidths.add(slot.smallestWidth);
        var mWidthList = new ArrayList<Integer>(mWidths);
        var mWidthSize = mWidthList.size();
        for (var index = 1; index < mWidthSize; index++) {
            int bound = mWidthList.get(index);
            itemsFixedWidth = itemsSpanning(slots, bound);
            if (!itemsFixedWidth.isEmpty()) {
                itemsFlexWidth = itemsFitting(slots, bound);
                // Width for the capped slots: the excess plus their smallest widths, minus the
                // growth the fitting slots take. E.g. naturals 100 and 40, smallest 10 each,
                // excess 60: at bound 40 this gives 60 + 10 - 30 = 40.
                var fixedWidth = width + sumSmallestWidths(itemsFixedWidth) - (sumNaturalWidths(itemsFlexWidth) - sumSmallestWidths(itemsFlexWidth));
                share = fixedWidth / itemsFixedWidth.size();
                // In that example the share 40 >= bound 40, so the first slot gets 40 and the
                // second its natural 40.
                if (share >= bound) { // доля не меньше текущей границы
                    remainder = fixedWidth % itemsFixedWidth.size();
                    break;
                }
            }
        }

        for (var slot : itemsFixedWidth) {
            slot.width = share;
            if (remainder > 0) {
                // E.g. 7 over 3 slots gives 3, 2, 2.
                slot.width++; // раздаём остаток по одному
                remainder--;
            }
        }
        for (var slot : itemsFlexWidth) {
            slot.width = slot.naturalWidth;
        }
    }

    /**
     * Возвращает слоты, у которых {@code smallestWidth <= width < naturalWidth}.
     */
    private static List<WidthSlot> itemsSpanning(List<WidthSlot> slots, int width) {
        var slotList = new ArrayList<WidthSlot>(slots.size());
        for (var slot : slots)
            if (slot.smallestWidth <= width && width < slot.naturalWidth)
                slotList.add(slot);
        return slotList;
    }

    /**
     * Возвращает слоты, у которых {@code naturalWidth <= width}.
     */
    private static List<WidthSlot> itemsFitting(List<WidthSlot> slots, int width) {
        var slotList = new ArrayList<WidthSlot>(slots.size());
        for (var slot : slots)
            if (slot.naturalWidth <= width)
                slotList.add(slot);
        return slotList;
    }
}
