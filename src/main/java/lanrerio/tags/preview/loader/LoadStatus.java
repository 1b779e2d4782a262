/*
 * Result of a handler's load, which ImagePreviewService maps to a PreviewState.
 */
package lanrerio.tags.preview.loader;

public enum LoadStatus {
	OK, NOT_AVAILABLE, NOT_AVAILABLE_TEMP, NOT_PREVIEWABLE
}
