/*
 * Keeps app-wide static values: the package identifier, store and share text built from it, an
 * enabled flag, and two shared bitmap lists that any class can read or fill.
 */
package comida.clock.wallpaper.galaxy;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class SharedData {

    public static final String PACKAGE_NAME = "comida.clock.wallpaper.galaxy";
    public static final boolean ENABLED = true;
    public static String STORE_URL = "https://play.google.com/store/apps/details?id=";
    public static String DEVELOPER_URL = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
    /**
     * The share text is assembled from PACKAGE_NAME when the class initializes.
     */
    public static String SHARE_TEXT = "Created via - https://play.google.com/store/apps/details?id="+PACKAGE_NAME;
    /**
     * Both lists start empty and are static, so they hold bitmaps for the whole process, not per
     * instance.
     */
    public static ArrayList<Bitmap> backgroundBitmaps = new ArrayList<Bitmap>();
    public static ArrayList<Bitmap> dialBitmaps = new ArrayList<Bitmap>();
}
