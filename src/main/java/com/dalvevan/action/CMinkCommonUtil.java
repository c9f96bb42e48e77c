package com.dalvevan.action;

import java.io.File;

/**
 * Clean-up shared by the commands. The temp folder is cache/mink/tmp (the barcode images of
 * CMinkBarcodeCreator, the copies of CMinkGallery); java.io.tmpdir is the app's cache folder.
 */
public class CMinkCommonUtil {

	public static boolean deleteTempFile() {
		return CMinkFile.deleteDirectory(new File(System.getProperty("java.io.tmpdir"), "mink/tmp"));
	}
}
