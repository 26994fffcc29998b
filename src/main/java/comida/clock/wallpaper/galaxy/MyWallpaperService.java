/*
 * Runs a live wallpaper that draws an analog clock. onCreateEngine loads the background, dial and
 * three hand bitmaps through ClockBitmapLoader, then scales the dial and hands to a square whose
 * side comes from the stored size setting. The engine's handler keeps calling drawFrame, which
 * rereads SettingsStore on every call. It rebuilds bitmaps only when the stored background, style
 * or size differs from the static cached value, then paints the background, the dial and the
 * rotated hands centered on the surface. screenWidth and screenHeight, set in onSurfaceChanged,
 * drive both the background scale and the centering, and redraws stop while the wallpaper is
 * hidden or its surface is destroyed.
 */
package comida.clock.wallpaper.galaxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.Calendar;

import comida.clock.wallpaper.galaxy.MitUtils.encryptedassets.ClockBitmapLoader;
import comida.clock.wallpaper.galaxy.util.SettingsStore;

public class MyWallpaperService extends WallpaperService {

    /**
     * These fields are static, so every engine in the process shares them; appContext is set to
     * the service in onCreateEngine and passed to every SettingsStore lookup in the engine.
     */
    static Context appContext;
    /**
     * These hold the last background, size and style the bitmaps were built for. They start at 0,
     * so the first frame rebuilds a bitmap only when the matching stored value is not 0.
     */
    static int cachedBackground;
    static int cachedSize;
    static int cachedStyle;
    static int screenWidth;
    static int screenHeight;
    ClockBitmapLoader clockBitmaps;
    /**
     * The dial and hands are square at the dpToPx size, and the background is rescaled to the
     * surface size.
     */
    Bitmap backgroundBitmap;
    Bitmap faceBitmap;
    Bitmap hourBitmap;
    Bitmap minuteBitmap;
    Bitmap secondBitmap;
    WallpaperEngine engine;

    @Override
    public Engine onCreateEngine() {
        appContext = this;
        engine = new WallpaperEngine();
        clockBitmaps = new ClockBitmapLoader(appContext);
        int currentBackground = SettingsStore
                .getBackground(appContext);
        Log.e("TAG", "onCreateEngine: " + currentBackground);
        backgroundBitmap = clockBitmaps.getBackground(currentBackground);
        faceBitmap = clockBitmaps.getDial(SettingsStore
                .getClock(appContext));
        hourBitmap = clockBitmaps.getHourHand(SettingsStore
                .getClock(appContext));
        minuteBitmap = clockBitmaps.getMinuteHand(SettingsStore
                .getClock(appContext));
        secondBitmap = clockBitmaps.getSecondHand(SettingsStore
                .getClock(appContext));
        // The side length grows by 3 dp per size step: a size setting of 20 gives 220 dp, which is
        // 440 px at density 2.
        int size = dpToPx(160 + SettingsStore
                .getClockSize(appContext) * 3);
        faceBitmap = scaleBitmap(faceBitmap, size, size);
        hourBitmap = scaleBitmap(hourBitmap, size, size);
        minuteBitmap = scaleBitmap(minuteBitmap, size, size);
        secondBitmap = scaleBitmap(secondBitmap, size, size);
        return engine;
    }


    /**
     * The scale factors are target over source, so a 512 px source scaled to 440 uses 0.859 on
     * each axis; filtering is off for this copy.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int newHeight, int newWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, so 219.6 px
        // becomes 220.
        return (int) (dp * density + 0.5f);
    }

    private class WallpaperEngine extends Engine {

        /**
         * The no-argument Handler binds to the looper of the thread that builds the engine, so
         * drawTask runs on that thread.
         */
        private final Handler handler = new Handler();
        private final Runnable drawTask = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };
        /**
         * These hold the settings read at the start of each frame and are compared with the static
         * cached values to decide whether to rebuild bitmaps.
         */
        int styleValue = 0;
        int backgroundValue = 0;
        int sizeValue = 0;
        /**
         * This starts true so the frame posted by the constructor reschedules itself before any
         * visibility callback arrives.
         */
        private boolean visible = true;
        private Paint paint = new Paint();

        public WallpaperEngine() {
            // Initialize paint object
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            handler.post(drawTask);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Posting here restarts the redraw loop, and the removeCallbacks in drawFrame
                // keeps this from creating a second chain.
                handler.post(drawTask);
            } else {
                handler.removeCallbacks(drawTask);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing the flag also stops a frame that is already running from posting another
            // one.
            this.visible = false;
            handler.removeCallbacks(drawTask);
        }


        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
                                     int height) {
            screenWidth = width;
            screenHeight = height;
            // The background is stretched to the exact surface size so that drawing it at 0,0
            // fills the screen.
            backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, width, height, true);
            Log.i("OnsurfaceChange", "called");
            super.onSurfaceChanged(holder, format, width, height);
        }

        private void drawFrame() {
            // Because settings are read on every frame, a change saved from the settings screen
            // shows within one redraw delay.
            styleValue = SettingsStore.getClock(appContext);
            backgroundValue = SettingsStore.getBackground(
                    appContext);
            sizeValue = SettingsStore
                    .getClockSize(appContext);

            // The background is only decoded and rescaled when the stored index changes.
            if (cachedBackground != backgroundValue) {
                // The new background is decoded from the loader and scaled straight to the surface
                // size, not derived from the old bitmap.
                backgroundBitmap = Bitmap.createScaledBitmap(clockBitmaps.getBackground(SettingsStore
                        .getBackground(appContext)), screenWidth, screenHeight, true);
                cachedBackground = backgroundValue;
            }

            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas can return null, for example before the surface is ready; nothing is
                // drawn then, but the next frame is still scheduled.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    Calendar calendar = Calendar.getInstance();
                    // Calendar.HOUR runs from 0 to 11, so each hour step is 30 degrees on the
                    // dial.
                    int hour = calendar.get(Calendar.HOUR);
                    int minute = calendar.get(Calendar.MINUTE);
                    int second = calendar.get(Calendar.SECOND);
                    int millisecond = calendar.get(Calendar.MILLISECOND);
                    canvas.drawBitmap(backgroundBitmap, 0, 0, paint);

                    // The hands and dial are reloaded only when the clock style or size changes.
                    if (cachedStyle != styleValue || cachedSize != sizeValue) {
                        faceBitmap = clockBitmaps.getDial(SettingsStore.getClock(appContext));
                        hourBitmap = clockBitmaps.getHourHand(SettingsStore.getClock(appContext));
                        minuteBitmap = clockBitmaps.getMinuteHand(SettingsStore.getClock(appContext));
                        secondBitmap = clockBitmaps.getSecondHand(SettingsStore.getClock(appContext));

                        int size = dpToPx(160 + SettingsStore.getClockSize(appContext) * 3);
                        faceBitmap = scaleBitmap(faceBitmap, size, size);
                        hourBitmap = scaleBitmap(hourBitmap, size, size);
                        minuteBitmap = scaleBitmap(minuteBitmap, size, size);
                        secondBitmap = scaleBitmap(secondBitmap, size, size);
                        cachedStyle = styleValue;
                        cachedSize = sizeValue;
                    }
                    canvas.drawBitmap(faceBitmap, screenWidth / 2 - faceBitmap.getWidth() / 2,
                            (screenHeight / 2) - (faceBitmap.getHeight() / 2), paint);
                    // At 3:30 the hour hand is 90 + 15 = 105 degrees; integer division moves it in
                    // steps of 1 degree every 2 minutes.
                    int angle = hour * 30 + minute / 2;
                    canvas.rotate(angle, screenWidth / 2, screenHeight / 2);
                    canvas.drawBitmap(hourBitmap, screenWidth / 2 - hourBitmap.getWidth() / 2, (screenHeight / 2) - (hourBitmap.getHeight() / 2), paint);
                    angle = minute * 6 + second / 10;
                    // Canvas rotations add up, so the minute hand rotates only by the difference:
                    // at 3:30:40 that is 184 - 105 = 79, for a total of 184.
                    canvas.rotate(angle - hour * 30 - minute / 2, screenWidth / 2, screenHeight / 2);
                    canvas.drawBitmap(minuteBitmap, screenWidth / 2 - minuteBitmap.getWidth() / 2, (screenHeight / 2) - (minuteBitmap.getHeight() / 2), paint);
                    // The minute angle is subtracted the same way, so the second hand is
                    // drawn at its own angle: 240 at 3:30:40.
                    if (SettingsStore.getShowSecond(appContext)) {
                        if (SettingsStore.getSecondAnimation(appContext)) {
                            // The millisecond term makes the second hand sweep; at 40.5 s it is
                            // 240 + 3 = 243, so the canvas turns a further 243 - 184 = 59 degrees.
                            canvas.rotate(second * 6 + 6.0f * millisecond / 1000.0f - angle, screenWidth / 2, screenHeight / 2);
                            canvas.drawBitmap(secondBitmap, screenWidth / 2 - secondBitmap.getWidth() / 2, (screenHeight / 2) - (secondBitmap.getHeight() / 2), paint);
                        } else {
                            angle = second * 6 - angle;
                            canvas.rotate(angle, screenWidth / 2, screenHeight / 2);
                            canvas.drawBitmap(secondBitmap, screenWidth / 2 - secondBitmap.getWidth() / 2, (screenHeight / 2) - (secondBitmap.getHeight() / 2), paint);
                        }
                    }
                }
            } finally {
                if (canvas != null) {
                    try {
                        // An IllegalArgumentException from posting is swallowed so the code after
                        // finally still reschedules the next frame.
                        holder.unlockCanvasAndPost(canvas);
                    } catch (IllegalArgumentException ignore) {
                    }
                }
            }
            // Removing any pending drawTask before posting keeps a single redraw chain even when
            // onVisibilityChanged has already posted one.
            handler.removeCallbacks(drawTask);
            if (visible) {

                if (SettingsStore.getSecondAnimation(appContext)) {
                    // Sweeping seconds redraw about every millisecond, while stepped seconds need
                    // only 200 ms to show each tick within a fifth of a second.
                    handler.postDelayed(drawTask, 1);
                } else {
                    handler.postDelayed(drawTask, 200);
                }
            }
        }
    }
}
