/*
 * Shows one image file on a shared canvas with fit-to-window and stepped zoom, mouse dragging, and
 * loading and rescaling in the background. A LoadState, separate from the control lifecycle,
 * tracks the image: startLoad decodes on the SerialRunner thread and posts the result to the
 * display thread. When zoom isn't natural, paint draws the original scaled by the GC and calls
 * startResize, which builds a copy at the exact size for later paints. show attaches the canvas
 * listeners and hide removes them. dispose frees images only in LOADED or RESIZED; the load and
 * resize callbacks free them when disposal happened while they ran.
 */
package lanrerio.tags.imageview;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import lanrerio.callback.FileSizes;
import lanrerio.callback.Platform;
import lanrerio.io.FileUtils;
import lanrerio.swt.DisplayScale;
import lanrerio.swt.FontUtils;
import lanrerio.swt.SwtUtils;
import lanrerio.swt.image.ImageHandle;
import lanrerio.swt.image.ImageUtils;
import lanrerio.tags.ImageItem;

class ImageControl extends BaseControl {

    private Path path;
    /**
     * Scale from logical image size to screen size; 1.0 draws at logical size.
     */
    private float zoom;
    /**
     * Descending zoom steps: index 0 is the largest, the last is the smallest.
     */
    private float[] zoomLevels;
    /**
     * When true, zoom follows the canvas size on load and resize; any applyZoom except ZOOM_FIT
     * clears it.
     */
    private boolean fitToWindow;
    private LoadState loadState;
    /**
     * One queue for both loading and resizing, so a resize submitted after a load runs after it.
     */
    private SerialRunner loader;
    private ImageHandle image;
    /**
     * Copy pre-scaled by startResize; paint uses it only when its logical size matches the current
     * zoomed size.
     */
    private ImageHandle resized;
    /**
     * Pan offset added to the centred top-left position; clampOffset keeps it at 0 or below.
     */
    private Point offset;
    /**
     * Mouse position at drag start; null when no drag is active.
     */
    private Point dragStart;
    /**
     * Offset when the drag started, so each move is computed from it rather than accumulated.
     */
    private Point dragOrigin;
    private Listener paintListener;
    private Listener resizeListener;
    private Listener mouseDownListener;
    private Listener mouseMoveListener;
    private Listener mouseUpListener;
    private Font infoFont;
    /**
     * File size read on the first getInfo and reused afterwards.
     */
    private Long cachedFileSize;
    /**
     * Filled only when debug is set, for countLiveImages.
     */
    private List<ImageHandle> loadedImages = new ArrayList<>();
    private boolean debug = false;

    public ImageControl(ImageItem source, Path path, Canvas canvas) {
        super(source, canvas);

        this.path = path;
        zoomLevels = createZoomLevels();
        zoom = 1.0f;
        fitToWindow = true;
        // A null path can never load, so it starts as UNAVAILABLE; otherwise DISPOSED means
        // nothing is loaded yet and preload or show will start a load.
        loadState = path != null ? LoadState.DISPOSED : LoadState.UNAVAILABLE;
        loader = new SerialRunner();
        image = null;
        resized = null;
        offset = new Point(0, 0);
        dragStart = null;
        dragOrigin = null;
        // The listener objects are kept in fields so hide can remove the same instances that show
        // added.
        paintListener = e -> paint(e.gc);
        resizeListener = e -> onResize();
        mouseDownListener = e -> onMouseDown(e);
        mouseMoveListener = e -> onMouseMove(e);
        mouseUpListener = e -> onMouseUp(e);
        infoFont = FontUtils.scale(canvas.getFont(), 1.2);
        cachedFileSize = null;
    }

    //Prepared Zoom Levels
    private float[] createZoomLevels() {
        // Only exactly 100 takes the first list; any other scale, such as 150, takes the second.
        int scalePercent = DisplayScale.getPercent();

        // 100%: 100, 71, 50, 35, 25, 18, 13, 9
        if (scalePercent == 100) {
            return new float[]{1.0f, 0.71f, 0.50f, 0.35f, 0.25f, 0.18f, 0.125f, 0.09f};
        }

        // other scales: 200, 100, 71, 50, 35, 25, 18
        return new float[]{2.0f, 1.0f, 0.71f, 0.50f, 0.35f, 0.25f, 0.18f};
    }

    private void onResize() {
        if (getState() != ControlState.SHOW) return;

        // Zoom and offset need the image size, so they are recomputed only once an image exists;
        // status text is still redrawn in other states.
        if (isLoaded()) {
            updateZoom();
            clampOffset();
            // Tells the owner that zoom may have changed; it must be set before an image is shown,
            // or this call throws.
            redrawListener.run();
        }

        canvas.redraw();
    }

    /**
     * True whenever image holds a loaded image, including while a scaled copy is being made or
     * already exists.
     */
    private boolean isLoaded() {
        return loadState == LoadState.LOADED
                || loadState == LoadState.RESIZING
                || loadState == LoadState.RESIZED;
    }

    private void updateZoom() {
        if (fitToWindow) {
            // The fit zoom is recomputed from the current canvas size each time, so a window
            // resize changes zoom only in fit mode.
            zoom = getFitZoom();
        }
    }

    @Override
    public void preload() {
        log("preload() " + pathName());
        super.preload();

        // Only an idle control starts loading, so preload followed by show loads the file once.
        if (loadState == LoadState.DISPOSED) {
            startLoad();
        }
    }

    private void log(String s) {
        if (debug) {
            System.out.println(s);
        }
    }

    private String pathName() {
        return path != null ? FileUtils.displayName(path) : "null";
    }

    private void trackImage(ImageHandle handle) {
        if (debug) {
            loadedImages.add(handle);
        }
    }

    private void startLoad() {
        long t0 = System.currentTimeMillis();
        log("loading " + pathName() + "...");
        loadState = LoadState.LOADING;

        // The file is decoded on the runner thread; every state change happens back on the display
        // thread through asyncExec.
        loader.submit(() -> {
            ImageHandle loaded = loadImage(path);

            // communicate with gui
            display.asyncExec(() -> {
                log("loaded " + pathName()
                        + " in " + (System.currentTimeMillis() - t0) + "ms");
                trackImage(loaded);

                // Disposed while loading: the new image is released here, because dispose skips
                // the LOADING state.
                if (getState() == ControlState.DISPOSE) {
                    if (loaded != null) {
                        loaded.dispose();
                    }
                    loadState = LoadState.DISPOSED;
                    return;
                }

                image = loaded;
                loadState = loaded != null ? LoadState.LOADED : LoadState.LOAD_FAIL;
                // When showing, adjust zoom and redraw now; when only preloaded, compute the fit
                // zoom and prebuild the scaled copy so the first paint can use it.
                if (getState() == ControlState.SHOW) {
                    if (isLoaded()) {
                        updateZoom();
                        clampOffset();
                        redrawListener.run();
                    }
                    canvas.redraw();

                } else if (isLoaded()) {
                    updateZoom();

                    // At natural zoom paint draws the original directly, so no copy is needed.
                    if (!isAtNaturalZoom()) {
                        startResize(image, getImageSize());
                    }
                }

                // Runs for every outcome except disposal, including LOAD_FAIL, so loadListener
                // must be set by then.
                loadListener.run();
            });
        });
    }

    private ImageHandle loadImage(Path path) {
        try {
            // Any exception while loading becomes a null result, which the callback turns into
            // LOAD_FAIL.
            return ImageUtils.loadOrientedImage(this.path);

        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void show() {
        log("show() " + pathName());
        super.show();
        SwtUtils.addListenerOnce(canvas, SWT.Paint, paintListener);
        SwtUtils.addListenerOnce(canvas, SWT.Resize, resizeListener);
        SwtUtils.addListenerOnce(canvas, SWT.MouseDown, mouseDownListener);
        SwtUtils.addListenerOnce(canvas, SWT.MouseMove, mouseMoveListener);
        SwtUtils.addListenerOnce(canvas, SWT.MouseUp, mouseUpListener);

        // A control shown without preload, or shown again after dispose, starts loading here.
        if (loadState == LoadState.DISPOSED) {
            startLoad();
        }

        canvas.redraw();
        // The redraw only queues a paint, which runs later on the event loop and sees the zoom and
        // offset set here.
        if (isLoaded()) {
            updateZoom();
            clampOffset();
        }
    }

    private void paint(GC gc) {
        Point size = canvas.getSize();
        gc.setForeground(foregroundColor());
        gc.setBackground(backgroundColor());
        // Each paint clears the whole canvas, then draws a status text or the image, then the
        // message overlay.
        gc.fillRectangle(0, 0, size.x, size.y);

        if (loadState == LoadState.DISPOSED) {
            log("!!!!!!!! paint disposed !!!!!!!!!");

        } else if (loadState == LoadState.UNAVAILABLE) {
            paintStatus(gc, "Image on disconnected drive");

        } else if (loadState == LoadState.LOADING) {
            paintStatus(gc, "Loading...");

        } else if (loadState == LoadState.LOAD_FAIL) {
            paintStatus(gc, "Image can't be loaded");

        } else if (loadState == LoadState.LOADED
                || loadState == LoadState.RESIZED
                || loadState == LoadState.RESIZING) {

            Point currentSize = getImageSize();
            // Top-left is the centring margin plus the pan offset, e.g. canvas 800 wide, image 600
            // wide and offset 0 give x 100.
            Point topLeft = toScreen(centerPoint(size, currentSize));

            // At natural zoom the original is drawn directly and a finished scaled copy is
            // released, returning to LOADED.
            if (isAtNaturalZoom()) {
                paintImage(gc, image, topLeft, currentSize);
                if (loadState == LoadState.RESIZED) {
                    releaseResized();
                    loadState = LoadState.LOADED;
                }

            } else if (isCachedAt(resized, currentSize)) {
                ImageUtils.drawImage(gc, resized, topLeft.x, topLeft.y);

            } else {
                // Fallback: the GC scales the original on every paint until the background copy is
                // ready, and its completion triggers a redraw.
                if (DisplayScale.getPercent() == 100) {
                    gc.setAntialias(SWT.ON); // smooth a little on 100% scale
                }

                paintImage(gc, image, topLeft, currentSize);
                // While RESIZING no second resize is queued; if the finished copy has an outdated
                // size, the next paint releases it and starts another.
                if (loadState != LoadState.RESIZING) {
                    releaseResized();
                    startResize(image, currentSize);

                } else {
                    log("!!!!!!!! paint when resizing !!!!!!!!!");
                }
            }
        }

        paintMessage(gc);
    }

    private Point getImageSize() {
        // Logical size times zoom, rounded per axis, e.g. 3000x2000 at 0.25 gives 750x500.
        Point origSize = ImageUtils.logicalSize(image);
        return new Point(
                Math.round(zoom * origSize.x),
                Math.round(zoom * origSize.y));
    }

    private boolean isAtNaturalZoom() {
        // Both 1.0 and 2.0 count as natural, so no scaled copy is made at either level.
        return zoom == 1.0f || zoom == 2.0f;
    }

    private void paintImage(GC gc, ImageHandle image, Point at, Point size) {
        gc.setBackground(borderColor());
        gc.fillRectangle(at.x, at.y, size.x, size.y);
        ImageUtils.drawImageRect(gc, image, at.x, at.y, size.x, size.y);
    }

    private boolean isCachedAt(ImageHandle handle, Point size) {
        // A null handle never matches.
        return handle != null ?
                ImageUtils.logicalSize(handle).equals(size) : false;
    }

    // create lazily in background
    private void startResize(ImageHandle original, Point sz) {
        log("resizing " + pathName() + "...");
        // Set before submitting, so paint sees RESIZING and doesn't queue a duplicate.
        loadState = LoadState.RESIZING;

        loader.submit(() -> {
            ImageHandle image = ImageUtils.scaleImage(original, sz,
                    borderColor(), getResizeHint(), null);

            // communicate with gui
            display.asyncExec(() -> {
                log("resized " + pathName());
                trackImage(image);

                // Disposed while resizing: dispose skipped this state, so both images are freed
                // here.
                if (getState() == ControlState.DISPOSE) {
                    image.dispose();
                    releaseImage();
                    loadState = LoadState.DISPOSED;
                    return;
                }

                resized = image;
                loadState = LoadState.RESIZED;
                if (getState() == ControlState.SHOW) {
                    canvas.redraw();
                }
            });
        });
    }

    private Integer getResizeHint() {
        int scalePercent = DisplayScale.getPercent();
        // Low quality at 100% or on high-DPI platforms; otherwise the hint is null.
        if (scalePercent == 100) return SWT.LOW;

        if (Platform.isHighDpi()) return SWT.LOW;
        return null;
    }

    private void paintStatus(GC gc, String status) {
        Point size = canvas.getSize();
        gc.setFont(infoFont);
        Point statusSize = gc.stringExtent(status);
        // Centred on both axes in the info font.
        int left = (size.x - statusSize.x) / 2;
        int top = (size.y - statusSize.y) / 2;
        gc.drawText(status, left, top);
    }

    @Override
    public void hide() {
        log("hide() " + pathName());
        super.hide();
        // Removes the same listener objects added in show; the images stay loaded, so showing
        // again needs no reload.
        canvas.removeListener(SWT.Paint, paintListener);
        canvas.removeListener(SWT.Resize, resizeListener);
        canvas.removeListener(SWT.MouseDown, mouseDownListener);
        canvas.removeListener(SWT.MouseMove, mouseMoveListener);
        canvas.removeListener(SWT.MouseUp, mouseUpListener);
    }

    @Override
    public void dispose() {
        log("dispose() " + pathName());
        super.dispose();

        // Only LOADED and RESIZED are freed here; during LOADING or RESIZING the pending callback
        // sees DISPOSE and frees the images, and UNAVAILABLE and LOAD_FAIL hold no image.
        if (loadState == LoadState.LOADED
                || loadState == LoadState.RESIZED) {
            releaseImage();
            releaseResized();
            loadState = LoadState.DISPOSED;
        }
    }

    private void releaseImage() {
        if (image != null) {
            image.dispose();
            image = null;
        }
    }

    private void releaseResized() {
        if (resized != null) {
            resized.dispose();
            resized = null;
        }
    }

    /**
     * Counts tracked images not yet disposed; this is 0 unless debug is on.
     */
    public int countLiveImages() {
        int count = 0;
        for (ImageHandle h : loadedImages) {
            if (h != null && !h.isDisposed()) count++;
        }
        return count;
    }

    public boolean hasPendingTask() {
        // True while the runner has a load or resize queued or running.
        return loader.getCurrent() != null;
    }

    @Override
    public boolean isUsable() {
        // A failed or unavailable image still counts as usable, since it paints a status text.
        return !(loadState == LoadState.DISPOSED
                || loadState == LoadState.LOADING);
    }

    @Override
    public String getInfo() {
        if (!isLoaded()) return "";

        // Joins file size, pixel size and zoom as a whole percentage, e.g. 0.71 shows 71%.
        Point pixelSize = ImageUtils.displaySize(image);
        return FileSizes.format(getFileSize())
                + "   " + pixelSize.x
                + "x" + pixelSize.y
                + "   " + Math.round(100 * zoom) + "%";
    }

    public long getFileSize() {
        if (this.cachedFileSize == null) {
            // Read once, only after an image has loaded, so path is not null here.
            this.cachedFileSize = FileUtils.getFileSize(path);
        }
        return this.cachedFileSize;
    }

    @Override
    public boolean canApply(ZoomAction action) {
        // Each action is allowed only when it would change the zoom; NEXT and PREV always give
        // false.
        if (!isLoaded()) return false;

        if (action == ZoomAction.ZOOM_FIT) {
            return zoom != getFitZoom();

        } else if (action == ZoomAction.ZOOM_OUT) {
            return zoom > getMinZoom();

        } else if (action == ZoomAction.ZOOM_IN) {
            return zoom < getMaxZoom();

        } else if (action == ZoomAction.ZOOM_ACTUAL) {
            return zoom != getActualZoom();

        } else {
            return false;
        }
    }

    @Override
    public void applyZoom(ZoomAction action) {
        if (!isLoaded()) return;

        // The image point under the canvas centre is captured before zoom changes, so recenter
        // keeps it in the middle afterwards.
        Point center = getCenterOffset();
        // Any explicit zoom leaves fit mode; only ZOOM_FIT turns it back on.
        fitToWindow = false;

        if (action == ZoomAction.ZOOM_FIT) {
            fitToWindow = true;
            updateZoom();

        } else if (action == ZoomAction.ZOOM_OUT) {
            zoom = getPreviousZoom();

        } else if (action == ZoomAction.ZOOM_IN) {
            zoom = getNextZoom();

        } else if (action == ZoomAction.ZOOM_ACTUAL) {
            zoom = getActualZoom();

        } else {
            // canApply returns false for NEXT and PREV, so callers that check it first never reach
            // this.
            throw new IllegalArgumentException("action = " + action);
        }

        recenter(center);
        clampOffset();
        canvas.redraw();
    }

    private Point getCenterOffset() {
        Point size = canvas.getSize();
        Point imageSz = getImageSize();
        Point position = toScreen(centerPoint(size, imageSz));
        return new Point(
                axisOffset(size.x, position.x),
                axisOffset(size.y, position.y));
    }

    private int axisOffset(int size, int imagePosition) {
        // Distance from the image's left edge to the canvas centre in unzoomed units, e.g. canvas
        // 800, image at x -200 and zoom 0.5 give (400 + 200) / 0.5 = 1200.
        return Math.round((size / 2 - imagePosition) / zoom);
    }

    private void recenter(Point center) {
        Point size = canvas.getSize();
        Point imageSz = centerPoint(size, getImageSize());
        offset = new Point(
                centerAxis(size.x, center.x, imageSz.x),
                centerAxis(size.y, center.y, imageSz.y));
    }

    private int centerAxis(int size, int center, int imageSize) {
        // Inverse of axisOffset, less the new centring margin that toScreen adds back, e.g. canvas
        // 800, point 1200, zoom 0.25 and margin 0 give 100, which puts that point at x 400.
        return size / 2 - Math.round(center * zoom) - imageSize;
    }

    private void onMouseDown(Event e) {
        // Only the primary button starts a drag, and only when pressed inside the drawn image.
        if (e.button != 1) return;
        if (!isLoaded()) return;

        Point size = canvas.getSize();
        Point imageSz = getImageSize();
        Point topLeft = toScreen(centerPoint(size, imageSz));
        if (!new Rectangle(topLeft.x, topLeft.y, imageSz.x, imageSz.y)
                .contains(e.x, e.y)) {
            return;
        }

        dragStart = new Point(e.x, e.y);
        // A copy, because offset is changed in place during the drag.
        dragOrigin = SwtUtils.copyPoint(offset);
    }

    private Point toScreen(Point imagePoint) {
        return new Point(imagePoint.x + offset.x, imagePoint.y + offset.y);
    }

    private Point centerPoint(Point screen, Point image) {
        return new Point(
                centerMargin(screen.x, image.x),
                centerMargin(screen.y, image.y));
    }

    private int centerMargin(int screen, int image) {
        // A smaller image gets an equal margin on both sides; one as large as the screen or larger
        // gets 0 and starts at the edge.
        return image < screen ? (screen - image) / 2 : 0;
    }

    private void onMouseMove(Event e) {
        if (dragStart == null) return;

        // New offset is the start offset plus the total mouse travel, then clamped.
        offset.x = dragOrigin.x + (e.x - dragStart.x);
        offset.y = dragOrigin.y + (e.y - dragStart.y);
        clampOffset();
        canvas.redraw();
    }

    private void clampOffset() {
        Point size = canvas.getSize();
        Point imageSz = getImageSize();
        Point position = centerPoint(size, imageSz);
        offset.x = clampAxis(size.x, position.x, imageSz.x, offset.x);
        offset.y = clampAxis(size.y, position.y, imageSz.y, offset.y);
    }

    private int clampAxis(int size, int position, int imageSize, int value) {
        // An image that fits on this axis stays centred with offset 0; otherwise the offset stays
        // between size - imageSize and 0 so no gap shows, e.g. canvas 800 and image 1200 keep it
        // in -400..0.
        if (position > 0) return 0;
        if (value > 0) return 0;
        return value + imageSize < size ? size - imageSize : value;
    }

    private void onMouseUp(Event e) {
        // Releasing any button ends the drag.
        dragStart = null;
    }

    // on 100%: max = 100, min = 9
    // on other scales: max = 200, min = 18
    private float getMaxZoom() {
        return zoomLevels[0];
    }

    private float getMinZoom() {
        return zoomLevels[zoomLevels.length - 1];
    }

    private float getActualZoom() {
        // 100% scale: 100%, other scales: 200%
        return zoomLevels[DisplayScale.getPercent() == 100 ? 0 : 1];
    }

    private float getFitZoom() {
        float zoom = computeFitRatio();

        // The fit ratio is clamped to the range of the zoom list, so an image smaller than the
        // canvas is never enlarged beyond the top step.
        if (zoom > getMaxZoom()) {
            zoom = getMaxZoom();
        }
        if (zoom < getMinZoom()) {
            zoom = getMinZoom();
        }
        return zoom;
    }

    private float computeFitRatio() {
        Point size = ImageUtils.logicalSize(image);
        Point fitted = SwtUtils.fitSize(size, canvas.getSize(),
                getMaxZoom());

        // The ratio is taken on the image's longer side, e.g. 4000x3000 fitted to 1000x750 gives
        // 0.25.
        int base = size.x;
        int fittedBase = fitted.x;
        if (size.y > size.x) {
            base = size.y;
            fittedBase = fitted.y;
        }

        return (float) fittedBase / base;
    }

    private float getPreviousZoom() {
        // Levels are descending, so the first below the current zoom is the next smaller step,
        // e.g. 0.6 goes to 0.50; below every step it returns the minimum.
        for (int i = 0; i < zoomLevels.length; i++) {
            if (zoomLevels[i] < zoom) {
                return zoomLevels[i];
            }
        }
        return getMinZoom();
    }

    private float getNextZoom() {
        // Scans from the smallest end for the first step above the current zoom, e.g. 0.6 goes to
        // 0.71.
        for (int i = zoomLevels.length - 1; i >= 0; i--) {
            if (zoomLevels[i] > zoom) {
                return zoomLevels[i];
            }
        }
        return getMaxZoom();
    }
}
