/*
 * Renders the wallpaper through WallpaperHost and compares frame pixels with the decrypted art for
 * the stored settings. A point on the clock is found by an angle clockwise from twelve and a
 * distance from the screen centre. The exact time of a frame is not known, so hand checks search
 * along each hand's length between the angles of the times just before and just after the frame.
 * setUp turns second animation off, so the engine ticks every 200 ms unless a test turns it on.
 */
package comida.clock.wallpaper.galaxy;

import static comida.clock.wallpaper.galaxy.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;

import comida.clock.wallpaper.galaxy.MitUtils.encryptedassets.ClockBitmapLoader;
import comida.clock.wallpaper.galaxy.util.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * Matches the host surface size, so WIDTH / 2 and HEIGHT / 2 give the clock's centre.
     */
    static final int WIDTH = 720, HEIGHT = 1280;
    ClockBitmapLoader art;

    @Before
    public void setUp() {
        art = new ClockBitmapLoader(app());
        SettingsStore.setSecondAnimation(app(), false);
    }

    /** The clock's radius in pixels for a stored size, as the service sizes the dial. */
    static float radius(int size) {
        // For size 30 the dial is 160 + 90 = 250 dp across, so at density 1 the radius is 125 px.
        return (160 + size * 3) * app().getResources().getDisplayMetrics().density / 2;
    }

    /**
     * 0 degrees points up and 90 points right; y is subtracted because screen y grows downward.
     */
    static int pixel(WallpaperHost host, float radius, double degrees) {
        double angle = Math.toRadians(degrees);
        return host.frame.getPixel((int) Math.round(WIDTH / 2 + radius * Math.sin(angle)),
                (int) Math.round(HEIGHT / 2 - radius * Math.cos(angle)));
    }

    static boolean near(int expected, int actual) {
        // Each channel may differ by less than 24, which absorbs scaling blur; alpha is ignored.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    static void assertNear(int expected, int actual) {
        assertTrue(String.format("expected #%08X, got #%08X", expected, actual), near(expected, actual));
    }

    /** Whether the colour lies along the radius somewhere between the two angles. */
    static boolean drawnBetween(WallpaperHost host, float radius, double from, double to, int colour) {
        // Widens the range by one degree on each side and samples every half degree.
        for (double degrees = from - 1; degrees <= to + 1; degrees += 0.5) {
            if (near(colour, pixel(host, radius, degrees))) {
                return true;
            }
        }
        return false;
    }

    static double[] angles(Calendar time, boolean sweep) {
        int hour = time.get(Calendar.HOUR), minute = time.get(Calendar.MINUTE), second = time.get(Calendar.SECOND);
        // At 3:25:40 this gives 90 + 12 = 102 for the hour hand and 150 + 4 = 154 for the minute
        // hand (integer division drops fractions), and 240 for the second hand, plus the fraction
        // of a second when sweeping.
        return new double[] {hour * 30 + minute / 2, minute * 6 + second / 10,
                second * 6 + (sweep ? 6.0 * time.get(Calendar.MILLISECOND) / 1000 : 0)};
    }

    static double apart(double a, double b) {
        // Shortest distance around the circle: for 350 and 10, 340 % 360 = 340, and min(340, 20) =
        // 20.
        double d = Math.abs(a - b) % 360;
        return Math.min(d, 360 - d);
    }

    /** Draws the next frame and checks each hand at the angle of the time drawn. */
    void assertHandsAtTime(WallpaperHost host, boolean sweep) {
        int clock = SettingsStore.getClock(app());
        // Each expected colour is taken from a fixed point in that hand's image, and the hand is
        // searched at a matching fraction of the radius below.
        int[] colours = {art.getHourHand(clock).getPixel(100, 70), art.getMinuteHand(clock).getPixel(100, 50),
                art.getSecondHand(clock).getPixel(100, 20)};
        float r = radius(SettingsStore.getClockSize(app()));
        float[] along = {0.3f * r, 0.7f * r, 0.88f * r};
        double[] before, after;
        do {
            before = angles(Calendar.getInstance(), sweep);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            after = angles(Calendar.getInstance(), sweep);
        } while (after[2] < before[2] || after[1] < before[1]);
        for (int hand = 0; hand < 3; hand++) {
            boolean covered = false;
            for (int above = hand + 1; above < 3; above++) {
                // A hand within 12 degrees of one drawn above it may be hidden, so it is not
                // required to show.
                covered |= apart(before[hand], before[above]) < 12 || apart(after[hand], after[above]) < 12;
            }
            assertTrue("hand " + hand + " at " + before[hand],
                    covered || drawnBetween(host, along[hand], before[hand], after[hand], colours[hand]));
        }
    }

    @Test
    public void drawsTheChosenBackgroundDialAndHandsAtTheTime() {
        SettingsStore.setBackground(app(), 4);
        SettingsStore.setClock(app(), 2);
        WallpaperHost host = new WallpaperHost(WIDTH, HEIGHT);
        // One idle runs the first frame.
        shadowOf(Looper.getMainLooper()).idle();

        assertNear(art.getBackground(4).getPixel(5, 5), host.frame.getPixel(10, 10));
        // With the default size 30, a point at 0.95 of the radius at 225 degrees lies on the dial.
        assertNear(art.getDial(2).getPixel(100, 100), pixel(host, radius(30) * 0.95f, 180 + 45));
        assertHandsAtTime(host, false);
        SettingsStore.setSecondAnimation(app(), true);
        assertHandsAtTime(host, true);
    }

    @Test
    public void settingChangesReachTheNextFrame() {
        WallpaperHost host = new WallpaperHost(WIDTH, HEIGHT);
        shadowOf(Looper.getMainLooper()).idle();
        float large = radius(60) * 0.95f;
        // Before the change, this point at 0.95 of the size-60 radius (170 px versus 125 px at
        // density 1) lies outside the default dial, so it shows the background.
        assertNear(art.getBackground(0).getPixel(5, 5), pixel(host, large, 200));

        SettingsStore.setBackground(app(), 11);
        SettingsStore.setClock(app(), 6);
        SettingsStore.setClockSize(app(), 60);
        // One 200 ms tick draws a frame that picks up all three new settings.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertNear(art.getBackground(11).getPixel(5, 5), host.frame.getPixel(10, 10));
        assertNear(art.getDial(6).getPixel(100, 100), pixel(host, large, 200));
        assertHandsAtTime(host, false);

        SettingsStore.setShowSecond(app(), false);
        int second = art.getSecondHand(6).getPixel(100, 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // With seconds hidden, the second hand's colour appears nowhere on its circle.
        assertFalse(drawnBetween(host, radius(60) * 0.88f, 0, 360, second));
    }

    @Test
    public void hiddenItStopsRedrawingAndTheSecondHandTicksOrSweeps() {
        WallpaperHost host = new WallpaperHost(WIDTH, HEIGHT);
        shadowOf(Looper.getMainLooper()).idle();
        int drawn = host.framesDrawn;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Ticking draws once per 200 ms: no new frame after 100 ms, exactly one more after 200 ms.
        assertEquals("ticking redraws every 200 ms", drawn, host.framesDrawn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(drawn + 1, host.framesDrawn);

        // While hidden, no frames are drawn, even over two seconds.
        host.engine.onVisibilityChanged(false);
        drawn = host.framesDrawn;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(drawn, host.framesDrawn);

        SettingsStore.setSecondAnimation(app(), true);
        host.engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // More than ten frames within 20 ms of looper time shows that sweeping redraws far more
        // often than ticking.
        assertTrue("sweeping redraws at once", host.framesDrawn > drawn + 10);
    }
}
