package lanrerio.tags.icon.cache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

import lanrerio.tags.IconRuleData;
import lanrerio.tags.ImageItem;

// Caches item images by icon size and item id
public class ImageCache {
	private IconCache iconCache;
	private Map<Integer, Map<Integer, Image>> cache = new HashMap<Integer, Map<Integer, Image>>();
	
	public ImageCache() {
		iconCache = new IconCache();
	}
	
	/**
	 * The icons of the old rules are disposed, so the images kept for them are dropped too.
	 */
	public void load(List<IconRuleData> icons) {
		iconCache.load(icons);
		clear();
	}
	
	/**
	 * Once an item's image is stored for a size, it is returned from here until evict or clear
	 * drops it.
	 */
	public Image getImage(ImageItem item, int size) {
		Map<Integer, Image> imagesBySize = cache.get(size);
		if (imagesBySize == null) {
			imagesBySize = new HashMap<Integer, Image>();
			cache.put(size, imagesBySize);
		}
		
		Image image = imagesBySize.get(item.id);
		if (image == null) {
			image = iconCache.getIcon(item, size);
			imagesBySize.put(item.id, image);
		}
		
		return image;
	}
	
	/**
	 * Removes the item at every size, so its next request matches the rules again.
	 */
	public void evict(int id) {
		for (Map<Integer, Image> value : cache.values()) {
			value.remove(id);
		}
	}
	
	public void clear() {
		cache.clear();
	}
}
