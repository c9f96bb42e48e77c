/*
 * Static text helpers for the formula code: substring and trim variants that tolerate null or
 * short input, hex packing of byte components, lenient number parsing, a formula tokenizer, and
 * comparators that sort rows of cell values. Most methods keep no state of their own. The
 * tokenizer reads the shared operatorChars set, and sortStrings reads the static caseSensitive
 * flag on every comparison. Row sorting runs one full sort per key column and chains each column's
 * comparator to the previous one, so earlier columns keep priority. One-line aliases near the end
 * forward to these helpers under other names.
 */
package app.formula;

import app.drawing.DrawState;
import app.drawing.Point2;
import app.host.AppHost;
import app.host.TempFiles;
import app.settings.CharUtils;
import app.settings.KeyCodes;
import app.sheet2.DataHolder;
import app.sheet2.Record;
import app.util.TextUtils2;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;

public class TextUtil2 extends CharUtils implements KeyCodes {


  /**
   * Characters that form operator tokens in tokenizeInto. Consecutive ones join into a single
   * token such as "<=" or "<>". The backslash is escaped, so the set holds eleven characters.
   */
  static String operatorChars = "=!<>+-*/\\%|";
  static char[] tokenBuffer = new char[10];
  static char[] charBuffer = new char[10];
  static char[] wordBuffer = new char[10];

  /**
   * True when the value's text form is null or empty. The value itself must not be null.
   */
  public static boolean isEmptyValue(CellValue value) {
    return isNullOrEmpty(value.toText());
  }

  public static boolean isEmptyBuffer(StringBuffer src) {
    return (src == null || src.length() == 0);
  }


  public static String substringFromBuffer(StringBuffer src, int delta) {
    return substringFrom(src.toString(), delta);
  }

  public static String substringFrom(String src, int delta) {
    // Returns src untouched when it is null or shorter than delta. A delta equal to the length
    // gives an empty string.
    return (src == null || src.length() < delta) ? src : src.substring(delta);
  }

  public static String substringRange(String src, int from, int len) {
    // When from + len runs past the end, the whole src comes back, not the part that exists:
    // ("abc", 1, 5) gives "abc", while ("abc", 1, 2) gives "bc".
    return ((src == null || src.length() < from + len) ? src : src.substring(from, from + len));
  }

  public static String replaceCharAt(String src, int index, char ch) {
    // index must lie inside src, or StringBuilder.setCharAt throws.
    StringBuilder builder = new StringBuilder(src);
    builder.setCharAt(index, ch);
    return builder.toString();
  }

  public static String trimLeading(String src) {
    // Uses Character.isWhitespace, which is not the same rule as String.trim's removal of every
    // character up to ' '.
    int index = 0;
    while (index < src.length() && Character.isWhitespace(src.charAt(index))) {
      index++;
    }
    return src.substring(index);
  }

  public static StringBuffer trimLeadingBuffer(StringBuffer buffer) {
    String newStr = trimLeading(buffer.toString());
    // The buffer is emptied and refilled rather than replaced, so every holder of this buffer sees
    // the trimmed text, and the same object is returned.
    buffer.setLength(0);
    buffer.append(newStr);
    return buffer;
  }

  public static String trimTrailing(String src) {
    // A null src gives an empty string. A string of only whitespace walks index down to -1 and
    // also yields an empty string.
    if (src == null) {
      return "";
    }
    int index = src.length() - 1;
    while (index >= 0 && Character.isWhitespace(src.charAt(index))) {
      index--;
    }
    return src.substring(0, index + 1);
  }


  public static String trimLeadingChar(String src, char ch) {
    if (src == null) {
      return "";
    }
    // ch goes inside a regex character class, and the pattern removes the whole leading run:
    // ("--x", '-') gives "x".
    return src.replaceAll("^[" + ch + "]+", "");
  }

  public static String trimTrailingChar(String src, char ch) {
    if (src == null) {
      // Unlike trimLeadingChar, a null src comes back as null rather than an empty string.
      return src;
    }
    return src.replaceAll("[" + ch + "]+$", "");
  }

  public static String trimLeadingString(String src, String target) {
    if (src == null) {
      return "";
    }
    // target is read as regex syntax, not literal text, and any number of leading repeats are
    // removed: ("ababx", "ab") gives "x".
    return src.replaceAll("^(" + target + ")+", "");
  }

  public static String trimTrailingString(String src, String target) {
    if (src == null) {
      return src;
    }
    // target is also read as a regex here, and every repeat at the end goes: ("xabab", "ab") gives
    // "x". A null src stays null.
    return src.replaceAll("(" + target + ")+$", "");
  }

  public static String suffix(String src, int len) {
    // Returns the last len characters, or src itself when it is null or not longer than len:
    // ("hello", 3) gives "llo".
    return (src == null || src.length() <= len) ? src : src.substring(src.length() - len);
  }

  public static String prefix(String src, int len) {
    // Returns the first len characters. src comes back unchanged when it is null or not longer
    // than len.
    return (src == null || src.length() <= len) ? src : src.substring(0, len);
  }

  public static String repeatChar(char target, int count) {
    // A count of zero or less gives an empty string.
    String newStr = "";
    for (int index = 0; index < count; index++) {
      newStr += target;
    }
    return newStr;
  }

  public static boolean prefixDiffersBuffer(StringBuffer buffer, String src, int size) {
    return prefixDiffers(buffer.toString(), src, size);
  }

  public static boolean prefixDiffersValue(String value, CellValue src, int srcLen) {
    return prefixDiffers(value, src.toText(), srcLen);
  }

  public static boolean prefixDiffers(String target, String text, int size) {
    // Any input shorter than size counts as different. Otherwise the first size characters are
    // compared ignoring case, so ("SUMIF", "sum", 3) gives false and ("SU", "sum", 3) gives true.
    return (target.length() < size || text.length() < size) ? true
        : !target.substring(0, size).equalsIgnoreCase(text.substring(0, size));
  }

  public static StringList tokenize(String src) {
    StringList list = new StringList();
    // A limit of -1 turns off the early stop, so every token is collected.
    tokenizeInto(src, list, -1);
    return list;
  }

  public static int min(int first, int second) {
    // Ties return second. For ints, either choice gives the same value.
    return first >= second ? second : first;
  }

  public static int max(int first, int second) {
    return first <= second ? second : first;
  }

  public static double minDouble(double first, double second) {
    return first < second ? first : second;
  }

  public static int scaledRatio(int index, int multiplier, int div) {
    // A zero divisor yields -1. Otherwise the product is divided in float and rounded half up, so
    // (3, 10, 4) gives 7.5 and then 8.
    return div == 0 ? -1 : Math.round((float) index * multiplier / div);
  }

  // Joins the three values as two hex digits each, the last one highest.
  public static long packBytes(int low, int middle, int high) {
    // (1, 2, 255) builds "ff0201" and parses it as 16712193. A component above 255 or below 0 has
    // other than two hex digits and turns into "00".
    return Long.parseLong(padHex(Integer.toHexString(high)) + padHex(Integer.toHexString(middle))
        + padHex(Integer.toHexString(low)), 16);
  }

  public static String hexOfBytes(int first, int second, int third, int fourth) {
    // The arguments come out last to first, two hex digits each: (1, 2, 3, 4) gives "04030201".
    // Out-of-range components become "00" through padHex.
    return padHex(Integer.toHexString(fourth)) + padHex(Integer.toHexString(third))
        + padHex(Integer.toHexString(second)) + padHex(Integer.toHexString(first));
  }

  // Two hex digits stay, one gets a leading zero, any other length gives "00".
  public static String padHex(String hex) {
    if (hex.length() == 2) {
      return hex;
    }
    if (hex.length() != 1) {
      return "00";
    }
    return "0" + hex;
  }

  public static StringList splitByChar(String src, char ch) {
    // ch sits in a regex character class. String.split drops trailing empty pieces, so "a,b,,"
    // split on ',' gives two items.
    return new StringList(src.split("[" + ch + "]"));
  }

  public static int indexOfCharFrom(String value, char ch, int index) {
    // Delegates with ch as a one-character string, so a null value gives 0 rather than -1.
    return indexOfStringFrom(value, "" + ch, index);
  }

  public static int indexOfCharArray(char[] values, char ch) {
    int index = (new String(values)).indexOf(ch);
    // A miss (-1) is mapped to 0, the same result as a match at the first position.
    return index > 0 ? index : 0;
  }

  public static int indexOfStringFrom(String value, String text, int from) {
    // A null value or text gives 0. Otherwise this is String.indexOf starting at from, with -1 on
    // a miss.
    return (value == null || text == null) ? 0 : value.indexOf(text, from);
  }

  public static int lastIndexOfChar(String value, char ch) {
    // A null value gives 0, and a missing ch gives -1.
    return (value == null) ? 0 : value.lastIndexOf(ch);
  }

  public static int indexOfAnyChar(String value, String values) {
    // Checks the characters of values in their own order and returns the first hit, not the
    // earliest position in value: ("a+b*c", "*+") gives 3 for '*', though '+' sits at 1.
    for (char ch : values.toCharArray()) {
      int index = TextUtil2.indexOfChar(value, ch);
      if (index >= 0) {
        return index;
      }
    }
    return -1;
  }

  public static int indexOfString(String value, String text) {
    // A null value or text gives 0, the same as a match at the start.
    return (value == null || text == null) ? 0 : value.indexOf(text);
  }

  public static String formatInt(String item, int index) {
    // item is a format pattern receiving one int argument, so ("%03d", 7) gives "007".
    return String.format(item, index);
  }

  public static Object findByName(Object[] array, String text) {
    // The first element's type picks the search, and every element is then cast to that type. An
    // empty array, or a first element of another type, gives null.
    if (array.length <= 0) {
      return null;
    }
    if (array[0] instanceof DataHolder) {
      return findTokenByName(array, text);
    } else if (array[0] instanceof Record) {
      return findListByName(array, text);
    } else if (array[0] instanceof String) {
      return findStringByName(array, text);
    }
    return null;
  }

  /**
   * Matches ignoring case. A miss returns an empty string, where the two other searches return
   * null.
   */
  private static String findStringByName(Object[] objects, String text) {
    for (Object item : objects) {
      if (text.equalsIgnoreCase((String) item)) {
        return item.toString();
      }
    }
    return "";
  }

  /**
   * Returns the matching array entry in its own case, or null. A null entry never matches.
   */
  public static String findStringIgnoreCase(String[] array, String text) {
    int length = array.length;
    for (int index = 0; index < length; index++) {
      String item = array[index];
      if (text.equalsIgnoreCase(item)) {
        return item;
      }
    }
    return null;
  }

  /**
   * Matches on each record's value field, ignoring case.
   */
  private static Record findListByName(Object[] array, String text) {
    int length = array.length;
    for (int index = 0; index < length; index++) {
      Record item = (Record) array[index];
      if (text.equalsIgnoreCase(item.value)) {
        return item;
      }
    }
    return null;
  }

  /**
   * Matches on each holder's label field, ignoring case.
   */
  private static DataHolder findTokenByName(Object[] array, String text) {
    int length = array.length;
    for (int index = 0; index < length; index++) {
      DataHolder item = (DataHolder) array[index];
      if (text.equalsIgnoreCase(item.label)) {
        return item;
      }
    }
    return null;
  }

  public static boolean isDigit(char ch) {
    // Character.isDigit accepts any Unicode decimal digit, not only '0' to '9'.
    return Character.isDigit(ch);
  }

  public static boolean isDigitCode(int ch) {
    return Character.isDigit(ch);
  }

  public static boolean isSpaceChar(char ch) {
    // Character.isSpaceChar tests for Unicode space separators, so tab and newline give false.
    return Character.isSpaceChar(ch);
  }

  public static String replaceLiteral(String src, String target, String replacement) {
    if (src == null) {
      return "";
    }
    // String.replace swaps every literal occurrence, with no regex reading of target. A null src
    // gives an empty string.
    return src.replace(target, replacement);
  }


  public static int lengthOf(String src) {
    return src.length();
  }

  /**
   * Parses as a double and truncates toward zero, so "3.9" gives 3 and " -2.5 " gives -2. Text
   * that does not parse gives 0, and values beyond the int range clamp to Integer.MAX_VALUE or
   * MIN_VALUE.
   */
  public static int parseIntLenient(String src) {
    if (isNullOrEmpty(src)) {
      return 0;
    }

    src = src.trim();

    double value = 0;
    try {
      value = Double.parseDouble(src);
    } catch (Exception e) {
      return 0;
    }
    return (int) value;
  }

  /**
   * Parses the whole trimmed text if it can, and otherwise falls back to a numeric prefix. Null or
   * empty input gives 0.
   */
  public static double parseDoubleLenient(String target) {
    if (isNullOrEmpty(target)) {
      return 0;
    }
    try {
      target = target.trim();
      if (target != null && !isNullOrEmpty(target)) {
        return Double.parseDouble(target);
      } else {
        return 0;
      }
    } catch (Exception e) {
    }

    // Fallback scan: position 0 may hold a sign, then digits and at most one '.' are kept until
    // the first other character. "12.5kg" gives 12.5, "1.2.3" gives 1.2, and "abc" stops at once
    // and gives 0.
    int index = 0;
    StringBuilder builder = new StringBuilder();

    boolean hasDecimal = false;

    for (char ch : target.toCharArray()) {
      // Only the first character may be a sign. A leading '.' fails this test too, so ".5x" gives
      // 0, even though ".5" alone parses in the first attempt.
      if (index == 0 && ('0' > ch || ch > '9')) {
        if (ch == '+' || ch == '-') {
          builder.append(ch);
        } else {
          break;
        }
      } else if ('0' <= ch && ch <= '9' || ch == '.') {
        if (ch == '.' && hasDecimal) {
          break;
        }
        if (ch == '.') {
          hasDecimal = true;
        }
        builder.append(ch);
      } else {
        break;
      }
      index++;
    }

    // index counts the characters kept. A lone sign such as "-x" leaves "-", which fails to parse
    // and gives 0.
    if (index > 0) {
      try {
        return Double.parseDouble(builder.toString());
      } catch (Exception e) {
        return 0;
      }

    }
    return 0;
  }

  /**
   * Any failure, null text included, is logged through TempFiles and 0 is returned, so a parsed 0
   * and a bad input give the same result.
   */
  public static double parseDouble(String text) {
    try {
      return Double.parseDouble(text);
    } catch (Exception e) {
      TempFiles.logException(e);
    }
    return 0;
  }

  /**
   * Integer.parseInt takes no decimals or spaces, so "3.0" or " 3" is logged and gives 0.
   */
  public static int parseInt(String text) {
    try {
      return Integer.parseInt(text);
    } catch (Exception e) {
      TempFiles.logException(e);
    }
    return 0;
  }

  public static String substringFromLast(String src, char ch) {
    if (src == null) {
      return src;
    }

    // Only a ch after position 0 cuts the text, and the result keeps ch: ("a.b.c", '.') gives
    // ".c". With no ch, the whole src comes back.
    int index = src.lastIndexOf(ch);
    return index > 0 ? src.substring(index) : src;
  }

  public static String substringFromChar(String text, char ch) {
    // Keeps the text from the first ch on, ch included. The result is null when ch is absent, and
    // text must not be null.
    return (text.indexOf(ch) >= 0) ? text.substring(text.indexOf(ch)) : null;
  }


  public static String insertCharAt(String target, int index, char ch) {
    return insertAt(target, index, "" + ch);
  }

  public static String insertAt(String dest, int index, String text) {
    // A null dest counts as empty, and an empty or null text leaves dest as it is.
    dest = (dest == null) ? "" : dest;
    if (text == null || text.length() < 1) {
      return dest;
    }
    // An index at or past the end appends, and an index at or below zero prepends: ("abc", 1, "X")
    // gives "aXbc", ("abc", 9, "X") gives "abcX", and ("abc", -2, "X") gives "Xabc".
    String start = (dest.length() > index) ? index > 0 ? dest.substring(0, index) : "" : dest;
    String end = (index < dest.length() ? dest.substring(Math.max(index, 0)) : "");
    return start + text + end;
  }

  public static String removeCharAt(String value, int index) {
    // An index at or past the end returns value unchanged. ("abc", 1) gives "ac".
    return (value == null || value.length() <= index) ? value : value.substring(0, index) + value.substring(index + 1);
  }

  public static String removeRange(String value, int index, int len) {
    // Any value not longer than len becomes empty, whatever index is: ("abc", 1, 3) gives an empty
    // string.
    if (value == null || value.length() <= len) {
      return "";
    }
    int endPos = index + len;
    // A range reaching the end keeps only the head, so ("abcdef", 4, 5) gives "abcd". Otherwise
    // the middle is cut, so ("abcdef", 1, 2) gives "adef".
    return (endPos >= value.length()) ? value.substring(0, index) : index == 0 ? value.substring(len) :
        value.substring(0, index) + value.substring(endPos);

  }

  public static boolean isNullOrEmpty(String value) {
    return value == null || value.isEmpty();
  }


  public static boolean ensureDirectory(String directory) {
    // Returns true only when mkdirs created the path now. A path that already exists, as a file or
    // a directory, gives false.
    File file = new File(directory);
    if (!file.exists()) {
      return file.mkdirs();
    }
    return false;
  }

  public static int indexOfChar(String text, char ch) {
    return text.indexOf(ch);
  }


  public static char[] toChars(String source) {
    return source.toCharArray();
  }

  public static void copyToChars(char[] target, String source) {
    // Copies source.length() characters from the start. target must be at least that long, or
    // arraycopy throws.
    System.arraycopy(source.toCharArray(), 0, target, 0, source.length());
  }


  public static StringList[] initTokens(StringList[] array) {
    // Fills every slot with a fresh empty list in place and returns the same array.
    for (int index = 0; index < array.length; index++) {
      array[index] = new StringList();
    }
    return array;
  }

  /**
   * These copy helpers take count elements from the start of src into target and return target.
   * Both arrays need at least count elements.
   */
  public static byte[] copyBytes(byte[] target, byte[] src, int count) {
    System.arraycopy(src, 0, target, 0, count);
    return target;
  }

  public static int[] copyInts(int[] target, int[] src, int count) {
    System.arraycopy(src, 0, target, 0, count);
    return target;
  }

  public static long[] copyLongs(long[] target, long[] src, int count) {
    System.arraycopy(src, 0, target, 0, count);
    return target;
  }

  public static Point2[] copyItems(Point2[] target, Point2[] src, int count) {
    System.arraycopy(src, 0, target, 0, count);
    return target;
  }


  static char[] cachedChars = null;

  public static void tokenizeInto(String src, StringList list, int limit) {
    list.clearAll();
    if (src == null || isNullOrEmpty(src)) {
      return;
    }
    // numParams is the length of the pending token held in chars.
    int numParams = 0;
    int length = lengthOf(src);
    // Sized from src so that one token can hold the whole input.
    char[] chars = new char[length + 1];
    // Set after '(', ',', ';' or an operator run, and kept across blanks. While it is set, a '+'
    // or '-' followed by a digit or '.' starts a signed number. It starts false, so "-5" at the
    // very beginning splits into "-" and "5", while "(-5" gives "(" and "-5".
    boolean is_term_first = false;
    for (int index = 0; index < length; index++) {
      char ch = src.charAt(index);
      if (isQuote(ch)) {
        // Pending text is flushed first unless it ends in '.', so a qualified name such as
        // tbl."col" stays one token.
        if (numParams > 0 && chars[numParams - 1] != '.') {
          list.addAndGetIndex(new String(chars, 0, numParams));
          if (limit >= 0 && list.count() > limit) {
            return;
          }
          numParams = 0;
        }
        chars[numParams++] = ch;
        // Steps past the opening quote. The loop then copies up to and including the matching
        // closing quote, and an unclosed quote takes the rest of src.
        index++;

        while (index < length) {
          chars[numParams++] = src.charAt(index);
          if (src.charAt(index) != ch) {
            index++;
            continue;
          }
          if (index + 1 < length && src.charAt(index + 1) == '.') {
            // a '.' right after the closing quote stays in the token
            chars[numParams++] = src.charAt(index + 1);
            index++;
          }
          if (index + 1 < length && src.charAt(index + 1) == ch) {
            // a doubled quote does not end the literal
            chars[numParams++] = src.charAt(index + 1);
            index++;
          } else {
            break;
          }

          index++;
        }
        // A literal ending in '.' (a closing quote followed by '.') is kept pending, so the name
        // characters after it join the token: "a".b is one token.
        if (numParams > 0 && chars[numParams - 1] != '.') {
          list.addAndGetIndex(new String(chars, 0, numParams));
          if (limit >= 0 && list.count() > limit) {
            return;
          }
          numParams = 0;
        }
        is_term_first = false;
        continue;

      } else if (ch == '[') {
        // '[' flushes pending text. Everything through the first ']' then becomes one token with
        // both brackets, and without a ']' the token runs to the end.
        if (numParams > 0) {
          chars[numParams] = 0;
          list.addAndGetIndex(new String(chars, 0, numParams));
          if (limit >= 0 && list.count() > limit) {
            return;
          }
          numParams = 0;
        }
        while (index < length) {
          char at = src.charAt(index);
          chars[numParams++] = at;
          if (at == ']') {
            break;
          }
          index++;
        }
        list.addAndGetIndex(new String(chars, 0, numParams));
        if (limit >= 0 && list.count() > limit) {
          return;
        }
        numParams = 0;
        is_term_first = false;

        continue;
      } else if (ch == '{') {
        if (numParams > 0) {
          list.addAndGetIndex(new String(chars, 0, numParams));
          if (limit >= 0 && list.count() > limit) {
            return;
          }

          numParams = 0;
        }
        // Skips '{' and collects up to '}', leaving both braces out: "{1,2}" gives "1,2", and "{}"
        // adds an empty token. The outer increment then steps over the '}'.
        index++;
        while (index < length) {
          char at = src.charAt(index);
          if (at == '}') {
            break;
          }
          chars[numParams++] = at;
          index++;
        }
        list.addAndGetIndex(new String(chars, 0, numParams));
        if (limit >= 0 && list.count() > limit) {
          return;
        }
        numParams = 0;
        is_term_first = false;
        continue;
      } else if (ch == '@') {
        // '@' starts a name that runs to a quote, blank, ';' or ','
        if (numParams > 0) {
          // Inside a pending token, '@' is just another character, so "a@b" stays whole.
          chars[numParams++] = ch;
          is_term_first = false;
          continue;
        }
        chars[0] = ch;
        numParams = 1;
        index++;
        while (index < length) {
          char at = src.charAt(index);
          // Stops only at quotes, control characters, space, ';' and ','. A token like "@x)"
          // therefore keeps the ')'.
          if (isQuote(at) || at >= 0 && at <= ' ' || at == ';' || at == ',') {
            break;
          }
          chars[numParams++] = at;
          index++;
        }
        // Steps back so the outer loop's increment lands on the stopping character, which is then
        // tokenized normally. The same step-back follows the number and operator scans below.
        index--;
        if (numParams > 0) {
          list.addAndGetIndex(new String(chars, 0, numParams));
          if (limit >= 0 && list.count() > limit) {
            return;
          }
          numParams = 0;
          is_term_first = false;
          continue;
        }
      }

      // '.', '_' and any character isParamMarker accepts extend the pending token.
      if (ch == '.' || ch == '_' || isParamMarker(ch)) {
        chars[numParams++] = ch;
        is_term_first = false;
        continue;
      }

      switch (ch) {
        case '(':
        case ')':
        case ',':
        case ';': {
          // These four characters flush pending text and then stand alone as one-character tokens.
          // ')' leaves is_term_first false, so in "x)-1" the '-' is an operator.
          if (numParams > 0) {
            list.addAndGetIndex(new String(chars, 0, numParams));
            if (limit >= 0 && list.count() > limit) {
              return;
            }
          }
          numParams = 0;
          chars[numParams++] = ch;
          list.addAndGetIndex(new String(chars, 0, numParams));
          numParams = 0;
          if (limit >= 0 && list.count() > limit) {
            return;
          }
          is_term_first = (ch == ',' || ch == ';' || ch == '(');
          continue;
        }
        default: {
          if (ch >= '\0' && ch <= ' ') {
            // whitespace ends the current token
            if (numParams > 0) {
              list.addAndGetIndex(new String(chars, 0, numParams));
              if (limit >= 0 && list.count() > limit) {
                return;
              }
              numParams = 0;
            }
            // Leaving through continue keeps is_term_first as it was, so "( -5" still yields "-5".
            continue;
          } else if ((is_term_first && (ch == '-' || ch == '+')) && (index + 1 < length && (src.charAt(index + 1) == '.' || isDigit(src.charAt(index + 1))))) {
            // Numbers can be prefixed by a - for negative
            if (numParams > 0) {
              list.addAndGetIndex(new String(chars, 0, numParams));
              if (limit >= 0 && list.count() > limit) {
                return;
              }
            }
            // The number token takes the sign and then only digits and '.', so "-1.5e3" gives
            // "-1.5", and "e3" becomes a separate word.
            chars[0] = ch;
            numParams = 1;
            index++;
            while (index < length) {
              char at = src.charAt(index);
              if (!(at == '.' || isDigit(at))) {
                break;
              }
              chars[numParams++] = src.charAt(index);
              index++;
            }
            index--;
            if (numParams > 0) {
              list.addAndGetIndex(new String(chars, 0, numParams));
              if (limit >= 0 && list.count() > limit) {
                return;
              }
              numParams = 0;
              is_term_first = false;
              continue;
            }
          } else if (ch == '*' && (numParams > 0 && chars[numParams - 1] == '.')) {
            // A '*' right after '.' is part of a name such as t.* rather than an operator.
            chars[numParams++] = ch;
            is_term_first = false;
            continue;
          } else if (indexOfChar(operatorChars, ch) < 0) {
            // Any character outside operatorChars extends the current word.
            chars[numParams++] = ch;
            is_term_first = false;
            continue;
          } else {
            if (numParams > 0) {
              list.addAndGetIndex(new String(chars, 0, numParams));
              if (limit >= 0 && list.count() > limit) {
                return;
              }

            }
            // Consecutive operator characters form one token, such as "<>" or ">=". The run also
            // stops before a '-' followed by a digit, so "2*-5" gives "2", "*", and then, with
            // is_term_first set, "-5".
            chars[0] = ch;
            numParams = 1;
            index++;
            while (index < length) {
              // Ignore subtraction signs as operators if they are followed by a number
              char at = src.charAt(index);
              if ((at == '-' && (index + 1 < length && isDigit(src.charAt(index + 1))))) {
                break;
              }
              if (indexOfChar(operatorChars, src.charAt(index)) < 0) {
                break;
              }
              chars[numParams++] = src.charAt(index);
              index++;
            }
            index--;
            if (numParams > 0) {
              list.addAndGetIndex(new String(chars, 0, numParams));
              if (limit >= 0 && list.count() > limit) {
                return;
              }
              numParams = 0;
              is_term_first = true;
              continue;
            }
          }
        }
      }//switch
      is_term_first = false;
    }//loop string

    if (numParams > 0) {
      // Flushes the token still pending when src ends.
      list.addAndGetIndex(new String(chars, 0, numParams));
    }

  }


  /**
   * Keeps the text after the last AppHost.separatorChar. A separator only at position 0 is left in
   * place, and null stays null.
   */
  public static String stripPackage(String src) {
    if (src == null) {
      return null;
    }
    try {
      int index = src.lastIndexOf(AppHost.separatorChar);
      if (index > 0) {
        src = src.substring(index + 1);
      }
    } catch (Exception ex) {
    }
    return src;
  }


  public static boolean differsIgnoreCase(String dest, String src) {
    return !dest.equalsIgnoreCase(src);
  }


  public static String dropFirst(String text) {
    // text must hold at least one character, or substring throws.
    return text.substring(1);
  }


  public static int comparePrefix(String target, String value, int len) {
    // Returns 1 when either string is shorter than len. Otherwise it returns the sign of comparing
    // the first len characters: ("apple", "apricot", 2) gives 0, and with 3 gives -1 because 'p'
    // sorts before 'r'.
    return (target.length() < len || value.length() < len) ? 1 : target.substring(0, len).compareTo(value.substring(0, len)) == 0 ? 0 : target.substring(0, len).compareTo(value.substring(0, len)) < 0 ? -1 : 1;
  }

  /**
   * These compare helpers collapse compareTo's distance into -1, 0 or 1. The CellValue side is
   * compared through its text.
   */
  public static int compareValueTo(CellValue target, String value) {
    int result = target.toText().compareTo(value);
    return result == 0 ? 0 : result < 0 ? -1 : 1;
  }

  public static int compareToValue(String text, CellValue value) {
    int result = text.compareTo(value.toText());
    return result == 0 ? 0 : result < 0 ? -1 : 1;
  }

  public static int compareStrings(String dest, String src) {
    int result = dest.compareTo(src);
    return result == 0 ? 0 : result < 0 ? -1 : 1;
  }

  public static int compareValueIgnoreCase(String dest, CellValue src) {
    int result = dest.compareToIgnoreCase(src.toText());
    return result == 0 ? 0 : result < 0 ? -1 : 1;
  }

  public static int compareIgnoreCase(String dest, String src) {
    // Either side null gives 1, even when both are null. Otherwise both sides are trimmed and
    // compared ignoring case.
    if (dest == null || src == null) {
      return 1;
    }
    int result = dest.trim().compareToIgnoreCase(src.trim());
    return result == 0 ? 0 : result < 0 ? -1 : 1;
  }

  public static int compareBufferIgnoreCase(StringBuffer buffer, String text) {
    int result = buffer.toString().compareToIgnoreCase(text);
    return result == 0 ? 0 : result < 0 ? -1 : 1;
  }

  /**
   * Sorts FormulaStack rows by the columns listed in dest, in order. src supplies each column's
   * type code, and a nonzero descList entry means descending. The first column where two rows
   * differ decides, and rows equal in every column keep their relative order, since
   * Collections.sort is stable.
   */
  public static void sortRows(ObjectList list, final NumberList dest, final NumberList src, final NumberList descList) {
    Collections.sort(list, new Comparator() {
      @Override
      public int compare(Object object1, Object object2) {
        FormulaStack leftRow = (FormulaStack) object1;
        FormulaStack rightRow = (FormulaStack) object2;
        // dest.count() sets the number of key columns, so src and descList need at least as many
        // entries.
        for (int columnIndex = 0; columnIndex < dest.count(); columnIndex++) {
          int dest_col = dest.getInt(columnIndex);
          boolean desc = descList.getInt(columnIndex) != 0;
          CellValue leftDest = leftRow.getItem(dest_col);
          CellValue rightDest = rightRow.getItem(dest_col);
          if (src.getInt(columnIndex) % 10 == 0)  {
            int result = leftDest.compareAlt(rightDest);
            if (desc) {
              if (result > 0) {
                return -1;
              } else if (result < 0) {
                return 1;
              }
            } else {
              if (result < 0) {
                return -1;
              } else if (result > 0) {
                return 1;
              }
            }
          } else {
            double leftValue = leftDest.toDouble();
            double rightValue = rightDest.toDouble();
            if (desc) {
              if (leftValue > rightValue) {
                return -1;
              } else if (leftValue < rightValue) {
                return 1;
              }
            } else {
              if (leftValue < rightValue) {
                return -1;
              } else if (leftValue > rightValue) {
                return 1;
              }

            }
          }//no date option
        }
        return 0;
      }
    });
  }

  public static void sortValues(ObjectList list) {
    Collections.sort(list, new Comparator() {
      @Override
      public int compare(Object object1, Object object2) {
        CellValue dest = (CellValue) object1;
        CellValue src = (CellValue) object2;
        // Orders cell values by CellValue.compareAlt.
        return dest.compareAlt(src);
      }
    });
  }

  public static void sortStrings(ObjectList list) {
    Collections.sort(list, new Comparator() {
      @Override
      public int compare(Object object1, Object object2) {
        String dest = (String) object1;
        String src = (String) object2;
        // Reads the static caseSensitive flag on each comparison. With the default false, strings
        // are trimmed and compared ignoring case, and a null on either side yields 1.
        if (caseSensitive) {
          return compareStrings(dest, src);
        } else {
          return compareIgnoreCase(dest, src);
        }
      }
    });
  }

  /**
   * Read by sortStrings at each comparison. false selects trimmed, case-insensitive ordering.
   */
  static boolean caseSensitive = false;

  /**
   * Sorts the whole list once per column, first column first. For later columns the comparator
   * gets the previous destCols entry as parent, and the previous column's comparator orders rows
   * that differ in an earlier column.
   */
  public static void sortByColumns(ObjectList list, NumberList destCols, NumberList srcCols, NumberList descCols, final int endCol) {
    int lastSrcCol = -1;
    RowComparator parent = null;
    // One full stable sort runs per key column. Each pass keeps the order of rows that differ in
    // an earlier column, because the comparator defers to its parent for them.
    for (int columnIndex = 0; columnIndex < destCols.size(); columnIndex++) {
      if (columnIndex != 0) {
        lastSrcCol = destCols.getInt(columnIndex - 1);
      }
      // A nonzero descCols entry means descending, and the srcCols entry becomes the comparator's
      // type code.
      RowComparator comparator = new RowComparator(lastSrcCol, destCols.getInt(columnIndex), endCol, descCols.getInt(columnIndex) != 0, srcCols.getInt(columnIndex));
      // The first comparator gets no parent, so it compares its own column directly.
      comparator.parent = parent;
      Collections.sort(list, comparator);
      parent = comparator;
    }
  }

  static StringList tokenList = new StringList();


  /**
   * Compares DrawState rows on one column of their values. It defers to the chain of parent
   * comparators for earlier columns and breaks full ties by clipLimit.
   */
  static class RowComparator implements Comparator {

    int parentColumn, column, endColumn, type;
    boolean descending;
    /**
     * Comparator of the previous key column, or null for the first.
     */
    RowComparator parent;


    RowComparator(int parentColumn, int column, int endColumn, boolean descending, int type) {
      this.parentColumn = parentColumn;
      this.column = column;
      this.endColumn = endColumn;
      this.type = type;
      this.descending = descending;
    }

    @Override
    public int compare(Object object1, Object object2) {
      DrawState leftRow = (DrawState) object1;
      DrawState rightRow = (DrawState) object2;
      CellValue leftDest = leftRow.values.getItem(column);
      CellValue rightDest = rightRow.values.getItem(column);
      // Walks every ancestor. When rows differ in any earlier column, the immediate parent
      // decides, and it repeats this check up its own chain, so the earliest differing column
      // wins. Each such deferral logs both cell texts.
      for (RowComparator earlier = parent; earlier != null; earlier = earlier.parent) {
        if (!leftRow.values.getItem(earlier.column).isEqualTo(rightRow.values.getItem(earlier.column))) {
          TempFiles.logMessage(leftRow.values.getItem(earlier.column).toText() + "====" + rightRow.values.getItem(earlier.column).toText());
          return parent.compare(object1, object2);
        }
      }

      // Type 12 takes this branch and type 21 the numeric one below, since only type % 10 is
      // tested.
      if (type % 10 == 2) {
        int result = TextUtils2.compareValues(leftDest, rightDest);
        if (descending) {
          if (result > 0) {
            return -1;
          } else if (result < 0) {
            return 1;
          }
        } else {
          if (result < 0) {
            return -1;
          } else if (result > 0) {
            return 1;
          }
        }
      } else if (type % 10 != 0) {
        double leftValue = leftDest.toDouble();
        double rightValue = rightDest.toDouble();
        if (descending) {
          if (leftValue > rightValue) {
            return -1;
          } else if (leftValue < rightValue) {
            return 1;
          }
        } else {
          if (leftValue < rightValue) {
            return -1;
          } else if (leftValue > rightValue) {
            return 1;
          }

        }
      } else {
        int result = leftDest.compareAlt(rightDest);
        if (descending) {
          if (result > 0) {
            return -1;
          } else if (result < 0) {
            return 1;
          }
        } else {
          if (result < 0) {
            return -1;
          } else if (result > 0) {
            return 1;
          }
        }
      }


      // Ties on the key column fall back to clipLimit in ascending order, whatever descending
      // says.
      if (leftRow.clipLimit < rightRow.clipLimit) {
        return -1;
      } else if (leftRow.clipLimit > rightRow.clipLimit) {
        return 1;
      }

      return 0;
    }
  }



  // Other names of the helpers above, as callers use them.
  public static String findChar(String text, char ch) { return substringFromChar(text, ch); }
  public static boolean isBufferEmpty(StringBuffer src) { return isEmptyBuffer(src); }
  /**
   * Math.max returns NaN if either argument is NaN, while minDouble returns second whenever first
   * < second is false.
   */
  public static double maxDouble(double first, double second) { return Math.max(first, second); }
  public static int compareLeading(String target, String value, int len) { return comparePrefix(target, value, len); }
  public static boolean isEmpty(String value) { return isNullOrEmpty(value); }
  public static int compare(String dest, String src) { return compareStrings(dest, src); }
  public static int compare(String text, CellValue value) { return compareToValue(text, value); }
  public static int lastIndexOf(String value, char ch) { return lastIndexOfChar(value, ch); }
  public static int indexOf(String text, char ch) { return indexOfChar(text, ch); }
  public static String deleteCharAt(String value, int index) { return removeCharAt(value, index); }
  public static String deleteRange(String value, int index, int len) { return removeRange(value, index, len); }
  public static StringList splitBy(String src, char ch) { return splitByChar(src, ch); }
  public static String left(String src, int len) { return prefix(src, len); }
  public static String right(String src, int len) { return suffix(src, len); }
  public static String mid(String src, int from, int len) { return substringRange(src, from, len); }
  /**
   * null becomes an empty string, and any other value is returned as it is.
   */
  public static String nonNull(String value) { return value == null ? "" : value; }
  /**
   * Same packing as packBytes: (1, 2, 255) gives 16712193.
   */
  public static long hexToLong(int low, int middle, int high) { return packBytes(low, middle, high); }

  /** The text without its trailing line break ("\n", "\r\n" or "\r"). */
  public static String stripLineBreak(String text) {
    if (text == null) return null;
    // Every trailing CR and LF is removed, not just one break, so "a" followed by CR, LF, LF gives
    // "a". A null text stays null.
    int end = text.length();
    while (end > 0 && (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == '\r')) end--;
    return text.substring(0, end);
  }

  /** Trims both ends of the buffer in place. */
  public static StringBuffer trimBuffer(StringBuffer buffer) {
    String s = buffer.toString().trim();
    buffer.setLength(0);
    buffer.append(s);
    return buffer;
  }

  /** The part after the last ch; the whole text when there is none. */
  public static String afterLast(String text, char ch) {
    if (text == null) return null;
    // lastIndexOf yields -1 when ch is missing, so adding 1 starts at 0 and returns the whole
    // text. A ch at the very end gives an empty string.
    return text.substring(text.lastIndexOf(ch) + 1);
  }

  /** The part from the last ch on, ch included; "" when there is none. */
  public static String fromLastChar(String text, char ch) {
    if (text == null) return null;
    int i = text.lastIndexOf(ch);
    // Unlike substringFromLast, a missing ch gives an empty string rather than the whole text.
    return i < 0 ? "" : text.substring(i);
  }

  public static int indexOfIgnoreCase(String text, String target) {
    if (text == null || target == null) return -1;
    // Lowercases both sides with the default locale. A null on either side gives -1, unlike
    // indexOfString's 0.
    return text.toLowerCase().indexOf(target.toLowerCase());
  }

  /** A number from an element's text; 0 when it reads as none. */
  public static long parseLong(Object value) {
    // Parses leniently, then truncates toward zero: "12.9 kg" gives 12, and "kg" gives 0.
    return value == null ? 0L : (long) parseDoubleLenient(value.toString());
  }


  /** "AARRGGBB" of the four components. */
  public static String packHex(int red, int green, int blue, int alpha) { return hexOfBytes(blue, green, red, alpha); }
}
