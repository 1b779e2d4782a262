/*
 * Finds and creates preview files named after item ids. findPreviewFile() checks a fixed list of
 * extensions, including the ".na" placeholder. createFromRemote() fetches the remote image into
 * dir when no file exists there. It then either copies a ".na" placeholder into previewDir or
 * resizes the image into previewDir through createPreviewFile(). Failures are printed and reported
 * as NOT_PREVIEWABLE.
 */
package lanrerio.tags.preview.loader;

import java.nio.file.Path;

import org.eclipse.swt.graphics.Point;

import lanrerio.io.FileUtils;
import lanrerio.swt.image.ImageUtils;
import lanrerio.tags.remote.RemoteImageFetcher;
import lanrerio.tags.ui.Theme;

public class PreviewFiles {

	/**
	 * The extensions are checked in order, so if several files exist, jpg wins over png, gif and
	 * na.
	 */
	public static Path findPreviewFile(Path cacheDir, int itemId) {

		// Looks for the item's file with one of the known extensions; a '.na' placeholder marks an image that is not available.

		Path filePath = cacheDir.resolve(itemId + ".jpg");
		if (FileUtils.exists(filePath))
			return filePath;

		filePath = cacheDir.resolve(itemId + ".png");
		if (FileUtils.exists(filePath))
			return filePath;

		filePath = cacheDir.resolve(itemId + ".gif");
		if (FileUtils.exists(filePath))
			return filePath;

		filePath = cacheDir.resolve(itemId + ".na");
		if (FileUtils.exists(filePath))
			return filePath;

		return null;
	}

	public static boolean isSupportedUrl(String url) {
		return RemoteImageFetcher.isSupported(url);
	}

	public static LoadStatus createFromRemote(String url, int id, Path dir, Path previewDir, Point thumbnailSize) {
		Path origPath = findPreviewFile(dir, id);

		// The remote image is fetched only when no file for the id exists yet.
		if (origPath == null)
			try {
				RemoteImageFetcher.fetch(url, dir, String.valueOf(id));
			} catch (RuntimeException e) {
				System.out.println("Error while creating remote placeholder file: " + e);
				return LoadStatus.NOT_PREVIEWABLE;
			}

		origPath = findPreviewFile(dir, id);  // may have been created by the fetcher above

		if (FileUtils.hasExtension(origPath, "na"))
			try {
				// The placeholder also goes into previewDir, so later lookups there report the
				// image as not available while the load itself counts as OK.
				FileUtils.createFile(previewDir.resolve(id + ".na"));
				return LoadStatus.OK;
			} catch (Exception e) {
				System.out.println("Error while creating preview placeholder file: " + e);
				return LoadStatus.NOT_PREVIEWABLE;
			}

		return createPreviewFile(origPath, id, previewDir, thumbnailSize);
	}

	public static LoadStatus createPreviewFile(Path origPath, int id, Path previewDir, Point thumbnailSize) {
		try {
			// The target file is named with the id and the normalized extension of the source.
			ImageUtils.resizeFile(origPath, targetPath(origPath, previewDir, id), thumbnailSize, 90, Theme.previewBackground);
		} catch (Exception e) {
			System.out.println("Error while creating image preview: " + e);
			return LoadStatus.NOT_PREVIEWABLE;
		}
		return LoadStatus.OK;
	}

	private static Path targetPath(Path sourcePath, Path previewDir, int id) {
		String ext = FileUtils.getExtension(sourcePath);
		ext = normalizedExtension(ext);
		return previewDir.resolve(id + "." + ext);
	}

	private static String normalizedExtension(String ext) {
		// gif and bmp become png, and tif and tiff become jpg; any other extension throws, which
		// createPreviewFile turns into NOT_PREVIEWABLE.
		switch (ext.toLowerCase()) {
		case "jpg": return "jpg";
		case "jpeg": return "jpg";
		case "png": return "png";
		case "gif": return "png";
		case "bmp": return "png";
		case "tif": return "jpg";
		case "tiff": return "jpg";
		default: throw new IllegalArgumentException("ext = " + ext);
		}
	}
}
