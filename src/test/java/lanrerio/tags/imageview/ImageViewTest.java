/*
 * Opens ImageView in a 400x300 shell over items whose files sit in a temporary folder. Each item
 * resolves to folder/name and has the single tag line Trips : id. What the view shows is read by
 * reflection from the private text, parts and trailer fields of view.info. SwtTests.pumpUntil
 * pumps events until a condition holds, because images load asynchronously. The tests follow how
 * controls move between the PRELOAD, SHOW and DISPOSE states as the user pages through the list.
 * They also cover zooming with '+' and a file that fails to load.
 */
package lanrerio.tags.imageview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lanrerio.tags.ImageItem;
import lanrerio.tags.ImageKey;
import lanrerio.tags.ui.SwtTests;

class ImageViewTest {
    @TempDir
    Path dir;

    private final Display display = Display.getDefault();
    private final Shell parent = new Shell(display);

    @AfterEach
    void close() {
        parent.dispose();
    }

    private ImageItem item(int id, String name) {
        // Puts every item in the temporary folder, so the resolver finds the file by name alone.
        return new ImageItem(id, id, new ImageKey(id, name, dir.toString(), false, "", "", 0));
    }

    /**
     * Writes a 24-bit direct-colour image of the given size in the given format, then returns an
     * item pointing at it.
     */
    private ImageItem image(int id, String name, int width, int height, int format) {
        var loader = new ImageLoader();
        loader.data = new ImageData[] { new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
        loader.save(dir.resolve(name).toString(), format);
        return item(id, name);
    }

    private ImageView open(List<ImageItem> items) {
        parent.setBounds(0, 0, 400, 300);
        // The first item is the one opened first.
        return ImageView.open(parent, items, items.get(0), item -> dir.resolve(item.key.name),
                item -> List.of("Trips : " + item.id));
    }

    private void waitFor(BooleanSupplier condition) {
        assertTrue(SwtTests.pumpUntil(display, condition), "timed out");
    }

    /**
     * Looks only at fields declared by the object's runtime class, and turns any reflective
     * failure into an AssertionError so the test fails.
     */
    private static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String shown(ImageView view) {
        // Joins the three shown parts with " | ", with parts printed as a list, for example a.png
        // | [Trips : 1] | and then the trailer.
        return field(view.info, "text") + " | " + field(view.info, "parts") + " | " + field(view.info, "trailer");
    }

    private static void press(ImageView view, int keyCode) {
        Event e = new Event();
        e.keyCode = keyCode;
        // Sends the key straight to the canvas listeners, without pumping the display afterwards.
        view.canvas.notifyListeners(SWT.KeyDown, e);
    }

    private static int percent(ImageView view) {
        String info = (String) field(view.info, "trailer");
        // Takes the last space-separated word of the trailer and drops its final character before
        // parsing, so the trailer must end in a number followed by exactly one character.
        return Integer.parseInt(info.substring(info.lastIndexOf(' ') + 1, info.length() - 1));
    }

    @Test
    void showsZoomsAndMovesToTheNextImage() throws Exception {
        ImageView view = open(List.of(image(1, "a.png", 1000, 800, SWT.IMAGE_PNG),
                item(2, "notes.txt"), image(3, "b.jpg", 600, 900, SWT.IMAGE_JPEG)));
        // notes.txt gets no control, so three items give two controls.
        assertEquals(2, view.controls.size());

        // The dimensions appear only once a.png has finished loading.
        waitFor(() -> shown(view).contains("1000x800"));
        assertTrue(shown(view).startsWith("a.png | [Trips : 1] | "), shown(view));
        // While a.png is shown, the next image, b.jpg, is already being preloaded.
        assertEquals(ControlState.PRELOAD, view.controls.get(1).getState());
        int fit = percent(view);
        // A 1000x800 image in a 400x300 window must be scaled down to fit, so the zoom starts
        // below 100.
        assertTrue(fit < 100, shown(view));

        press(view, '+');
        assertTrue(percent(view) > fit, shown(view));

        press(view, SWT.ARROW_RIGHT);
        waitFor(() -> shown(view).contains("600x900"));
        assertTrue(shown(view).startsWith("b.jpg | [Trips : 3] | "), shown(view));
        // After moving right, b.jpg becomes SHOW and the a.png control drops back to PRELOAD.
        assertEquals(ControlState.SHOW, view.controls.get(1).getState());
        assertEquals(ControlState.PRELOAD, view.controls.get(0).getState());
    }

    @Test
    void missingFileShowsTheFailedLoadAndFarControlsAreDisposed() throws Exception {
        ImageView view = open(List.of(image(1, "a.png", 20, 10, SWT.IMAGE_PNG),
                image(2, "b.png", 30, 10, SWT.IMAGE_PNG), item(3, "missing.png")));
        // missing.png is never written, but its name still earns it a control.
        waitFor(() -> shown(view).contains("20x10"));

        press(view, SWT.PAGE_DOWN);
        press(view, SWT.PAGE_DOWN);
        ViewControl missing = view.controls.get(2);
        // Waits until the third control has finished its load attempt.
        waitFor(missing::isUsable);
        assertEquals(LoadState.LOAD_FAIL, field(missing, "loadState"));
        // After the failed load the trailer is empty, and only the name and tags remain.
        assertEquals("missing.png | [Trips : 3] | ", shown(view));
        // The control two steps away from the current one is disposed, while its direct neighbour
        // stays preloaded.
        assertEquals(ControlState.DISPOSE, view.controls.get(0).getState());
        assertEquals(ControlState.PRELOAD, view.controls.get(1).getState());
    }
}
