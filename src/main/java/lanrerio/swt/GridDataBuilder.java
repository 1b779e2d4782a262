package lanrerio.swt;

import org.eclipse.swt.layout.GridData;

/**
 * File GridDataBuilder.java
 */
public class GridDataBuilder {

    public static GridDataBuilder create() {
        return new GridDataBuilder();
    }

    private boolean grabHorizontal;
    private int horizontalAlignment;
    private int horizontalIndent;

    /**
     * Starts from a fresh GridData, so unset fields keep GridData's own defaults.
     */
    public GridDataBuilder() {
        GridData defaultData = new GridData();
        grabHorizontal = defaultData.grabExcessHorizontalSpace;
        horizontalAlignment = defaultData.horizontalAlignment;
        horizontalIndent = defaultData.horizontalIndent;
    }

    public GridDataBuilder setGrabHorizontal(boolean value) {
        grabHorizontal = value;
        return this;
    }

    public GridDataBuilder setHorizontalAlignment(int value) {
        horizontalAlignment = value;
        return this;
    }

    public GridDataBuilder setHorizontalIndent(int value) {
        horizontalIndent = value;
        return this;
    }

    /**
     * Each call returns a new GridData, since a GridData must not be shared between controls.
     */
    public GridData build() {
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = grabHorizontal;
        data.horizontalAlignment = horizontalAlignment;
        data.horizontalIndent = horizontalIndent;
        return data;
    }

}
