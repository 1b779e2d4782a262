package lanrerio.tags.preview.loader;

/**
 * NOT_ACTUAL has no PreviewState counterpart, and only the catalog produces it.
 */
public enum CatalogState {
	
	/** Preview image was generated successfully. */
	OK,
	
	/** The image cannot be previewed. */
	NOT_PREVIEWABLE,
	
	/** The source image is not available. */
	NOT_AVAILABLE,
	
	/** The request was superseded by a newer one, or the entry was removed before the preview was ready. */
	NOT_ACTUAL,
}
