/*
 * Result of one background generation: the scaled image, the original logical size and the state;
 * image and size are set only for OK results.
 */
package lanrerio.tags.preview.loader;

import org.eclipse.swt.graphics.Point;

import lanrerio.swt.image.ImageHandle;

public class PreviewResult {
	public final ImageHandle image;
	public final Point size;
	public final PreviewState state;
	
	public PreviewResult(ImageHandle image, Point size, PreviewState state) {
		this.image = image;
		this.size = size;
		this.state = state;
	}
}
