/*
 * Holds one formula value, which can be null, boolean, integer, floating, text, one of three
 * further text kinds, or a two-level array, and converts, compares and combines such values. The
 * static parse methods tokenize an expression, compile it into a FormulaStack and evaluate it
 * against a FormView. expandReferences can splice form field values into a string first.
 * Comparisons dispatch on compareMode or altCompareMode, which only take effect once
 * initCompareMode has read AppSettings. A format above 4 makes add and accumulate build running
 * aggregates, and resolveFormat later collapses them into a plain value.
 */
package app.formula;

import app.device.Base64Util;
import app.file.FileManager;
import app.settings.AppSettings;
import app.settings.CharUtils;
import app.ui.screen.FormView;
import app.util.TextUtils2;

public class CellValue {
	/**
	 * Scratch strings that the floating branches of compareFixed and compareLocale overwrite on
	 * every call; all instances and threads share them.
	 */
	static String formattedLeft = "";
	static String formattedRight = "";
	/**
	 * Set by formatString for kinds 2 and 3 when the result is not 0 or 1; kind 4 leaves it
	 * unchanged.
	 */
	static String lastFormatted;
	/**
	 * Chooses what compareByMode runs: 1 compareLocale, 2 its null-handling form, 3 compareFixed,
	 * 4 its null-handling form. It stays 0 until initCompareMode runs, and while it is 0
	 * compareByMode returns 0.
	 */
	static int compareMode;
	/**
	 * Used by compareWithAltMode and every ordering helper; it ignores the case setting and is 4
	 * with null handling, 3 without.
	 */
	static int altCompareMode;
	static int valuePoolIndex;
	/**
	 * Ring of the last sixteen values from nextValue; the index wraps from 15 to 0, so the
	 * seventeenth call reuses slot 0.
	 */
	static CellValue[] valuePool = new CellValue[16];
	static int stringPoolIndex;
	/**
	 * Ring of the last sixteen strings from pushString, wrapping the same way as valuePool.
	 */
	static String[] stringPool = new String[16];
	protected static final String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D",
			"E", "F" };

	/**
	 * Reads the settings once, so later changes in AppSettings apply only after another call.
	 * Example: null handling on and case-sensitive gives compareMode 4 and altCompareMode 4; both
	 * off gives 1 and 3.
	 */
	public static void initCompareMode() {
		boolean useNull = AppSettings.isUseNull();
		boolean isCaseSensitive = AppSettings.isCaseSensitive();

		if (useNull && isCaseSensitive) {
			compareMode = 4;
		} else {
			if (useNull) {
				compareMode = 2;
			} else if (isCaseSensitive) {
				compareMode = 3;
			} else {
				compareMode = 1;
			}
		}

		if (useNull) altCompareMode = 4;
		else altCompareMode = 3;
	}

	/**
	 * Always stores a new CellValue in the slot, so a value handed out earlier is not modified
	 * when its slot is reused.
	 */
	public static CellValue nextValue() {
		int cnt = valuePoolIndex++;
		if (valuePoolIndex > 15) valuePoolIndex = 0;
		valuePool[cnt] = new CellValue();
		return valuePool[cnt];
	}

	public static String pushString(String value) {
		int cnt = stringPoolIndex++;
		if (stringPoolIndex > 15) stringPoolIndex = 0;
		stringPool[cnt] = value;
		return stringPool[cnt];
	}

	/**
	 * Returns -1, 0 or 1. When exactly one side is text that reads as a number within 20
	 * characters, that side counts as numeric; if either side is still text, both are compared as
	 * strings. Example: int 5 against text "5" compares numerically and returns 0.
	 */
	public static int compareFixed(CellValue left, CellValue right) {
		int res = 0;

		boolean isTextR = right.isText();
		boolean isTextL = left.isText();
		// a text operand that reads as a number is compared numerically
		if ((isTextR) && (!isTextL) && (TextUtils2.isNumericWithin(right, 20))) {
			isTextR = false;
		} else if ((isTextL) && (!isTextR) && (TextUtils2.isNumericWithin(left, 20))) {
			isTextL = false;
		}

		if ((isTextL) || (isTextR)) {
			res = TextUtil2.compareStrings(left.toText(), right.toText());
		} else {
			// Kinds 1 and 2 keep their value in intValue, so they compare exactly without going
			// through a formatted string.
			if ((left.getKind() < 3) && (right.getKind() < 3)) {
				int vl = left.toInt();
				int vr = right.toInt();

				if (vl != vr) {
					if (vl < vr) res = -1;
					else res = 1;
				}
			} else {
				// Both sides pass through the same six-decimal %f text, so values that differ only
				// past the sixth decimal compare equal: 1.0000001 and 1.0 both print as 1.000000.
				formattedLeft = String.format("%f", left.toDouble());
				formattedRight = String.format("%f", right.toDouble());
				double vl = TextUtil2.parseDoubleLenient(formattedLeft);
				double vr = TextUtil2.parseDoubleLenient(formattedRight);

				if (vl != vr) {
					if (vl < vr) res = -1;
					else res = 1;
				}
			}
		}
		return res;
	}

	/**
	 * A null left side equals an empty right side and otherwise sorts first; a null right side
	 * mirrors this and returns 1.
	 */
	public static int compareFixedNullSafe(CellValue left, CellValue right) {
		if (left.isNull()) {
			if (TextUtil2.isEmptyValue(right)) return 0;
			return -1;
		}
		if (right.isNull()) {
			if (TextUtil2.isEmptyValue(left)) return 0;
			return 1;
		}
		return compareFixed(left, right);
	}

	/**
	 * Same null rule as compareFixedNullSafe, but non-null operands go to compareLocale.
	 */
	public static int compareLocaleNullSafe(CellValue left, CellValue right) {
		if (left.isNull()) {
			if (TextUtil2.isEmptyValue(right)) return 0;
			return -1;
		}
		if (right.isNull()) {
			if (TextUtil2.isEmptyValue(left)) return 0;
			return 1;
		}
		return compareLocale(left, right);
	}

	/**
	 * Same steps as compareFixed, except that text is compared ignoring case and floats are
	 * rounded through the decimal format string from AppSettings, so the precision of equality
	 * follows that setting.
	 */
	public static int compareLocale(CellValue left, CellValue right) {
		int res = 0;

		boolean isTextR = right.isText();
		boolean isTextL = left.isText();
		// a text operand that reads as a number is compared numerically
		if ((isTextR) && (!isTextL) && (TextUtils2.isNumericWithin(right, 20))) {
			isTextR = false;
		} else if ((isTextL) && (!isTextR) && (TextUtils2.isNumericWithin(left, 20))) {
			isTextL = false;
		}

		if ((isTextL) || (isTextR)) {
			res = TextUtil2.compareIgnoreCase(left.toText(), right.toText());
		} else {
			if ((left.getKind() < 3) && (right.getKind() < 3)) {
				int vl = left.toInt();
				int vr = right.toInt();

				if (vl != vr) {
					if (vl < vr) res = -1;
					else res = 1;
				}
			} else {
				formattedLeft = String.format(AppSettings.getDecimalFormatString(), left.toDouble());
				formattedRight = String.format(AppSettings.getDecimalFormatString(), right.toDouble());
				double vl = TextUtil2.parseDoubleLenient(formattedLeft);
				double vr = TextUtil2.parseDoubleLenient(formattedRight);

				if (vl != vr) {
					if (vl < vr) res = -1;
					else res = 1;
				}
			}
		}
		return res;
	}

	/**
	 * Returns a new null value (kind 0, format 1), never one from the pool.
	 */
	public static CellValue empty() {
		return new CellValue();
	}

	/**
	 * Replaces each &name& or &name with the text of the named form field and leaves quoted spans
	 * alone. A name ends at a closing &, which is removed with it, at a non-identifier character,
	 * or before ".@", which is kept. Example: a&x&b with field x holding 7 becomes a7b. Field text
	 * that itself contains & is expanded again. With a null form or an empty name, the reference
	 * is removed and nothing is inserted.
	 */
	public static String expandReferences(FormView form, String s) {
		String id = "";
		if (TextUtil2.indexOfChar(s, '&') < 0) return s;

		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);

			// Moves to the matching closing quote, and the for loop's i++ steps past it; an
			// unclosed quote skips the rest of the string.
			if (CharUtils.isQuote(ch)) {
				do {
					i++;
				} while ((i < s.length()) && (s.charAt(i) != ch));
			} else if (ch == '&') {
				int end = i + 1;
				id = "";

				while (end < s.length()) {
					if (s.charAt(end) == '&') {
						end++;
						break;
					}
					if ((s.charAt(end) == '.') && (end + 1 < s.length()) && (s.charAt(end + 1) == '@'))
						break;
					if (!CharUtils.isIdentifierChar(s.charAt(end)))
						break;
					id += s.charAt(end);

					end++;
				}
				// Removes the whole reference, including the closing & when one was found, before
				// anything is inserted.
				s = TextUtil2.removeRange(s, i, end - i);

				if (!TextUtil2.isNullOrEmpty(id) && (form != null)) {
					String v = form.getValue(id).toText();
					if (TextUtil2.indexOfChar(v, '&') >= 0) v = expandReferences(form, v);
					s = TextUtil2.insertAt(s, i, v);
					i += v.length();
				}
				// After i += length and this decrement, i rests on the last inserted character, so
				// the loop resumes just past the inserted text and never rescans it. With nothing
				// inserted, it resumes at the character that followed the removed reference.
				i--;
			}
		}
		return s;
	}

	/**
	 * Evaluates an already tokenized list with the caller's compile mode unchanged; an empty list
	 * gives a null value.
	 */
	public static CellValue parseTokens(FormView form, StringList tokens, int compileMode) {
		if (tokens.count() < 1) return empty();
		FormulaStack program = new FormulaStack();
		program.tokenizeList(form, tokens, compileMode);
		return program.evaluate(form, compileMode);
	}

	public static CellValue parse(FormView form, String expr) {
		return parseWithFlags(form, expr, 0);
	}

	/**
	 * Unlike parseTokens, this always sets bit 0x1 in the compile mode, so parse and evaluate
	 * compile with that bit set. A null or empty expression returns a null value without
	 * compiling.
	 */
	public static CellValue parseWithFlags(FormView form, String expr, int compileMode) {
		if ((expr == null) || (TextUtil2.isNullOrEmpty(expr))) return empty();
		StringList tokens = new StringList();
		TextUtil.tokenizeInto(expr, tokens);
		compileMode |= 0x1;
		if (tokens.count() < 1) return empty();
		FormulaStack program = new FormulaStack();
		program.tokenizeList(form, tokens, compileMode);
		return program.evaluate(form, compileMode);
	}
	/**
	 * Kind codes as the code uses them: 0 null, 1 boolean, 2 int, 3 and 4 double, 5 text, 6 to 8
	 * text kinds that isReference also counts (7 plain, 8 quoted), 9 array.
	 */
	private int kind;
	/**
	 * For kind 9, a list of FormulaStack rows; a one-dimensional array keeps its items in row 0.
	 */
	public ObjectList array = null;
	/**
	 * 1 means a plain value; values above 4 make add and accumulate fold new operands into this
	 * value instead of replacing it.
	 */
	public int format;
	/**
	 * Holds booleans and ints, and the running count for formats 5, 6, 10 and 11.
	 */
	private int intValue;
	/**
	 * Holds doubles, the running sum for formats 6 and 11, and for arrays the two-dimensional
	 * flag.
	 */
	private double number;
	private String text = null;

	public CellValue(){
		this.kind = 0;
		this.format = 1;
	}

	/**
	 * A whole double such as 3.0 is stored as int kind 2 rather than kind 4.
	 */
	public CellValue(double value){
		this.kind = 4;
		setNumberValue(value);
	}

	public CellValue(int value){
		this.kind = 2;
		this.format = 1;
		this.intValue = value;
	}

	/**
	 * A long that fits in an int becomes kind 2; larger ones are kept as a double of kind 4, which
	 * loses exactness above 2^53.
	 */
	public CellValue(long value){
		this.kind = 4;
		setLong(value);
	}

	/**
	 * Kind is set to 0 first so that copyFrom sees no reference to clear.
	 */
	public CellValue(CellValue source){
		this.kind = 0;
		copyFrom(source);
	}

	public CellValue(String text){
		this.kind = 5;
		setText(text);
	}

	public CellValue(boolean value){
		this.kind = 1;
		this.format = 1;
		this.intValue = (value ? 1 : 0);
	}

	/**
	 * Only kinds 6 to 8 and arrays pass isReference, so kind 5 text is never cleared here by the
	 * setters.
	 */
	public void clearReference() {
		if (isStringLike()) {
			this.text = "";
		} else if ((isArray()) && (this.array != null)) {
			this.array = null;
		}
	}

	public void clearValue() {
		clearValueWithFormat(1);
	}

	/**
	 * Keeps the current format unless a format above 4 is passed, then zeroes the counters that
	 * format uses. clearValue passes 1, so an aggregate keeps its format and restarts from zero.
	 */
	public void clearValueWithFormat(int format) {
		if (isReference()) clearReference();
		this.kind = 0;
		if (format > 4) {
			this.format = format;
		}
		switch (this.format) {
		case 5:
		case 10:
			this.intValue = 0;
			break;
		case 6:
		case 11:
		case 12:
		case 13:
			this.number = 0.0D;
			this.intValue = 0;
			break;
		}
	}

	/**
	 * Copies kind, format and payload. For formats 6 and 11 the count travels with the sum. Array
	 * rows are rebuilt as new FormulaStack copies and null rows stay null, so later writes to the
	 * copy's rows leave the source's rows alone. Text is shared as the same String object.
	 */
	public CellValue copyFrom(CellValue source) {
		if (isReference()) clearReference();
		this.kind = source.kind;
		this.format = source.format;

		switch (this.kind) {
		case 1:
			this.intValue = source.intValue;
			break;
		case 2:
			this.intValue = source.intValue;
			break;
		case 3:
			this.number = source.number;
			if ((this.format == 6) || (this.format == 11))
				this.intValue = source.intValue;
			break;
		case 4:
			this.number = source.number;
			if ((this.format == 6) || (this.format == 11))
				this.intValue = source.intValue;
			break;
		case 5:
			this.text = source.text;
			this.kind = 5;
			break;
		case 6:
		case 7:
		case 8:
			this.text = source.text;
			setRawText(source.text);
			break;
		case 9:
			this.array = null;
			setArrayFlag(false);
			if (source.array != null) {
				this.array = new ObjectList();
				ObjectList temp = new ObjectList(source.array);
				this.array.truncateTo(temp.count());
				for (int i = 0; i < temp.count(); i++) {
					FormulaStack tempItem = (FormulaStack)temp.getItem(i);
					if (tempItem != null) {
						FormulaStack tempStack = new FormulaStack();
						tempStack.copyFrom(tempItem);
						this.array.setAt(i, tempStack);
					}
				}
				this.number = source.number;
			}
		}
		return this;
	}

	/**
	 * Uses compareMode, so it honours the case setting, while compareWith and the ordering helpers
	 * use altCompareMode.
	 */
	public int compareDirect(CellValue other) {
		return compareByMode(this, other);
	}

	public int compareWith(CellValue other) {
		return compareWithAltMode(this, other);
	}

	/**
	 * Any mode outside 1 to 4, including 0 before initCompareMode runs, returns 0.
	 */
	public int compareByMode(CellValue left, CellValue right) {
		switch (compareMode) {
		case 1:
			return compareLocale(left, right);
		case 2:
			return compareLocaleNullSafe(left, right);
		case 3:
			return compareFixed(left, right);
		case 4:
			return compareFixedNullSafe(left, right);
		}
		return 0;
	}

	/**
	 * Coding 1 gives Base64 of the platform-default bytes, 2 gives uppercase hex pairs and 3 gives
	 * URL encoding. Null or empty text and any other coding leave the text unchanged. Returns true
	 * in every case.
	 */
	public boolean encodeText(int coding, boolean strict) {
		if ((this.text == null) || (this.text.isEmpty())) return true;

		switch (coding) {
		case 1:
			this.text = Base64Util.encodeBase64String(this.text.getBytes());
			break;
		case 2:
			this.text = toHexString(this.text);
			break;
		case 3:
			this.text = FileManager.urlEncode(this.text);
			break;
		}
		return true;
	}

	/**
	 * Acts only on a non-text value whose printed form has at least 8 characters, starts with {{
	 * and ends with }}. After the outer braces are trimmed, the string splits at the first }{ into
	 * a key and a body. The key goes through TextUtils2.decrypt, the body is decrypted with it,
	 * and the result becomes this value's text. A missing or leading }{ or an empty key leaves the
	 * value unchanged.
	 */
	public void expandArrayRange() {
		if (isText()) return;

		String s = formatString();
		if (s.length() < 8) return;
		if (TextUtil2.prefixDiffers(s, "{{", 2)) return;
		if (TextUtil2.compareIgnoreCase(TextUtil2.suffix(s, 2), "}}") != 0) return;
		s = TextUtil2.trimTrailingChar(TextUtil2.trimLeadingChar(s, '{'), '}');
		int p = TextUtil2.indexOfString(s, "}{");
		if (p < 1) return;
		String prefix = TextUtil2.prefix(s, p);
		if (TextUtil2.isNullOrEmpty(prefix)) return;
		prefix = TextUtils2.decrypt(prefix);
		s = TextUtil2.removeRange(s, 0, p + 2);
		setText(TextUtils2.decryptText(s, prefix));
	}

	/**
	 * Uses only the low 8 bits: 255 gives FF, 10 gives 0A, and -1 also gives FF.
	 */
	public static String byteToHex(int b) {
		return hexDigits[(b & 0xFF & 0xF0) >>> 4] +
				hexDigits[(b & 0xF)];
	}

	/**
	 * Takes two hex digits per byte and decodes the bytes with the platform charset; example: 4142
	 * yields bytes 0x41 and 0x42.
	 */
	public String hexToString(String hexString) {
		byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0; i < hexString.length(); i += 2) {
			String hexByte = hexString.substring(i, i + 2);
			bytes[(i / 2)] = ((byte)Integer.parseInt(hexByte, 16));
		}
		return new String(bytes);
	}

	/**
	 * Encodes with the platform-default charset, so the output has exactly two hex digits per
	 * encoded byte.
	 */
	private String toHexString(String value) {
		byte[] bytes = value.getBytes();
		if (bytes == null) return "";
		StringBuilder sb = new StringBuilder(256);

		for (byte b : bytes) {
			int val = b & 0xFF;
			sb.append(byteToHex(val));
		}
		return sb.toString();
	}

	/**
	 * Replaces the value with a new array of one row. With forceFlag, or with any item count other
	 * than one, the row copies items, and an empty items leaves the array with no rows. With
	 * exactly one item and no force, that item is read as a size instead: a single 5 gives an
	 * empty row sized 5, not a row holding 5. Returns true in every case.
	 */
	public boolean setArray(FormulaStack items, boolean forceFlag) {
		if (isReference()) clearReference();
		this.kind = 0;
		this.format = 1;
		this.array = new ObjectList();
		this.kind = 9;
		setArrayFlag(false);

		FormulaStack rowItems;
		if ((forceFlag) || (items.count() != 1)) {
			if (items.count() <= 0) return true;
			rowItems = new FormulaStack();
			rowItems.copyFrom(items);
		} else {
			rowItems = new FormulaStack();
			int size = items.getItem(0).toInt();
			if (size > 0) rowItems.truncateTo(size);
		}
		this.array.addAndGetIndex(rowItems);
		return true;
	}

	/**
	 * Resets only kind and format; the text and array fields keep whatever they held.
	 */
	public void reset() {
		this.kind = 0;
		this.format = 1;
	}

	public int compareWithAltMode(CellValue left, CellValue right) {
		switch (altCompareMode) {
		case 3:
			return compareFixed(left, right);
		case 4:
			return compareFixedNullSafe(left, right);
		}
		return 0;
	}

	/**
	 * Booleans print as 1, or as the empty string for false. Kind 3 prints rounded to a whole
	 * number (2.6 gives 3), and kind 4 uses the compact double format. Null and arrays print as
	 * empty. Number results other than 0 and 1 are routed through pushString.
	 */
	public String formatString() {
		String f;
		switch (this.kind) {
		case 1:
			return this.intValue == 0 ? "" : "1";
		case 2:
			if (this.intValue == 0) return "0";
			if (this.intValue == 1) return "1";
			f = String.format("%d", this.intValue);
			lastFormatted = f;
			break;
		case 3:
			if (this.number == 0.0D) return "0";
			if (this.number == 1.0D) return "1";
			f = "" + Math.round(this.number);
			lastFormatted = f;
			break;
		case 4:
			if (this.number == 0.0D) return "0";
			if (this.number == 1.0D) return "1";
			f = TextUtils2.formatDoubleCompact(this.number);
			break;
		case 5:
			return this.text;
		case 6:
		case 7:
		case 8:
			return getText();
		default:
			return "";
		}
		return pushString(f);
	}

	/**
	 * Like isEqualTo, isLessThan and isLessOrEqual, this uses altCompareMode, which never ignores
	 * case when comparing text.
	 */
	public boolean isGreaterThan(CellValue other) {
		return compareWithAltMode(this, other) > 0;
	}

	public long toLong() {
		return toLongValue();
	}

	/**
	 * Text kinds are parsed leniently; null and arrays give 0.
	 */
	public double getNumber() {
		switch (this.kind) {
		case 1:
			return this.intValue;
		case 2:
			return this.intValue;
		case 3:
			return this.number;
		case 4:
			return this.number;
		case 5:
			return TextUtil2.parseDoubleLenient(this.text);

		case 6:
		case 7:
		case 8:
			return TextUtil2.parseDoubleLenient(getText());
		}
		return 0.0D;
	}

	public String getText() {
		return this.text;
	}

	/**
	 * One index reads position y of row 0; two indexes read row x, position y. A non-array, an
	 * empty index list, an out-of-range index or a missing row gives a new null value.
	 */
	public CellValue getAt(NumberList indexes) {
		if ((!isArray()) || (this.array == null) || (indexes.count() < 1)) return empty();

		int x = 0;
		int y = 0;
		if (indexes.count() > 1) {
			x = indexes.getInt(0);
		}
		if (indexes.count() > 1) {
			y = indexes.getInt(1);
		} else y = indexes.getInt(0);

		if ((x < 0) || (x >= this.array.count())) return empty();
		FormulaStack items = (FormulaStack)this.array.getItem(x);
		if (items == null) return empty();
		if ((y < 0) || (y >= items.count())) return empty();
		return items.getItem(y);
	}

	/**
	 * A null operand is always ignored. Formats 6 and 11 add to the sum and the count: an
	 * aggregating operand adds its own count, otherwise format 6 counts every value and format 11
	 * only non-zero ones. Formats 5 and 10 count in the same way, with format 10 skipping blank
	 * dates. Formats 7 and 9 keep the smaller value (9 also skips blank dates) and 8 the larger.
	 * Any other format above 4 leaves this value unchanged.
	 */
	public CellValue add(CellValue other) {
		if (other.isNull()) return this;

		if (this.format > 4) {
			if ((this.format == 6) || (this.format == 11)) {
				if (isNull()) {
					this.kind = 4;
					this.number = 0.0D;
					this.intValue = 0;
				}
				double n = other.toDouble();
				this.number += n;
				int value;
				if (((other.format == 6) || (other.format == 11) || (other.format == 12) || (other.format == 13)))
					value = other.intValue;
				else {
					value = ((this.format == 6) || (n != 0.0D)) ? 1 : 0;
				}
				// An aggregating operand can contribute a count of 0, so the same rule then lifts
				// it to 1 for format 6 or a non-zero sum.
				if (value < 1) {
					if ((this.format == 6) || (n != 0.0D)) value = 1;
				}
				this.intValue += value;
				return this;
			}
			if ((this.format == 5) || (this.format == 10)) {
				if (isNull()) {
					this.kind = 2;
					this.intValue = 0;
				}
				int value;
				if ((other.format == 5) || (other.format == 10)) {
					value = other.intValue;
				} else {
					value = this.format == 5 ? 1 : TextUtils2.isBlankDate(other) ? 0 : 1;
				}
				if (value < 1) {
					if ((this.format == 5) || (!TextUtils2.isBlankDate(other))) value = 1;
				}
				this.intValue += value;
				return this;
			}

			if (this.format == 7) {
				if ((!isNull()) && (!other.isLessThan(this))) return this;
			} else if (this.format == 9) {
				if ((!isNull()) && ((TextUtils2.isBlankDate(other)) || (!other.isLessThan(this)))) return this;
			} else if ((this.format != 8) ||
					((!isNull()) && (!other.isGreaterThan(this)))) return this;
			// copyFrom overwrites format, so the aggregate format is saved and restored around it.
			int lvl = this.format;
			copyFrom(other);
			this.format = lvl;

			return this;
		}
		// Plain values add numerically, so text is parsed and a whole result becomes int kind 2:
		// 1.5 plus 2.5 gives int 4.
		setNumberValue(toDouble() + other.toDouble());
		return this;
	}

	public double toDouble() {
		return getNumber();
	}

	public void normalize() {
		normalizeMin(false);
	}

	/**
	 * The same aggregation as add, for a raw double, with 0 standing for a blank: formats 10 and
	 * 11 skip zeros, and format 9 ignores them for the minimum. Example: format 11 fed 4 and then
	 * 0 ends with sum 4 and count 1.
	 */
	public CellValue accumulate(double other) {
		if (this.format > 4) {
			if ((this.format == 6) || (this.format == 11)) {
				if (isNull()) {
					this.kind = 4;
					this.number = 0.0D;
					this.intValue = 0;
				}
				this.number += other;
				if ((this.format != 6) && (other == 0.0D)) return this;
				this.intValue += 1;
				return this;
			}
			if ((this.format == 5) || (this.format == 10)) {
				if (isNull()) {
					this.kind = 2;
					this.intValue = 0;
				}
				if ((this.format != 5) && (other == 0.0D)) return this;
				this.intValue += 1;
				return this;
			}

			int lvl = 0;
			if ((this.format == 7) || (this.format == 9)) {
				lvl = 7;
				if ((this.format != 7) && (other == 0.0D)) return this;
				if ((!isNull()) && (!(other < toDouble()))) return this;
			} else if (this.format == 8) {
				lvl = 8;
				if ((!isNull()) && (!(other > toDouble()))) return this;
			} else return this;
			// setDouble resets format to 1, so the min or max format is written back afterwards.
			setDouble(other);
			this.format = lvl;
			return this;
		}

		// A kind 4 value adds in place and stays kind 4 even when the sum is whole, unlike the
		// setNumberValue path below.
		if (this.kind == 4) {
			this.number += other;
			return this;
		}
		double result = toDouble() + other;
		// An int stays an int only while the sum stays whole: int 2 plus 0.5 gives 2.5, which
		// falls through to setDouble as kind 4.
		if (this.kind == 2) {
			int intRes = (int)result;
			if (intRes == result) {
				this.intValue = intRes;
				return this;
			}
		}
		setDouble(result);
		return this;
	}

	public int getKind() {
		return this.kind;
	}

	// arrays keep their two-dimensional flag in the number field
	public void setArrayFlag(boolean value) {
		this.number = (value ? 2.0D : 0.0D);
	}

	public boolean isArrayFlagSet() {
		return this.number == 2.0D;
	}

	public boolean isArray() {
		return this.kind == 9;
	}

	public boolean isStringLike() {
		return (this.kind == 6) || (this.kind == 7) || (this.kind == 8);
	}
	/**
	 * Kinds 6 to 8 count as empty only when their text is null, so an empty string there is not
	 * empty, unlike kind 5; null and arrays are empty.
	 */
	public boolean isEmpty() {
		switch (this.kind) {
		case 1:
			return this.intValue == 0;
		case 2:
			return this.intValue == 0;
		case 3:
			return this.number == 0.0D;
		case 4:
			return this.number == 0.0D;
		case 5:
			return TextUtil2.isNullOrEmpty(this.text);

		case 6:
		case 7:
		case 8:
			return getText() == null;
		}
		return true;
	}

	public boolean isEqualTo(CellValue other) {
		return (compareWithAltMode(this, other) == 0);
	}
	public boolean isLessOrEqual(CellValue other) {
		return (compareWithAltMode(this, other) <= 0);
	}

	public boolean isLessThan(CellValue other) {
		return (compareWithAltMode(this, other) < 0);
	}

	public boolean isNull() {
		return this.kind == 0;
	}

	public boolean isNumeric() {
		return (this.kind > 0) && (this.kind < 5);
	}
	public boolean isQuoted() {
		return this.kind == 8;
	}
	public boolean isReference() {
		return (this.kind == 6) || (this.kind == 7) || (this.kind == 8) || (this.kind == 9);
	}

	public boolean isPlainText() {
		return this.kind == 7;
	}
	public boolean isText() {
		return (this.kind == 5) || (this.kind == 6) || (this.kind == 7) || (this.kind == 8);
	}

	public boolean isTrue() {
		return isTruthy();
	}

	/**
	 * Kind 5 text equal to true or false in any case maps to that boolean; any other non-empty
	 * text is true, so "0" is true.
	 */
	public boolean isTruthy() {
		switch (this.kind) {
		case 1:
			return this.intValue != 0;
		case 2:
			return this.intValue != 0;
		case 3:
			return this.number != 0.0D;
		case 4:
			return this.number != 0.0D;
		case 5:
			if ((this.text.equalsIgnoreCase("true")) || (this.text.equalsIgnoreCase("false")))
				return this.text.equalsIgnoreCase("true");
			return !TextUtil2.isNullOrEmpty(this.text);
		case 6:
		case 7:
		case 8:
			return !TextUtil2.isNullOrEmpty(getText());
		}
		return false;
	}

	/**
	 * Both operands are rounded to int first; a zero divisor gives 0 rather than throwing, and the
	 * sign follows Java's %, so -7 mod 3 is -1.
	 */
	public CellValue modulo(CellValue other) {
		setInt(other.toInt() == 0 ? 0 : toInt() % other.toInt());
		return this;
	}

	public CellValue multiply(CellValue other) {
		setNumberValue(getNumber() * other.getNumber());
		return this;
	}

	/**
	 * Turns a non-numeric value into a number, or into null when null handling is on and the value
	 * is empty. With comma true, the printed string is filtered to digits, at most one '.', and a
	 * '-' only before anything else is kept: "-1,234.5x" becomes -1234.5.
	 */
	public void normalizeMin(boolean comma) {
		if (isNumeric()) return;
		if ((AppSettings.isUseNull()) && (isEmpty())) {
			clearValue();
			return;
		}
		String s = formatString();
		String v;
		if (!comma) {
			v = s;
		} else {
			v = "";
			boolean isDec = false;
			for (int i = 0; i < s.length(); i++) {
				char ch = s.charAt(i);
				if (ch == '-') {
					if (TextUtil2.isNullOrEmpty(v)) v = v + ch;
					continue;
				}
				if (ch == '.') {
					if (!isDec) {
						v = v + ch;
						isDec = true;
					}
					continue;
				}
				if (TextUtil2.isDigit(ch)) v = v + ch;
			}
		}
		setNumberValue(TextUtil2.parseDoubleLenient(v));
	}

	/**
	 * Without indexes it returns the row count of a two-dimensional array, or else the length of
	 * row 0; one index returns that row's length; two or more indexes return 0.
	 */
	public int sizeAt(NumberList indexes) {
		if ((!isArray()) || (this.array == null)) return 0;
		if (indexes.count() < 1) {
			if (isArrayFlagSet()) return this.array.count();
			FormulaStack items = (FormulaStack)this.array.getItem(0);

			return items == null ? 0 : items.count();
		}
		if (indexes.count() == 1) {
			int x = indexes.getInt(0);
			if ((x >= 0) && (x < this.array.count())) {
				FormulaStack items = (FormulaStack)this.array.getItem(x);
				if (items != null) return items.count();
			}
		}
		return 0;
	}

	/**
	 * Resizes what sizeAt reads. Without indexes it resizes the row list of a two-dimensional
	 * array, or else row 0, creating row 0 if missing. One index resizes that row and grows the
	 * row list to reach it. Negative rows, two or more indexes and non-arrays return false.
	 */
	public boolean setIndexedInt(NumberList indexes, int count) {
		if ((!isArray()) || (this.array == null)) return false;
		if (indexes.count() < 1) {
			if (isArrayFlagSet()) {
				this.array.truncateTo(count);
				return true;
			}
			FormulaStack tempStack = (FormulaStack)this.array.getItem(0);
			if (tempStack == null) {
				tempStack = new FormulaStack();
				this.array.setAt(0, tempStack);
			}
			tempStack.truncateTo(count);
			return true;
		}
		if (indexes.count() == 1) {
			int x = indexes.getInt(0);

			if (x < 0) return false;
			if (x >= this.array.count())
				this.array.truncateTo(x + 1);
			FormulaStack tempStack = (FormulaStack)this.array.getItem(x);
			if (tempStack == null) {
				tempStack = new FormulaStack();
				this.array.setAt(x, tempStack);
			}
			tempStack.truncateTo(count);
			return true;
		}
		return false;
	}

	/**
	 * One index writes into row 0; two indexes write row x, position y and mark the array
	 * two-dimensional. The row list and the row grow as needed, so writing (3,5) into an empty
	 * array gives four row slots, with row 3 sized to six. Negative indexes and non-arrays return
	 * false.
	 */
	public boolean setIndexed(NumberList indexes, CellValue value) {
		if ((!isArray()) || (this.array == null) || (indexes.count() < 1)) return false;

		int x = 0;
		int y = 0;
		if (indexes.count() > 1) {
			x = indexes.getInt(0);
		}
		if (indexes.count() > 1) {
			y = indexes.getInt(1);
		} else y = indexes.getInt(0);

		if ((x < 0) || (y < 0)) return false;
		if ((!isArrayFlagSet()) && (indexes.count() > 1)) setArrayFlag(true);
		if (x >= this.array.count()) {
			this.array.truncateTo(x + 1);
		}
		FormulaStack items = (FormulaStack)this.array.getItem(x);
		if (items == null) {
			items = new FormulaStack();
			this.array.setAt(x, items);
		}
		if (y >= items.count()) {
			items.truncateTo(y + 1);
		}
		items.setItem(y, value);
		return true;
	}

	/**
	 * Truncates toward zero, then rounds an exact .5 fraction in the %f text to the even
	 * neighbour: 2.5 gives 2, 3.5 gives 4, -3.5 gives -4. Other fractions stay truncated, so 2.7
	 * gives 2.
	 */
	public CellValue setRoundedInt(double value) {
		if (isReference()) clearReference();
		this.format = 1;

		int intRes = (int)value;
		this.kind = 2;
		this.intValue = intRes;

		if (intRes != value) {
			String s = String.format("%f", new Object[] { Double.valueOf(value) });
			int p = TextUtil2.indexOfChar(s, '.');

			// exact halves round to the even neighbour
			if ((p >= 0) && (TextUtil2.trimTrailingChar(TextUtil2.substringFrom(s, p + 1), '0').equals("5"))) {
				this.intValue = TextUtil2.parseIntLenient(s.substring(0, p));
				if (Math.abs(this.intValue) % 2 == 1) {
					if (this.intValue < 0) this.intValue -= 1;
					else this.intValue += 1;
				}
			}
		}
		return this;
	}

	public void setBoolean(boolean value) {
		setBool(value);
	}

	public CellValue setBool(boolean value) {
		if (isReference()) clearReference(); this.kind = 1; this.format = 1;
		this.intValue = (value ? 1 : 0);
		return this;
	}
	public void setDouble(double value) {
		setNumberValue(value);
	}
	/**
	 * Switching to an aggregate format seeds it from the current value. Formats 6 and 11 start
	 * with sum equal to the value and a count of 1, where 11 counts 0 for a zero value. Formats 12
	 * and 13 keep number, 5 counts 1, and 10 counts 1 only when the value is not empty. A null
	 * value just has both counters zeroed and stays null; formats 7 to 9 only record the format.
	 */
	public void setFormatType(int value) {
		if (this.format == value) return;
		this.format = value;
		if (value <= 4) return;

		if (isNull()) {
			this.number = 0.0D;
			this.intValue = 0;
			return;
		}

		switch (this.format) {
		case 6:
		case 11:
			double temp = toDouble();
			if (isReference()) clearReference();
			this.kind = 4;
			this.number = temp;

			this.intValue = ((this.format == 6) || (this.number != 0.0D) ? 1 : 0);
			break;
		case 12:
		case 13:
			temp = this.number;
			if (isReference()) clearReference();
			this.kind = 4;
			this.number = temp;
			break;
		case 5:
		case 10:
			boolean isEmp = isEmpty();
			if (isReference()) clearReference();
			this.kind = 2;
			this.intValue = 0;
			if ((this.format == 5) || (!isEmp)) this.intValue = 1;
			break;
		}
	}

	// turns an aggregate format back into a plain value; averages become sum / count
	public void resolveFormat() {
		int fmt = this.format;
		if ((fmt == 6) || (fmt == 11)) {
			this.format = 1;
			if (!isNull()) {
				double sum = this.number;
				int cnt = this.intValue;
				// Example: accumulating 4, 6 and 8 under format 6 leaves sum 18 and count 3, which
				// gives 6; a count of 0 or 1 keeps the sum as it is.
				setDouble(cnt > 1 ? sum / cnt : sum);
			}
		} else if ((fmt == 12) || (fmt == 13)) {
			this.format = 1;
			if (!isNull()) setIntValue(0);
		} else if (fmt >= 4) {
			this.format = 1;
		}
	}

	public void setIntValue(int i) {
		setInt(i);
	}

	public CellValue setInt(int i) {
		if (isReference()) clearReference();
		this.kind = 2;
		this.format = 1;
		this.intValue = i;
		return this;
	}

	public CellValue setLong(long l) {
		if (isReference()) clearReference(); this.format = 1;

		int lower = (int)l;
		if (lower == l) {
			this.kind = 2;
			this.intValue = lower;
		} else {
			this.kind = 4;
			this.number = l;
		}
		return this;
	}

	/**
	 * Same as setNumberValue except that a fraction is stored as kind 3, which formatString prints
	 * rounded to a whole number.
	 */
	public CellValue setNumber(double d) {
		if (isReference()) clearReference(); this.format = 1;

		int lower = (int)d;
		if (lower == d) {
			this.kind = 2;
			this.intValue = lower;
		} else {
			this.kind = 3;
			this.number = d;
		}
		return this;
	}

	/**
	 * A whole value that fits in an int becomes kind 2 (3.0 gives int 3); anything else, including
	 * values beyond int range, stays a kind 4 double.
	 */
	public CellValue setNumberValue(double d) {
		if (isReference()) clearReference(); this.format = 1;

		int lower = (int)d;
		if (lower == d) {
			this.kind = 2;
			this.intValue = lower;
		} else {
			this.kind = 4;
			this.number = d;
		}
		return this;
	}

	public void setPlainText(String text) {
		if (isReference()) clearReference();
		this.kind = 7;
		this.format = 1;
		if (text == null) text = "";
		setRawText(text);
	}

	public void setQuotedText(String text) {
		if (isReference()) clearReference();
		this.kind = 8;
		this.format = 1;
		if (text == null) text = "";
		setRawText(text);
	}

	public void setRawText(String text) {
		this.text = text;
	}

	/**
	 * Rounds halves up through Math.round: 2.5 gives 3 and -2.5 gives -2; a result outside int
	 * range makes Integer.parseInt throw NumberFormatException.
	 */
	int roundToInt(double value) {
		int lower = (int)value;
		if (lower == value) return lower;
		return Integer.parseInt("" + Math.round(value));
	}

	public void setString(String text) {
		this.kind = 5;
		setText(text);
	}

	/**
	 * Both length branches store the text as kind 5; null becomes the empty string.
	 */
	public CellValue setText(String text) {
		if (isReference()) clearReference();
		this.format = 1;
		if (text == null) text = "";
		if (TextUtil2.lengthOf(text) < 10) {
			this.text = text;
			this.kind = 5;
		} else {
			this.kind = 5;
			setRawText(text);
		}
		return this;
	}

	public CellValue subtract(CellValue other) {
		setNumberValue(getNumber() - other.getNumber());
		return this;
	}

	/**
	 * A zero divisor gives 0 instead of infinity; 7 divided by 2 gives 3.5 as kind 4, and 6
	 * divided by 2 gives int 3.
	 */
	public CellValue divide(CellValue other) {
		setNumberValue(other.getNumber() != 0.0D ? getNumber() / other.getNumber() : 0.0D);
		return this;
	}

	/**
	 * Reverses the three codings of encodeText, but unlike encodeText it passes empty text to the
	 * decoder too. Returns true in every case.
	 */
	public boolean decodeText(int coding, boolean strict) {
		if (this.text == null) return true;
		switch (coding) {
		case 1:
			this.text = new String(Base64Util.decodeBase64(this.text, 0));
			break;
		case 2:
			this.text = hexToString(this.text);
			break;
		case 3:
			this.text = FileManager.urlDecode(this.text, 1);
		}
		return true;
	}

	public int toInt() {
		return toInteger();
	}

	public boolean toBoolean() {
		return isTrue();
	}

	/**
	 * Doubles round half up through roundToInt, while text is parsed leniently.
	 */
	public int toInteger() {
		switch (this.kind) {
		case 1:
			return this.intValue;
		case 2:
			return this.intValue;
		case 3:
			return roundToInt(this.number);
		case 4:
			return roundToInt(this.number);
		case 5:
			return TextUtil2.parseIntLenient(this.text);

		case 6:
		case 7:
		case 8:
			return TextUtil2.parseIntLenient(getText());
		}
		return 0;
	}

	/**
	 * Doubles are truncated here, unlike toInteger: 2.7 gives 2 here and 3 from toInt. Text goes
	 * through Long.parseLong, so text that is not a number throws NumberFormatException.
	 */
	public long toLongValue() {
		switch (this.kind) {
		case 1:
			return this.intValue;
		case 2:
			return this.intValue;
		case 3:
			return (long)this.number;
		case 4:
			return (long)this.number;
		case 5:
			return Long.parseLong(this.text);

		case 6:
		case 7:
		case 8:
			return Long.parseLong(getText());
		}
		return 0L;
	}

	public String toText() {
		return formatString();
	}

	/**
	 * Null shows as (null) and booleans as (True) or (False). Arrays show as Array[n), where n is
	 * the row count when two-dimensional and the length of row 0 otherwise. Numbers and quoted
	 * kind 8 text print bare, and other text goes through TextUtils2.quote.
	 */
	public String toDisplayString() {
		String s;
		switch (this.kind) {
		case 0:
			return "(null)";
		case 1:
			return this.intValue != 0 ? "(True)" : "(False)";

		case 9:
			// An array whose list is null leaves the switch and prints as quoted empty text.
			if (this.array == null) break;
			s = "Array";
			if (isArrayFlagSet()) {
				s = String.format("[%d)", new Object[] { Integer.valueOf(this.array.count()) });
				s = "Array" + s;
			} else {
				if (this.array.count() <= 0) return s;
				FormulaStack items = (FormulaStack)this.array.getItem(0);
				if (items == null) return s;
				s = String.format("[%d)", new Object[] { Integer.valueOf(items.count()) });
				s = "Array" + s;
			}
			return s;
		}

		s = toText();

		if (isQuoted()) {
			return s;
		}
		return isNumeric() ? s : TextUtils2.quote(s);
	}

	// Other names of the members above, as callers use them.
	public boolean asBoolean() {
		return toBoolean();
	}

	public String asString() {
		return toText();
	}

	public String asText() {
		return toText();
	}

	public int asInt() {
		return toInt();
	}

	public int compareAlt(CellValue other) {
		return compareWith(other);
	}

	public static CellValue createEmpty() {
		return empty();
	}

	public static CellValue evaluate(FormView form, String expr) {
		return parse(form, expr);
	}

	public void normalizeDigits(boolean comma) {
		normalizeMin(comma);
	}

	/** Same kind and same text. */
	public boolean sameAs(CellValue other) {
		return other != null && getKind() == other.getKind() && toText().equals(other.toText());
	}

	/** The value as a code number (a date yyyymmdd, a flag). */
	public int getCode() {
		return toInt();
	}

	public double getValueNumber() {
		return getNumber();
	}

	/**
	 * Counts the printed form, so null, arrays and boolean false have length 0.
	 */
	public int length() {
		return toText().length();
	}

	public boolean equalsIgnoreCase(CellValue other) {
		// Compares printed forms, so int 1 matches text "1", and false, which prints as "",
		// matches empty text.
		return other != null && toText().equalsIgnoreCase(other.toText());
	}
}
