package com.minkutil.encryption;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for the vendor Mink library's image helper (not served by any registry): turns a
 * mutable bitmap black and white in place, each pixel against the mean brightness of the 15x15
 * block around it (adaptive threshold), so text on uneven light stays readable.
 */
public class EncryptionKey {

	public static void BlackAndWhiteAdaptive(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight(), r = 7;
		int[] px = new int[w * h];
		bitmap.getPixels(px, 0, w, 0, 0, w, h);
		long[] sum = new long[(w + 1) * (h + 1)];
		for (int y = 0; y < h; y++) {
			long row = 0;
			for (int x = 0; x < w; x++) {
				int c = px[y * w + x];
				row += (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
				sum[(y + 1) * (w + 1) + x + 1] = sum[y * (w + 1) + x + 1] + row;
			}
		}
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int x0 = Math.max(0, x - r), x1 = Math.min(w, x + r + 1);
				int y0 = Math.max(0, y - r), y1 = Math.min(h, y + r + 1);
				long s = sum[y1 * (w + 1) + x1] - sum[y0 * (w + 1) + x1] - sum[y1 * (w + 1) + x0] + sum[y0 * (w + 1) + x0];
				long mean = s / ((long) (x1 - x0) * (y1 - y0));
				int c = px[y * w + x];
				int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
				px[y * w + x] = lum < mean - 8 ? Color.BLACK : Color.WHITE;
			}
		}
		bitmap.setPixels(px, 0, w, 0, 0, w, h);
	}
}
