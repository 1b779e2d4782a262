package lanrerio.swt;

import org.eclipse.swt.layout.GridLayout;

/**
 * File GridLayoutFactory.java
 */
public class GridLayoutFactory {

    // One column, with the same spacing both ways.
    public static GridLayout create(int marginWidth, int marginHeight, int spacing) {
        return create(1, marginWidth, marginHeight, spacing, spacing);
    }


    public static GridLayout create(int columns, int marginWidth, int marginHeight,
            int horizontalSpacing, int verticalSpacing) {
        return GridLayoutBuilder.create()
                .setNumColumns(columns)
                .setMarginWidth(marginWidth)
                .setMarginHeight(marginHeight)
                .setHorizontalSpacing(horizontalSpacing)
                .setVerticalSpacing(verticalSpacing)
                .build();
    }

}
