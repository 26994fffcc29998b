/*
 * Checks the settings screen and the two pickers against SettingsStore and against the art that
 * ClockBitmapLoader decrypts. setUp empties the static bitmap lists in SharedData, so each picker
 * test fills them itself and can then inspect them. Control passes between the screens: picking a
 * cell or pressing back in a picker opens SettingsActivity and finishes the picker, while opening
 * a picker from settings finishes settings.
 */
package comida.clock.wallpaper.galaxy;

import static comida.clock.wallpaper.galaxy.TestSupport.app;
import static comida.clock.wallpaper.galaxy.TestSupport.nextStarted;
import static comida.clock.wallpaper.galaxy.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import comida.clock.wallpaper.galaxy.MitUtils.encryptedassets.ClockBitmapLoader;
import comida.clock.wallpaper.galaxy.util.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndPickersTest {

    /**
     * Supplies the expected images, compared by pixels with sameAs because each screen decodes its
     * own copies.
     */
    ClockBitmapLoader art;

    @Before
    public void setUp() {
        art = new ClockBitmapLoader(app());
        // The pickers keep loaded bitmaps in these static lists; clearing them makes each test
        // load its own.
        SharedData.dialBitmaps.clear();
        SharedData.backgroundBitmaps.clear();
    }

    static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * The check marks are GradientDrawables, and their fill colour is what tells on from off.
     */
    static int checkColour(Activity activity, int id) {
        return ((GradientDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getColor().getDefaultColor();
    }

    static void assertOpened(Class<?> screen) {
        assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void settingsShowsTheChoiceAndStoresWhatIsChanged() {
        SettingsStore.setClock(app(), 3);
        SettingsStore.setBackground(app(), 9);
        SettingsStore.setClockSize(app(), 40);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(shown(settings, R.id.imageClockStyle).sameAs(art.getDial(3)));
        assertTrue(shown(settings, R.id.imagebackground).sameAs(art.getBackground(9)));
        // Keeps the colour of the on state, which the later off states must differ from.
        int on = checkColour(settings, R.id.imgShowSecond);

        settings.findViewById(R.id.layoutShowSecond).performClick();
        assertFalse(SettingsStore.getShowSecond(app()));
        int off = checkColour(settings, R.id.imgShowSecond);
        assertTrue(on != off);
        settings.findViewById(R.id.layoutSecondAnimation).performClick();
        assertFalse(SettingsStore.getSecondAnimation(app()));
        // Both switches use the same off colour, so the second one's off state must match the
        // first.
        assertEquals(off, checkColour(settings, R.id.imgSecondAnimation));
        settings.findViewById(R.id.layoutShowSecond).performClick();
        assertTrue(SettingsStore.getShowSecond(app()));
        assertEquals(on, checkColour(settings, R.id.imgShowSecond));

        SeekBar size = settings.findViewById(R.id.seekBar1);
        assertEquals(40, size.getProgress());
        // Progress 75 must be stored as 60, while the stored 40 was shown as 40.
        size.setProgress(75);
        assertEquals(60, SettingsStore.getClockSize(app()));

        settings.findViewById(R.id.layoutClockStyle).performClick();
        assertOpened(ClockSelectionActivity.class);
        settings.findViewById(R.id.layoutBackground).performClick();
        assertOpened(BackgroundSelectionActivity.class);
        // Opening a picker finishes settings, so it is already finishing after the first of these
        // clicks.
        assertTrue(settings.isFinishing());

        // A fresh instance checks that back alone finishes the screen.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    /** Opens a picker, waits for its grid, picks a cell and checks where back leads. */
    static GridView pick(Class<? extends Activity> picker, int grid, int count, int position) throws Exception {
        Activity activity = Robolectric.buildActivity(picker).setup().get();
        GridView cells = activity.findViewById(grid);
        // The adapter is set only once the bitmaps have loaded off the main thread, so this waits
        // for it.
        waitUntil(() -> cells.getAdapter() != null);
        assertEquals(count, cells.getAdapter().getCount());
        cells.performItemClick(cells.getAdapter().getView(position, null, cells), position, position);
        assertOpened(SettingsActivity.class);
        assertTrue(activity.isFinishing());

        // A second picker checks that back also returns to settings; its grid is returned so
        // callers can inspect the adapter it reused.
        Activity second = Robolectric.buildActivity(picker).setup().get();
        second.onBackPressed();
        assertOpened(SettingsActivity.class);
        assertTrue(second.isFinishing());
        return second.findViewById(grid);
    }

    @Test
    public void clockPickerShowsEightDialsOnceLoadedAndStoresThePick() throws Exception {
        GridView reused = pick(ClockSelectionActivity.class, R.id.gvClock, 8, 5);
        assertEquals(5, SettingsStore.getClock(app()));
        // Index 7 is the last of the eight dials and must match the loader's own decode.
        assertTrue(SharedData.dialBitmaps.get(7).sameAs(art.getDial(7)));
        assertEquals(8, SharedData.dialBitmaps.size());
        // assertSame shows the reopened picker's adapter holds the very list filled by the first,
        // not a reloaded copy.
        assertSame(SharedData.dialBitmaps, ((ClockSelectionActivity.ClockAdapter) reused.getAdapter()).bitmaps);
    }

    @Test
    public void backgroundPickerShowsTwentyBackgroundsAndStoresThePick() throws Exception {
        pick(BackgroundSelectionActivity.class, R.id.gvBackground, 20, 17);
        // The stored background index equals the picked cell position, 17.
        assertEquals(17, SettingsStore.getBackground(app()));
        assertTrue(SharedData.backgroundBitmaps.get(19).sameAs(art.getBackground(19)));
        assertEquals(20, SharedData.backgroundBitmaps.size());
    }
}
