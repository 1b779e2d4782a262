package lanrerio.tags.ui;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

import lanrerio.io.AppPaths;
import lanrerio.swt.image.ImageUtils;
import lanrerio.tags.ImageItem;
import lanrerio.tags.TagType;

/**
 * Icon loading and the checks the item views share. Icon paths are relative to AppPaths.getRoot().
 */
public class TagPredicates {

	/**
	 * A leading "/" is dropped, so "/icons/link.png" and "icons/link.png" name the same file.
	 */
	public static Path toRelativePath(String path) {
		Path p = Path.of(path);
		return p.isAbsolute() ? p.getRoot().relativize(p) : p;
	}

	/**
	 * The image file at path scaled to a size x size square. The caller owns the image.
	 */
	public static Image loadImage(String path, int size) {
		return new Image(Display.getDefault(), readScaled(path, size));
	}

	/**
	 * Loads icons/name at size. A given rgb (0xRRGGBB) recolors the icon's shape, keeping its
	 * transparency; a given background fills the transparent parts, so the icon becomes opaque.
	 */
	public static Image loadIcon(String name, int size, Integer rgb, Integer background) {
		ImageData data = readScaled("icons/" + name, size);
		if (rgb != null || background != null)
			data = recolor(data, rgb, background);
		return new Image(Display.getDefault(), data);
	}

	/**
	 * True for an image file: its preview shows what it is, so it needs no type mark.
	 */
	public static boolean isSpecial(ImageItem item) {
		return item.type == TagType.FILE && ImageUtils.isSupportedImage(Path.of(item.getKey().name));
	}

	private static ImageData readScaled(String path, int size) {
		Path file = AppPaths.getRoot().resolve(toRelativePath(path));
		return new ImageData(file.toString()).scaledTo(size, size);
	}

	private static ImageData recolor(ImageData src, Integer rgb, Integer background) {
		ImageData out = new ImageData(src.width, src.height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		out.alphaData = new byte[src.width * src.height];
		boolean pixelMask = src.getTransparencyType() == SWT.TRANSPARENCY_PIXEL;
		for (int y = 0; y < src.height; y++) {
			for (int x = 0; x < src.width; x++) {
				int pixel = src.getPixel(x, y);
				int alpha = pixelMask && pixel == src.transparentPixel ? 0 : src.getAlpha(x, y);
				RGB c = src.palette.getRGB(pixel);
				int color = rgb != null ? rgb : c.red << 16 | c.green << 8 | c.blue;
				if (background != null) {
					color = blend(color, background, alpha);
					alpha = 255;
				}
				out.setPixel(x, y, color);
				out.setAlpha(x, y, alpha);
			}
		}
		return out;
	}

	// Mixes each channel of color over background by alpha (0..255).
	private static int blend(int color, int background, int alpha) {
		int result = 0;
		for (int shift = 0; shift <= 16; shift += 8) {
			int c = color >> shift & 0xFF;
			int b = background >> shift & 0xFF;
			result |= (c * alpha + b * (255 - alpha)) / 255 << shift;
		}
		return result;
	}
}
