/*
 * Drives the home screen under Robolectric and checks where each button and each ad grid leads.
 * Each test launches MainActivity through AppStart.launch, clicks views by id, and reads what the
 * shadow application recorded as started through nextStarted. Ad loads and click reports finish
 * off the main thread, so waitUntil runs the main looper until their effects show. One AdServer
 * serves every test, so tests that count clicks or downloads read the counter before acting and
 * compare against that value. TrendingAppTest reuses shownGrid and tap.
 */
package comida.clock.wallpaper.galaxy;

import static comida.clock.wallpaper.galaxy.TestSupport.adServer;
import static comida.clock.wallpaper.galaxy.TestSupport.app;
import static comida.clock.wallpaper.galaxy.TestSupport.nextStarted;
import static comida.clock.wallpaper.galaxy.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import adserver.AdServer;
import comida.clock.wallpaper.galaxy.MitUtils.AdsGridServiceUtils.AdsGridDialog;
import comida.clock.wallpaper.galaxy.MitUtils.AdsGridServiceUtils.TrendingAppActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The cast holds only while the manifest's launcher activity is MainActivity; any other
     * launcher throws ClassCastException here.
     */
    static MainActivity launch() throws Exception {
        return (MainActivity) AppStart.launch();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * The grid turns visible only after an ad reply has been handled, so this waits for it and
     * then also requires the heading layout to be shown; waitUntil fails the test if neither
     * appears in time.
     */
    static GridView shownGrid(View root) throws InterruptedException {
        GridView grid = root.findViewById(R.id.ads_gridview);
        waitUntil(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_adstext).getVisibility());
        return grid;
    }

    static void tap(GridView grid, int position) {
        // Builds a cell view from the adapter and passes the position as both position and id, so
        // the grid's item listener gets the same call a real tap would give.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void buttonsLeadWhereTheCodeSays() throws Exception {
        // Starts or reuses the shared server so the home grid's request is answered; this test
        // counts nothing, so the server itself is not kept.
        adServer();
        MainActivity home = launch();

        click(home, R.id.layout_SetWallpaper);
        // nextStarted removes the recorded start it returns, so each click is read right after it
        // and later reads do not see it again.
        Intent preview = nextStarted();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        // The preview must name this package's MyWallpaperService as the wallpaper to show.
        assertEquals(new ComponentName(home, MyWallpaperService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        click(home, R.id.layout_Settings);
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());

        click(home, R.id.img_ShareApp);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT, and that inner intent holds
        // the text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(SharedData.SHARE_TEXT, share.getStringExtra(Intent.EXTRA_TEXT));

        click(home, R.id.img_RateApp);
        // Handlers are not checked in this test, so the market-scheme intent counts as started on
        // its first try.
        assertEquals(Uri.parse("market://details?id=comida.clock.wallpaper.galaxy"), nextStarted().getData());

        click(home, R.id.img_MoreApp);
        assertEquals(Uri.parse(SharedData.DEVELOPER_URL), nextStarted().getData());

        click(home, R.id.img_trendingApps);
        assertEquals(TrendingAppActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Both the exit button and back open the exit dialog instead of finishing the activity.
        click(home, R.id.img_Exit);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        home.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void withoutHandlersSetWallpaperAndRateFallBack() throws Exception {
        MainActivity home = launch();
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, which is what sends both buttons to their fallbacks; only the
        // web store page is registered as resolvable.
        shadowOf(app()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=comida.clock.wallpaper.galaxy"));
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());

        click(home, R.id.layout_SetWallpaper);
        Intent fallback = nextStarted();
        // No handler exists for the live-wallpaper preview, so the home screen starts
        // SetWallpaperActivity instead.
        assertEquals(SetWallpaperActivity.class.getName(), fallback.getComponent().getClassName());
        // Turned off so that the chooser started by SetWallpaperActivity, which has no registered
        // handler, is recorded instead of throwing.
        shadowOf(app()).checkActivities(false);
        SetWallpaperActivity setWallpaper = Robolectric.buildActivity(SetWallpaperActivity.class, fallback).setup().get();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, nextStarted().getAction());
        assertTrue(setWallpaper.isFinishing());

        shadowOf(app()).checkActivities(true);
        click(home, R.id.img_RateApp);
        // The market scheme now fails, so rating falls back to the web store page, as
        // AdLauncher.openAppPage does in its catch.
        assertEquals(web.getData(), nextStarted().getData());
    }

    @Test
    public void offlineRateAndMoreAppsOnlyToast() throws Exception {
        MainActivity home = launch();
        // Clearing the active network makes ConnectivityReceiver.isConnected return false.
        TestSupport.goOffline();
        click(home, R.id.img_RateApp);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        click(home, R.id.img_MoreApp);
        assertEquals("Check Your Connection", ShadowToast.getTextOfLatestToast());
        // Offline, neither button starts anything; each only shows its own toast text.
        assertNull(nextStarted());
    }

    @Test
    public void homeGridFillsAndATapCountsAndOpensTheStorePage() throws Exception {
        AdServer server = adServer();
        GridView grid = shownGrid(launch().getWindow().getDecorView());
        // The server's reply lists four apps, so the grid shows four cells.
        assertEquals(4, grid.getAdapter().getCount());
        String clicked = "com.example.nebula.wallpaper";
        // Read first because the shared server's counts carry over from earlier tests.
        int before = server.clicks(app().getPackageName(), clicked);

        // Cell 1's package is not installed, so AdLauncher.launch falls back to the store page.
        tap(grid, 1);

        assertEquals(Uri.parse("market://details?id=" + clicked), nextStarted().getData());
        // The click is reported by a separate request that completes later, so the test waits for
        // the count rather than asserting at once.
        waitUntil(() -> server.clicks(app().getPackageName(), clicked) == before + 1);
    }

    @Test
    public void exitDialogGridCountsAndLaunchesAndYesFinishesNoOnlyCloses() throws Exception {
        AdServer server = adServer();
        MainActivity home = launch();
        // Gives cell 0's package a launcher activity, so a launch intent exists and tapping starts
        // the app instead of its store page.
        ComponentName installed = TestSupport.install("com.example.aurora.clock");
        click(home, R.id.img_Exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = shownGrid(dialog.getWindow().getDecorView());
        int before = server.clicks(app().getPackageName(), installed.getPackageName());

        tap(grid, 0);

        assertEquals(installed, nextStarted().getComponent());
        waitUntil(() -> server.clicks(app().getPackageName(), installed.getPackageName()) == before + 1);
        // Cell 2's package has no launcher activity, so its tap opens the market page.
        tap(grid, 2);
        assertEquals(Uri.parse("market://details?id=com.example.comet.launcher"), nextStarted().getData());

        // No only closes the dialog; a fresh dialog's Yes then finishes the home screen.
        dialog.findViewById(R.id.btn_no_backadsdialog).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        click(home, R.id.img_Exit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes_backadsdialog).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void downloadIsCountedOnceForTheInstall() throws Exception {
        AdServer server = adServer();
        // Downloads are counted per app package, so the value is read before any screen loads ads.
        int before = server.downloads(app().getPackageName());
        MainActivity home = launch();
        shownGrid(home.getWindow().getDecorView());
        click(home, R.id.img_Exit);
        shownGrid(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        TrendingAppActivity trending = Robolectric.buildActivity(TrendingAppActivity.class).setup().get();
        shownGrid(trending.getWindow().getDecorView());

        // The home grid, the exit dialog and the trending screen each load ads, yet only one
        // download may be recorded; the 300 ms pause gives a late second report time to arrive
        // before asserting exactly one more.
        waitUntil(() -> server.downloads(app().getPackageName()) > before);
        Thread.sleep(300);
        assertEquals(before + 1, server.downloads(app().getPackageName()));
    }

    @Test
    public void failedOrMalformedReplyLeavesTheGridHidden() throws Exception {
        // A one-element array lets the handler lambda read each answer that the loop sets; null
        // stands for a 500 reply with an empty body.
        String[] reply = new String[1];
        AtomicInteger answered = new AtomicInteger();
        // Port 0 on loopback lets the system choose a free port, read back for the dialog's URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply[0] == null ? new byte[0] : reply[0].getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells the server that no body follows.
            exchange.sendResponseHeaders(reply[0] == null ? 500 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            // Counted after the body is written, so a higher count means this request has been
            // fully answered.
            answered.incrementAndGet();
        });
        server.start();
        try {
            MainActivity home = launch();
            // Three replies are tried: success 0 with an empty list, text that is not JSON, and a
            // server error.
            for (String answer : new String[] {"{\"success\":0,\"data\":[]}", "<html>not json", null}) {
                reply[0] = answer;
                AdsGridDialog exitDialog = new AdsGridDialog(home);
                // Sends this dialog's request to the local server by setting its private baseUrl
                // field.
                ReflectionHelpers.setField(exitDialog, "baseUrl", "http://localhost:" + server.getAddress().getPort() + "/");
                int asked = answered.get();
                exitDialog.showAdsDialog();
                // The answer reaching the server does not mean it has been handled, so the loop
                // below idles the main looper ten more times with short sleeps, letting the reply
                // be delivered before the views are checked.
                waitUntil(() -> answered.get() > asked);
                for (int i = 0; i < 10; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(30);
                }
                View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
                // In all three cases the grid and its heading stay GONE.
                assertEquals(View.GONE, shown.findViewById(R.id.ads_gridview).getVisibility());
                assertEquals(View.GONE, shown.findViewById(R.id.layout_adstext).getVisibility());
            }
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            server.stop(0);
        }
    }
}
