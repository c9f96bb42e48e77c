/*
 * Opens the system image picker with request code 1001. When it returns, it copies the chosen
 * image into a time-stamped album_ file, answers the caller and finishes. A cancel, missing data
 * or a failed copy all lead to the empty result.
 */
package com.dalvevan.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Album command: lets the user pick an image, copies it into cache/mink/tmp and returns
 * "formid|path" in the "result" extra (RESULT_CANCELED with "" when nothing was picked).
 */
public class CMinkGallery extends Activity {

	private String m_sFormId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is null when the extra is absent, and the answer then begins with "null|".
		m_sFormId = getIntent().getStringExtra("formid");
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, 1001);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 1001)
			return;
		// The launch intent doubles as the result, so the caller gets its own extras back along
		// with "result".
		Intent result = getIntent();
		String path = null;
		if (resultCode == RESULT_OK && data != null && data.getData() != null)
			path = copy(data.getData());
		if (path != null) {
			result.putExtra("result", m_sFormId + "|" + path);
			setResult(RESULT_OK, result);
		} else {
			result.putExtra("result", "");
			setResult(RESULT_CANCELED, result);
		}
		finish();
	}

	private String copy(Uri uri) {
		File dir = new File(getCacheDir(), "mink/tmp");
		dir.mkdirs();
		File out = new File(dir, "album_" + System.currentTimeMillis() + ".jpg");
		// Both streams close through try-with-resources. Any exception is logged and turns into a
		// null path, which the caller treats as a cancel.
		try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				os.write(buf, 0, n);
			return out.getAbsolutePath();
		} catch (Exception e) {
			Log.e("MinkError", "CMinkGallery copy error : " + e.getMessage());
			return null;
		}
	}
}
