/*
 * Accepts file and URL drops on the tag panel and turns them into tagging events shown through the
 * panel's host. Drag-enter is refused while the panel is read-only. A drop is ignored when it
 * carries no data or when the panel does not accept drops.
 */
package lanrerio.tags.ui.panel;

import java.util.Arrays;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.URLTransfer;

import lanrerio.io.FileUtils;
import lanrerio.tags.actions.TagFilesEvent;
import lanrerio.tags.actions.TagUrlEvent;

class FileDropListener extends DropTargetAdapter {
	final TagPanel owner;

	FileDropListener(TagPanel owner) {
		this.owner = owner;
	}

	@Override
	public void dragEnter(DropTargetEvent event) {
		if (owner.readOnly) {
			event.detail = DND.DROP_NONE;
		} else if (event.detail == DND.DROP_DEFAULT) {
			// With no modifier keys held, the drop is treated as a copy.
			event.detail = DND.DROP_COPY;
		}
	}

	@Override
	public void drop(DropTargetEvent event) {
		if (event.data == null || !owner.acceptsDrops) {
			event.detail = DND.DROP_NONE;
			return;
		}
		if (FileTransfer.getInstance().isSupportedType(event.currentDataType)) {
			String[] files = (String[]) event.data;
			// FileTransfer data is an array of path strings.
			TagFilesEvent tagEvent = new TagFilesEvent(FileUtils.toFiles(Arrays.asList(files)));
			owner.host.show(tagEvent);
		} else if (URLTransfer.getInstance().isSupportedType(event.currentDataType)) {
			// URL data can hold several lines; only the first is kept.
			String data = firstLine((String) event.data);
			TagUrlEvent tagEvent = new TagUrlEvent(data);
			owner.host.show(tagEvent);
		}
	}

	private String firstLine(String multiline) {
		// Splits only on the platform separator: on Windows "a\r\nb" yields "a", and text with no
		// separator is returned whole.
		int newline = multiline.indexOf(System.lineSeparator());
		return newline == -1 ? multiline : multiline.substring(0, newline);
	}
}
