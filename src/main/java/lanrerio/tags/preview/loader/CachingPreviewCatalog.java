package lanrerio.tags.preview.loader;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Point;

import lanrerio.callback.CacheEntry;
import lanrerio.swt.image.ImageHandle;
import lanrerio.tags.ImageItem;

/**
 * Keeps one entry per item id and disposes the image of the current result when that result is
 * replaced or removed.
 */
public class CachingPreviewCatalog implements PreviewCatalog {
	private PreviewSource service;
	private Map<Integer, CatalogEntry> entries = new HashMap<>();
	private Map<Integer, ImageItem> items = new HashMap<>();

	public CachingPreviewCatalog() {
		service = new ImagePreviewService();
	}

	public void setContext(PreviewContext context) {
		service.setContext(context);
	}

	@Override
	public CacheEntry<CatalogResult> requestPreview(ImageItem imageItem, int pixelSize) {
		CatalogEntry entry = entries.get(imageItem.id);

		boolean first = entry == null || entry.result == null;
		if (entry == null) {
			entry = new CatalogEntry();
			entries.put(imageItem.id, entry);
			items.put(imageItem.id, imageItem);
		}

		if (isSettled(entry, pixelSize))
			return entry.result;

		// Only the first accepted request for an id asks the service to refresh outdated cache
		// files; a refused one leaves the entry without a result.
		CacheEntry<PreviewResult> origCallback = service.requestPreview(imageItem, pixelSize, first);
		if (origCallback == null)  // Max number of running threads exceeded. Caller will need to call again later.
			return null;

		// The old image is disposed only once a new request is accepted, so a refused request
		// keeps the current preview.
		ImageHandle currentImage = currentImage(entry);
		if (currentImage != null)
			currentImage.dispose();
		
		entry.size = pixelSize;
		// The service may return an entry that is already ready. In that case no completion is
		// attached, and its size is kept here.
		entry.result = new CacheEntry<CatalogResult>()
				.setReady(origCallback.ready)
				.setValue(toCatalogResult(origCallback.value));
		
		if (!origCallback.ready)
			origCallback.onReady = createCompletion(imageItem, origCallback, entry.result);
		else
			entry.pixelSize = origCallback.value.size;
		
		return entry.result;
	}

	private Runnable createCompletion(ImageItem imageItem, CacheEntry<PreviewResult> origCallback, CacheEntry<CatalogResult> newCallback) {

		return () -> {
			CatalogEntry entry = entries.get(imageItem.id);
			// The result entry is compared by identity to tell whether this completion is still
			// current.
			if (entry == null || entry.result != newCallback) {
				
				// A new image was requested before the previous event, or the item was discarded from the list and the object is no longer
				// needed by anyone. The image handle needs to be discarded in any case to prevent memory leak.
				
				if (origCallback.value.image != null)
					origCallback.value.image.dispose();
				
				newCallback.setValue(new CatalogResult(null, CatalogState.NOT_ACTUAL));
			} else {
				newCallback.setValue(toCatalogResult(origCallback.value));
				// Kept only for current results, and read by getPreviewSize.
				entry.pixelSize = origCallback.value.size;
			}
			newCallback.setReady(true);
			if (newCallback.onReady != null)
				newCallback.onReady.run();
		};
	}

	private boolean isSettled(CatalogEntry entry, int pixelSize) {
		// The same size returns the current entry, even while it is pending. Failures are kept for
		// any size.
		if (entry.size == pixelSize)
			return true;

		CatalogResult result = currentResult(entry);
		
		if (result != null)
			return result.state == CatalogState.NOT_PREVIEWABLE || result.state == CatalogState.NOT_AVAILABLE;
		else
			return false;
	}

	private CatalogResult currentResult(CatalogEntry entry) {
		return entry.result != null ? entry.result.value : null;
	}
	
	private ImageHandle currentImage(CatalogEntry entry) {
		CatalogResult catRes = currentResult(entry);
		return catRes != null ? catRes.image : null;
	}

	private CatalogResult toCatalogResult(PreviewResult prevRes) {
		// Null while the service entry is still pending.
		return prevRes != null ? new CatalogResult(prevRes.image, toCatalogState(prevRes.state)) : null;
	}

	private CatalogState toCatalogState(PreviewState state) {
		
		switch (state) {
		case OK:
			return CatalogState.OK;
		case NOT_PREVIEWABLE:
			return CatalogState.NOT_PREVIEWABLE;
		case NOT_AVAILABLE:
			return CatalogState.NOT_AVAILABLE;
		default:
			// Every PreviewState has a case above.
			throw new IllegalArgumentException();
		}
	}

	@Override
	public Point getPreviewSize(int id, int pixelSize) {
		CatalogEntry entry = entries.get(id);

		if (entry == null || entry.pixelSize == null)
			return null;
		else
			return ImagePreviewService.scaleForDisplay(entry.pixelSize, new Point(pixelSize, pixelSize));
	}

	/**
	 * Discards the current result and preview image of the specified item, and
	 * optionally its cached files, so they are recreated on next preview request.
	 */
	public void refresh(int id, boolean discardFiles) {
		removeEntry(id);
		if (discardFiles)
			service.discardFiles(id);
	}

	private void removeEntry(int id) {
		CatalogEntry entry = entries.get(id);
		if (entry == null)
			return;

		ImageHandle currentImage = currentImage(entry);
		if (currentImage != null)
			currentImage.dispose();
		
		entries.remove(id);
		items.remove(id);
	}

	/**
	 * Disposes all preview images and forgets all entries.
	 */
	public void clear() {
		for (CatalogEntry entry : entries.values()) {
			ImageHandle currentImage = currentImage(entry);
			if (currentImage != null)
				currentImage.dispose();
		}
		entries.clear();
		items.clear();
		// Completions still pending find no entry, dispose their images and report NOT_ACTUAL.
		service.clear();
	}	
}
