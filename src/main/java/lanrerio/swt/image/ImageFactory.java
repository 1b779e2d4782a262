package lanrerio.swt.image;

import org.eclipse.swt.graphics.Image;

/**
 * File ImageFactory.java
 */
public class ImageFactory {

    /**
     * Wraps an image that belongs to a cache. Disposing the handle leaves the image alone, since
     * the cache hands it out again.
     */
    public static ImageHandle create(Image cachedImage) {
        return new ImageHandle(cachedImage, null) {
            @Override
            public void dispose() {
            }
        };
    }

}
