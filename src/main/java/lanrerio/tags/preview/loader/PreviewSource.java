package lanrerio.tags.preview.loader;

import lanrerio.callback.CacheEntry;
import lanrerio.tags.ImageItem;

/**
 * Produces previews asynchronously. A caller gets the result from the CacheEntry value once its
 * ready flag is set, and may register onReady to be told.
 */
public interface PreviewSource {

	/**
	 * Sets the context — the interface to the application needed to obtain image previews.
	 */
	void setContext(PreviewContext context);

	/**
	 * Creates, or finds in the cache, a preview of the original image.
	 * 
	 * The preview is created in a background thread. When it is completed, the result becomes available through the
	 * returned {@code CacheEntry<PreviewResult>}.
	 * 
	 * @param originalEntry the original image
	 * @param pixelSize the desired preview size
	 * @param refreshOutdated if {@code true}, then a preview existing in the cache will be recreated
	 * if it is older than the original image.
	 * @return the entry that receives the result, or {@code null} if the maximum number of background generations is running.
	 */
	CacheEntry<PreviewResult> requestPreview(ImageItem originalEntry, int pixelSize, boolean refreshOutdated);

	/**
	 * Deletes the cached files of the specified item.
	 */
	void discardFiles(int id);

	/**
	 * Forgets the currently running background generations.
	 */
	void clear();
}
