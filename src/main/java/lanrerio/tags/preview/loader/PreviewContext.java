/*
 * Gives the preview code its directories, UI-thread execution and source paths by key.
 */
package lanrerio.tags.preview.loader;

import java.nio.file.Path;

import lanrerio.tags.ImageKey;

public interface PreviewContext {
	
	Path getCacheDir();

	Path getPreviewDir();

	void runOnUiThread(Runnable code);

	Path pathFor(ImageKey key);
}
