/*
 * Gives cell factories file info and labels by reading the panel's dataSource on every call, so it
 * follows later setDataSource calls.
 */
package lanrerio.tags.icon.cache;

import lanrerio.tags.FileInfo;
import lanrerio.tags.Labels;
import lanrerio.tags.table.cell.CellContext;

class ItemPanelAdapter implements CellContext {
	final ItemPanel panel;
	
	ItemPanelAdapter(ItemPanel panel) {
		this.panel = panel;
	}

	@Override
	public FileInfo getFileInfo(int index) {
		return panel.dataSource.getFileInfo(index);
	}
	
	@Override
	public Labels getLabels() {
		return panel.dataSource.getLabels();
	}
}
