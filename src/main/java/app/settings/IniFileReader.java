package app.settings;

import app.host.TempFiles;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** Reader for .ini files. */
public class IniFileReader {

	/** Appends to 'wNum' the text after 'wKey' on the first line that contains
		'wKey' at or after the "[appName]" section header. */
	public static void readIniValue (String appName, String wKey,
		String defaultValue, StringBuffer wNum, long nLen, String iniFile)
	{
		String tline = "";
		try (BufferedReader fin = new BufferedReader (new FileReader (iniFile), 8192)) {

			boolean bAppFound = false;
			boolean bEnd = false;

			do {
				tline = fin.readLine ();
				if (tline == null) {
					fin.close ();
					bEnd = true;
				}
				else if ((tline != null) && (tline.contains ("[" + appName + "]"))) {
					bAppFound = true;
				}

				if (bAppFound) {
					if (tline != null && tline.contains (wKey)) {
						// Drops the key and one more character, e.g. "Size=12" with key "Size"
						// gives "12".
						tline = tline.substring (tline.indexOf (wKey) + wKey.length () + 1);
						fin.close ();
						bEnd = true;
					}
				}
			} while (!bEnd);
		}
		catch (IOException ex) {
			TempFiles.logException (ex);
		}

		// After an IOException, this holds the last line read, or "" if none was read.
		wNum.append (tline != null ? tline : defaultValue);
	}

	public static long nowMillis () {
		return System.currentTimeMillis ();
	}

}
