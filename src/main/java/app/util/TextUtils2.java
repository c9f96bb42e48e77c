package app.util;

import app.settings.AppSettings;
import app.settings.CharUtils;
import app.ui.screen.HttpPoster;
import app.device.Base64Util;
import app.device.SafeCrypto;
import app.host.device.SeedCrypto;
import app.sheet2.CalendarUtil;
import app.formula.NumberList;
import app.formula.TextUtil2;
import app.formula.CellValue;
import app.host.TempFiles;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 문자열 및 포맷 유틸리티.
 */
public class TextUtils2 {
	static char[] base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
	static String defaultKey = "";

	/**
	 * 날짜 형식으로 포맷한다.
	 * @param value 값
	 * @param fmt 형식
	 * @return 결과
	 */
	public static String formatDate(CellValue value, String fmt) {
		char ch;
		String mask, key;
		int numb = value.toInt() ;
		int year, mon, day;
		String rsl, dmy;
		String delim;
		int week;
		int j, n;

		fmt = unquote(fmt);
		if (TextUtil2.isNullOrEmpty(fmt)) {
			rsl = value.toText();
			if (rsl.length() <= 4) {
				dmy = String.format("%02d/%02d", numb / 100, numb % 100);
			}
			else if (rsl.length() <= 6) {
				dmy = String.format("%04d/%02d", numb / 100, numb % 100);
			}
			else {
				dmy = String.format("%04d/%02d/%02d", numb / 10000, (numb / 100) % 100, numb % 100);
			}

			delim = AppSettings.getDateSeparator();
			if (delim.equals("/") == false) {
				dmy = replaceAll2(dmy, "/", delim);
			}
			return dmy;
		}
		
		if (numb > 9999 && numb <= 999999) {
			numb *= 100;
		}
		/* 날짜를 얻는다. */
		year = numb / 10000;
		mon = (numb / 100) % 100;
		day = numb % 100;

		rsl = "";

		for (j = 0; j < fmt.length(); j++)
		{
			ch = fmt.toUpperCase().charAt(j);
			if (CharUtils.isQuote(ch))
			{
				j++; while (j < fmt.length() && fmt.charAt(j) != ch) { rsl += fmt.charAt(j); j++; }
			}
			else if (ch == 'Y' || ch == 'M' || ch == 'D' || ch == 'W')
			{
				n = 1; j++;
				while (j < fmt.length() && fmt.toUpperCase().charAt(j) == ch) { n++; j++; }

				mask = String.format("%%0%dd", n);
				if (ch == 'Y' || ch == 'D') {
					if (n > 0) {
						key = String.format(mask, ch == 'Y' ? year : day);
						if (key.length() > n) {
							key = TextUtil2.suffix(key, n);
						}
					}
					else {
						key = String.format("%d", ch == 'Y' ? year : day);
					}
				}
				else if (ch == 'M') {
					if (n == 2) {
						key = TextUtil2.suffix(String.format(mask, mon), n);
					}
					else {
						key = CalendarUtil.monthName(mon);
						if (n == 3 && key.length() > 3) {
							key = key.substring(0, 3);
						}
					}
				}
				else if (ch == 'W') {
					week = CalendarUtil.weekday(numb);
					key = CalendarUtil.weekdayName(week, n != 2);
					if (n == 3 && key.length() > 3) {
						key = key.substring(0, 3);
					}
				}
				else {
					key = "";
				}
				rsl += key;

				j--;
			}
			else
			{
				rsl += fmt.charAt(j);
			}
		}
		return rsl;
	}

	/**
	 * BASE64로 인코딩된 문자열을 디코딩한다.
	 * @param s 문자열
	 * @return 결과
	 */
	public static String decodeText(String s) {
		return new String(Base64Util.decodeBase64(s, 0));
	}

	/**
	 * 문자열로 표시된 날짜 형식으로 포맷한다.
	 * @param value 값
	 * @param fmt 형식
	 * @return 결과
	 */
	public static String formatDateString(String value, String fmt) {
		return formatDate(new CellValue(value), fmt);
	}

	/**
	 * 문자열 길이를 얻는다.
	 * @param s 문자열
	 * @return 결과
	 */
	public static int getByteLength(String s) {
		if (s == null || TextUtil2.isNullOrEmpty(s)) {
			return 0;
		}
		if (!AppSettings.isUnicodeMaxLength()) {
			return getDisplayWidth(s);
		}
		return TextUtil2.lengthOf(s);
	}

	/**
	 * 소숫점 값을 출력대상으로 변환한다.
	 * @param value 값
	 * @param pt 소숫점 형식 번호
	 * @return 결과
	 */
	public static String formatDecimal(double value, int pt) {
		return formatDecimalOptions(value, pt, true);
	}

	/**
	 * 소숫점 값을 출력대상으로 변환한다.
	 * @param value 값
	 * @param pt 소숫점 형식 번호
	 * @param swf 숫자 정규화 여부
	 * @return 결과
	 */
	public static String formatDecimalOptions(double value, int pt, boolean swf) {
		int fixFlags ;
		String rsl;
		int type;

		if (pt > 0) {
			int digits = AppSettings.getDecimalDigitsAt(pt);

			fixFlags = AppSettings.getDecimalFixMode(pt);
			if (fixFlags == 1) {
				fixFlags = 0x02;
			}
			else if (fixFlags == 2) {
				fixFlags = 0x04;
			}
			else {
				fixFlags = 0x01;
			}

			type = AppSettings.getDecimalFormatType(pt);
			if (type == 2) {
				fixFlags |= 0x10;
			}
			rsl = formatNumberFlags(value, digits, fixFlags);
		}
		else {
			rsl = formatDoubleCompact(value);
		}
		if (swf) {
			rsl = normalizeNumber(rsl);
		}
		return rsl;
	}

	/**
	 * 숫자를 출력대상으로 변환한다.
	 * @param n 번호
	 * @return 결과
	 */
	public static String formatInt(int n) {
		return formatIntPadded(n, 0, false);
	}

	/**
	 * 고정폭 정수를 출력대상으로 변환한다.
	 * @param n 번호
	 * @param width 폭
	 * @return 결과
	 */
	public static String formatIntWidth(int n, int width) {
		return formatIntPadded(n, width, false);
	}

	/**
	 * 고정폭 정수를 출력대상으로 변환한다.
	 * @param n 번호
	 * @param len 폭
	 * @param swf 숫자 정규화 여부
	 * @return 결과
	 */
	public static String formatIntPadded(int n, int len, boolean swf) {
		String rsl;

		if (len > 0) {
			rsl = String.format(String.format("%%0%dd", len), n);
		}
		else {
			rsl = String.format("%d", n);
			if (swf) {
				rsl = normalizeNumber(rsl);
			}
		}
		return rsl;
	}

	/**
	 * 양식을 적용한다.
	 * @param fmt 양식
	 * @param value 값
	 * @return 결과
	 */
	public static String formatWithPattern(String fmt, int value) {
		int pos, len, year, mon, day;
		char bg;
		String key, mask, rsl;
		int stp;

		len = TextUtil2.lengthOf(fmt); /* 길이 */

		rsl = "";
		for (pos = 0; pos < len; pos++) {
			bg = fmt.toUpperCase().charAt(pos);
			if (CharUtils.isQuote(bg)) {
				pos++;
				while (pos < len && fmt.charAt(pos) != bg) {
					rsl += fmt.charAt(pos);
					pos++;
				}
			}
			else if (bg == 'Y' || bg == 'M' || bg == 'D' || bg == 'X') {
				stp = 1;
				pos++;
				while (pos < len && fmt.toUpperCase().charAt(pos) == bg) {
					stp++;
					pos++;
				}

				if (bg == 'X') {
					rsl += AppSettings.getSiteId();
				}
				else if (bg == 'Y' || bg == 'M' || bg == 'D') {
					year = value / 10000;
					mon = ((value % 10000) / 100);
					day = (value % 100);

					mask = String.format("%%0%dd", stp);

					if (bg == 'Y') {
						key = String.format(mask, year);
					}
					else if (bg == 'M') {
						key = String.format(mask, mon);
					}
					else if (bg == 'D') {
						key = String.format(mask, day);
					}
					else {
						key = "";
					}

					rsl += TextUtil2.suffix(key, stp);
				}

				pos--;
			}
			else {
				rsl += fmt.charAt(pos);
			}
		}
		return rsl;
	}

	/**
	 * 정수를 시각 형식으로 포맷한다.
	 * @param n 수
	 * @return 결과
	 */
	public static String formatTime(int n) {
		if (n > 9999) {
			return String.format("%02d:%02d:%02d", n / 10000, (n % 10000) / 100, n % 100);
		}
		return String.format("%02d:%02d", n / 100, n % 100);
	}

	/**
	 * BASE64로 인코딩된 바이트 배열을 해독한다.
	 * @param value 값
	 * @param off 옵셋
	 * @return 바이트 배열
	 */
	public static byte[] decodeBytes(String value, int off) {
		String fmt;

		if (value == null || TextUtil2.isNullOrEmpty(value)) {
			return new byte[0];
		}
		fmt = value.substring(off);
		return Base64Util.decodeBase64(fmt, 0);
	}

	/**
	 * 화면출력시 폭을 얻는다.
	 * @param s 문자열
	 * @return 폭
	 */
	public static int getDisplayWidth(String s) {
		int wd, i;

		if (s == null || TextUtil2.isNullOrEmpty(s)) {
			return 0;
		}

		wd = 0;
		for (i = 0; i < s.length(); i++) {
			if (s.codePointAt(i) > 255)
			{
				wd += 2;
			}
			else
			{
				wd += 1;
			}
		}
		return wd;
	}

	/**
	 * 기본키를 얻는다.
	 * @return 기본키 문자열
	 */
	public static String getDefaultKey() {
		return getKey(0);
	}

	/**
	 * The server key in the HTTP data source's "httpkey" reply: Base64 of the key RC4-encrypted
	 * with the HTTP key ([Database] HttpKey, else the default key), read as HttpPoster reads
	 * encoded HTTP values (decodeWithKey mode 1).
	 */
	public static String decodeKey(String s) {
		String key = AppSettings.getHttpKey();
		if (TextUtil2.isNullOrEmpty(key)) {
			key = getDefaultKey();
		}
		return HttpPoster.decodeWithKey(1, s.trim(), true, key);
	}

	/**
	 * 문자열속에 들어있는 숫자 묶음의 수를 계산한다.
	 * @param s 문자열
	 * @return 묶음수
	 */
	public static int countWords(String s) {
		int count;

		count = 0;

		while (s != null && !TextUtil2.isNullOrEmpty(s)) {
			while (!TextUtil2.isNullOrEmpty(s) && !TextUtil2.isDigit(s.charAt(0))) {
				s = TextUtil2.dropFirst(s);
			}

			if (TextUtil2.isNullOrEmpty(s)) {
				break;
			}

			while (!TextUtil2.isNullOrEmpty(s) && TextUtil2.isDigit(s.charAt(0))) {
				s = TextUtil2.dropFirst(s);
			}

			count++;

			if (TextUtil2.isNullOrEmpty(s)) {
				break;
			}
		}
		return count;
	}

	/**
	 * 버젼으로 나타내는 문자열을 해석하여 목록으로 만든다.
	 * @param s 문자열
	 * @param nl 수치목록
	 * @return 개수
	 */
	public static int parseVersion(String s, NumberList nl) {
		int n, has;

		nl.clearAll();

		n = 0; has = 0;
		while (s != null && !TextUtil2.isNullOrEmpty(s)) {
			n = 0; has = 0;
			while (!TextUtil2.isNullOrEmpty(s) && TextUtil2.isDigit(s.charAt(0))) {
				n = (10 * n) + s.charAt(0) - '0';
				s = TextUtil2.dropFirst(s);
				has = 1;
			}

			if (TextUtil2.isNullOrEmpty(s)) {
				break;
			}
			while (!TextUtil2.isNullOrEmpty(s) && !TextUtil2.isDigit(s.charAt(0))) {
				s = TextUtil2.dropFirst(s);
			}
			if (TextUtil2.isNullOrEmpty(s)) {
				break;
			}

			nl.addLong(n);
		}
		if (has != 0) {
			nl.addLong(n);
		}

		return nl.count();
	}

	/**
	 * 필드값으로 따옴표를 붙인다.
	 * @param value 값
	 * @return 결과
	 */
	public static String quoteValue(String value) {
		if (value == null || TextUtil2.isNullOrEmpty(value)) {
			return "";
		}
		if (value.charAt(0) == '?') {
			return TextUtil2.trimLeading(value.substring(1));
		}
		value = escapeSingleQuotes(value);
		return quote(value);
	}

	/**
	 * 16진수를 해석한다.
	 * @param exp 문자열
	 * @return 결과
	 */
	public static int parseHex(String exp) {
		char ch;
		int result, n, j;

		result = 0;
		for (j = 0; j < exp.length(); j++) {
			n = exp.charAt(j); ch = (char) n;
			if (TextUtil2.isDigit(ch)) {
				n -= '0';
			}
			else if ('A' <= n && n <= 'F') {
				n -= 'A';
				n += 10;
			}
			else if ('a' <= n && n <= 'f') {
				n -= 'a';
				n += 10;
			}
			else {
				n = 0;
			}
			result *= 16;
			result += n;
		}
		return result;
	}

	/**
	 * 문자와 숫자로 구성되었는지 판단한다.
	 * @param value 값
	 * @return 결과
	 */
	public static boolean isLetterOrDigitString(String value) {
		int len, j;
		char ch;

		if (value == null || TextUtil2.isNullOrEmpty(value)) {
			return false;
		}

		len = TextUtil2.lengthOf(value);
		for (j = 0; j < len; j++) {
			ch = value.charAt(j);
			if (CharUtils.isExtendedChar(ch) || !CharUtils.isLetterOrDigit(ch)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 대소문자 알파벳으로 구성되었는지 판단한다.
	 * @param value 값
	 * @return 결과
	 */
	public static boolean isAlphanumeric(String value) {
		int len, j;
		char ch;

		if (value == null || TextUtil2.isNullOrEmpty(value)) {
			return false;
		}

		len = TextUtil2.lengthOf(value);
		for (j = 0; j < len; j++) {
			ch = value.charAt(j);
			if (CharUtils.isExtendedChar(ch) || !CharUtils.isAsciiLetter(ch)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 숫자로 구성되었는지 판단한다.
	 * @param value 값
	 * @return 결과
	 */
	public static boolean isDigits(String value) {
		int len, j;
		char ch;

		if (value == null || TextUtil2.isNullOrEmpty(value)) {
			return false;
		}

		len = TextUtil2.lengthOf(value);

		for (j = 0; j < len; j++) {
			ch = value.charAt(j);
			if (CharUtils.isExtendedChar(ch) || !TextUtil2.isDigit(ch)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 값이 비어 있는지 판단한다.
	 * @param value 값
	 * @return 결과
	 */
	public static boolean isBlankDate(CellValue value) {
		return isZeroDate(value.toText());
	}

	/**
	 * 날짜가 비어 있는 값인지 판단한다.
	 * @param value 값
	 * @return 결과
	 */
	public static boolean isZeroDate(String value) {
		int len, j;
		char ch, ch2;

		if (value == null) {
			return true;
		}

		len = TextUtil2.lengthOf(value);
		if (len < 1) {
			return true;
		}

		ch2 = value.charAt(0);
		if (ch2 != ' ' && ch2 != '0') {
			return false;
		}

		for (j = 0; j < len; j++) {
			ch = value.charAt(j);
			if (ch != '/' && ch != '-' && ch != ':' && !(ch2 == '0' && ch == '.')) {
				if (ch != ch2) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 값이 숫자인지 판단한다.
	 * @param value 값
	 * @return 결과
	 */
	public static boolean isNumericValue(CellValue value) {
		String s;

		s = value.toText();
		return isValidNumber(s, 0);
	}

	/**
	 * 현재 자리수 범위내에 있는 값이 수인지 판단한다.
	 * @param value 값
	 * @param maxlen 수값 이내의 길이
	 * @return 결과
	 */
	public static boolean isNumericWithin(CellValue value, int maxlen) {
		String s;

		s = value.toText();
		return isValidNumber(s, maxlen);
	}

	/**
	 * 문자열이 수를 나타내는 문자열인가를 판단한다.
	 * @param s 문자열
	 * @return 결과
	 */
	public static boolean isNumeric(String s) {
		return isValidNumber(s, 0);
	}

	/**
	 * 유효한 수를 나타내는 문자열인지 판단한다.
	 * @param value 값
	 * @param maxlen 수값 이내의 길이
	 * @return 결과
	 */
	public static boolean isValidNumber(String value, int maxlen) {
		do {
			if (maxlen > 0 && value.length() > maxlen) {
				break;
			}

			if (value.length() > 2 && (value.startsWith("0.") == false) && value.startsWith("0")) {
				break;
			}
			else if (value.length() == 2 && value.startsWith("0")) {
				break;
			}

			try {
				Double.parseDouble(value);
				return true;
			}
			catch (Exception v) {
				/* 다음 형식으로 시도한다. */
			}

			try {
				Float.parseFloat(value);
				return true;
			}
			catch (Exception v) {
				/* 다음 형식으로 시도한다. */
			}

			try {
				Integer.parseInt(value);
				return true;
			}
			catch (Exception v) {
				/* 수가 아님 */
			}

		} while (false);
		return false;
	}

	/**
	 * 문자열값을 비교한다.
	 * @param val1 비교할 값1
	 * @param val2 비교할 값2
	 * @return 결과
	 */
	public static int compareValues(CellValue val1, CellValue val2) {
		return compareVersionStrings(val1.toText(), val2.toText());
	}

	/**
	 * DBCS문자를 제외한 ASCII범위내의 문자로 구성되었는지 판단한다.
	 * @param value 값
	 * @return 결과
	 */
	public static boolean isAscii(String value) {
		char[] chars;

		chars = value.toCharArray();
		for (char ch : chars) {
			if (CharUtils.isExtendedChar(ch)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 버젼 정보를 나타내는 문자열을 단순비교한다.
	 * @param val1 비교할 값1
	 * @param val2 비교할 값2
	 * @return 결과
	 */
	public static int compareVersionStrings(String val1, String val2) {
		NumberList nl1, nl2;
		int n1, n2 ;
		int pos;

		nl1 = new NumberList(); nl2 = new NumberList();
		parseVersion(val1, nl1);
		parseVersion(val2, nl2);

		n1 = nl1.count();
		n2 = nl2.count();
		for (pos = 0; pos < n1 && pos < n2; pos++) {
			if (nl1.getIntOrZero(pos) < nl2.getIntOrZero(pos)) {
				return -1;
			}
			else if (nl1.getIntOrZero(pos) > nl2.getIntOrZero(pos)) {
				return 1;
			}
		}

		if (n2 > pos) {
			return -1;
		}
		else if (n1 > pos) {
			return 1;
		}
		return 0;
	}

	/**
	 * 참값을 나타내는 문자인인지 판단한다.
	 * @param value 값
	 * @return 결과
	 */
	public static boolean isTruthy(String value) {
		char ch;

		if (value == null || TextUtil2.isNullOrEmpty(value)) {
			return false;
		}

		ch = value.charAt(0);
		return ch == '1' || ch == 'Y' || ch == 'y' || ch == 'T' || ch == 't';
	}

	/**
	 * RC4 알고리즘을 이용하여 변환한다.
	 * @param block 바이트 블록
	 * @param blockSize 블록 크기
	 * @param key 암호화 키
	 * @return 변환결과
	 */
	public static byte[] rc4Transform(byte[] block, long blockSize, String key) {
		int idx, i, j, t, x, tt, kx = 0;
		int[] s = new int[257];
		int[] k = new int[257];

		for (i = 0; i < 256; i++) {
			s[i] = i;
		}
		j = 0; kx = 0;
		for (i = 0; i < 256; i++) {
			if (kx == key.length()) {
				kx = 0;
			}
			k[i] = key.charAt(kx);
			kx++;
		}
		j = 0;
		for (i = 0; i < 256; i++) {
			j = (j + s[i] + k[i]) % 256;
			tt = s[i]; s[i] = s[j]; s[j] = tt;
		}

		i = 0;
		j = 0;
		for (x = 0; x < blockSize; x++) {
			i++; i %= 256;
			j += s[i]; j %= 256;
			tt = s[i]; s[i] = s[j]; s[j] = tt;
			t = s[i] + s[j]; t %= 256;
			idx = s[t];
			block[x] = (byte) (idx ^ block[x]);
		}

		return block;
	}

	/**
	 * 내부 코드를 생성하기 위해 문자열을 요약한다.
	 * @param s 문자열
	 * @param sql SQL인지의 여부
	 * @return 결과
	 */
	public static String compactText(String s, boolean sql) {
		char ch, prev;
		int j, len;
		String buff, rsl;
		boolean concat;
		int pos;
		String pat;

		buff = ""; rsl = "";

		if (!sql) {
			buff = normalizeString(s);
			len = buff.length();
			prev = ' ';
			for (j = 0; j < len; j++) {
				ch = buff.charAt(j);
				if (ch < ' ') {
					ch = ' ';
				}
				if (prev == ' ' && ch == ' ') {
					continue;
				}
				rsl += ch;
				prev = ch;
			}
		}
		else {
			buff = normalizeText(s, 2);
			len = buff.length();
			concat = false;
			for (j = 0; j < len; j++) {
				ch = buff.charAt(j);
				if (ch < ' ') {
					ch = ' ';
				}

				if (ch == ' ' && concat) {
					for (pos = j + 1; pos < len; pos++) {
						if (buff.charAt(pos) == ' ') {
							continue;
						}

						pat = TextUtil2.substringFromChar(")]}>", buff.charAt(pos));
						if (pat != null) {
							concat = false;
						}
						break;
					}
					if (concat) {
						continue; /* 연속한 빈칸 */
					}
				}
				rsl += ch;
				if (ch != ' ') {
					pat = TextUtil2.substringFromChar(".()[]{}<>", ch);
					if (pat != null) {
						concat = false;
					}
					else {
						concat = true;
					}
				}
			}
		}

		return rsl;
	}

	/**
	 * RC4 알고리즘을 이용하여 기본키로 해독한다.
	 * @param s 문자열
	 * @return 해독결과
	 */
	public static String decrypt(String s) {
		return decryptText(s, null);
	}

	/**
	 * 왼쪽이나 오른쪽에 여백을 붙인다.
	 * @param s 대상문자열
	 * @param len 길이
	 * @param ch 채우려는 문자
	 * @param flags 1이면 왼쪽, 그 외에는 오른쪽에 채운다
	 * @return 결과
	 */
	public static String padString(String s, int len, char ch, int flags) {
		if (s.length() >= len) {
			return s;
		}

		if (flags == 1) {
			return (new StringBuilder(TextUtil2.repeatChar(ch, len - s.length()))).append(s).toString();
		}
		return (new StringBuilder(s)).append(TextUtil2.repeatChar(ch, len - s.length())).toString();
	}

	/**
	 * 지정된 알고리즘 또는 RC4 알고리즘을 이용하여 해독한다.
	 * @param s 문자열
	 * @param algo 알고리즘
	 * @return 결과 문자열
	 */
	public static String decryptText(String s, String algo) {
		byte[] buff;
		boolean stored;
		int algotype;
		String key, rsl, v2, xkey;
		String prev;

		if (algo != null && !algo.isEmpty())
		{
			algotype = 0;
			if (TextUtil2.compareIgnoreCase(algo, "AES256") == 0) {
				algotype = 5;
			}
			else if (TextUtil2.compareIgnoreCase(algo, "SEED256") == 0) {
				algotype = 3;
			}
			else if (TextUtil2.compareIgnoreCase(algo, "SEED128") == 0) {
				algotype = 4;
			}
			if (algotype > 0)
			{
				int len = 32;
				if (algotype == 4) {
					len = 16;
				}
				xkey = AppSettings.getHttpKey();
				if (xkey.isEmpty()) {
					xkey = getDefaultKey();
					if (xkey.length() > len) {
						xkey = xkey.substring(0, len);
					}
				}
				if (xkey.length() < len) {
					return "";
				}

				prev = HttpPoster.decodeWithKey(algotype, s, true, xkey);
				return CellValue.pushString(prev);
			}
		}

		stored = false;
		v2 = "";
		if (s != null && TextUtil2.compareLeading(s, "XuV=", 4) == 0) { v2 = "XuV="; stored = true; }
		if (s != null && TextUtil2.compareLeading(s, "XoV=", 4) == 0) { v2 = "XoV="; stored = true; }

		/* Base64 디코딩 (저장된 자료는 앞의 8자를 건너뛴다) */
		buff = decodeBytes(s, stored ? 8 : 0);

		/* 문자열로 변환 */
		try {
			if (v2.equals("XuV="))
			{
				/* 사용자키 */
				key = getKey(1);
			}
			else if (v2.equals("XoV="))
			{
				/* 시스템키 */
				key = getKey(0);
			}
			else
			{
				key = algo;
				if (TextUtil2.isNullOrEmpty(key))
				{
					/* 기본키 */
					key = "ExampleProduct";
				}
			}

			buff = rc4Transform(buff, buff.length, key);
			rsl = new String(buff);
		}
		catch (Exception e)
		{
			TempFiles.logException(e);
			rsl = "";
		}

		return rsl;
	}

	/**
	 * 특정 문자를 문자열에서 제거한다.
	 * @param s 문자열
	 * @param ch 문자
	 * @return 결과
	 */
	public static String removeChar(String s, char ch) {
		return removeCharRange(s, ch, (char) 0);
	}

	/**
	 * 중괄호 안에 들어있는 암호화된 문자열을 추출하여 해독한다.
	 * @param exp 원본 문자열
	 * @return 해독된 문자열
	 */
	public static String extractEncrypted(String exp)
	{
		String rsl;
		int i0, i1;

		rsl = exp;
		if (rsl.isEmpty()) {
			return rsl;
		}
		i0 = TextUtil2.indexOfChar(rsl, '{');
		if (i0 >= 0)
		{
			rsl = TextUtil2.removeRange(rsl, 0, i0 + 1);
			i1 = TextUtil2.indexOfChar(rsl, '}');
			if (i1 >= 0) {
				rsl = rsl.substring(0, i1);
			}

			if (rsl.isEmpty() == false) {
				rsl = TextUtils2.decrypt(rsl);
			}
		}
		return rsl;
	}

	/**
	 * 특정 범위내의 문자를 문자열에서 제거한다.
	 * @param buff 문자열
	 * @param a0 대상범위
	 * @param a1 대상범위
	 * @return 결과
	 */
	public static String removeCharRange(String buff, char a0, char a1) {
		char ch;

		if (a1 == 0) {
			a1 = a0;
		}

		for (int k = 0; k < buff.length(); k++) {
			ch = buff.charAt(k);
			if (a0 <= ch && ch <= a1) {
				buff = buff.substring(0, k) + buff.substring(k + 1);
				k--;
			}
		}
		return buff;
	}

	/**
	 * 한정된 이름을 이름과 한정자로 분리한다.
	 * @param name 키워드
	 * @param kind 한정자
	 * @param attr 이름
	 */
	public static void splitQualifiedName(String name, StringBuffer kind, StringBuffer attr) {
		splitName(name, kind, attr, false);
	}

	/**
	 * 식별자에 대괄호를 제거한다.
	 * @param s 문자열
	 * @return 결과
	 */
	public static String stripBrackets(String s) {
		int len = s.length(), len2;

		if (len < 2) {
			return s;
		}

		if (s.charAt(0) == '[') {
			len2 = len - 1;
			if (s.charAt(len2) == ']') {
				s = s.substring(1, len2);
			}
		}

		return s;
	}

	/**
	 * 한정된 이름을 이름과 한정자로 분리한다.
	 * @param name 키워드
	 * @param kind 버퍼
	 * @param attr 버퍼
	 * @param last 마지막 값만 허용여부
	 */
	public static void splitName(String name, StringBuffer kind, StringBuffer attr, boolean last) {
		kind.setLength(0); attr.setLength(0);
		int pos = indexOfChar(name, '.');
		if (pos < 0 || pos >= name.length() - 1 || name.charAt(pos + 1) == '.') {
			if (last) {
				attr.append(name);
			}
			else {
				kind.append(name);
			}
		}
		else {
			kind.append(TextUtil2.trimTrailing(TextUtil2.prefix(name, pos)));
			attr.append(TextUtil2.trimLeading(TextUtil2.substringFrom(name, pos + 1)));
		}
	}

	/**
	 * 따옴표를 제거한다.
	 * @param value 값
	 * @return 결과
	 */
	public static String unquote(String value) {
		return unescapeString(value, true);
	}

	/**
	 * 키워드를 분리한다.
	 * @param build 버퍼
	 * @return 결과
	 */
	public static boolean consumeDescKeyword(StringBuffer build) {
		boolean rsl;
		String attr, kind;
		int pos;

		/* ORDER BY 처리 */
		rsl = false;
		pos = indexOfCharInBuffer(build, ' ');
		if (pos < 0) {
			return rsl;
		}

		attr = normalizeString(TextUtil2.substringFromBuffer(build, pos + 1));
		kind = build.substring(0, pos);
		build.setLength(0); build.append(kind);
		if (TextUtil2.compareIgnoreCase(attr, "desc") == 0) {
			rsl = true;
		}

		return rsl;
	}

	/**
	 * 따옴표로 둘러싸인 문자열의 따옴표를 제거하고 escape 문자를 특수문자로 변환한다.
	 * @param value 대상문자열
	 * @param unquote escape 문자 변환 여부
	 * @return 변환된 문자열
	 */
	public static String unescapeString(String value, boolean unquote) {
		char ch, a1, a0;
		int pos, j, len, wd, n;

		if (value != null && !TextUtil2.isNullOrEmpty(value)) {
			len = value.length();
			if (len < 2) {
				return value;
			}

			a0 = value.charAt(0);
			a1 = value.charAt(len - 1);

			if ((a0 == a1) && CharUtils.isQuote(a0)) {
				value = TextUtil2.removeCharAt(value, len - 1);
				value = TextUtil2.removeCharAt(value, 0);

				for (pos = 0; pos < value.length() - 1; pos++) {
					if (unquote && value.charAt(pos) == '\\') {
						value = TextUtil2.removeCharAt(value, pos);
						if (pos < value.length()) {
							if (value.charAt(pos) == 'r') {
								value = TextUtil2.replaceCharAt(value, pos, '\r');
							}
							else if (value.charAt(pos) == 'n') {
								value = TextUtil2.replaceCharAt(value, pos, '\n');
							}
							else if (value.charAt(pos) == 't') {
								value = TextUtil2.replaceCharAt(value, pos, '\t');
							}
							else if (pos + 1 < value.length() && (value.charAt(pos) == 'x' || value.charAt(pos) == 'X')) {
								wd = 0; len = 0;
								for (j = 1; j < 3; j++) {
									if (pos + j >= value.length()) {
										break;
									}
									n = CharUtils.toUpperChar(value.charAt(pos + j));
									ch = (char) n;
									if (TextUtil2.isDigit(ch) || ('A' <= n && n <= 'F')) {
										len *= 16;
										if (TextUtil2.isDigit(ch)) {
											len += n - '0';
										}
										else {
											len += (n - 'A') + 10;
										}
										wd++;
									}
									else {
										break;
									}
								}

								if (len != 0)
								{
									value = TextUtil2.replaceCharAt(value, pos, (char) len);
									value = TextUtil2.removeRange(value, pos + 1, wd);
								}
							}
							else if ('0' <= value.charAt(pos) && value.charAt(pos) <= '7') {
								wd = 0; len = 0;
								for (j = 0; j < 3; j++) {
									if (pos + j >= value.length()) {
										break;
									}

									try {
										ch = value.charAt(pos + j);
										if (ch >= '0' && ch <= '7') {
											len = (len << 3) + (ch - '0');
										}
										else {
											break;
										}
									}
									catch (Exception e) {
										TempFiles.logMessage(e.getMessage());
									}
									wd++;
								}

								if (len != 0) {
									value = TextUtil2.replaceCharAt(value, pos, (char) len);
									if (wd > 1) {
										value = TextUtil2.removeRange(value, pos + 1, wd - 1);
									}
								}
							}
						}
					}
					else if (value.charAt(pos) == a0) {
						/* 연속된 따옴표는 하나로 만든다. */
						if (CharUtils.isQuote(value.charAt(pos)) && value.charAt(pos) == value.charAt(pos + 1)) {
							value = TextUtil2.removeCharAt(value, pos);
						}
					}
				}
			}
		}
		else {
			value = "";
		}
		return value;
	}

	/**
	 * 빈 문자열을 반환한다.
	 * @return 빈 문자열
	 */
	public static String emptyString() {
		return "";
	}

	/**
	 * 특정 문자를 다른 문자로 치환한다.
	 * @param value 값
	 * @param s 패턴
	 * @param ch2 치환할 문자
	 * @return 결과
	 */
	public static String replaceChar(String value, String s, char ch2) {
		return replaceAll2(value, s, "" + ch2);
	}

	/**
	 * 지정된 알고리즘으로 암호화한다.
	 * @param buff 원본
	 * @param algo 알고리즘
	 * @return 암호문
	 */
	public static String decryptWithAlgorithm(String buff, String algo) {
		byte[] buf1;
		String key, rsl;
		int len;
		char[] chars;

		if (TextUtil2.compareIgnoreCase(algo, "AES256") == 0) {
			/* Rijndael 알고리즘으로 암호화 */
			key = AppSettings.getHttpKey();
			if (key.isEmpty()) {
				key = getDefaultKey();
			}

			buff = SafeCrypto.encryptSafely(buff, key);
			return CellValue.pushString(buff);
		}
		else if (TextUtil2.compareIgnoreCase(algo, "SEED128") == 0) {
			key = AppSettings.getHttpKey();
			if (key.isEmpty()) {
				key = getDefaultKey();
			}

			if (key.length() < 16) {
				return "";
			}

			buff = SeedCrypto.encrypt(buff, key);
			return CellValue.pushString(buff);
		}
		else {
			len = buff.length();
			key = algo;
			if (key == null || TextUtil2.isNullOrEmpty(key)) {
				/* 기본키 */
				key = "ExampleProduct";
			}

			buf1 = buff.getBytes();
			buf1 = rc4Transform(buf1, buf1.length, key);

			/* 문자로 변환 */
			chars = bytesToChars(buf1, len);
			rsl = new String(chars);
			return rsl.trim();
		}
	}

	/**
	 * 모든 부분문자열을 치환한다.
	 * @param buff 대상문자열
	 * @param pat 찾는 패턴
	 * @param s 치환할 문자
	 * @return 치환된 문자열
	 */
	public static String replaceAll2(String buff, String pat, String s) {
		int wd;
		String pat2;
		int n, j;

		if (TextUtil2.compareStrings(pat, "\r\n") == 0) {
			return buff.replaceAll("\r", "").replaceAll("\n", s);
		}

		if (buff != null && buff.indexOf("\r\n") > 0) {
			buff = buff.replaceAll("\r", "");
			pat = pat.replaceAll("\r", "");
		}

		try {
			return buff.replaceAll(Pattern.quote(pat), Matcher.quoteReplacement(s));
		}
		catch (Exception e) {
			wd = pat.length();
			for (j = 0; j < buff.length(); j++) {
				pat2 = buff.substring(j);
				if (!TextUtil2.prefixDiffers(pat2, pat, wd)) {
					n = j - 1;
					buff = TextUtil2.removeRange(buff, j, wd);
					if (s != null) {
						n++;
						buff = TextUtil2.insertAt(buff, n, s);
						j = -1 + n + +TextUtil2.lengthOf(s);
					}
					else {
						j = n;
					}
				}
			}
		}
		return buff;
	}

	/**
	 * 지정된 범위의 문자만 걸러낸다.
	 * @param buff 문자열
	 * @param filter 필터 문자열
	 * @return 결과 문자열
	 */
	public static String filterChars(String buff, String filter) {
		char ch, l, u ;
		boolean alpha, digit, extended, compact;
		String rsl, ss;
		int pos, len, n;
		String pat;

		if (buff == null || TextUtil2.isNullOrEmpty(buff)) {
			return "";
		}

		compact = false;
		if (TextUtil2.isNullOrEmpty(filter)) {
			filter = "[0-9].+-*/\\%() "; compact = true;
		}

		alpha = false;
		digit = false;
		extended = false;
		ss = "";

		/* 필터 문자열을 준비한다. */
		for (pos = 0; pos < filter.length(); pos++) {
			if (!TextUtil2.prefixDiffers(filter.substring(pos), "[ALNUM]", 7)) {
				pos += 6;
				alpha = true;
				digit = true;
			}
			else if (!TextUtil2.prefixDiffers(filter.substring(pos), "[ALPHA]", 7)) {
				pos += 6;
				alpha = true;
			}
			else if (!TextUtil2.prefixDiffers(filter.substring(pos), "[DIGIT]", 7)) {
				pos += 6;
				digit = true;
			}
			else if (!TextUtil2.prefixDiffers(filter.substring(pos), "[DBCS]", 6)) {
				pos += 5;
				extended = true;
			}
			else if (filter.charAt(pos) == '[' && pos + 4 < filter.length() && filter.charAt(pos + 4) == ']' && filter.charAt(pos + 2) == '-') {
				l = filter.charAt(pos + 1);
				u = filter.charAt(pos + 3);

				if (l > u) {
					ss += l;
					ss += u;
				}
				else {
					while (l <= u) {
						ss += l;
						l += 1;
					}
				}
				pos += 4;
			}
			else {
				ss = ss + filter.charAt(pos);
			}
		}

		/* 주어진 범위에 속하는 문자인가를 판단한다. */
		rsl = "";
		len = TextUtil2.lengthOf(buff);
		for (pos = 0; pos < len; pos++) {
			if (!extended || buff.charAt(pos) < 0x80) {
				pat = buff.substring(pos, pos + 1);

				if (alpha && pat.length() == 1) {
					ch = pat.charAt(0);
					if (('A' <= ch && ch <= 'Z') || ('a' <= ch && ch <= 'z')) {
						rsl = rsl + ch;
						continue;
					}
				}
				if (digit && pat.length() == 1) {
					ch = pat.charAt(0);
					if ('0' <= ch && ch <= '9') {
						rsl = rsl + ch;
						continue;
					}
				}
				n = TextUtil2.indexOfString(ss, pat);
				if (n >= 0) {
					rsl = rsl + pat;
				}
			}
			else {
				rsl = rsl + buff.charAt(pos);
			}
		}

		if (compact) {
			rsl = compactText(rsl, false);
		}
		
		return rsl;
	}

	/**
	 * 문자열속에 있는 마지막 문자 위치를 반환한다.
	 * @param s 문자열
	 * @param ch 검색문자
	 * @return 위치
	 */
	public static int lastIndexOfChar(String s, char ch) {
		if (s != null && !TextUtil2.isNullOrEmpty(s)) {
			return s.lastIndexOf(ch);
		}
		return -1;
	}

	/**
	 * 지정된 범위의 문자만 걸러낸다.
	 * @param sb 문자열
	 * @param filter 필터 문자열
	 * @return 결과 문자열
	 */
	public static String filterBuffer(StringBuffer sb, String filter) {
		return filterChars(sb.toString(), filter);
	}

	/**
	 * 문자열속에 부분문자열이 있는 마지막 위치를 찾는다.
	 * @param s 문자열
	 * @param s2 부분문자열
	 * @return 위치
	 */
	public static int lastIndexOfString(String s, String s2) {
		if (s != null && !TextUtil2.isNullOrEmpty(s)) {
			return s.lastIndexOf(s2);
		}
		return -1;
	}

	/**
	 * 문자가 위치한 곳의 색인을 알아낸다.
	 * @param s 문자열
	 * @param ch 검색문자
	 * @return 색인
	 */
	public static int indexOfChar(String s, char ch) {
		if (s != null && !TextUtil2.isNullOrEmpty(s)) {
			return s.indexOf(ch);
		}
		return -1;
	}

	/**
	 * 숫자 값을 정규화한다.
	 * @param value 값
	 * @return 결과
	 */
	public static String normalizeNumber(String value) {
		return groupThousands(value, false);
	}

	/**
	 * 부분문자열의 위치를 색인으로 알아낸다.
	 * @param s 문자열
	 * @param s2 검색문자열
	 * @return 색인
	 */
	public static int indexOfString(String s, String s2) {
		if (s != null && !TextUtil2.isNullOrEmpty(s)) {
			return s.indexOf(s2);
		}
		return -1;
	}

	/**
	 * 천단위 구분자를 입력한다.
	 * @param value 값
	 * @param klocale 부호만 남은 경우 그대로 반환할지의 여부
	 * @return 결과
	 */
	public static String groupThousands(String value, boolean klocale) {
		char ch;
		int ps, j;

		/* 숫자, 소숫점, 부호 이외의 문자를 제거한다. */
		j = 0;
		while (j < value.length()) {
			ch = value.charAt(j);
			if (!TextUtil2.isDigit(ch) && ch != '.' && ch != '-') {
				value = TextUtil2.removeCharAt(value, j);
				continue;
			}
			j++;
		}

		if (value.length() < 2) {
			return value;
		}

		ps = 0;
		if (value.charAt(0) == '-') {
			ps = 1;
		}

		/* 앞자리의 0을 제거한다. */
		while (value.charAt(ps) == '0') {
			if (ps + 1 < value.length() && value.charAt(ps + 1) == '.') {
				break;
			}
			value = TextUtil2.removeCharAt(value, ps);
			if (value.length() < 2) {
				if (klocale || value.equals("-") == false) {
					return value;
				}
				return "0";
			}
		}

		if (value.length() < 2) {
			return value;
		}

		if (value.charAt(0) == '.' || (value.charAt(0) == '-' && !TextUtil2.isDigit(value.charAt(1)))) {
			value = TextUtil2.insertAt(value, ps, "0");
		}

		j = TextUtil2.indexOfChar(value, '.');
		if (j < 0) {
			j = value.length();
		}

		for (j -= 3; j > 0 && TextUtil2.isDigit(value.charAt(j - 1)); j -= 3) {
			value = TextUtil2.insertAt(value, j, ",");
		}
		return value;
	}

	/**
	 * 문자열을 버퍼에서 검색한다.
	 * @param sb 버퍼
	 * @param ch 검색 문자
	 * @return 결과
	 */
	public static int indexOfCharInBuffer(StringBuffer sb, char ch) {
		return indexOfChar(sb.toString(), ch);
	}

	/**
	 * 문자열을 잘라낸다.
	 * @param txt 대상문자열
	 * @param limit 크기
	 * @return 결과문자열
	 */
	public static String truncateText(String txt, int limit) {
		return truncateString(txt, limit, !AppSettings.isUnicodeMaxLength());
	}

	/**
	 * 문자열의 일부를 문자열에서 검색한다.
	 * @param s 대상문자열
	 * @param accepts 검색 문자열
	 * @return 결과 문자열
	 */
	public static int indexOfAnyString(String s, String accepts) {
		return indexOfAny(s, accepts.toCharArray());
	}

	/**
	 * 문자열을 작은따옴표로 감싼다.
	 * @param s 문자열
	 * @return 결과
	 */
	public static String quote(String s) {
		return String.format("'%s'", s);
	}

	/**
	 * 문자열에서 특정위치의 문자를 검색한다.
	 * @param s 대상문자열
	 * @param accepts 검색 문자열
	 * @return 결과 문자열
	 */
	public static int indexOfAny(String s, char[] accepts) {
		if (accepts.length < 1)
		{
			return -1;
		}

		for (int j = 0; j < s.length(); j++)
		{
			for (char stop : accepts)
			{
				if (s.charAt(j) == stop)
				{
					return j;
				}
			}
		}
		return -1;
	}

	/**
	 * 문자열을 지정된 길이로 자른다.
	 * @param txt 대상문자열
	 * @param limit 크기
	 * @return 결과문자열
	 */
	public static String truncate(String txt, int limit) {
		return truncateString(txt, limit, false);
	}

	/**
	 * 실수값을 반올림하여 출력대상으로 변환한다.
	 * @param value 값
	 * @param pt 소숫점자리수
	 * @return 결과 문자열
	 */
	public static String formatRounded(double value, int pt) {
		return formatDouble(value, pt, 1, 0);
	}

	/**
	 * 문자열을 지정된 길이로 자른다.
	 * @param txt 대상문자열
	 * @param limit 크기
	 * @param bytewise 바이트 단위 여부 (사용하지 않음)
	 * @return 결과문자열
	 */
	public static String truncateString(String txt, int limit, boolean bytewise) {
		return txt.length() > limit ? txt.substring(0, limit) : txt;
	}

	/**
	 * 실수값을 출력대상으로 변환한다.
	 * @param value 값
	 * @param pt 소숫점자리수
	 * @param flags 플래그
	 * @return 결과 문자열
	 */
	public static String formatNumberFlags(double value, int pt, int flags) {
		return formatDouble(value, pt, flags, 0);
	}

	/**
	 * 바이트 배열을 Base64인코딩을 한다.
	 * @param data 자료
	 * @param len 크기
	 * @return  결과
	 */
	public static char[] bytesToChars(byte[] data, int len) {
		return Base64Util.encodeBase64String(data).toCharArray();
	}

	/**
	 * 실속값을 출력대상으로 변환한다.
	 * @param value 값
	 * @param pt 소숫점자리수
	 * @param flags 플래그
	 * @param grp 묶음 단위
	 * @return 결과 문자열
	 */
	public static String formatDouble(double value, int pt, int flags, int grp) {
		int i0, len, j ;
		char a0;
		boolean neg;
		String fmt, lz, rsl;
		String fpart, zs;
		double d, n, wb;

		/* 소숫점자리수를 보정한다. */
		if (pt > 8) {
			pt = 8;
		}
		lz = "";
		if (pt < 0) {
			lz = "";
			for (j = pt; j < 0; j++) {
				value /= 10; lz += "0";
			}
			pt = 0;
		}

		neg = false;
		if (value < 0) {
			neg = true;
			value *= -1;
		}

		/* 자리수가 동일한 자료끼리 맞춘다. */
		fmt = formatDoubleCompact(value);
		d = TextUtil2.parseDoubleLenient(fmt);

		if (grp > 1)
		{
			fmt = String.format("%f", d / grp);
			j = TextUtil2.indexOfChar(fmt, '.');
			zs = fmt;
			if (j >= 0) {
				zs = zs.substring(0, j);
			}

			n = TextUtil2.parseDoubleLenient(zs) * grp;
			wb = (d - n) / grp;

			if (((flags & 0x04) != 0 && wb > 0) || ((flags & 0x01) != 0 && wb >= 0.5D)) {
				n += grp;
			}

			rsl = "" + Math.round(n);
			if (neg) {
				rsl = "-" + rsl;
			}
			return rsl + lz;
		}

		if ((flags & 0x04) != 0)
		{ /* 올림 */
			fmt = String.format("%f", d);
			j = TextUtil2.indexOfChar(fmt, '.');
			if (j >= 0)
			{
				fpart = TextUtil2.substringFrom(fmt, j + pt + 1);
				if (TextUtil2.parseIntLenient(fpart) > 0)
				{
					wb = 1.0D;
					for (len = 0; len < pt; len++)
					{
						wb /= 10;
					}
					d += wb;
				}
			}

			fmt = String.format("%f", d);
			j = TextUtil2.indexOfChar(fmt, '.');
			len = fmt.length();
			if (len <= j + pt)
			{
				fmt += "00000000";
			}
			rsl = fmt.substring(0, j + pt + 1);
		}
		else if ((flags & 0x02) != 0) /* 절사 */
		{
			fmt = String.format("%f", d);
			j = TextUtil2.indexOfChar(fmt, '.');
			len = fmt.length();
			if (len <= j + pt) {
				fmt += "00000000";
			}
			rsl = fmt.substring(0, j + pt + 1);
		}
		else
		{ /* 사사오입 */
			if (pt < 1)
			{
				rsl = "" + Math.round(d);
			}
			else if (d == 0)
			{
				zs = String.format("%%.%df", pt);
				rsl = String.format(zs, d);
			}
			else
			{
				n = 1.0D;
				for (j = 0; j < pt; j++)
				{
					n *= 10;
				}
				wb = TextUtil2.parseDoubleLenient(String.format("%f", d * n));
				if (wb / n == d)
				{
					rsl = "" + Math.round(wb);
					for (len = rsl.length(); len <= pt; len++)
					{
						rsl = "0" + rsl;
					}
					rsl = TextUtil2.insertAt(rsl, rsl.length() - pt, ".");
				}
				else
				{
					fmt = String.format("%%.%df", pt);
					rsl = String.format(fmt, d);
				}
			}
		}

		i0 = TextUtil2.indexOfChar(rsl, '.');
		if (pt < 1) {
			if (i0 > 0) {
				rsl = rsl.substring(0, i0);
			}
			rsl += lz;
		}
		else if ((flags & 0x10) != 0)
		{
			/* 소숫점 이하의 끝자리 0을 제거한다. */
			j = rsl.length() - 1;
			while (j >= i0)
			{
				a0 = rsl.charAt(j);
				if (('1' <= a0) && (a0 <= '9'))
				{
					break;
				}
				j--;
			}
			rsl = rsl.substring(0, j + 1);
		}

		if (neg) {
			if (TextUtil2.parseDoubleLenient(rsl) != 0.0) {
				rsl = "-" + rsl;
			}
		}

		return rsl;
	}

	/**
	 * 문자 배열의 공백을 제거하고 Base64인코딩을 한다.
	 * @param bytes 문자 배열
	 * @param len 길이
	 * @return 문자 배열
	 */
	public static char[] trimAndDecode(char[] bytes, int len) {
		String value = new String(bytes);
		value = value.trim();
		return Base64Util.encodeBase64String(value.getBytes()).toCharArray();
	}

	/**
	 * 키를 얻는다.
	 * @param type 0이면 기본키, 그 외에는 사용자키
	 * @return 키 문자열
	 */
	public static String getKey(int type) {
		String rsl;

		if (TextUtil2.isNullOrEmpty(defaultKey)) {
			defaultKey = "ExampleVendor";

			defaultKey += "\\/:*?\"<>|";

			defaultKey += "ExampleProduct";

			defaultKey += "[]{}:#$";

			rsl = "\\/:*?\"<>|" + defaultKey;
		}
		else {
			/* 사용자키 */
			rsl = "";
		}

		if (type == 0) {
			return defaultKey;
		}
		return rsl;
	}

	/**
	 * 실수값을 출력대상으로 변환한다.
	 * @param value 값
	 * @return 결과 문자열
	 */
	public static String formatDoubleCompact(double value) {
		int i;
		int len, j;
		String dd, fmt, rsl;

		i = (int) value;

		if (i == value) {
			return String.format("%d", i);
		}

		rsl = new String();
		dd = AppSettings.getDecimalFormatString();
		fmt = String.format(dd, value);
		j = TextUtil2.indexOfChar(fmt, '.');

		if (j < 0) {
			return fmt;
		}

		len = fmt.length() - 1;
		while (len > j && fmt.charAt(len) == '0') {
			len--;
		}
		rsl = fmt.substring(0, len > j ? len + 1: len);

		return rsl;
	}

	/**
	 * 문자열을 CSV 내부 구조로 변환한다.
	 * @param exp 원본문자열
	 * @param tab true이면 CSV 따옴표 처리를 하고, 아니면 탭을 치환한다
	 * @return 결과 문자열
	 */
	public static String escapeCsvField(String exp, boolean tab) {
		String rsl;

		rsl = exp;
		rsl = replaceAll2(rsl, "\r", "");
		rsl = replaceAll2(rsl, "\n", "{+}");

		if (tab) {
			if (indexOfChar(rsl, '\"') >= 0) { /* 쌍따옴표가 들어있는 자료는 특별 처리 */
				rsl = replaceAll2(rsl, "\"", "\"\"");
				rsl = TextUtil2.insertCharAt(rsl, 0, '\"');
				rsl = rsl + '\"';
			}
			else if (indexOfChar(rsl, ',') >= 0)
			{
				rsl = TextUtil2.insertCharAt(rsl, 0, '\"');
				rsl = rsl + '\"';
			}
		}
		else {
			rsl = replaceAll2(rsl, "\t", "{|}");
		}

		return rsl;
	}

	/**
	 * 작은따옴표를 두 번 써서 escape 한다.
	 * @param exp 문자열
	 * @return 결과
	 */
	public static String escapeSingleQuotes(String exp) {
		int len, j;
		StringBuilder sb;

		if (exp == null || TextUtil2.isNullOrEmpty(exp)) {
			return "";
		}

		if (TextUtil2.substringFromChar(exp, '\'') == null) {
			return exp;
		}

		len = exp.length();
		sb = new StringBuilder();
		for (j = 0; j < len; j++) {
			sb.append(exp.charAt(j));
			if (exp.charAt(j) == '\'') {
				sb.append('\'');
			}
		}
		return sb.toString();
	}

	/**
	 * 값을 정규화한다.
	 * @param value 값
	 * @return 결과
	 */
	public static String normalizeValue(CellValue value) {
		String rsl, v2;

		rsl = value.toText();
		v2 = normalizeText(rsl, 0);
		return v2;
	}

	/**
	 * 오른쪽에 여백을 붙인다.
	 * @param s 원본
	 * @param len 채우려는 길이
	 * @return 결과
	 */
	public static String padRight(String s, int len) {
		int pos;

		if (s.length() == len) {
			return s;
		}
		else if (s.length() > len) {
			s = TextUtils2.truncate(s, len);
		}

		pos = len - s.length();
		if (pos > 0) {
			s = s + TextUtil2.repeatChar(' ', pos);
		}

		return s;
	}

	/**
	 * 문자열을 정규화한다.
	 * @param s 원본문자열
	 * @return 결과
	 */
	public static String normalizeString(String s) {
		return normalizeText(s, 0);
	}

	/**
	 * 숫자값을 날짜 형식으로 포맷한다.
	 * @param numb 숫자
	 * @return 결과
	 */
	public static String formatDateFromInt(int numb) {
		return formatDate(new CellValue(numb), null);
	}

	/**
	 * 값을 정규화한다.
	 * @param s 문자열
	 * @param r 옵션
	 * 1. 좌측 공백 제거
	 * 2. 우측 공백 제거
	 * @return 결과
	 */
	public static String normalizeText(String s, int r) {
		if (r == 0) {
			r = (1 + 2);
		}

		if ((r & 1) != 0) {
			s = TextUtil2.trimLeading(s);
		}
		if ((r & 2) != 0) {
			s = TextUtil2.trimTrailing(s);
		}
		return s;
	}

	/**
	 * 날짜를 기본형식으로 포맷한다.
	 * @param value 값
	 * @return 결과
	 */
	public static String formatDateDefault(CellValue value) {
		return formatDate(value, null);
	}

	/**
	 * 문자열을 정규화하고 좌측 공백을 제거한다.
	 * @param s 문자열
	 * @param ch 제거하려는 문자
	 * @return 결과
	 */
	public static String normalizeAndStrip(String s, char ch) {
		String rsl;

		rsl = TextUtil2.trimLeading(s);
		if (ch != 0) {
			rsl = TextUtil2.trimLeadingChar(rsl, ch);
			rsl = TextUtil2.trimLeading(rsl);
		}
		return rsl;
	}

	/** The text without ch at either end. */
	public static String trimChar(String value, char ch) {
		if (value == null) return null;
		int from = 0, to = value.length();
		while (from < to && value.charAt(from) == ch) from++;
		while (to > from && value.charAt(to - 1) == ch) to--;
		return value.substring(from, to);
	}

	public static boolean isTrue(String value) {
		return isTruthy(value);
	}

	/** The text with every occurrence of target removed. */
	public static String remove(String value, String target) {
		if (value == null || target == null || target.length() == 0) return value;
		return value.replace(target, "");
	}

	public static String stripLeadingChar(String value, char ch) {
		return TextUtil2.trimLeadingChar(value, ch);
	}

	public static int indexOfText(String value, String text) {
		return value == null || text == null ? -1 : value.indexOf(text);
	}

	/** Null, or empty text. */
	public static boolean isBlank(CellValue value) {
		return value == null || TextUtil2.isEmptyValue(value);
	}

	/** Shows text in a message box of style. */
	public static int showMessage(String text, int style) {
		return app.formula.TextUtil.drawMessageText(null, text, style);
	}
}
