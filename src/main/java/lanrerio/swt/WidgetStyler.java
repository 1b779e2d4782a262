package lanrerio.swt;

import org.eclipse.swt.widgets.Control;

import lanrerio.tags.ui.Theme;

/**
 * File WidgetStyler.java
 */
public class WidgetStyler {

    // Gives dialog controls the theme's text and background colors.
    public static void style(Control control) {
        control.setForeground(Theme.TEXT_COLOR);
        control.setBackground(Theme.BACKGROUND_COLOR);
    }

}
