package comida.clock.wallpaper.galaxy.MitUtils.encryptedassets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * The last used stream, descriptor, context and name list live in static fields that every call
 * overwrites.
 */
@SuppressLint("StaticFieldLeak")
public class AssetDecryptor {
	public static AssetFileDescriptor aFileDescriptor;
	public static CipherInputStream cipherInputStream;
	public static FileInputStream fileInputStream;
	public static Context context;
	public static ArrayList<String> fileNames;
	/**
	 * The map is static and never cleared here. Entries from earlier calls remain, and a repeated
	 * file name replaces its bitmap.
	 */
	public static LinkedHashMap<String, Bitmap> bitmapHashMap = new LinkedHashMap<String, Bitmap>();

	/***
	 * Function to decrypt multiple encrypted asset files into bitmaps
	 * @param context base context of your activity
	 * @param assetFileNames encrypted assets file names in an array
	 * @param assetFolderName encrypted assets containing folder name
	 * @param secretKey secret key used to encrypt the files
	 */
	public static LinkedHashMap<String, Bitmap> decryptBitmaps(Context context, String[] assetFileNames, String assetFolderName, String secretKey){
		// Any failure ends the loop. Files decoded before it stay in the map, and the map is
		// returned as is.
		try {
			AssetDecryptor.context=context;

			Cipher cipher;

			AssetManager assets= AssetDecryptor.context.getAssets();
			fileNames=new ArrayList<>(Arrays.asList(assetFileNames));


			for (int i = 0; i< assetFileNames.length; i++) {

				aFileDescriptor = assets.openFd(assetFolderName+"/"+assetFileNames[i]);
				fileInputStream=aFileDescriptor.createInputStream();

				// The key bytes come from the default charset and must total 16, 24 or 32 for AES,
				// otherwise init throws InvalidKeyException.
				SecretKeySpec keySpec = new SecretKeySpec(secretKey.getBytes(), "AES");

				cipher = Cipher.getInstance("AES");
				cipher.init(Cipher.DECRYPT_MODE, keySpec);

				cipherInputStream = new CipherInputStream(fileInputStream, cipher);
				// decodeStream returns null for data that is not an image, e.g. after decrypting
				// with a wrong key, and that null is stored.
				Bitmap bitmap = BitmapFactory.decodeStream(cipherInputStream, null, null);
				bitmapHashMap.put(assetFileNames[i], bitmap);
				cipherInputStream.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmapHashMap;
	}

	/***
	 * Function to decrypt single bitmap from encrypted asset file
	 * @param context base context of your activity
	 * @param assetFileName encrypted asset file name
	 * @param assetFolderName encrypted assets containing folder name
	 * @param secretKey secret key used to encrypt the file
	 * @return single bitmap output
	 */
	public static Bitmap decryptBitmap(Context context, String assetFileName, String assetFolderName, String secretKey)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		// Unlike decryptBitmaps, exceptions from opening or decrypting reach the caller.
		AssetDecryptor.context=context;
		Cipher cipher;
		AssetManager assets= AssetDecryptor.context.getAssets();
		fileNames=new ArrayList<>(Arrays.asList(assetFileName));
		aFileDescriptor = assets.openFd(assetFolderName+"/"+assetFileName);
		fileInputStream =aFileDescriptor.createInputStream();

		SecretKeySpec keySpec = new SecretKeySpec(secretKey.getBytes(), "AES");

		cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, keySpec);

		cipherInputStream = new CipherInputStream(fileInputStream, cipher);
		Bitmap bitmap = BitmapFactory.decodeStream(cipherInputStream, null, null);

		cipherInputStream.close();

		return bitmap;
	}
}
