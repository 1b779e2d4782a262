package lanrerio.tags.icon.cache;

import java.nio.file.Path;

import org.eclipse.swt.widgets.Display;

import lanrerio.tags.preview.loader.PreviewContext;

/**
 * Reads the panel's fields at each call, so later setCacheDir, setPreviewDir and setFileLookup
 * calls take effect.
 */
class PanelHost implements PreviewContext {
	final FileTagsPanel owner;

	PanelHost(FileTagsPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public Path getCacheDir() {
		return owner.cacheDir;
	}

	@Override
	public Path getPreviewDir() {
		return owner.previewDir;
	}

	@Override
	public void runOnUiThread(Runnable r) {
		// Queues r on the UI thread and returns without waiting.
		Display.getDefault().asyncExec(r);
	}
	
	@Override
	public Path pathFor(lanrerio.tags.ImageKey key) {
		return owner.fileLookup.getFileInfo(key.index).path;
	}
}
