package lanrerio.tags.preview.loader;

import lanrerio.tags.ImageItem;

/**
 * Links to images: the image is downloaded into the preview dir, and its thumbnail made from
 * there into the cache dir, where the service looks.
 */
class SecondaryPreviewHandler extends AbstractPreviewHandler {

	@Override
	public boolean isApplicable(ImageItem imageItem) {
		return imageItem.isLink() && PreviewFiles.isSupportedUrl(imageItem.getLink().getUrl());
	}

	@Override
	public LoadStatus load(ImageItem imageItem) {
		return PreviewFiles.createFromRemote(imageItem.getLink().getUrl(), imageItem.id,
				context.getPreviewDir(), PrimaryPreviewHandler.ensureDir(context.getCacheDir()), size);
	}
}
