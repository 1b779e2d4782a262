/*
 * Supplies cell builders with file info by index, and with labels.
 */
package lanrerio.tags.table.cell;

import lanrerio.tags.FileInfo;
import lanrerio.tags.Labels;

public interface CellContext {
    FileInfo getFileInfo(int index);
    Labels getLabels();
}
