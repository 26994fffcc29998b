/*
 * Checks the shared helpers that the screens and the wallpaper use: the asset decryptor and the
 * clock art loader, the checkable row, the font text views and the icon cache. Each test builds
 * its object directly on the Robolectric application and needs no server.
 */
package comida.clock.wallpaper.galaxy;

import static comida.clock.wallpaper.galaxy.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import comida.clock.wallpaper.galaxy.MitUtils.AdsGridServiceUtils.BitmapLruCache;
import comida.clock.wallpaper.galaxy.MitUtils.LoadMakSekure;
import comida.clock.wallpaper.galaxy.MitUtils.encryptedassets.AssetDecryptor;
import comida.clock.wallpaper.galaxy.MitUtils.encryptedassets.ClockBitmapLoader;
import comida.clock.wallpaper.galaxy.util.CheckableRelativeLayout;
import comida.clock.wallpaper.galaxy.util.TextFont;

@RunWith(RobolectricTestRunner.class)
public class SharedPartsTest {

    @Test
    public void decryptorReadsTheArtAndAMissingFileGivesNull() {
        // Uses the same key source as the app, so the art decrypts exactly as it does at run time.
        String key = new LoadMakSekure(app()).xsdjzfrop();
        // Empties the decryptor's static cache so that this call reads the files.
        AssetDecryptor.bitmapHashMap.clear();
        LinkedHashMap<String, Bitmap> dials = AssetDecryptor.decryptBitmaps(app(),
                new String[] {"dial_1.png", "dial_8.png", "dial_9.png", "dial_2.png"}, "dial", key);
        // Names with no asset are skipped, and the rest come back in the order asked, because the
        // result is a LinkedHashMap keyed by name.
        assertEquals(List.of("dial_1.png", "dial_8.png"), new ArrayList<>(dials.keySet()));
        assertEquals(200, dials.get("dial_8.png").getWidth());

        // A single missing file throws FileNotFoundException, while ClockBitmapLoader returns null
        // past its range: background 19 exists but 20 does not, and index 8 has no dial or hands.
        assertThrows(FileNotFoundException.class, () -> AssetDecryptor.decryptBitmap(app(), "bg21.jpg", "background", key));
        ClockBitmapLoader art = new ClockBitmapLoader(app());
        assertNotNull(art.getBackground(19));
        assertNull(art.getBackground(20));
        assertNull(art.getDial(8));
        assertNull(art.getHourHand(8));
        assertNull(art.getMinuteHand(8));
        assertNull(art.getSecondHand(8));
    }

    @Test
    public void checkableRowPassesItsStateToItsCheckableChildren() {
        CheckableRelativeLayout row = new CheckableRelativeLayout(app(), null);
        CheckBox box = new CheckBox(app());
        row.addView(box);
        // Called directly because the row was not inflated, and this call is where it picks up its
        // checkable children.
        ReflectionHelpers.callInstanceMethod(row, "onFinishInflate");
        List<Boolean> heard = new ArrayList<>();
        row.setOnCheckedChangeListener((view, isChecked) -> heard.add(isChecked));

        row.setChecked(true);
        assertTrue(box.isChecked());
        row.toggle();
        assertFalse(row.isChecked());
        assertFalse(box.isChecked());
        // The listener fired once, for setChecked(true), and not for the toggle back to false.
        assertEquals(List.of(true), heard);
    }

    @Test
    public void fontViewsTakeTheirFontsWhenInflated() {
        // Fonts are set when views are inflated from layouts; a TextFont built in code keeps the
        // default typeface.
        View item = LayoutInflater.from(app()).inflate(R.layout.ads_griditem, null);
        Typeface adsFont = ((TextView) item.findViewById(R.id.txt_grid_appname)).getTypeface();
        View settings = LayoutInflater.from(app()).inflate(R.layout.settingsactivity, null);
        Typeface textFont = ((TextView) settings.findViewById(R.id.txtSize)).getTypeface();

        assertNotNull(adsFont);
        assertNotEquals(Typeface.DEFAULT, adsFont);
        assertNotEquals(Typeface.DEFAULT, textFont);
        assertNotEquals(textFont, adsFont);
        assertEquals(Typeface.DEFAULT, new TextFont(app()).getTypeface());
    }

    @Test
    public void iconCacheCountsKilobytesAndEvictsTheOldest() {
        // The cache counts sizes in kilobytes: a 100x100 ARGB_8888 bitmap is 40000 bytes, and
        // 40000 / 1024 rounds down to 39. A third bitmap brings the total to 117 out of 100, so
        // the oldest is evicted.
        BitmapLruCache cache = new BitmapLruCache(100);
        Bitmap first = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        cache.putBitmap("first", first);
        assertEquals(39, cache.size());
        assertSame(first, cache.getBitmap("first"));
        cache.putBitmap("second", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        cache.putBitmap("third", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        assertNull(cache.getBitmap("first"));
        assertNotNull(cache.getBitmap("third"));
    }
}
