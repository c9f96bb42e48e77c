package app.sheet2;

import app.device.Base64Util;
import app.formula.TextUtil2;
import app.host.AppHost;
import app.host.TempFiles;
import app.settings.LocaleUtil;
import app.ui.screen.HttpPoster;
import java.net.URLEncoder;

public class EncodedText {
	public String text = "";
	protected int length = 0;
	protected int maxLength = 0;
	boolean utf8 = false;

	public EncodedText() {
		this.text = "";
		this.length = 0;
		this.maxLength = 0;
	}

	public EncodedText(String paramString) {
		this(paramString, false);
	}

	public EncodedText(String paramString, boolean paramBoolean) {
		this.text = "";
		this.length = 0;
		this.maxLength = 0;
		if (paramString == null )
			return;
		if (TextUtil2.isNullOrEmpty(paramString))
			return;

		this.utf8 = paramBoolean;
		this.maxLength = (paramBoolean ? paramString.length() * 6 : paramString
				.length() * 2);
		this.text = ("");
		this.text = (paramString);
		this.length = this.text.length();
	}

	public static int writePercentEscape(char paramArrayOfChar[], int i, byte paramByte) {
		
		String str = String.format("%%%02X", new Object[] { Byte.valueOf(paramByte) });
		paramArrayOfChar[(i++)] = str.charAt(0);
		paramArrayOfChar[(i++)] = str.charAt(1);
		paramArrayOfChar[(i++)] = str.charAt(2);
		return i;
	}

	// RC4 stream cipher, applied in place; running it again with the same key restores the input
	public static byte[] rc4Crypt(byte[] paramArrayOfByte, String paramString) {
		int k = 0;
		
		if ((paramString == null) || (paramString.isEmpty())) {
			paramString = "RC4_DEFAULT_KEY";
		}
		int[] arrayOfInt1 = new int[257];
		int[] arrayOfInt2 = new int[257];
		int keyLength = paramString.length();
		int i;
		for (i = 0; i < 256; i++) {
			arrayOfInt1[i] = i;
		}
		for (int j = 0; j < 256; j++) {
			if (k == keyLength)
				k = 0;
			arrayOfInt2[j] = paramString.charAt(k++);
		}

		int j = 0;
		for (k = 0; k < 256; k++) {
			j = (j + arrayOfInt1[k] + arrayOfInt2[k]) % 256;
			i = arrayOfInt1[k];
			arrayOfInt1[k] = arrayOfInt1[j];
			arrayOfInt1[j] = i;
		}
		k = j = 0;
		for (i = 0; i < paramArrayOfByte.length; i++) {
			k++;
			k %= 256;

			j = (j + arrayOfInt1[k]) % 256;

			int m = arrayOfInt1[k];
			arrayOfInt1[k] = arrayOfInt1[j];
			arrayOfInt1[j] = m;
			paramArrayOfByte[i] = ((byte) (paramArrayOfByte[i] ^ arrayOfInt1[((arrayOfInt1[k] + arrayOfInt1[j]) % 256)]));
		}
		return paramArrayOfByte;
	}

	public String encodeWithCharset() {
		if (this.text.length() < 1)
			return this.text;
		try {
			if (this.utf8) {
				this.text = URLEncoder.encode(this.text, "UTF-8");
			} else {
				String str = "ISO-8859-1";
				switch (LocaleUtil.detectLocaleId()) {
				case 4:
					str = "GB2312";
					break;
				case 17:
					str = "shift-jis";
					break;
				case 18:
					str = "euc-kr";
					break;
				}
				this.text = URLEncoder.encode(this.text, str);
			}
		} catch (Exception localUnsupportedEncodingException) {
			TempFiles.logException(localUnsupportedEncodingException);
		}
		return this.text;
	}

	/** URL-encodes the text in its charset (UTF-8, or the locale's when not utf8). */
	public String escape() {
		return encodeWithCharset();
	}

	public String urlEncode() {
		this.text = URLEncoder.encode(this.text);
		return this.text;
	}

	public void encryptIfEnabled(int paramInt) {
		if (this.isEmpty())
			return;
		if (!HttpPoster.debugEnabled)
			return;

		String str = AppHost.sqlJsp;
		if ((str != null) && (str.equalsIgnoreCase("true")) && (paramInt == 1)) {
			try {
				byte[] arrayOfByte = rc4Crypt(this.text.getBytes("UTF-8"),
						HttpPoster.serverName);
				this.text = Base64Util.encodeBase64String(arrayOfByte);
				this.maxLength = (this.length = this.text.length());
			} catch (Exception localException) {
				TempFiles.logException(localException);
			}
		}
	}

	public boolean isEmpty() {
		return this.length == 0;
	}

	public String appendFrom(EncodedText paramEncodedText) {
		return append(paramEncodedText.getTextOrDefault());
	}

	public String append(String s) {
		if (s == null)
			return this.text;
		if (TextUtil2.isNullOrEmpty(s)) {
			return this.text;
		}
		this.text = this.text + s;
		this.length = this.text.length();
		return this.text;
	}

	public String getTextOrDefault() {
		return this.text != null ? this.text : HttpPoster.responseText;
	}

	// Other names of the members above, as callers use them.
	public String appendText(String s) {
		return append(s);
	}

	public String append(EncodedText other) {
		return appendFrom(other);
	}

	public String getText() {
		return getTextOrDefault();
	}

	public void encrypt(int mode) {
		encryptIfEnabled(mode);
	}

	public String escapeBody() {
		return escape();
	}

	public static int writeEscape(char[] target, int i, byte b) {
		return writePercentEscape(target, i, b);
	}
}
