/*
 * Turns a zero-based index into the name of an encrypted clock-part asset and returns it decrypted
 * as a bitmap through AssetDecryptor. Each getter adds one to the index, picks its part's folder
 * and extension, and passes the key from loader.xsdjzfrop(). Any checked I/O or cipher error is
 * printed and becomes a null return, so callers must handle null.
 */
package comida.clock.wallpaper.galaxy.MitUtils.encryptedassets;

import android.content.Context;
import android.graphics.Bitmap;

import comida.clock.wallpaper.galaxy.MitUtils.LoadMakSekure;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class ClockBitmapLoader {
    Context context;
    /**
     * Created once in the constructor and asked for the key on every getter call.
     */
    LoadMakSekure loader;

    public ClockBitmapLoader(Context context) {
        this.context = context;
        loader = new LoadMakSekure(this.context);
    }

    /**
     * Index 0 maps to background/bg1.jpg and index 4 to background/bg5.jpg; only backgrounds use
     * the JPEG extension, while the other parts use PNG.
     */
    public Bitmap getBackground(int index){
        String assetBgFile = "bg"+(index+1)+ FileExtensions.jpgExtension;
        try {
            return AssetDecryptor.decryptBitmap(context,assetBgFile,"background",loader.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Index 0 maps to shandle/s_hand_1.png; an index with no matching asset makes openFd throw
     * IOException, which yields null.
     */
    public Bitmap getSecondHand(int index){
        String assetSHandFile = "s_hand_"+(index+1)+ FileExtensions.pngExtension;
        try {
            return AssetDecryptor.decryptBitmap(context,assetSHandFile,"shandle",loader.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
            return null;
        }
    }
    public Bitmap getMinuteHand(int index){
        String assetMinHandFile = "m_hand_"+(index+1)+ FileExtensions.pngExtension;
        try {
            return AssetDecryptor.decryptBitmap(context,assetMinHandFile,"mhandle",loader.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
            return null;
        }
    }
    public Bitmap getHourHand(int index){
        String assetHourHandFile = "h_hand_"+(index+1)+ FileExtensions.pngExtension;
        try {
            return AssetDecryptor.decryptBitmap(context,assetHourHandFile,"hhandle",loader.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Index 2 maps to dial/dial_3.png.
     */
    public Bitmap getDial(int index){
        String assetDialFile = "dial_"+(index+1)+ FileExtensions.pngExtension;
        try {
            return AssetDecryptor.decryptBitmap(context,assetDialFile,"dial",loader.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
            return null;
        }
    }

}
