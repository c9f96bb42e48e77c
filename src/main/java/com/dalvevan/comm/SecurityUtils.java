package com.dalvevan.comm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

/** The app's signing certificate, as the Base64 of its SHA-256 ("" when it can't be read). */
public class SecurityUtils {

	public static String getCert(Context context) {
		try {
			Signature[] signatures = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES)
					.signingInfo.getApkContentsSigners();
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(signatures[0].toByteArray());
			return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
