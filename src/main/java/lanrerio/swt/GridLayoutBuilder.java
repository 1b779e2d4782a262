/*
 * Collects GridLayout settings through chained setters and copies them into a new GridLayout on
 * each build call. The constructor starts every setting from a freshly made GridLayout, so
 * anything never set keeps SWT's own default. Equal column widths has no setter, and the four side
 * margins are set through their public fields, for example builder.marginTop = 5 before build.
 */
package lanrerio.swt;

import org.eclipse.swt.layout.GridLayout;

/**
 * File GridLayoutBuilder.java
 */
public class GridLayoutBuilder {

    public static GridLayoutBuilder create() {
        return new GridLayoutBuilder();
    }

    private int numColumns;
    private boolean makeColumnsEqualWidth;
    private int marginWidth;
    private int marginHeight;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    private int horizontalSpacing;
    private int verticalSpacing;

    /**
     * Reading the starting values from a real GridLayout means the builder holds no copy of the
     * library's default numbers.
     */
    public GridLayoutBuilder() {
        GridLayout defaultLayout = new GridLayout();
        numColumns = defaultLayout.numColumns;
        makeColumnsEqualWidth = defaultLayout.makeColumnsEqualWidth;
        marginWidth = defaultLayout.marginWidth;
        marginHeight = defaultLayout.marginHeight;
        marginLeft = defaultLayout.marginLeft;
        marginTop = defaultLayout.marginTop;
        marginRight = defaultLayout.marginRight;
        marginBottom = defaultLayout.marginBottom;
        horizontalSpacing = defaultLayout.horizontalSpacing;
        verticalSpacing = defaultLayout.verticalSpacing;
    }

    public GridLayoutBuilder setNumColumns(int value) {
        numColumns = value;
        return this;
    }

    public GridLayoutBuilder setMarginWidth(int value) {
        marginWidth = value;
        return this;
    }

    public GridLayoutBuilder setMarginHeight(int value) {
        marginHeight = value;
        return this;
    }

    public GridLayoutBuilder setHorizontalSpacing(int value) {
        horizontalSpacing = value;
        return this;
    }

    public GridLayoutBuilder setVerticalSpacing(int value) {
        verticalSpacing = value;
        return this;
    }

    /**
     * Each call returns a separate GridLayout, so the builder can be reused:
     * create().setNumColumns(2) followed by two build calls gives two layouts that can be changed
     * independently.
     */
    public GridLayout build() {
        GridLayout layout = new GridLayout();
        layout.numColumns = numColumns;
        layout.makeColumnsEqualWidth = makeColumnsEqualWidth;
        layout.marginWidth = marginWidth;
        layout.marginHeight = marginHeight;
        layout.marginLeft = marginLeft;
        layout.marginTop = marginTop;
        layout.marginBottom = marginBottom;
        layout.marginRight = marginRight;
        layout.horizontalSpacing = horizontalSpacing;
        layout.verticalSpacing = verticalSpacing;
        return layout;
    }

}
