/*
 * Checks two image helpers against pictures built in memory. encode fills a blank 24-bit ImageData
 * of the given size and writes it with SWT's ImageLoader in the chosen format. Each test writes
 * those bytes into the temporary folder, hands the path to ImageUtils, and checks the size or the
 * format it gets back. A default Display is created once before all tests, so a device exists for
 * any SWT resource the helpers make.
 */
package lanrerio.swt.image;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HexFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageUtilsTest {
    @TempDir
    Path dir;

    @BeforeAll
    static void display() {
        Display.getDefault();
    }

    private static byte[] encode(int width, int height, int format) {
        var loader = new ImageLoader();
        // The direct palette gives red, green and blue masks for 24 bits. The pixels stay zero, so
        // only the size and the encoding matter to the tests.
        loader.data = new ImageData[] { new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
        var out = new ByteArrayOutputStream();
        loader.save(out, format);
        return out.toByteArray();
    }

    private static ImageData[] read(Path file) {
        return new ImageLoader().load(file.toString());
    }

    @Test
    void exifOrientation6TurnsTheImage() throws Exception {
        // APP1 "Exif": a big-endian TIFF header and one IFD0 entry, orientation (274) = 6.
        byte[] app1 = HexFormat.of().parseHex("ffe10022" + "457869660000" + "4d4d002a00000008"
                + "0001" + "011200030000000100060000" + "00000000");
        byte[] jpeg = encode(40, 20, SWT.IMAGE_JPEG);
        var out = new ByteArrayOutputStream();
        // The segment goes right after the first two bytes, the JPEG start-of-image marker, so a
        // reader meets the orientation before the encoder's own segments.
        out.write(jpeg, 0, 2);
        out.write(app1);
        out.write(jpeg, 2, jpeg.length - 2);
        Path file = Files.write(dir.resolve("turned.jpg"), out.toByteArray());

        var handle = ImageUtils.loadOrientedImage(file);
        // Orientation 6 is a quarter turn, so the 40 by 20 source is reported as 20 wide and 40
        // high.
        assertEquals(new Point(20, 40), ImageUtils.displaySize(handle));
        handle.dispose();
    }

    @Test
    void resizeFileFitsTheMaximumSizeInTheTargetsFormat() throws Exception {
        Path source = Files.write(dir.resolve("big.png"), encode(400, 200, SWT.IMAGE_PNG));
        Path target = dir.resolve("small.jpg");
        // The .jpg extension of the target decides the output format, not the PNG source. To fit
        // 400 by 200 into 100 by 100, both sides are scaled by the smaller ratio, 100/400 = 0.25,
        // which gives 100 by 50 with the aspect kept.
        ImageUtils.resizeFile(source, target, new Point(100, 100), 90, null);

        ImageData data = read(target)[0];
        assertEquals(SWT.IMAGE_JPEG, data.type);
        assertEquals(new Point(100, 50), new Point(data.width, data.height));
    }
}
