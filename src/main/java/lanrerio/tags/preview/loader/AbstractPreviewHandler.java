/*
 * Base for preview handlers, holding the context and square thumbnail size that
 * ImagePreviewService passes to all handlers.
 */
package lanrerio.tags.preview.loader;

import org.eclipse.swt.graphics.Point;

abstract class AbstractPreviewHandler implements PreviewPolicy {
	PreviewContext context;
	Point size;

	public void setContext(PreviewContext context) {
		this.context = context;
	}

	public void setSize(int pixelSize) {
		size = new Point(pixelSize, pixelSize);
	}
}
