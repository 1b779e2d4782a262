package lanrerio.tags.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;

public class TextRenderer {
	/**
	 * Draws one line of text with its top-left corner at x, y, leaving the background already
	 * painted there.
	 */
	public static void drawText(GC gc, String text, int x, int y) {
		gc.setTextAntialias(SWT.ON);
		gc.drawString(text, x, y, true);
	}
}
