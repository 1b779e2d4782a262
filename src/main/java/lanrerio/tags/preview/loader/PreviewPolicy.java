/*
 * Handler contract: isApplicable() selects the handler, and load() creates the cached preview file
 * and reports the outcome.
 */
package lanrerio.tags.preview.loader;

import lanrerio.tags.ImageItem;

public interface PreviewPolicy {
	
	boolean isApplicable(ImageItem imageItem);

	LoadStatus load(ImageItem imageItem);
}
