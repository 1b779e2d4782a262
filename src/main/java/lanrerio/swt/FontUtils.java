package lanrerio.swt;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * Derived fonts are new resources; the caller owns them.
 * <p>
 * File FontUtils.java
 */
public class FontUtils {

    // Height in points, as FontData keeps it.
    public static int getHeight(Font font) {
        return font.getFontData()[0].getHeight();
    }


    public static Font scale(Font font, double factor) {
        return withHeight(font, (int) Math.round(getHeight(font) * factor));
    }


    public static Font withHeight(Font font, int height) {
        FontData[] data = font.getFontData();
        for (FontData d : data) {
            d.setHeight(height);
        }
        return new Font(font.getDevice(), data);
    }

}
