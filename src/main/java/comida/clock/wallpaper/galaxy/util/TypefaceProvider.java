/*
 * Loads the ebrima.ttf font from the app's assets, creating a new Typeface on each call.
 */
package comida.clock.wallpaper.galaxy.util;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceProvider {

    public static Typeface getTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "ebrima.ttf");
    }
}
