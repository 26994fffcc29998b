package comida.clock.wallpaper.galaxy.MitUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import comida.clock.wallpaper.galaxy.SharedData;

/**
 * Opens the store pages and the apps that the home screen and the ad grids point at.
 */
public class AdLauncher {

    public static void openMoreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SharedData.DEVELOPER_URL)));
    }

    /**
     * Tries the store app's market scheme first, then the web page when no app handles it.
     */
    public static void openAppPage(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SharedData.STORE_URL + packageName)));
        }
    }

    /**
     * Starts the app when it is installed, else opens its store page.
     */
    public static void launch(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        } else {
            openAppPage(activity, packageName);
        }
    }
}
