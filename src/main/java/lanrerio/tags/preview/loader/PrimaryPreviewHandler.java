package lanrerio.tags.preview.loader;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import lanrerio.io.FileUtils;
import lanrerio.swt.image.ImageUtils;
import lanrerio.tags.ImageItem;

/**
 * Image files: the thumbnail is resized from the file itself into the cache dir.
 */
class PrimaryPreviewHandler extends AbstractPreviewHandler {

	@Override
	public boolean isApplicable(ImageItem imageItem) {
		return imageItem.hasSourceFile() && !imageItem.getKey().directory
				&& ImageUtils.isSupportedImage(Path.of(imageItem.getKey().name));
	}

	@Override
	public LoadStatus load(ImageItem imageItem) {
		Path path = context.pathFor(imageItem.getKey());
		if (path == null || !FileUtils.exists(path))
			return LoadStatus.NOT_AVAILABLE;
		return PreviewFiles.createPreviewFile(path, imageItem.id, ensureDir(context.getCacheDir()), size);
	}

	// The cache folders are made on first use
	static Path ensureDir(Path dir) {
		try {
			return Files.createDirectories(dir);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
