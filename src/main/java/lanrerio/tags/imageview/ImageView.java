/*
 * Shows the image files of an item list one at a time in a window of its own, with keys to step,
 * zoom and switch full screen. items and controls are parallel lists filled in the constructor,
 * and a control slot stays null until control(index) creates it. Every move runs through go, which
 * hides the old control, disposes far ones, shows the new one and preloads its neighbours. refresh
 * writes the info strip only for the control at current.
 */
package lanrerio.tags.imageview;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import lanrerio.swt.image.ImageUtils;
import lanrerio.tags.ImageItem;

/**
 * A window over the image items of a list: one canvas shared by one control per item, and the info
 * strip under it. The current control is shown, its neighbours are preloaded and the others are
 * disposed. Controls are created when first needed.
 */
public class ImageView {

    final Shell shell;
    final Canvas canvas;
    final InfoLabel info;
    final List<ImageItem> items = new ArrayList<>();
    final List<ViewControl> controls = new ArrayList<>();
    private final Function<ImageItem, Path> pathOf;
    private final Function<ImageItem, List<String>> tagParts;
    /**
     * Index into both items and controls; it stays 0 until open calls go, so the first go may find
     * slot 0 still null.
     */
    int current = 0;

    /**
     * Opens the view on the image files among items, starting at current (matched by id), which
     * must be one of them. pathOf gives an item's file, null when its drive is not connected;
     * tagParts gives the path names of the item's tags.
     */
    public static ImageView open(Shell parent, List<ImageItem> items, ImageItem current,
            Function<ImageItem, Path> pathOf, Function<ImageItem, List<String>> tagParts) {
        ImageView view = new ImageView(parent, items, pathOf, tagParts);
        // Searches the filtered list, not the given one, so an item that is not a supported image
        // with a source file is never found.
        int at = -1;
        for (int i = 0; i < view.items.size() && at < 0; i++) {
            if (Objects.equals(view.items.get(i).id, current.id)) at = i;
        }
        // An empty filtered list also ends here, before go would read slot 0; the shell is
        // disposed so that no unopened window is left.
        if (at < 0) {
            view.shell.dispose();
            throw new IllegalArgumentException("not an image item: " + current.id);
        }

        view.shell.open();
        view.canvas.setFocus();
        view.go(at);
        return view;
    }

    private ImageView(Shell parent, List<ImageItem> all, Function<ImageItem, Path> pathOf,
            Function<ImageItem, List<String>> tagParts) {
        this.pathOf = pathOf;
        this.tagParts = tagParts;
        // Keeps only items with a source file whose key name is a supported image, adding a null
        // slot for each so that both lists share every index.
        for (ImageItem item : all) {
            if (item.hasSourceFile() && ImageUtils.isSupportedImage(Path.of(item.key.name))) {
                items.add(item);
                controls.add(null);
            }
        }

        shell = new Shell(parent, SWT.SHELL_TRIM);
        GridLayout layout = new GridLayout();
        layout.marginWidth = layout.marginHeight = layout.verticalSpacing = 0;
        shell.setLayout(layout);
        canvas = new Canvas(shell, SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
        canvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        info = new InfoLabel(shell);
        info.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        shell.setBounds(parent != null ? parent.getBounds()
                : shell.getDisplay().getPrimaryMonitor().getClientArea());

        // The viewer takes every key itself: Escape must not close the window in full screen.
        Listener keys = this::onKey;
        // Vetoing traversal on both the canvas and the info strip keeps keys such as Escape and
        // Return from being used for traversal, so they reach onKey.
        for (Canvas target : new Canvas[]{canvas, info}) {
            target.addListener(SWT.Traverse, e -> e.doit = false);
            target.addListener(SWT.KeyDown, keys);
        }
        // Pending loads see DISPOSE and release their images.
        canvas.addListener(SWT.Dispose, e -> controls.forEach(c -> {
            if (c != null && c.getState() != ControlState.DISPOSE) c.dispose();
        }));
    }

    /**
     * Creates the control for a slot on first use; pathOf may give null for an item, and
     * ImageControl receives that value as it is.
     */
    private ViewControl control(int index) {
        ViewControl control = controls.get(index);
        if (control == null) {
            ImageItem item = items.get(index);
            ViewControl created = new ImageControl(item, pathOf.apply(item), canvas);
            // Both listeners are set before any load starts.
            created.setLoadListener(() -> refresh(created));
            created.setRedrawListener(() -> refresh(created));
            controls.set(index, created);
            control = created;
        }
        return control;
    }

    /**
     * The old control is hidden before current changes, since afterwards it can no longer be
     * looked up. Example: moving from 4 to 5 keeps 4 (now hidden) and 6, and disposes 3 if it is
     * preloaded or hidden.
     */
    private void go(int to) {
        ViewControl shown = controls.get(current);
        if (shown != null && shown.getState() == ControlState.SHOW) {
            shown.hide();
        }
        current = to;

        for (int i = 0; i < controls.size(); i++) {
            ViewControl control = controls.get(i);
            if (control != null && Math.abs(i - to) > 1 && (control.getState() == ControlState.PRELOAD
                    || control.getState() == ControlState.HIDE)) {
                control.dispose();
            }
        }

        control(to).show();
        // Neighbours are preloaded only inside the list bounds, so the first and last image each
        // have one.
        if (to > 0) control(to - 1).preload();
        if (to + 1 < controls.size()) control(to + 1).preload();
        shell.setText(items.get(to).key.name);
        refresh(control(to));
    }

    private void refresh(ViewControl control) {
        // The load and redraw listeners of neighbours also call this; the identity check keeps
        // their updates out of the info strip.
        if (control != controls.get(current)) return;

        ImageItem item = items.get(current);
        info.setContent(item.key.name, tagParts.apply(item), control.getInfo());
    }

    void act(ZoomAction action) {
        if (action == ZoomAction.NEXT || action == ZoomAction.PREV) {
            // Steps do not wrap: PREV at index 0 gives -1 and NEXT at the last index gives the
            // size, and both are ignored.
            int to = current + (action == ZoomAction.NEXT ? 1 : -1);
            if (to >= 0 && to < controls.size()) {
                go(to);
                showMessage(items.get(to).key.name);
            }
            return;
        }

        // Zoom actions go to the current control only when it can apply them; the strip and the
        // message then show its new info.
        ViewControl control = control(current);
        if (control.canApply(action)) {
            control.applyZoom(action);
            refresh(control);
            showMessage(control.getInfo());
        }
    }

    /**
     * Messages are drawn only in full screen, where the info strip is hidden.
     */
    private void showMessage(String text) {
        if (!shell.getFullScreen()) return;

        control(current).showMessage(text);
        canvas.redraw();
    }

    private void setFullScreen(boolean full) {
        shell.setFullScreen(full);
        ((GridData) info.getLayoutData()).exclude = full;
        info.setVisible(!full);
        shell.layout();
        // This also runs after leaving full screen, where showMessage returns at once, so the name
        // only appears on entering it.
        showMessage(items.get(current).key.name);
    }

    private void onKey(Event e) {
        switch (e.keyCode) {
            case SWT.ARROW_RIGHT, SWT.ARROW_DOWN, SWT.PAGE_DOWN, ' ' -> act(ZoomAction.NEXT);
            case SWT.ARROW_LEFT, SWT.ARROW_UP, SWT.PAGE_UP, SWT.BS -> act(ZoomAction.PREV);
            case '+', '=', SWT.KEYPAD_ADD -> act(ZoomAction.ZOOM_IN);
            case '-', SWT.KEYPAD_SUBTRACT -> act(ZoomAction.ZOOM_OUT);
            case '0', 'f', SWT.KEYPAD_0 -> act(ZoomAction.ZOOM_FIT);
            case '1', SWT.KEYPAD_1 -> act(ZoomAction.ZOOM_ACTUAL);
            case SWT.F11, SWT.CR, SWT.KEYPAD_CR -> setFullScreen(!shell.getFullScreen());
            // Escape first leaves full screen and closes the window only when it is already
            // windowed.
            case SWT.ESC -> {
                if (shell.getFullScreen()) {
                    setFullScreen(false);
                } else {
                    shell.close();
                }
            }
            default -> {
            }
        }
    }
}
