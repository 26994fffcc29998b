package comida.clock.wallpaper.galaxy;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened when nothing handles the live-wallpaper preview: it opens the system's live-wallpaper
 * chooser, where the user picks this wallpaper, and finishes.
 */
public class SetWallpaperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
        finish();
    }
}
