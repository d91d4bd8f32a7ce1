/*
 * Looks up the launcher intent for the app's package and starts that activity against the
 * ApiServer. If that activity immediately starts another screen, the second screen is built too.
 * The decor view of the screen then shown is drawn into a bitmap using native graphics and saved
 * as a PNG, and the screen's class name is printed.
 */
package alsaza.beauty.new_tips.sikhe_sikhaye;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does, against the API stand-in, and writes the screen it shows to
 * target/screen.png. Run with: mvn test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher's class name is loaded by reflection, so whatever activity the manifest
        // declares as launcher is built.
        Activity shown = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next = nextStarted(shown);
        // Only one redirect is followed; an intent with no component, such as an implicit one, is
        // ignored.
        if (next != null && next.getComponent() != null) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        View screen = shown.getWindow().getDecorView();
        // Native graphics mode gives the laid-out decor view a real width and height to draw at.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing " + shown.getClass().getSimpleName() + ": target/screen.png");
    }
}
