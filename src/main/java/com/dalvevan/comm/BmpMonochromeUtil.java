package com.dalvevan.comm;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

/**
 * Writes a bitmap as a 1-bit (black and white) BMP file and returns it in Base64. A pixel is black
 * when it is opaque and darker than mid grey.
 */
public class BmpMonochromeUtil {

	public String save(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int rowBytes = ((w + 31) / 32) * 4;
		int imageSize = rowBytes * h;
		int offset = 14 + 40 + 8;
		byte[] out = new byte[offset + imageSize];
		out[0] = 'B';
		out[1] = 'M';
		putInt(out, 2, out.length);
		putInt(out, 10, offset);
		putInt(out, 14, 40);
		putInt(out, 18, w);
		putInt(out, 22, h);
		out[26] = 1;
		out[28] = 1;
		putInt(out, 34, imageSize);
		putInt(out, 46, 2);
		// palette: 0 black, 1 white
		out[58] = out[59] = out[60] = (byte) 0xFF;
		for (int y = 0; y < h; y++) {
			int row = offset + (h - 1 - y) * rowBytes;
			for (int x = 0; x < w; x++) {
				int c = bitmap.getPixel(x, y);
				boolean black = Color.alpha(c) > 127
						&& (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000 < 128;
				if (!black)
					out[row + x / 8] |= (byte) (0x80 >> (x % 8));
			}
		}
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	private static void putInt(byte[] b, int at, int v) {
		b[at] = (byte) v;
		b[at + 1] = (byte) (v >> 8);
		b[at + 2] = (byte) (v >> 16);
		b[at + 3] = (byte) (v >> 24);
	}
}
