package comida.clock.wallpaper.galaxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import adserver.AdServer;
import comida.clock.wallpaper.galaxy.MitUtils.LoadMakSekure;

/**
 * Starts the app as its hosts do, with the ad server stand-in running: the launcher starts the
 * manifest's launcher activity, and the wallpaper host runs MyWallpaperService on a screen-sized
 * surface. What each shows is saved as target/home.png and target/wallpaper.png.
 * Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AdServer adServer = AdServer.start(new LoadMakSekure(RuntimeEnvironment.getApplication()).MitAdsService());
        try {
            Activity home = launch();
            runMainLooper(3000);
            save(screenshot(home.getWindow().getDecorView()), "target/home.png");

            WallpaperHost host = new WallpaperHost(720, 1280);
            runMainLooper(200);
            save(host.frame, "target/wallpaper.png");
        } finally {
            adServer.stop();
        }
    }

    /** Starts the manifest's launcher activity, as the launcher does. */
    static Activity launch() throws ClassNotFoundException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(BuildInfo.APPLICATION_ID);
        ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        return Robolectric.buildActivity(
                Class.forName(entry.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
    }

    /** Runs the main looper, its frames and the replies from the network, for about the given time. */
    static void runMainLooper(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    static Bitmap screenshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void save(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + path);
    }
}
