/*
 * Loads the MakSekure native library when the class is first used and declares two native methods;
 * MitAdsService supplies the base address that the ad classes prefix to their endpoint paths.
 */
package comida.clock.wallpaper.galaxy.MitUtils;

import android.content.Context;

public class LoadMakSekure {

    Context context;

    static {
        System.loadLibrary("MakSekure");
    }

    public LoadMakSekure(Context context) {
        this.context = context;
    }

    public native String MitAdsService();

    public native String xsdjzfrop();
}
