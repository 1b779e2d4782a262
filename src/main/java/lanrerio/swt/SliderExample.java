package lanrerio.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens a shell with a hue slider and prints each value it reports. Run with
 * {@code mvn -q compile exec:java -Dexec.mainClass=lanrerio.swt.SliderExample}.
 * <p>
 * File SliderExample.java
 */
public class SliderExample {

    public static void main(String[] args) {
        Display display = new Display();
        Shell shell = new Shell(display);
        shell.setText("Slider");
        shell.setLayout(new FillLayout());

        Slider slider = new Slider(shell);
        // The track runs through the hues, 0 to 360 degrees.
        slider.setColorMapper(v -> new RGB((float) v, 1f, 1f));
        slider.setRange(0, 360);
        slider.setValue(120);
        slider.addListener(SWT.Selection, e -> System.out.println("value = " + e.data));

        shell.setSize(400, 60);
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
    }

}
