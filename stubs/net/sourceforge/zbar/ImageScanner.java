package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for ZBar's image scanner (ZBar's native library is not served): scanImage hands the
 * frame's luminance to ZXing (com.google.zxing:core), which reads QR codes and the 1D and 2D
 * formats it knows. The density settings of ZBar have no ZXing counterpart and are only kept.
 */
public class ImageScanner {

	private final Map<Integer, Integer> config = new java.util.HashMap<>();
	private final List<Symbol> results = new ArrayList<>();

	public void setConfig(int symbology, int setting, int value) {
		config.put(setting, value);
	}

	/** The number of symbols found (0 or 1). */
	public int scanImage(Image image) {
		results.clear();
		LuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height, 0, 0,
				image.width, image.height, false);
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			Result r = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			results.add(new Symbol(r.getText()));
		} catch (NotFoundException e) {
			// nothing readable in this frame
		}
		return results.size();
	}

	public Iterable<Symbol> getResults() {
		return results;
	}
}
