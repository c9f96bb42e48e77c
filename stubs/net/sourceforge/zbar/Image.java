package net.sourceforge.zbar;

/**
 * Stand-in for ZBar's image (see ImageScanner): a width x height frame; "Y800" is one grey byte a
 * pixel, as are the first width*height bytes of a camera's NV21 preview frame.
 */
public class Image {
	final int width;
	final int height;
	final String format;
	byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
