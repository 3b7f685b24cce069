package jp.co.welrirel.printsystem.networkprint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): the print-service replacement on 127.0.0.1, the app launched on Robolectric against it,
 * the texts of the screen it shows printed and a screenshot written. It asserts nothing.
 *   mvn -B test -Dtest=Start [-Dstart.seconds=0.5] [-Dstart.png=target/start.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver();
        try {
            app.launch();
            app.run((long) (Double.parseDouble(System.getProperty("start.seconds", "0.5")) * 1000));
            System.out.println("Screen: " + app.screen().getClass().getSimpleName());
            for (String text : app.texts()) {
                System.out.println("  " + text);
            }
            String png = System.getProperty("start.png", "target/start.png");
            AppDriver.screenshot(app.activity(), png);
            System.out.println("Screenshot: " + png);
        } finally {
            app.stop();
        }
    }
}
