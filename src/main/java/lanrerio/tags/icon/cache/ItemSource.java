package lanrerio.tags.icon.cache;

import java.util.List;

import lanrerio.tags.FileInfo;
import lanrerio.tags.ImageItem;
import lanrerio.tags.Labels;
import lanrerio.tags.TagSet;

/**
 * Supplies item ids, file info, cells and shared context to an item view.
 */
public interface ItemSource {
	long getItemId(ImageItem orderKey);
	
	FileInfo getItem(int index);
	List<List<String>> getCells(TagSet query);
	
	Labels getContext();
}
