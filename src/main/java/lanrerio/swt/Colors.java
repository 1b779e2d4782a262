package lanrerio.swt;

import org.eclipse.swt.graphics.Color;

/**
 * File Colors.java
 */
public class Colors {

    // 0 is black and 255 white. The color needs no device and no disposal.
    public static Color gray(int level) {
        return new Color(level, level, level);
    }

}
