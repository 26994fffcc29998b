/*
 * Holds one promoted app's name, package and icon address, each starting as an empty string. It
 * also keeps a static list that AdsLoader and TrendingAppActivity set to the list they fill while
 * parsing a server reply.
 */
package comida.clock.wallpaper.galaxy.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

public class AdItem {

    String appName = "";
    String packageName = "";
    String iconUrl = "";
    /**
     * Shared by every caller; setItems stores the given list itself, so later additions to that
     * list show here too.
     */
    public static ArrayList<AdItem> items = new ArrayList<AdItem>();

    public static ArrayList<AdItem> getItems() {
        return AdItem.items;
    }

    public static void setItems(ArrayList<AdItem> items) {
        AdItem.items = items;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

}
