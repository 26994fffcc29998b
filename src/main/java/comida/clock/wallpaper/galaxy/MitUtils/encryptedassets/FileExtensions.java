/*
 * Shared suffixes appended when building encrypted asset file names.
 */
package comida.clock.wallpaper.galaxy.MitUtils.encryptedassets;

public class FileExtensions {
    public static String pngExtension=".png";
    public static String jpgExtension=".jpg";
}
