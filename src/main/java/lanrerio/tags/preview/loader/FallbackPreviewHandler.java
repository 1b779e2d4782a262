package lanrerio.tags.preview.loader;

import lanrerio.tags.ImageItem;

/**
 * The last handler: it takes whatever the ones before it leave and makes no preview, so the item
 * shows its icon.
 */
class FallbackPreviewHandler extends AbstractPreviewHandler {

	@Override
	public boolean isApplicable(ImageItem imageItem) {
		return true;
	}

	@Override
	public LoadStatus load(ImageItem imageItem) {
		return LoadStatus.NOT_PREVIEWABLE;
	}
}
