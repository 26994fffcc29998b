/*
 * Holds fixed build constants for the app: its identifier, build type, flavor, version code and
 * name, and a debug flag of false.
 */
package comida.clock.wallpaper.galaxy;

public final class BuildInfo {
  public static final String APPLICATION_ID = "comida.clock.wallpaper.galaxy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "universal";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.5";
  public static final boolean DEBUG = false;
}
