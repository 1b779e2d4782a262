package lanrerio.tags.preview.loader;

/**
 * Mapped one to one onto CatalogState by CachingPreviewCatalog.
 */
public enum PreviewState {
	
	/** Preview image was generated successfully. */
	OK,
	
	/** No handler can preview the image, or creating the preview failed. */
	NOT_PREVIEWABLE,
	
	/** The source image is not available. */
	NOT_AVAILABLE
}
