/*
 * Unit tests for the layout helpers FlowLayout, WidthDistributor, TextWrapper, ImageTextItem and
 * ElidedLabel. All of them measure and draw through one GC on a 10x10 image, created once for the
 * class and disposed after all tests. Box is a fixed-size item that records where it was drawn, so
 * row placement can be read back. ElidedLabel keeps its result in the private visibleText field,
 * which is read by reflection.
 */
package lanrerio.tags.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LayoutTest {
    /**
     * Besides backing the GC, the image also serves as the 10 px wide picture in the ImageTextItem
     * check.
     */
    private static Image image;
    private static GC gc;

    @BeforeAll
    static void createGc() {
        image = new Image(Display.getDefault(), 10, 10);
        gc = new GC(image);
    }

    @AfterAll
    static void disposeGc() {
        gc.dispose();
        image.dispose();
    }

    // A fixed-size item that remembers where it was drawn.
    static class Box extends AbstractLayoutItem {
        final int width;
        /**
         * Stays null if the layout never draws this box.
         */
        Point drawnAt;

        Box(int width) { this.width = width; }

        @Override
        public Point place(GC gc, int w, int h) { return new Point(width, 20); }

        @Override
        public void draw(GC gc, Point location) { drawnAt = location; }
    }

    @Test
    void flowLayoutFindsTheSplitWithEvenRows() {
        // The greedy split needs 4 rows; in 3 rows only {100} {50 50} {100} fills each row exactly.
        var boxes = List.of(new Box(100), new Box(50), new Box(50), new Box(100));
        var layout = new FlowLayout();
        layout.setItems(new ArrayList<>(boxes));
        layout.setSize(20);
        // Offers 100 px of width, the width of one large box, and 60 px of height, room for three
        // 20 px rows.
        layout.place(gc, 100, 60);
        layout.draw(gc, new Point(0, 0));

        // A box that was never drawn maps to -1, so a dropped item would show up in the list.
        var rowTops = boxes.stream().map(b -> b.drawnAt == null ? -1 : b.drawnAt.y).toList();
        // Rows are 20 px tall, so tops of 0, 20, 20 and 40 mean the rows {100}, {50 50}, {100}.
        assertEquals(List.of(0, 20, 20, 40), rowTops);
    }

    private static WidthSlot slot(int natural, int smallest) {
        var slot = new WidthSlot();
        slot.naturalWidth = natural;
        slot.smallestWidth = smallest;
        return slot;
    }

    @Test
    void widthDistributorBranches() {
        var slots = List.of(slot(100, 10), slot(40, 10));
        // Room for the natural widths.
        WidthDistributor.distribute(slots, 200);
        // 200 covers the natural sum of 140, so both slots get their natural widths.
        assertEquals(List.of(100, 40), slots.stream().map(s -> s.width).toList());
        // Not even room for the smallest widths.
        WidthDistributor.distribute(slots, 15);
        // 15 is below the smallest sum of 20, yet each slot still gets its smallest width, for a
        // total of 20.
        assertEquals(List.of(10, 10), slots.stream().map(s -> s.width).toList());
        // In between: the narrow slot keeps its natural width and the wide one takes the rest.
        WidthDistributor.distribute(slots, 100);
        // 100 minus the narrow slot's natural 40 leaves 60 for the wide slot, which is within its
        // 10 to 100 range.
        assertEquals(List.of(60, 40), slots.stream().map(s -> s.width).toList());
    }

    @Test
    void wrapLinesEndsAnOverflowInTheEllipsis() {
        var text = "one two three four five six seven eight nine ten";
        // Just wide enough for "three four", so each line holds only a few words.
        int width = gc.stringExtent("three four").x + 1;
        var lines = TextWrapper.wrapLines(gc, text, width, 2, "\u2026").split("\n");

        assertEquals(2, lines.length);
        assertTrue(lines[0].startsWith("one"));
        assertTrue(lines[1].endsWith("\u2026"), lines[1]);
        for (var line : lines)
            assertTrue(gc.stringExtent(line).x <= width, line);
        // Text that fits is returned unchanged, with no newline and no ellipsis.
        assertEquals("one two", TextWrapper.wrapLines(gc, "one two", 1000, 2, "\u2026"));

        // A cell narrower than its image shows the image and the ellipsis alone
        var cell = new ImageTextItem();
        cell.setImage(image);
        cell.setText(text);
        // Offered only 5 px, the cell still asks for the 10 px image, plus 1, plus the width of
        // the two-dot ellipsis.
        assertEquals(10 + 1 + gc.stringExtent("..").x, cell.place(gc, 5, 20).x);
    }

    @Test
    void elidedLabelDropsPartsInItsOrder() throws Exception {
        var label = new ElidedLabel();
        label.setParts(List.of("Alpha", "Beta", "Gamma", "Delta"));
        var visibleText = ElidedLabel.class.getDeclaredField("visibleText");
        visibleText.setAccessible(true);

        // A height of -1 is passed for every width tried here.
        label.place(gc, 1000, -1);
        assertEquals("Alpha : Beta : Gamma : Delta", visibleText.get(label));

        // Narrowing the width keeps all 4 parts, then first, "…" and last, then "…" and last.
        var partCounts = new ArrayList<Integer>();
        // Steps the width from 300 down to 1 and records the part count only when it changes. The
        // elided marker counts as one part, so "Alpha : … : Delta" gives 3, and the result also
        // shows the count never rises again.
        for (int width = 300; width > 0; width--) {
            label.place(gc, width, -1);
            int parts = ((String) visibleText.get(label)).split(" : ", -1).length;
            if (partCounts.isEmpty() || partCounts.get(partCounts.size() - 1) != parts)
                partCounts.add(parts);
        }
        assertEquals(List.of(4, 3, 2), partCounts);
    }
}
