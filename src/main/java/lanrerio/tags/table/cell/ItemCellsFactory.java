/*
 * Builds a flow layout of small icon-and-text cells for each item. createCell picks column ids by
 * the item's tag type, drops columns with nothing to show unless the item is unfiltered, builds
 * one cell per remaining id, and lays the cells out with the icon size, row gap and scaled margin.
 * File info and labels come from the CellContext, which must be set before the first cell is
 * created. Icons are loaded on first use into static fields, so every instance shares them.
 */
package lanrerio.tags.table.cell;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.graphics.Image;

import lanrerio.callback.FileSizes;
import lanrerio.callback.Platform;
import lanrerio.swt.DisplayScale;
import lanrerio.tags.Labels;
import lanrerio.tags.ImageItem;
import lanrerio.tags.TagType;
import lanrerio.tags.TextUtil;
import lanrerio.tags.ui.TagPredicates;
import lanrerio.tags.layout.FlowLayout;
import lanrerio.tags.layout.ImageTextItem;
import lanrerio.tags.layout.LayoutItem;

public class ItemCellsFactory implements CellFactory {
	private CellContext context;
	
	private int iconSize;
	private int rowGap;
	private int margin;

	// cell ids: 5 text, 6 status, 7 folder, 8 size, 9 network, 10 comment
	private List<Integer> linkColumnIds = Arrays.asList(new Integer[] { 5 });
	private List<Integer> fileColumnIds = Arrays.asList(new Integer[] { 6, 7, 8, 9, 10 });
	
	// icon resources (cache - load once)
	private static Image cloudIcon = null;
	private static Image driveIcon = null;
	private static Image disconnectedIcon = null;
	private static Image folderIcon = null;
	private static Image unavailableIcon = null;
	private static Image networkIcon = null;
	private static Image commentIcon = null;

	public ItemCellsFactory() {
		margin = DisplayScale.scale(4.0);
	}

	public void setContext(CellContext context) {
		this.context = context;
	}

	public void setIconSize(int size) {
		this.iconSize = size;
	}
	
	public void setRowGap(int gap) {
		this.rowGap = gap;
	}

	@Override
	public LayoutItem createCell(ImageItem item, int n) {
		// A LINK item gets only the text column and a FILE item gets the status, folder, size,
		// network and comment columns; the list order is the order of the cells.
		var column_ids = getColumnIds(item.type);
		column_ids = filterColumns(column_ids, item);
		var items = buildCells(column_ids, item);

		var layout = new FlowLayout();
		layout.setSize(iconSize);
		layout.setGap(rowGap);
		layout.setSpacing(margin);
		layout.setItems(items);
		return layout;
	}
	
	/**
	 * Any tag type other than LINK or FILE throws.
	 */
	private List<Integer> getColumnIds(TagType type) {
		return switch (type) {
		case LINK -> linkColumnIds;
		case FILE -> fileColumnIds;
		default -> throw new IllegalArgumentException();
		};
	}

	/**
	 * Example: a file item whose key is a root, has an empty network name and a non-empty comment,
	 * and whose file info has a path keeps 6, 8 and 10, dropping the folder and network cells.
	 * Columns 5 and 6 are never dropped.
	 */
	private List<Integer> filterColumns(List<Integer> columnIds, ImageItem item) {
		if (item.isUnfiltered()) {
			return columnIds;
		}
		var key = item.getKey();
		var filtered = new ArrayList<Integer>(columnIds.size());
		boolean use;
		for (var id : columnIds) {
			use = true;
			if (id == 7 &&
					key.isRoot()) {
				use = false;
			} else if (id == 8 &&
					context.getFileInfo(key.index).path == null) {
				use = false;
			} else if (id == 9 &&
					key.networkName.isEmpty()) {
				use = false;
			} else if (id == 10 &&
					key.comment.isEmpty()) {
				use = false;
			}
			if (use) filtered.add(id);
		}
		return filtered;
	}

	private List<LayoutItem> buildCells(List<Integer> columnIds, ImageItem item) {
		List<LayoutItem> cells = new ArrayList<>();
		for (var id : columnIds) {
			cells.add(createCellFor(id, item));
		}
		return cells;
	}
	
	/**
	 * Each cell carries an Integer in its data: 1 for the text, status and folder cells, 0 for
	 * size, and 2 for network and comment. An id outside 5 to 10 throws.
	 */
	private LayoutItem createCellFor(int id, ImageItem item) {
		return switch (id) {
		case 5 -> {
			var ret = createTextCell(item);
			ret.setData(Integer.valueOf(1));
			yield ret;
		}
		case 6 -> {
			var ret = createStatusCell(item);
			ret.setData(Integer.valueOf(1));
			yield ret;
		}
		case 7 -> {
			var ret = createFolderCell(item);
			ret.setData(Integer.valueOf(1));
			yield ret;
		}
		case 8 -> {
			var ret = createSizeCell(item);
			ret.setData(Integer.valueOf(0));
			yield ret;
		}
		case 9 -> {
			var ret = createNetworkCell(item);
			ret.setData(Integer.valueOf(2));
			yield ret;
		}
		case 10 -> {
			var ret = createCommentCell(item);
			ret.setData(Integer.valueOf(2));
			yield ret;
		}
		default -> throw new IllegalArgumentException("Unexpected value: " + id);
		};
	}
	
	private LayoutItem createTextCell(ImageItem item) {
		var cell = new ImageTextItem();
		cell.setText(TextUtil.format(item.getInfo().name));
		return cell;
	}
	
	/**
	 * The status text is the label for the key's labelId; a special label shows only its icon and
	 * no text.
	 */
	private LayoutItem createStatusCell(ImageItem item) {
		var cell = new ImageTextItem();

		var key = item.getKey();
		Labels labels = context.getLabels();
		String text = labels.textFor(key.labelId);
		boolean isSpecial = labels.isSpecial(key.labelId);
		Image icon = pickStatusIcon(
				context.getFileInfo(key.index).path == null,
				isSpecial,
				!key.isRoot());

		cell.setImage(icon);
		cell.setText(isSpecial ? null : text);
		return cell;
	}

	/**
	 * An item with no path gets the disconnected icon even when its label is special.
	 */
	private Image pickStatusIcon(boolean offline, boolean special, boolean notRoot) {
		if (offline) {
			return getDisconnectedIcon();
		}
		return special ? getCloudIcon() : getDriveIcon();
	}

	/**
	 * Each icon getter loads its image on the first call at the current iconSize, and every later
	 * call from any instance returns that same image whatever its own icon size.
	 */
	private Image getCloudIcon() {
		if (cloudIcon == null) {
			cloudIcon = TagPredicates.loadIcon("icons8_cloud.png", iconSize, null, null);
		}
		return cloudIcon;
	}

	private Image getDriveIcon() {
		if (driveIcon == null) {
			driveIcon = TagPredicates.loadIcon("icons8_drive.png", iconSize, null, null);
		}
		return driveIcon;
	}

	private Image getDisconnectedIcon() {
		if (disconnectedIcon == null) {
			disconnectedIcon = TagPredicates.loadIcon("icons8_usb_disconnected.png", iconSize, null, null);
		}
		return disconnectedIcon;
	}

	/**
	 * Shows the last element of the key's path next to the folder icon.
	 */
	private LayoutItem createFolderCell(ImageItem item) {
		var cell = new ImageTextItem();

		String name = Objects.toString(Path.of(item.getKey().path).getFileName(), "");
		// An empty file name, or none for a root, shows the platform's root label instead.
		String text = name.isEmpty() ? Platform.rootLabel() : name; 
		
		cell.setImage(getFolderIcon());
		cell.setText(text);
		
		return cell;
	}

	private Image getFolderIcon() {
		if (folderIcon == null) {
			folderIcon = TagPredicates.loadIcon("icons8_folder2.png", iconSize, null, null);
		}
		return folderIcon;
	}

	/**
	 * A missing size shows only the unavailable icon and a known size shows only the formatted
	 * text, so the cell never has both.
	 */
	private LayoutItem createSizeCell(ImageItem item) {
		var cell = new ImageTextItem();
		Long size = context.getFileInfo(item.index).size;
		
		cell.setImage(size == null ? getUnavailableIcon() : null);
		cell.setText(size != null ? FileSizes.format(size) : null);

		return cell;
	}

	private Image getUnavailableIcon() {
		if (unavailableIcon == null) {
			unavailableIcon = TagPredicates.loadIcon("icons8_file_unavailable5.png", iconSize, null, null);
		}
		return unavailableIcon;
	}

	private LayoutItem createNetworkCell(ImageItem item) {
		var cell = new ImageTextItem();
		cell.setImage(getNetworkIcon());
		cell.setText(TextUtil.format(item.getKey().networkName));
		return cell;
	}

	private Image getNetworkIcon() {
		if (networkIcon == null) {
			networkIcon = TagPredicates.loadIcon("icons8_globe_network3.png", iconSize, null, null);
		}
		return networkIcon;
	}

	/**
	 * The comment text is shown as it is, unlike the name and network text, which go through
	 * TextUtil.format.
	 */
	private LayoutItem createCommentCell(ImageItem item) {
		var cell = new ImageTextItem();
		var key = item.getKey();
		cell.setImage(getCommentIcon());
		cell.setText(key.comment);
		return cell;
	}
	
	private Image getCommentIcon() {
		if (commentIcon == null) {
			commentIcon = TagPredicates.loadIcon("icons8-comments.png", iconSize, 0xf5a434, null);
		}
		return commentIcon;
	}
}
