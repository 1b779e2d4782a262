package lanrerio.swt.image;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * An image with the size it is shown at. scaledSize is null when the image's own bounds give that
 * size.
 * <p>
 * File ImageHandle.java
 */
public class ImageHandle {

    public final Image image;

    public final Point scaledSize;


    public ImageHandle(Image image, Point scaledSize) {
        this.image = image;
        this.scaledSize = scaledSize;
    }


    public void dispose() {
        image.dispose();
    }


    public boolean isDisposed() {
        return image.isDisposed();
    }

}
