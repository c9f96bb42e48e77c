/*
 * Holds a text string with length bookkeeping and prepares it for sending: URL-encoding in UTF-8
 * or a locale-chosen charset, optional RC4 encryption with Base64 output, and appending. Every
 * transforming method overwrites the text field in place, so calls compound; escape() run twice
 * encodes an already encoded string again. The length field is refreshed by the constructors,
 * append and encryptIfEnabled but not by the URL-encoding methods. isEmpty reads that field, so it
 * reflects the text as those three last set it.
 */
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

	public EncodedText(String text) {
		this(text, false);
	}

	public EncodedText(String value, boolean utf8) {
		this.text = "";
		this.length = 0;
		this.maxLength = 0;
		// A null or empty value leaves every field at its default, including utf8 = false, so text
		// appended later is encoded with the locale charset.
		if (value == null )
			return;
		if (TextUtil2.isNullOrEmpty(value))
			return;

		this.utf8 = utf8;
		// maxLength allows six chars per input char in UTF-8 mode and two otherwise; "abc" gives
		// 18 or 6.
		this.maxLength = (utf8 ? value.length() * 6 : value
				.length() * 2);
		this.text = ("");
		this.text = (value);
		this.length = this.text.length();
	}

	/**
	 * Writes '%' and two upper-case hex digits at target[i..i+2] and returns i + 3, so the array
	 * needs three free slots from i. Java formats a negative Byte as its unsigned value, so -1
	 * becomes "%FF" and 10 becomes "%0A".
	 */
	public static int writePercentEscape(char target[], int i, byte b) {
		
		String hex = String.format("%%%02X", new Object[] { Byte.valueOf(b) });
		target[(i++)] = hex.charAt(0);
		target[(i++)] = hex.charAt(1);
		target[(i++)] = hex.charAt(2);
		return i;
	}

	// RC4 stream cipher, applied in place; running it again with the same key restores the input
	public static byte[] rc4Crypt(byte[] data, String key) {
		int k = 0;
		
		// A missing or empty key is replaced by a fixed built-in key, so the key-repeat loop below
		// always has a character to read.
		if ((key == null) || (key.isEmpty())) {
			key = "RC4_DEFAULT_KEY";
		}
		int[] state = new int[257];
		int[] keyBytes = new int[257];
		int keyLength = key.length();
		int i;
		for (i = 0; i < 256; i++) {
			state[i] = i;
		}
		// Repeats the key cyclically across 256 slots; key "abc" fills a, b, c, a, b, c and so on.
		// Whole char values are used, and the % 256 below keeps the mixed index within 0..255.
		for (int j = 0; j < 256; j++) {
			if (k == keyLength)
				k = 0;
			keyBytes[j] = key.charAt(k++);
		}

		int j = 0;
		for (k = 0; k < 256; k++) {
			j = (j + state[k] + keyBytes[k]) % 256;
			i = state[k];
			state[k] = state[j];
			state[j] = i;
		}
		k = j = 0;
		// k is advanced before use, so the first keystream byte comes from state[1]; the permuted
		// state carries over from byte to byte.
		for (i = 0; i < data.length; i++) {
			k++;
			k %= 256;

			j = (j + state[k]) % 256;

			int m = state[k];
			state[k] = state[j];
			state[j] = m;
			data[i] = ((byte) (data[i] ^ state[((state[k] + state[j]) % 256)]));
		}
		return data;
	}

	public String encodeWithCharset() {
		if (this.text.length() < 1)
			return this.text;
		try {
			if (this.utf8) {
				this.text = URLEncoder.encode(this.text, "UTF-8");
			} else {
				String charset = "ISO-8859-1";
				// Locale ids 4, 17 and 18 select GB2312, Shift-JIS and EUC-KR, and any other id
				// keeps ISO-8859-1.
				switch (LocaleUtil.detectLocaleId()) {
				case 4:
					charset = "GB2312";
					break;
				case 17:
					charset = "shift-jis";
					break;
				case 18:
					charset = "euc-kr";
					break;
				}
				this.text = URLEncoder.encode(this.text, charset);
			}
		} catch (Exception e) {
			TempFiles.logException(e);
		}
		return this.text;
	}

	/** URL-encodes the text in its charset (UTF-8, or the locale's when not utf8). */
	public String escape() {
		return encodeWithCharset();
	}

	public String urlEncode() {
		// The one-argument URLEncoder.encode uses the platform default charset and ignores both
		// utf8 and the locale, unlike escape().
		this.text = URLEncoder.encode(this.text);
		return this.text;
	}

	public void encryptIfEnabled(int mode) {
		if (this.isEmpty())
			return;
		if (!HttpPoster.encryptEnabled)
			return;

		// Encrypts only when the text is non-empty, encryption is switched on, AppHost.sqlJsp
		// reads "true" in any letter case and mode is 1; otherwise the text stays as it was.
		String flag = AppHost.sqlJsp;
		if ((flag != null) && (flag.equalsIgnoreCase("true")) && (mode == 1)) {
			try {
				byte[] encrypted = rc4Crypt(this.text.getBytes("UTF-8"),
						HttpPoster.serverKey);
				this.text = Base64Util.encodeBase64String(encrypted);
				// The Base64 output replaces the text, so length and maxLength are both reset to
				// its length.
				this.maxLength = (this.length = this.text.length());
			} catch (Exception e) {
				TempFiles.logException(e);
			}
		}
	}

	public boolean isEmpty() {
		return this.length == 0;
	}

	public String appendFrom(EncodedText other) {
		return append(other.getTextOrDefault());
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
		// The fallback to HttpPoster.responseText applies only when the public text field has been
		// set to null from outside.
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
