package lanrerio.tags.icon.cache;

import java.util.List;

import lanrerio.tags.FileInfo;
import lanrerio.tags.ImageItem;
import lanrerio.tags.Labels;
import lanrerio.tags.TagSet;

/**
 * Supplies item dates, file info, cells and drive labels to an item view.
 */
public interface ItemSource {
	long getItemDate(ImageItem item);
	
	FileInfo getFileInfo(int index);
	List<List<String>> getCells(TagSet query);
	
	Labels getLabels();
}
