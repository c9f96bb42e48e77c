/*
 * Splits a whole UTF-8 text, read from a file or a byte array, into pieces on a separator
 * character and hands them out one at a time through nextLine. The line index is the only cursor.
 * A failed read leaves the piece list empty, so isAtEnd is true at once. readFileLines is a
 * separate static helper that returns a file's lines, or null on failure.
 */
package app.formula;

import android.util.Log;

import app.draw.canvas.DataFile;
import app.host.TempFiles;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

public class TsvReader {
	Vector <String> lines = new Vector<String> ();
	int line = 0;
	
	public TsvReader (DataFile ofile, char c) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(ofile.getFile());
			String content = IOUtils.toString(fis, StandardCharsets.UTF_8);
			String separator = ""+c;
			// split takes a regular expression built from the separator and drops trailing empty
			// pieces.
			lines.addAll(Arrays.asList(content.split(separator)));		
		} catch (Exception E) {
			try {
				if (ofile.getFile() != null && ofile.getFile().getName().endsWith(".tsv")) {
					Log.i("lorsanix" , "FileNotFound : "+ofile.getFile().getName());
				} else {				
					TempFiles.logException(E);
				}
			} catch (Exception E2) {
			}
		} finally {
			IOUtils.closeQuietly(fis);
		}	
	}
	public TsvReader (byte[] data, char c, String pathe) {
		ByteArrayInputStream bis = null; 
		try {
			bis = new ByteArrayInputStream(data);
			String content = IOUtils.toString(bis, StandardCharsets.UTF_8);		
			String separator = ""+c;
			lines.addAll(Arrays.asList(content.split(separator)));
		} catch (Exception e1) {
			try {
					// pathe is used only for this log message, cut to its directory part.
					Log.i("lorsanix" , "inf file File EncodingError  : "+pathe.substring(0, pathe.lastIndexOf(File.separatorChar)+1));					
			} catch (Exception E3) {
			}		
			TempFiles.logException(e1);
		}finally {
			IOUtils.closeQuietly(bis);
		}
	}
	public boolean isAtEnd() {
		return this.lines.size() <= this.line;
	}
	public String nextLine() {
		String tmpStr;
		// Past the last piece this returns an empty string rather than throwing.
		if (this.lines.size() <= this.line) return "";
		tmpStr = this.lines.elementAt(this.line++);
		// strip a leading byte-order mark from the first line
		if (this.line == 1 && tmpStr.length() > 0 && (byte)tmpStr.charAt(0) == -1) {
			tmpStr= tmpStr.substring(1);
		}
		return tmpStr;
	}
	public static List<String> readFileLines(String fileName) {
		
		File file = new File(fileName);
		List<String> fileLines = new Vector<String> ();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			fileLines = IOUtils.readLines(fis, StandardCharsets.UTF_8);
		} catch (Exception E) {
			TempFiles.logException(E);
			return null;
		} finally {
			IOUtils.closeQuietly(fis);
		}
		return fileLines;
	}
}
