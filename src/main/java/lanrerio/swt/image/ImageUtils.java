/*
 * Loads, orients, scales, draws and saves SWT images carried in ImageHandle objects, each pairing
 * an image with an optional recorded size used on zoomed displays. Two settings steer every path:
 * the display zoom from DisplayScale and the static useScaling flag, which decide whether pixels
 * are scaled or only the recorded size changes. resizeFile chains loadOrientedImage, logicalSize,
 * fitSize, scaleImage and an ImageLoader save. Handles created along the way are disposed by
 * resizeFile, and orientImage disposes the image it is given.
 */
package lanrerio.swt.image;

import com.drew.metadata.Metadata;

import java.nio.file.Path;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageDataProvider;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Display;

import lanrerio.callback.Platform;
import lanrerio.util.ImageMetadata;
import lanrerio.io.FileUtils;
import lanrerio.swt.DisplayScale;
import lanrerio.swt.SwtUtils;

/**
 * File ImageUtils.java
 */
public class ImageUtils {
    private static Logger logger = Logger.getLogger("lanrerio.myswt");

    // Extensions of supported image formats.
    private static String[] supportedExtensions;

    private static boolean useScaling;


    static {
        // When Platform.isRestricted() holds, the two TIFF extensions are left out of the list
        // that isSupportedImage checks.
        if (!Platform.isRestricted()) {
            supportedExtensions = new String[] {
                    "jpg", "jpeg", "png", "gif", "bmp", "tif", "tiff" };
        } else {
            supportedExtensions = new String[] {
                    "jpg", "jpeg", "png", "gif", "bmp" };
        }

        // Scaling starts off; a later setUseScaling(true) turns it on only where shouldScale
        // allows.
        setUseScaling(false);
    }


    public static void setUseScaling(boolean value) {
        useScaling = shouldScale() && value;
    }


    // Scaling is possible only when the platform supports it
    // and the display zoom is not 100%.
    private static boolean shouldScale() {
        return Platform.supportsScaling()
                && DisplayScale.getPercent() != 100;
    }


    // Checks by file extension only.
    public static boolean isSupportedImage(Path filePath) {
        return FileUtils.hasExtension(filePath, supportedExtensions);
    }


    public static Point imageSize(Image image) {
        return SwtUtils.sizeOf(image.getBounds());
    }


    public static Point dataSize(ImageData data) {
        return new Point(data.width, data.height);
    }


    // Creates a new image of the given size with the source image drawn into it.
    public static Image renderImage(Image image, Point size, Color bkgColor,
            Integer antialias, Integer interpolation) {

        var device = image.getDevice();
        // The new image belongs to the caller, who must dispose it; the GC is disposed here after
        // the source is stretched over the whole new size, and null colors or modes keep the GC
        // defaults.
        var result = new Image(device, size.x, size.y);

        var gc = new GC(result);
        if (bkgColor != null) {
            gc.setBackground(bkgColor);
            gc.fillRectangle(0, 0, size.x, size.y);
        }
        if (antialias != null) {
            gc.setAntialias(antialias);
        }
        if (interpolation != null) {
            gc.setInterpolation(interpolation);
        }

        drawImagePart(gc, image, 0, 0, size.x, size.y);

        gc.dispose();
        return result;
    }


    // Draws the whole image into the given rectangle.
    public static void drawImagePart(GC gc, Image image,
            int x, int y, int width, int height) {

        var size = imageSize(image);
        gc.drawImage(image, 0, 0, size.x, size.y, x, y, width, height);
    }


    public static ImageHandle loadImage(Path filePath) {
        var display = Display.getDefault();

        // At a zoom other than 100 the pixel size of the file is recorded in the handle as
        // scaledSize; otherwise SWT loads the file itself and no size is recorded.
        if (DisplayScale.getPercent() != 100 && !Platform.skipsMetadata()) {
            ImageData data = new ImageData(filePath.toString());
            var size = dataSize(data);

            // The image is provided with the same data at every zoom;
            // its original size is kept in the handle.
            var image = new Image(display, (ImageDataProvider) zoom -> data);
            return new ImageHandle(image, size);

        } else {
            Image image = new Image(display, filePath.toString());
            return new ImageHandle(image, null);
        }
    }


    // Loads image fixing rotation if needed.
    public static ImageHandle loadOrientedImage(Path filePath) {
        // Oriented copies come from applyOrientation, which replaces the loaded image; handles
        // without metadata or with orientation 1 are returned as loaded.
        var handle = loadImage(filePath);

        if (Platform.skipsMetadata()) {
            return handle;
        }

        Metadata metadata = ImageMetadata.readMetadata(filePath);
        if (metadata == null) {
            return handle;
        }

        int orientation = ImageMetadata.orientation(metadata);
        // 1 means the image needs no reorientation.
        if (orientation == 1) {
            return handle;
        }

        return applyOrientation(handle, orientation);
    }


    private static ImageHandle applyOrientation(ImageHandle imageHandle, int orientation) {
        if (!useScaling) {
            // The physical image is reoriented; the scaled size,
            // if present, is reoriented too.
            Point unorientedSize = wrappedSize(imageHandle);
            var newImage = orientImage(imageHandle.image, unorientedSize, orientation);

            Point newScaledSize;
            if (DisplayScale.getPercent() == 100) {
                newScaledSize = null;
            } else {
                newScaledSize = ImageMetadata.orientedSize(imageHandle.scaledSize, orientation);
            }

            return new ImageHandle(newImage, newScaledSize);

        } else {
            // With scaling on, the drawing uses the recorded scaledSize as the source size and the
            // result keeps no separate size.
            var newImage = orientImage(imageHandle.image, imageHandle.scaledSize, orientation);
            return new ImageHandle(newImage, null);
        }
    }


    private static Image orientImage(Image image, Point size, int orientation) {
        // Pixels are copied with antialiasing and interpolation off so orientation does not blur
        // them; the input image is disposed before returning, so callers keep only the new one.
        Point orientedSize = ImageMetadata.orientedSize(size, orientation);

        var device = image.getDevice();
        var newImage = new Image(device, orientedSize.x, orientedSize.y);
        var gc = new GC(newImage);
        gc.setAntialias(SWT.OFF);
        gc.setInterpolation(SWT.OFF);

        Transform orientationTransform = orientationTransform(device, orientation, orientedSize);
        gc.setTransform(orientationTransform);

        drawImagePart(gc, image, 0, 0, size.x, size.y);

        orientationTransform.dispose();
        gc.dispose();

        image.dispose();
        return newImage;
    }


    private static Transform orientationTransform(Device device, int orientation, Point orientedSize) {
        var transform = new Transform(device);

        // Orientation values other than 3, 5, 6, 7 and 8 leave the transform as identity; after
        // each rotation the translation moves the drawing back inside the new image's bounds.
        switch (orientation) {
        case 3 -> {
            transform.rotate(180f);
            transform.translate(-orientedSize.x, -orientedSize.y);
        }
        case 5, 8 -> {
            transform.rotate(-90f);
            transform.translate(-orientedSize.y, 0);
        }
        case 6, 7 -> {
            transform.rotate(90f);
            transform.translate(0, -orientedSize.x);
        }
        default -> {
        }
        }

        return transform;
    }


    public static Point wrappedSize(ImageHandle handle) {
        // Always the image's own bounds, whatever size the handle records.
        return imageSize(handle.image);
    }


    public static Point displaySize(ImageHandle handle) {
        // Prefers the size recorded in the handle, falling back to the image bounds.
        return handle.scaledSize != null
                ? handle.scaledSize
                : wrappedSize(handle);
    }


    // Recalculates the image size back to logical values
    // if using virtualized scaling.
    public static Point logicalSize(ImageHandle handle) {
        Point size = wrappedSize(handle);
        // With a recorded scaledSize the image bounds are returned unchanged; without one they are
        // unscaled through DisplayScale unless the zoom is 100.
        return handle.scaledSize != null
                ? size
                : DisplayScale.getPercent() == 100 ? size : DisplayScale.unscale(size);
    }


    // Creates another image handle, pre-rendered with all parameters.
    public static ImageHandle scaleImage(ImageHandle handle, Point size, Color bkgColor,
            Integer antialias, Integer interpolation) {

        // The source handle is left open; the caller still owns and disposes it, as resizeFile
        // does.
        if (!useScaling) {
            // Scale the physical image
            Image newImage = renderImage(handle.image, size, bkgColor, antialias, interpolation);
            Point newDisplaySize = DisplayScale.getPercent() == 100 ? null : DisplayScale.scale(size);
            return new ImageHandle(newImage, newDisplaySize);
        } else {
            // Force scaling even for logical coordinates.
            Point scaledSize = DisplayScale.scale(size);
            Image newImage = renderImage(handle.image, scaledSize, bkgColor, antialias, interpolation);
            return new ImageHandle(newImage, null);
        }
    }


    public static void drawImage(GC gc, ImageHandle imageHandle, int x, int y) {
        // Draws at the size from logicalSize, stretching the whole image into that rectangle.
        Point size = logicalSize(imageHandle);
        drawImageRect(gc, imageHandle, x, y, size.x, size.y);
    }


    public static void drawImageRect(GC gc, ImageHandle imageHandle,
            int x, int y, int width, int height) {
        Image image = imageHandle.image;
        drawImagePart(gc, image, x, y, width, height);
    }


    // Resizes the image file to fit into maxSize and saves it,
    // or copies the file when neither size nor format changes.
    public static void resizeFile(Path sourcePath, Path targetPath, Point maxSize,
            int compression, Color bkgColor) {

        // maxSize is converted with DisplayScale.unscale so it matches the units that logicalSize
        // returns.
        Point maxUnscaled = DisplayScale.unscale(maxSize);
        var imageHandle = loadOrientedImage(sourcePath);
        try {
            Point logicalSize = logicalSize(imageHandle);
            // A cap of 1 means images are only ever shrunk: 4000x3000 into 1600x1600 gives
            // 1600x1200, and a 1000x800 image stays as it is.
            Point newSize = SwtUtils.fitSize(logicalSize, maxUnscaled, 1.0f);
            boolean resize = !logicalSize.equals(newSize);

            String ext_in = FileUtils.getExtension(sourcePath);
            String ext_out = FileUtils.getExtension(targetPath);
            // Extensions are compared as written, so a case difference alone counts as a format
            // change.
            boolean changeFormat = !ext_in.equals(ext_out);

            if (resize || changeFormat) {
                var resized = scaleImage(imageHandle, newSize, bkgColor,
                        SWT.ON, SWT.HIGH);
                try {
                    var loader = new ImageLoader();

                    loader.compression = compression;
                    // Pixel data is read at zoom 100 when scaling is on, otherwise at the current
                    // display zoom.
                    ImageData data = resized.image.getImageData(useScaling ? 100 : DisplayScale.getPercent());
                    loader.data = new ImageData[] { data };

                    // Only jpg and png targets are accepted by formatCode; others throw here,
                    // after rendering, and the finally blocks still dispose both handles.
                    loader.save(targetPath.toString(), formatCode(ext_out));
                } finally {
                    resized.dispose();
                }

            } else {
                FileUtils.copyFile(sourcePath, targetPath);
            }
        } finally {
            // The source handle is disposed in both branches, also when saving fails.
            imageHandle.dispose();
        }
    }

    private static int formatCode(String ext) {
        return switch (ext.toLowerCase()) {
        case "jpg" -> SWT.IMAGE_JPEG;
        case "png" -> SWT.IMAGE_PNG;
        default -> throw new IllegalArgumentException("ext = " + ext);
        };
    }

}
