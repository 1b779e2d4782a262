/*
 * Catalog state of one item: the requested size (-1 before any request), its result entry, and the
 * original pixel size once known.
 */
package lanrerio.tags.preview.loader;

import org.eclipse.swt.graphics.Point;

import lanrerio.callback.CacheEntry;

class CatalogEntry {
	int size = -1;
	CacheEntry<CatalogResult> result = null;
	Point pixelSize = null;
}
