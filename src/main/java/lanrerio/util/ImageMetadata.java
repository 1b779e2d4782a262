package lanrerio.util;

import java.nio.file.Path;

import org.eclipse.swt.graphics.Point;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifIFD0Directory;

/**
 * File ImageMetadata.java
 */
public class ImageMetadata {

    // Returns null when the file cannot be read or its format is unknown.
    public static Metadata readMetadata(Path filePath) {
        try {
            return ImageMetadataReader.readMetadata(filePath.toFile());
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * The EXIF orientation (tag 274), 1 to 8. Without the tag the image is upright, 1.
     */
    public static int orientation(Metadata metadata) {
        var directory = metadata.getFirstDirectoryOfType(ExifIFD0Directory.class);
        if (directory == null || !directory.containsTag(ExifIFD0Directory.TAG_ORIENTATION)) {
            return 1;
        }
        Integer value = directory.getInteger(ExifIFD0Directory.TAG_ORIENTATION);
        return value != null ? value : 1;
    }


    /**
     * Orientations 5 to 8 turn the image a quarter, so {400, 300} becomes {300, 400}.
     */
    public static Point orientedSize(Point size, int orientation) {
        return orientation >= 5 && orientation <= 8 ? new Point(size.y, size.x) : new Point(size.x, size.y);
    }

}
