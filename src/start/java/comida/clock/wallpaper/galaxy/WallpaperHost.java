package comida.clock.wallpaper.galaxy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * The system wallpaper host's part, under Robolectric: it starts MyWallpaperService, creates its
 * engine, hands it a surface of the given size that draws into {@link #frame}, and allows drawing.
 * The engine's own handler draws the frames when the main looper runs.
 */
public class WallpaperHost {

    public final Bitmap frame;
    public final WallpaperService.Engine engine;
    public int framesDrawn;

    public WallpaperHost(int width, int height) {
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        engine = Robolectric.buildService(MyWallpaperService.class).create().get().onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        ReflectionHelpers.setField(holder, "mSurface", new Surface() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                framesDrawn++;
                return new Canvas(frame);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
            }
        });
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
    }
}
