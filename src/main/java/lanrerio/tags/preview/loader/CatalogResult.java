/*
 * Pairs a preview image handle with the catalog state reported for it.
 */
package lanrerio.tags.preview.loader;

import lanrerio.swt.image.ImageHandle;

public class CatalogResult {
	public final ImageHandle image;
	public final CatalogState state;
	
	public CatalogResult(ImageHandle image, CatalogState state) {
		this.image = image;
		this.state = state;
	}
}
