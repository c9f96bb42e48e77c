package app.io;

import java.io.File;

import app.formula.BinaryReader;

/** Reading saved text from a state stream, and file sizes. */
public class DataIo {
	/** A text stored as its char count (int) followed by the chars, as TextElement stores its text. */
	public static String decodeText(BinaryReader reader) {
		int n = reader.readInt();
		if (n <= 0) return "";
		char[] buffer = new char[n];
		reader.readChars(buffer, n);
		return new String(buffer);
	}

	/** The size of the file at path in bytes, 0 when there is none. */
	public static long sizeOf(String path) {
		if (path == null) return 0;
		File f = new File(path);
		return f.isFile() ? f.length() : 0;
	}
}
