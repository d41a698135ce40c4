/*
 * Decodes an image from a file path or from a raw app resource into RGBA bytes for native code. On
 * any failure it returns an empty ImageData.
 */
package fenix.platform.android.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import fenix.platform.android.Fenix;

import java.io.FileInputStream;
import java.io.InputStream;

public class ImageLoaderHandler {

	public static ImageData loadImageDataFromFile(String file) {
		ImageData data;
		try (InputStream input = new FileInputStream(file)) {
			data = loadImageData(input);
		} catch (Exception e) {
			// On failure, data stays null and width and height are 0.
			data = new ImageData();
		}
		return data;
	}
	
	public static ImageData loadImageDataFromAppBundle(String file) {
		ImageData data;
		try {
			// Only the base name is kept. For example, "img/hero.png" becomes "hero", and "a.b/c",
			// with no dot after the slash, becomes "c".
			int start = file.lastIndexOf('/');
			int end = file.lastIndexOf('.');
			if (end <= start) {
				file = file.substring(start + 1);
			} else {
				file = file.substring(start + 1, end);
			}
			Fenix context = Fenix.get();
			// If no raw resource has that name, the id is 0 and openRawResource throws, which the
			// outer catch handles.
			int resourceId = context.getResources().getIdentifier(file, "raw", context.getApplicationInfo().packageName);			 
			try (InputStream input = context.getResources().openRawResource(resourceId)) {
				data = loadImageData(input);
			}
		} catch (Exception e) {
			data = new ImageData();
		}
		return data;
	}
	
	// Pixels are stored as RGBA, bottom row first.
	private static ImageData loadImageData(InputStream input) throws Exception {
		Bitmap bitmap = BitmapFactory.decodeStream(input);
		ImageData imageData = new ImageData();
		imageData.width = bitmap.getWidth();
		imageData.height = bitmap.getHeight();
		// Each pixel takes 4 bytes, so a 2×3 image needs 24.
		byte[] data = new byte[imageData.width * imageData.height * 4];
		int c, pos = 0;
		for (int y = imageData.height - 1; y >= 0; y--) {
			for (int x = 0; x < imageData.width; x ++) {
				c = bitmap.getPixel(x, y);
				data[pos++] = (byte) Color.red(c);
				data[pos++] = (byte) Color.green(c);
				data[pos++] = (byte) Color.blue(c);
				data[pos++] = (byte) Color.alpha(c);				
			}
		}
		imageData.data = data;
		return imageData;
	}
	
}
