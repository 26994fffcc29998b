/*
 * Checks the trending apps screen online and offline. Online it uses the shared ad server together
 * with HomeScreenTest's shownGrid and tap, and checks that a tap both counts a click and opens the
 * app or its store page. Offline, goOffline makes the screen show its no-internet layout and keep
 * the grid hidden.
 */
package comida.clock.wallpaper.galaxy;

import static comida.clock.wallpaper.galaxy.TestSupport.adServer;
import static comida.clock.wallpaper.galaxy.TestSupport.app;
import static comida.clock.wallpaper.galaxy.TestSupport.nextStarted;
import static comida.clock.wallpaper.galaxy.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;
import comida.clock.wallpaper.galaxy.MitUtils.AdsGridServiceUtils.AdItem;
import comida.clock.wallpaper.galaxy.MitUtils.AdsGridServiceUtils.TrendingAppActivity;

@RunWith(RobolectricTestRunner.class)
public class TrendingAppTest {

    @Test
    public void onlineShowsTheGridAndATapCountsAndLaunches() throws Exception {
        AdServer server = adServer();
        // Gives cell 3's package a launcher activity, so tapping starts the app instead of its
        // store page.
        String installed = TestSupport.install("com.example.orbit.weather").getPackageName();
        TrendingAppActivity trending = Robolectric.buildActivity(TrendingAppActivity.class).setup().get();
        assertEquals(View.GONE, trending.findViewById(R.id.no_internet_layout).getVisibility());
        GridView grid = HomeScreenTest.shownGrid(trending.getWindow().getDecorView());
        assertEquals(4, grid.getAdapter().getCount());
        // The first cell's name comes from the server's reply.
        assertEquals("Aurora Clock", ((AdItem) grid.getAdapter().getItem(0)).getAppName());
        // The shared server's counts carry over between tests, so the starting value is read
        // first.
        int before = server.clicks(app().getPackageName(), installed);

        HomeScreenTest.tap(grid, 3);
        assertEquals(installed, nextStarted().getComponent().getPackageName());
        // The click report finishes after the tap, so the test waits for the count.
        waitUntil(() -> server.clicks(app().getPackageName(), installed) == before + 1);
        HomeScreenTest.tap(grid, 0);
        // Cell 0's package is not installed in this test, so its tap opens the market page.
        assertEquals(Uri.parse("market://details?id=com.example.aurora.clock"), nextStarted().getData());

        trending.findViewById(R.id.btn_Adsback).performClick();
        assertTrue(trending.isFinishing());
    }

    @Test
    public void offlineShowsTheNoInternetLayout() {
        TestSupport.goOffline();
        TrendingAppActivity trending = Robolectric.buildActivity(TrendingAppActivity.class).setup().get();
        assertEquals(View.VISIBLE, trending.findViewById(R.id.no_internet_layout).getVisibility());
        assertEquals(View.GONE, trending.findViewById(R.id.ads_gridview).getVisibility());
    }
}
