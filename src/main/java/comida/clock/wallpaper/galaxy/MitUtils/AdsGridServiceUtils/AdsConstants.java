/*
 * Gathers the ad endpoint path, the form field names and the content type that the loaders post
 * with.
 */
package comida.clock.wallpaper.galaxy.MitUtils.AdsGridServiceUtils;

public class AdsConstants {
    // Endpoints
    public static final String GET_AD_PATH = "getad.php";


    // Parameters
    public static final String PACKAGE_NAME_KEY = "packagename";
    /**
     * Values for AD_TYPE_KEY. TrendingAppActivity sends 4, AdsGridDialog 3 and AdsLoader 1.
     */
    public static final String AD_TYPE_KEY = "adtype";
    public static final String AD_TYPE_1 = "1";
    public static final String AD_TYPE_3 = "3";
    public static final String AD_TYPE_4 = "4";
    public static final String AD_TYPE_5 = "5";
    public static final String AD_TYPE_6 = "6";
    /**
     * Field names for the click counter: the sending app's package and the package the user
     * tapped.
     */
    public static final String FROM_PACKAGE_NAME_KEY = "frompackagename";
    public static final String CLICKED_PACKAGE_NAME_KEY = "clickedpackagename";
    /**
     * Returned by each request's getBodyContentType so the server reads the body built from
     * getParams as a URL-encoded form.
     */
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded; charset=UTF-8";
}
