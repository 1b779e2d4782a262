package lanrerio.tags.preview.loader;

import org.eclipse.swt.graphics.Point;

import lanrerio.callback.CacheEntry;
import lanrerio.tags.ImageItem;

/**
 * Results arrive through CacheEntry: the value is filled in and the ready flag set, then onReady
 * runs if it was set.
 */
public interface PreviewCatalog {

	/**
	 * @param imageItem the image whose preview is required
	 * @param pixelSize the desired size of the preview
	 * @return the entry whose ready flag is {@code false} while generation of the preview image is still in progress.
	 * The method returns {@code null} if generation cannot be started because the number of running threads has reached the limit, so it needs
	 * to be called later.
	 */
	CacheEntry<CatalogResult> requestPreview(ImageItem imageItem, int pixelSize);

	/**
	 * Size of the original image fitted into the given pixel size, or {@code null} if it is not known yet.
	 */
	Point getPreviewSize(int id, int pixelSize);
}
