/*
 * Tests Slider's mouse handling, its painting and its range check on a real display. Each test
 * gets a fresh shell and slider, and every Selection event's data is collected in reported. Mouse
 * events go straight to the slider's listeners through notifyListeners. The expected values come
 * from the setup geometry: a 100-pixel track that starts at x = 10.
 */
package lanrerio.swt;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SliderTest {
    private Display display = Display.getDefault();
    private Shell shell;
    private Slider slider;
    private List<Object> reported = new ArrayList<>();

    // A 120x20 slider over 0..1: radius 10, a track of 100, the thumb at 0..20.
    @BeforeEach
    void openSlider() throws InterruptedException {
        shell = new Shell(display);
        shell.setSize(200, 100);
        slider = new Slider(shell);
        slider.setBounds(0, 0, 120, 20);
        // Maps each value to a shade of blue, from black at 0 to full blue at 1.
        slider.setColorMapper(v -> new RGB(0, 0, (int) (255 * v)));
        // Records each reported value, so the tests can check both the value and how many times it
        // was sent.
        slider.addListener(SWT.Selection, e -> reported.add(e.data));

        // The thumb's geometry is set by the first paint.
        boolean[] painted = { false };
        slider.addListener(SWT.Paint, e -> painted[0] = true);
        shell.open();
        // Waits at most five seconds, sleeping 5 ms whenever no event is pending. The assertion
        // fails the setup if no paint ever arrived.
        long end = System.currentTimeMillis() + 5000;
        while (!painted[0] && System.currentTimeMillis() < end)
            if (!display.readAndDispatch())
                Thread.sleep(5);
        assertTrue(painted[0]);
    }

    @AfterEach
    void close() {
        // Disposing the shell also disposes the slider, so the next test starts fresh.
        shell.dispose();
    }

    private void mouse(int type, int x) {
        Event e = new Event();
        e.x = x;
        // y = 10 is the slider's vertical middle, and button 1 is the primary button.
        e.y = 10;
        e.button = 1;
        slider.notifyListeners(type, e);
    }

    @Test
    void pressBesideTheThumbJumpsOnRelease() {
        // The press at 70 lands beside the thumb (0..20), so nothing is reported until release.
        // The release then gives (70 - 10) / 100 = 0.6, reported once.
        mouse(SWT.MouseDown, 70);
        assertTrue(reported.isEmpty());
        mouse(SWT.MouseUp, 70);
        assertEquals(0.6, slider.getValue(), 1e-9);
        assertEquals(List.of(0.6), reported);
    }

    @Test
    void dragMovesTheValueByTheOffset() {
        // Pressing at 10 grabs the thumb at its centre. Moving to 40 shifts it by 30 of the
        // 100-pixel track, giving 0.3.
        mouse(SWT.MouseDown, 10);
        mouse(SWT.MouseMove, 40);
        mouse(SWT.MouseUp, 40);
        assertEquals(0.3, slider.getValue(), 1e-9);
        assertEquals(List.of(0.3), reported);
    }

    // As before layout: no room for a track
    @Test
    void sliderNoWiderThanHighPaints() {
        // At 20 wide, the two 10-pixel radii leave no width for a track, yet painting must not
        // throw.
        slider.setSize(20, 20);
        Image image = new Image(display, 20, 20);
        Event e = new Event();
        // A GC on an offscreen image lets the paint listener draw without the screen.
        e.gc = new GC(image);
        try {
            assertDoesNotThrow(() -> slider.notifyListeners(SWT.Paint, e));
        } finally {
            e.gc.dispose();
            image.dispose();
        }
    }

    @Test
    void rangeMustBeIncreasing() {
        // Equal ends do not make an increasing range.
        assertThrows(IllegalArgumentException.class, () -> slider.setRange(1, 1));
    }
}
