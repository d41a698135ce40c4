/*
 * Holds a decoded image: its pixel bytes plus its width and height in pixels.
 */
package fenix.platform.android.loader;

public class ImageData {
 
	public byte[] data;
	public int width, height;
	
}
