package app.formula;

import app.settings.CharUtils;
import app.settings.KeyCodes;
import app.sheet2.Script;
import app.util.TextUtils2;
import app.host.AppHost;
import app.host.TempFiles;
import app.messages.MessageHelper;
import app.draw.canvas.PageView;
import app.ui.screen.FormView;
import app.device.AppLauncher;
import app.drawing.Point2;
import app.drawing.Point2;
import d.f.a.i.image.Rectangle;
import com.calralix.core.jcore.ui.DialogHelper;
import java.util.regex.Pattern;

/**
 * Utility class for text processing.
 */
public class TextUtil implements KeyCodes {

    // Characters that separate words
    static char[] separatorChars = {
        ' ', '.', ',', '?', '!', ')', '>', '}', ']', '\t', '\n'
    };

    // Message code cache
    static NumberList codeList = new NumberList();
    /**
     * Parallel to codeList: the string at an index belongs to the code at the same index, so both
     * lists must always be added to and cleared together.
     */
    static StringList stringList = new StringList();

    // Current ID counter
    static int nextIdCounter = 200;

    // Border style table for parsing
    static String[] borderStyleNames = {
        "Null", "None", "Solid", "Dash", "Dot", "DashDot",
        "DashDotDot", "Sunken", "Sunken2", "Raised", "Raised2",
        "VTop", "VCenter", "VBottom"
    };

    /**
     * Index-aligned with borderStyleNames: "Dash" at index 3 maps to 1.
     */
    static int[] borderStyleValues = {
        5, 5, 0, 1, 2, 3, 4, 100, 102, 101, 103, 104, 105, 106
    };

    /** Check if character is a word separator */
    public static boolean isSeparator(int ch) {
        // A character counts as a separator when the lookup in separatorChars gives a non-null
        // result. Only closing brackets are listed, not opening ones.
        String result = TextUtil2.substringFromChar(new String(separatorChars), (char)ch);
        return result != null;
    }

    /** Check if character is whitespace */
    public static boolean isWhitespace(int ch) {
        return ch == ' ' || ch == '\t' || ch == '\n';
    }

    /** Return the next id */
    public static int nextId() {
        // Returns the value before incrementing, so the first call gives 200.
        return nextIdCounter++;
    }

    /** Pass through - returns the given number */
    public static int passThrough(String text, int index) {
        return index;
    }

    /**
     * Get message text for a code, with caching.
     */
    public static String getText(int code) {
        return getTextLine(code, 0);
    }

    /**
     * Get a specific line from a multi-line message.
     */
    public static String getTextLine(int code, int line) {
        String result = "";
        int idx = 0;
        int size = codeList.count();

        // Check cache first
        for (idx = 0; idx < size; idx++) {
            if (codeList.getIntOrZero(idx) == code) {
                result = stringList.getItem(idx);
                break;
            }
        }

        if (idx >= size) {
            // Not cached
            if (!TextUtil2.isNullOrEmpty(app.settings.AppSettings.getMenuIni(1))) {
                String key = TextUtil2.formatInt("%04d",
                    code - (code >= 0xe000 ? 51600 : 1024));
                result = TextUtils2.replaceAll2(app.settings.AppSettings.readIniEntry(
                    app.settings.AppSettings.getMenuIni(1), "String", key, ""), "\\n", "\n");
            }

            // A value of only spaces counts as blank and falls back to the resource string.
            if (TextUtil2.isNullOrEmpty(result.trim())) {
                result = MessageHelper.getResourceString(code);
            }

            // Add to cache
            codeList.addLong(code);
            // Every miss is cached, an empty result too, so the same code is not looked up again
            // until clearCaches.
            stringList.addAndGetIndex(result);
        }

        // Handle multi-line extraction
        if (line > 0 && TextUtils2.indexOfChar(result, '\n') >= 0) {
            StringList parts = new StringList();
            // The Java string "\\n" is the regex \n, which matches a newline character; passing
            // true keeps any other line breaks in the parts.
            splitOnStringFlag(result, parts, "\\n", true);
            int targetLine = line - 1;
            if (parts.count() > targetLine) {
                return parts.getItem(targetLine);
            }
            return parts.getItem(0);
        }

        return result;
    }

    /**
     * Tokenize a string using default rules.
     */
    public static StringList tokenize(String input) {
        StringList result = new StringList();
        tokenizeLimited(input, result, -1);
        return result;
    }

    /**
     * Tokenize a string into an existing StringList.
     */
    public static void tokenizeInto(String input, StringList output) {
        // output is cleared first, so its earlier contents are lost; null or empty input leaves it
        // empty.
        tokenizeLimited(input, output, -1);
    }

    /**
     * Tokenize a string into a StringList with a max-count limit.
     * A limit of -1 means no limit. Once more tokens than the limit are
     * collected, tokenizing stops.
     */
    public static void tokenizeLimited(String input, StringList output, int limit) {
        char quoteChar;
        int i, count, accumLen;
        int mode = 0; // 1 after an operator, ',', ';' or '(': a following sign starts a number
        char[] accum;

        output.clearAll();

        if (input == null || TextUtil2.isNullOrEmpty(input)) {
            return;
        }

        count = TextUtil2.lengthOf(input);
        accum = new char[count + 1];
        accumLen = 0;

        for (i = 0; i < count; i++) {
            quoteChar = input.charAt(i);

            // Handle quoted strings
            if (CharUtils.isQuote(quoteChar)) {
                // A token ending in '.' is not flushed before a quote, so a qualified name such as
                // t."col" stays one token.
                if (accumLen > 0 && accum[accumLen - 1] != '.') {
                    output.addAndGetIndex(new String(accum, 0, accumLen));
                    // The limit counts tokens already emitted: tokenizing stops once output holds
                    // limit + 1 entries.
                    if (limit >= 0 && output.count() > limit) {
                        // Limit reached: stop without adding the rest
                        accumLen = 0;
                        break;
                    }
                    accumLen = 0;
                }

                accum[accumLen++] = quoteChar;
                i++;

                // Read until matching quote
                while (i < count) {
                    accum[accumLen++] = input.charAt(i);
                    if (input.charAt(i) == quoteChar) {
                        // A '.' right after the closing quote stays with it
                        if (i + 1 < count && input.charAt(i + 1) == '.') {
                            accum[accumLen++] = input.charAt(i + 1);
                            i++;
                        }
                        // Doubled quote: keep reading
                        if (i + 1 < count && input.charAt(i + 1) == quoteChar) {
                            accum[accumLen++] = input.charAt(i + 1);
                            i++;
                        } else {
                            break;
                        }
                    }
                    i++;
                }

                if (accumLen > 0 && accum[accumLen - 1] != '.') {
                    output.addAndGetIndex(new String(accum, 0, accumLen));
                    if (limit >= 0 && output.count() > limit) {
                        accumLen = 0;
                        break;
                    }
                    accumLen = 0;
                }
                mode = 0;
            }
            // Handle [ ] bracketed names
            else if (quoteChar == '[') {
                if (accumLen > 0) {
                    accum[accumLen] = 0;
                    output.addAndGetIndex(new String(accum, 0, accumLen));
                    if (limit >= 0 && output.count() > limit) {
                        accumLen = 0;
                        break;
                    }
                    accumLen = 0;
                }
                // The loop starts on the '[' itself, so both brackets stay in the token; an
                // unclosed '[' takes the rest of the input.
                while (i < count) {
                    accum[accumLen++] = input.charAt(i);
                    if (input.charAt(i) == ']') {
                        break;
                    }
                    i++;
                }
                output.addAndGetIndex(new String(accum, 0, accumLen));
                if (limit >= 0 && output.count() > limit) {
                    accumLen = 0;
                    break;
                }
                accumLen = 0;
                mode = 0;
            }
            // Handle { } bracketed names
            else if (quoteChar == '{') {
                if (accumLen > 0) {
                    output.addAndGetIndex(new String(accum, 0, accumLen));
                    if (limit >= 0 && output.count() > limit) {
                        accumLen = 0;
                        break;
                    }
                    accumLen = 0;
                }
                // Unlike '[', the braces are dropped: "{abc}" gives "abc" and "{}" gives an empty
                // token.
                i++;
                while (i < count && input.charAt(i) != '}') {
                    accum[accumLen++] = input.charAt(i);
                    i++;
                }
                output.addAndGetIndex(new String(accum, 0, accumLen));
                if (limit >= 0 && output.count() > limit) {
                    accumLen = 0;
                    break;
                }
                accumLen = 0;
                mode = 0;
            }
            // Handle @identifier
            else if (quoteChar == '@') {
                // An '@' inside a word just joins it, as in "a@b"; only a leading '@' starts a
                // token of its own.
                if (accumLen > 0) {
                    accum[accumLen++] = quoteChar;
                } else {
                    accum[0] = quoteChar;
                    i++;
                    accumLen = 1;
                    while (i < count) {
                        char c = input.charAt(i);
                        // Parentheses and operators do not end the name; only a quote, a control
                        // character or space, ';' or ',' do.
                        if (CharUtils.isQuote(c) || (c >= 0 && c <= ' ') || c == ';' || c == ',') {
                            break;
                        }
                        accum[accumLen++] = c;
                        i++;
                    }
                    // Steps back so the outer loop's increment lands on the character that ended
                    // the name.
                    i--;
                    if (accumLen > 0) {
                        output.addAndGetIndex(new String(accum, 0, accumLen));
                        if (limit >= 0 && output.count() > limit) {
                            accumLen = 0;
                            break;
                        }
                        accumLen = 0;
                    }
                }
                mode = 0;
            }
            // Handle . _ or param marker characters
            else if (quoteChar == '.' || quoteChar == '_' || CharUtils.isParamMarker(quoteChar)) {
                accum[accumLen++] = quoteChar;
                mode = 0;
            }
            // Handle commas, semicolons and parentheses
            else if (quoteChar == ',' || quoteChar == ';' || quoteChar == '(' || quoteChar == ')') {
                if (accumLen > 0) {
                    output.addAndGetIndex(new String(accum, 0, accumLen));
                    if (limit >= 0 && output.count() > limit) {
                        accumLen = 0;
                        break;
                    }
                }
                accum[0] = quoteChar;
                output.addAndGetIndex(new String(accum, 0, 1));
                if (limit >= 0 && output.count() > limit) {
                    accumLen = 0;
                    break;
                }
                accumLen = 0;
                // Only ',', ';' and '(' set mode, so "f(-3)" gives "f", "(", "-3", ")" while ")-3"
                // gives ")", "-", "3".
                mode = (quoteChar == ',' || quoteChar == ';' || quoteChar == '(') ? 1 : 0;
            }
            // Handle whitespace
            else if (quoteChar >= 0 && quoteChar <= ' ') {
                // Every character from 0 through ' ' counts as whitespace here, not only space,
                // tab and newline.
                if (accumLen > 0) {
                    output.addAndGetIndex(new String(accum, 0, accumLen));
                    accumLen = 0;
                }
                if (limit >= 0 && output.count() > limit) {
                    break;
                }
            }
            // Handle sign following operator: e.g. "=-3" => ["=", "-3"]
            else if (mode != 0 && (quoteChar == '+' || quoteChar == '-')
                     && i + 1 < count && (input.charAt(i + 1) == '.'
                     || TextUtil2.isDigit(input.charAt(i + 1)))) {
                // Elsewhere a sign is an operator: "a-3" gives "a", "-", "3".
                if (accumLen > 0) {
                    output.addAndGetIndex(new String(accum, 0, accumLen));
                    if (limit >= 0 && output.count() > limit) {
                        accumLen = 0;
                        break;
                    }
                }
                accum[0] = quoteChar;
                accumLen = 1;
                // Digits and dots are taken without counting them, so "-1.2.3" is one token.
                while (i + 1 < count && (input.charAt(i + 1) == '.'
                       || TextUtil2.isDigit(input.charAt(i + 1)))) {
                    accum[accumLen++] = input.charAt(i + 1);
                    i++;
                }
                if (accumLen > 0) {
                    output.addAndGetIndex(new String(accum, 0, accumLen));
                    if (limit >= 0 && output.count() > limit) {
                        accumLen = 0;
                        break;
                    }
                    accumLen = 0;
                    mode = 0;
                }
            }
            // '*' after a '.' (as in "table.*") stays part of the name
            else if (quoteChar == '*' && accumLen > 0 && accum[accumLen - 1] == '.') {
                accum[accumLen++] = quoteChar;
                mode = 0;
            }
            // Handle operator characters
            else if (TextUtil2.indexOfChar(operatorChars, quoteChar) >= 0) {
                if (accumLen > 0) {
                    output.addAndGetIndex(new String(accum, 0, accumLen));
                    if (limit >= 0 && output.count() > limit) {
                        accumLen = 0;
                        break;
                    }
                }
                // Read all consecutive operator characters
                accum[0] = quoteChar;
                // Consecutive operator characters join, so ">=" and "<>" are single tokens.
                accumLen = 1;
                i++;
                while (i < count) {
                    // A '-' before a digit starts a number
                    if (input.charAt(i) == '-' && i + 1 < count
                            && TextUtil2.isDigit(input.charAt(i + 1))) {
                        // Stopping here lets "=-3" split into "=" and "-3": after the step back
                        // below, the '-' is seen again with mode set to 1.
                        break;
                    }
                    if (TextUtil2.indexOfChar(operatorChars, input.charAt(i)) < 0
                            && (accumLen != 2 || TextUtil2.comparePrefix(new String(accum), "/*", 2) != 0)) {
                        break;
                    }
                    accum[accumLen++] = input.charAt(i);
                    i++;
                }
                // Steps back so the outer increment lands on the first character after the
                // operator run.
                i--;
                if (accumLen > 0) {
                    output.addAndGetIndex(new String(accum, 0, accumLen));
                    if (limit >= 0 && output.count() > limit) {
                        accumLen = 0;
                        break;
                    }
                    accumLen = 0;
                    mode = 1;
                }
            }
            // Any other character: accumulate
            else {
                accum[accumLen++] = quoteChar;
                mode = 0;
            }
        }

        // The last token is added without a limit check.
        if (accumLen > 0) {
            output.addAndGetIndex(new String(accum, 0, accumLen));
        }
    }

    /**
     * Tokenize a string buffer into a StringList (alternate overload).
     */
    public static void tokenizeBuffer(StringBuffer buffer, StringList output) {
        tokenizeLimited(buffer.toString(), output, -1);
    }

    /**
     * Return the token at the given index, or "" if there are fewer tokens.
     */
    public static String tokenAt(String input, int index) {
        StringList tokens = new StringList();
        tokenizeLimited(input, tokens, index);
        // Passing index as the limit stops tokenizing right after the wanted token; with fewer
        // tokens the result is "".
        return tokens.count() > index ? tokens.getItem(index) : "";
    }

    /**
     * Load a message resource by code and display it.
     */
    public static int drawMessage(PageView pageView, int messageCode) {
        return drawMessageArgs(pageView, messageCode, 0, null);
    }

    /**
     * Load a message resource and display it with options.
     */
    public static int drawMessageArgs(PageView pageView, int messageCode, int MB_ICONSTOP, String extra) {
        String message = getFormattedText(messageCode, extra);
        return drawMessageText(pageView, message, MB_ICONSTOP);
    }

    /**
     * Display a message text in a message box.
     */
    public static int drawMessageText(PageView pageView, String message, int style) {
        return drawMessageStyled(pageView, message, style, null);
    }

    /**
     * Display a message text with caption and style.
     */
    public static int drawMessageStyled(PageView pageView, String text, int style, String caption) {
        return drawMessageTyped(pageView, text, style, caption, null, false);
    }

    /**
     * Display a message text with full options.
     */
    public static int drawMessageTyped(PageView pageView, String text, int style,
                                        String title, Script hShortcut, boolean itemsInfo) {
        // Style 5126 returns 1 at once and shows nothing.
        if (style == 5126) {
            return 1;
        }
        int flags = 16;
        if (style != 40345) {
            switch (style) {
                case 5122:
                    flags = 48;
                    break;
                case 5123:
                case 5126:
                    break;
                case 5124:
                    flags = 36;
                    break;
                case 5125:
                    flags = 35;
                    break;
                default:
                    // Any style not listed is shown with flags 64 and passed on as 5121.
                    flags = 64;
                    style = 5121;
                    break;
            }
        } else {
            // 40345 is passed on as both flags and style.
            flags = 40345;
        }

        int result = 0;
        try {
            // Empty text shows nothing and returns 0.
            if (TextUtil2.isNullOrEmpty(text)) {
                return 0;
            }
            // With no current form this throws, and the catch below turns it into 0.
            AppHost host = FormView.currentForm.host;
            if (AppHost.themeId != -1) {
                // When a theme is set, the dialog's own result is returned.
                return DialogHelper.showMessageDialog(title, text, flags, style, hShortcut, itemsInfo);
            }
            result = MessageHelper.showMessageBox(title, text, flags, style, hShortcut, itemsInfo);
        } catch (Exception ex) {
            // failures leave the result at 0
        }
        return result;
    }

    /**
     * Utility for formatting and displaying custom message.
     */
    public static int drawMessageFormat(PageView pageView, String format, String extra, int MB_ICONSTOP) {
        // The first 11 characters of format are compared with "Invalid SQL"; when they differ, ""
        // is substituted for extra. A format without %s ignores the argument.
        String message = String.format(format,
            TextUtil2.prefixDiffers(format, "Invalid SQL", 11) ? "" : extra);
        return drawMessageText(pageView, message, MB_ICONSTOP);
    }

    /** Create a RECT with normalized left/top/right/bottom */
    public static Rectangle makeRect(int left, int top, int right, int bottom) {
        Rectangle rect = new Rectangle();
        // Corners may come in any order: (10, 5, 2, 8) gives left 2, top 5, right 10, bottom 8.
        rect.setLeft(left < right ? left : right);
        rect.setTop(top < bottom ? top : bottom);
        rect.setRight(left > right ? left : right);
        rect.setBottom(top > bottom ? top : bottom);
        return rect;
    }

    /** Create a copy of a rectangle */
    public static Rectangle copyRect(Rectangle rect) {
        return makeRect(rect.left(), rect.top(), rect.right(), rect.bottom());
    }

    /** Create a RECT from two points */
    public static Rectangle rectFromPoints(Point2 topLeft, Point2 bottomRight) {
        return makeRect(topLeft.getX(), topLeft.getY(),
                        bottomRight.getX(), bottomRight.getY());
    }

    /** Expand a rectangle to include a point */
    public static void expandRect(Rectangle rect, Point2 point) {
        // Each edge only moves outward; a point already inside leaves the rectangle unchanged.
        if (rect.left() > point.x) rect.setLeft(point.x);
        if (rect.right() < point.x) rect.setRight(point.x);
        if (rect.top() > point.y) rect.setTop(point.y);
        if (rect.bottom() < point.y) rect.setBottom(point.y);
    }

    /** Get the bounding rectangle of an array of points */
    public static Rectangle unionRects(Point2[] points, int count) {
        // count must be at least 1; with count 1 the result is the first point with zero size.
        // Points past count are ignored.
        Rectangle result = new Rectangle(points[0], new Point2(0, 0));
        for (int i = 1; i < count; i++) {
            expandRect(result, points[i]);
        }
        return result;
    }

    /** Remove all occurrences of "," from a StringList */
    public static void removeCommaItems(StringList list) {
        removeCommaItems(list, false);
    }

    /** Remove "," items: only the leading ones if fromBegin, else all */
    public static void removeCommaItems(StringList list, boolean fromBegin) {
        if (fromBegin) {
            // Stops at the first item that is not ",", so later commas stay.
            while (list.count() > 0 && list.getItem(0).equals(",")) {
                list.removeAt(0);
            }
        } else {
            // Walking backwards keeps the indexes of unvisited items stable when removeAt shifts
            // the tail.
            for (int i = list.lastIndex(); i >= 0; i--) {
                if (list.getItem(i).equals(",")) {
                    list.removeAt(i);
                }
            }
        }
    }

    /**
     * Strip comments from a string. Comments are removed and whitespace is
     * preserved where possible.
     */
    public static String stripComments(String input) {
        return stripCommentsEx(input, false, true);
    }

    /**
     * Strip comments from a string with additional options.
     * removeNewlines puts "\r\n" for each line break of a removed comment;
     * removeSlashPatterns keeps "/*+ ... *&#47;" hints.
     */
    public static String stripCommentsEx(String input, boolean removeNewlines, boolean removeSlashPatterns) {
        if (input == null || input.isEmpty()) {
            return "";
        }
        if (input.indexOf("/*") < 0 && input.indexOf("//") < 0) {
            return input;
        }

        int len = input.length();
        char[] out = new char[2 * len + 1];
        int outIdx = 0;
        int i = 0;
        boolean modified = false;

        while (i < len) {
            char ch = input.charAt(i);

            // String literal - copy through
            if (CharUtils.isQuote(ch)) {
                out[outIdx++] = ch;
                i++;
                while (i < len) {
                    out[outIdx++] = input.charAt(i);
                    if (input.charAt(i) == ch) {
                        if (i + 1 < len && input.charAt(i + 1) == ch) {
                            // Escaped quote
                            i++;
                            out[outIdx++] = input.charAt(i);
                        } else {
                            i++;
                            break;
                        }
                    }
                    i++;
                }
                continue;
            }

            // /*+ ... */ hints - copy through
            if (removeSlashPatterns && i + 2 < len
                    && input.charAt(i) == '/' && input.charAt(i + 1) == '*' && input.charAt(i + 2) == '+') {
                // When removeSlashPatterns is false, hints fall through to the block-comment
                // branch and are removed. An unclosed hint copies the rest of the input.
                while (i < len) {
                    out[outIdx++] = input.charAt(i);
                    if (i > 1 && input.charAt(i - 1) == '*' && input.charAt(i) == '/') {
                        break;
                    }
                    i++;
                }
                // Skips the closing '/' that the loop copied last.
                i++;
                continue;
            }

            // /* ... */ block comments
            if (i + 1 < len && input.charAt(i) == '/' && input.charAt(i + 1) == '*') {
                // An unclosed block comment removes the rest of the input.
                i += 2;
                while (i < len) {
                    if (removeNewlines && input.charAt(i) == '\n') {
                        out[outIdx++] = '\r';
                        out[outIdx++] = '\n';
                    } else if (i + 1 < len && input.charAt(i) == '*' && input.charAt(i + 1) == '/') {
                        i += 2;
                        break;
                    }
                    i++;
                }
                modified = true;
                continue;
            }

            // // line comments, the line break included
            if (i + 1 < len && input.charAt(i) == '/' && input.charAt(i + 1) == '/') {
                i += 2;
                while (i < len) {
                    if (input.charAt(i) == '\n') {
                        i++;
                        break;
                    }
                    i++;
                }
                // With removeNewlines a line comment always leaves "\r\n", even when it ended the
                // input without a line break.
                if (removeNewlines) {
                    out[outIdx++] = '\r';
                    out[outIdx++] = '\n';
                }
                modified = true;
                continue;
            }

            out[outIdx++] = ch;
            i++;
        }

        // When only quotes or hints were seen, the original string is returned instead of a copy.
        if (!modified) {
            return input;
        }

        return new String(out, 0, outIdx);
    }

    /** Clear all cached attribute/string caches */
    public static void clearCaches() {
        // Both lists are cleared together to keep their indexes aligned.
        codeList.clearAll();
        stringList.clearAll();
    }

    /**
     * If-flag helper: return true if flagVal is not 1, or if flag equals desiredVal.
     */
    public static boolean matchesIfFlag(int flag, int desiredVal, int flagVal) {
        // Only flagVal 1 constrains the result; any other flagVal matches everything.
        if (flagVal == 1) {
            return flag == desiredVal;
        }
        return true;
    }

    /** Pass the message to MessageHelper.openFile; always returns false */
    public static boolean reportError(FormView form, String message, String detail, boolean errorFirst) {
        MessageHelper.openFile(form, message);
        return false;
    }

    /** Sort a string list */
    public static void resetList(StringList list) {
        resetListWithFlag(list, false);
    }

    /** Store the case-sensitivity flag and sort the list */
    public static void resetListWithFlag(StringList list, boolean caseSensitive) {
        // The flag is a static shared by all callers and stays set after this call.
        lenientMode = caseSensitive;
        TextUtil2.sortStrings(list);
    }

    static boolean lenientMode = false;

    /** Join a StringList into a single string with a separator */
    public static String joinList(StringList list, String separator) {
        return joinListUpTo(list, separator, -1);
    }

    /**
     * Split a string by a character
     */
    public static StringList splitByChar(String input, char c) {
        // c is put in a regex character class, so '.' or '|' split literally. Trailing empty parts
        // are dropped: "a,b,," gives "a", "b".
        String[] parts = input.split("[" + c + "]");
        return new StringList(parts);
    }

    /**
     * Join a StringList into a single string with a separator, limited to maxItems.
     * If maxItems < 1, all items are joined.
     */
    public static String joinListUpTo(StringList list, String separator, int maxItems) {
        // maxItems below 1 means all items, and an empty list gives "". With "a", "b", "c", "-"
        // and 2 the result is "a-b"; a null or empty separator joins with nothing.
        if (maxItems < 1) {
            maxItems = list.size();
        }
        if (maxItems < 1) {
            return "";
        }

        int totalLen = 0;
        int sepLen = separator != null ? TextUtil2.lengthOf(separator) : 0;

        for (int i = 0; i < maxItems; i++) {
            String s = list.getItem(i);
            totalLen += s.length();
        }

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < maxItems; i++) {
            result.append(list.getItem(i));
            if (i < maxItems - 1 && sepLen > 0) {
                result.append(separator);
            }
        }
        return result.toString();
    }

    /**
     * Wrapper method to split a string into parts using a character as separator
     */
    public static boolean splitTextByChar(CellValue value, StringList list, char delimiter) {
        return splitImpl(value.toText(), list, Pattern.quote(delimiter + ""), false, true);
    }

    /**
     * Returns a string containing a specified number of characters.
     */
    public static String repeatChar(char ch, int count) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < count; i++) {
            result.append(ch);
        }
        return result.toString();
    }

    /**
     * Split a string into a list by spaces
     */
    public static boolean splitBySpace(String input, StringList parts) {
        return splitImpl(input, parts, " ", false, true);
    }

    /**
     * Helper method to split a string by commas (given in input).
     */
    public static boolean tokenizeTrimmed(String rhs, StringList parts) {
        return tokenizeCsv(rhs, parts, true);
    }

    /**
     * Split a string into a list by a character of choice.
     */
    public static boolean splitOnChar(String value, StringList valueList, char separator) {
        return splitImpl(value, valueList, Pattern.quote(separator + ""), false, true);
    }

    /**
     * Split a string into a list on commas outside quotes; quoted parts
     * are unquoted.
     */
    public static boolean tokenizeCsv(String realString, StringList result, boolean trim) {
        result.clearAll();
        // A null input leaves the list empty and returns false; any other input adds at least one
        // element: "" gives one empty element, "a," gives "a" and "".
        if (realString == null)
            return false;

        int nLen = TextUtil2.lengthOf(realString);
        char qc;
        String element = "";
        int i = 0;

        while (i < nLen) {
            qc = realString.charAt(i);
            if (CharUtils.isQuote(qc)) {
                element += qc;
                i++;
                // Copy the quoted text, doubled quotes included
                while (i < nLen) {
                    element += realString.charAt(i);
                    if (realString.charAt(i) == qc) {
                        // A doubled quote is copied and reading goes on; a single one ends the
                        // quoted part with i on it, and the outer increment steps past it.
                        if (i + 1 >= nLen || realString.charAt(i + 1) != qc) {
                            break;
                        }
                        element += realString.charAt(i + 1);
                        i++;
                    }
                    i++;
                }
            } else if (qc == ',') {
                // Trimming happens before unquoting, so spaces outside the quotes go and those
                // inside are kept. Only an element that starts with a quote after trimming is
                // unquoted.
                if (trim) {
                    element = TextUtils2.normalizeString(element);
                }
                if (!TextUtil2.isNullOrEmpty(element) && CharUtils.isQuote(element.charAt(0))) {
                    element = TextUtils2.unquote(element);
                }
                i++;
                result.addAndGetIndex(element);
                element = "";
                continue;
            } else if (qc == 0) {
                // A NUL character ends the input; the text before it is still added as the last
                // element.
                break;
            } else {
                if (qc != ',') {
                    element += qc;
                }
            }
            i++;
        }

        if (trim) {
            element = TextUtils2.normalizeString(element);
        }

        if (!TextUtil2.isNullOrEmpty(element) && CharUtils.isQuote(element.charAt(0))) {
            element = TextUtils2.unquote(element);
        }
        result.addAndGetIndex(element);
        return true;
    }

    /** Split a string on a character; the flag keeps line breaks in the parts */
    public static boolean splitOnCharFlagged(String text, StringList valueList, char separator, boolean ignoreBlanks) {
        return splitImpl(text, valueList, Pattern.quote(separator + ""), ignoreBlanks, true);
    }

    /** SQL LIKE-style matching of a pattern against a string */
    public static boolean matchesPattern(String iLike, String pattern, boolean anyLocation) {
        // An empty pattern matches anything; a null pattern never does.
        if (pattern == null)
            return false;
        if (pattern.isEmpty())
            return true;

        // Only a leading '%' or '*' is a wildcard: it is dropped and the match may start anywhere.
        if (pattern.charAt(0) == '%' || pattern.charAt(0) == '*') {
            pattern = pattern.substring(1);
            anyLocation = true;
        }

        int i = pattern.length();
        // '_' and '?' each match any single character.
        boolean useWildcards = TextUtils2.indexOfAnyString(pattern, "_?") >= 0;

        // A pattern longer than iLike never matches, since the loop below does not run.
        if (anyLocation || useWildcards) {
            int ilen = iLike.length();
            for (int j = 0; j <= ilen - i; j++) {
                String comparand = iLike.substring(j);
                if (TextUtil2.prefixDiffers(comparand, pattern, i)) {
                    if (useWildcards) {
                        int k;
                        int pos;
                        for (k = 0, pos = j; k < i && pos < ilen &&
                             (iLike.charAt(pos) == pattern.charAt(k) ||
                              pattern.charAt(k) == '_' || pattern.charAt(k) == '?'); k++, pos++);
                        if (k >= i)
                            return true;
                    }
                    // Without anyLocation only the start of iLike is tried.
                    if (!anyLocation)
                        break;
                } else {
                    return true;
                }
            }
            return false;
        } else {
            // Without wildcards or a leading '%' the pattern is a prefix test: "abc" matches
            // "abcdef" but not "xabc".
            return TextUtil2.prefixDiffers(iLike, pattern, i) == false;
        }
    }

    /**
     * Split a string on a character, with the keep-line-breaks and trim flags.
     */
    public static boolean splitOnCharFull(String undelimStr, StringList valueList, char separator, boolean macro, boolean subfields) {
        return splitImpl(undelimStr, valueList, Pattern.quote(separator + ""), macro, subfields);
    }

    /** Like matchesPattern, but operating on StringBuffer. */
    public static boolean matchesPatternBuffer(StringBuffer buffer, String pattern, boolean anyLocation) {
        return matchesPattern(buffer.toString(), pattern, anyLocation);
    }

    /**
     * Split a string into separate tokens based on given substring.
     */
    public static boolean splitOnString(String realString, StringList result, String separator) {
        return splitImpl(realString, result, separator, false, true);
    }

    public static int indexOfItem(ObjectList list, Object item) {
        for (int i = 0; i < list.count(); i++) {
            // Uses the element's equals, so a null element throws; the first match wins.
            if (list.get(i).equals(item))
                return i;
        }
        return -1;
    }

    static String operatorChars = "=!<>+-*/\\%|";

    /**
     * Helper method to split string into parts with additional options.
     */
    public static boolean splitOnStringFlag(String realString, StringList result, String separator, boolean trim) {
        return splitImpl(realString, result, separator, trim, true);
    }

    /** Search for given string in given list, case insensitive */
    public static int indexOfString(StringList stringList, String x) {
        return indexOfStringRange(stringList, x, 0, -1);
    }

    /**
     * Split a string on a regular expression. Unless fFullMacros is set,
     * line breaks in the parts become spaces; fInPlace trims the parts.
     */
    public static boolean splitImpl(String fieldStr, StringList valueList,
                                      String strSeparator, boolean fFullMacros, boolean fInPlace) {
        valueList.clearAll();
        // strSeparator is a regular expression, and fieldStr must not be null. String.split drops
        // trailing empty parts.
        String[] cstrFields = fieldStr.split(strSeparator);
        // An input of separators only, such as ",,," split on ",", yields no parts; the whole
        // input is then added as the single item, so the list always ends with at least one item.
        boolean fLocalCopy = cstrFields.length <= 0;

        if (!fFullMacros) {
            for (String str : cstrFields) {
                if (fInPlace) str = str.trim();
                // Each '\r' and '\n' becomes one space, so "\r\n" becomes two spaces.
                valueList.addAndGetIndex(str.replaceAll("[\r\n]", " "));
            }
        } else {
            for (String str : cstrFields) {
                if (fInPlace) str = str.trim();
                valueList.addAndGetIndex(str);
            }
        }

        if (fLocalCopy) {
            valueList.addAndGetIndex(fieldStr);
        }
        return true;
    }

    /**
     * Search for given string in given string list within given lower and upper bounds.
     */
    public static int indexOfStringRange(StringList stringList, String x, int lower, int upper) {
        if (x == null) {
            return -1;
        }

        if (lower < 0) {
            lower = 0;
        }

        int listSize = stringList.count();
        // upper is exclusive; a negative or too large upper means the end of the list, and a lower
        // below 0 becomes 0. Comparison ignores case.
        if (upper < 0 || upper > listSize) {
            upper = listSize;
        }

        while (lower < upper) {
            if (TextUtil2.compareIgnoreCase(stringList.getItem(lower), x) == 0)
                return lower;
            ++lower;
        }

        return -1;
    }

    /** Split a string buffer into separate substrings */
    public static boolean splitBufferOnChar(StringBuffer valueBuffer, StringList valueList, char separator) {
        return splitImpl(valueBuffer.toString(), valueList, Pattern.quote(separator + ""), false, true);
    }

    public static int indexOfCode(NumberList stringList, int searched) {
        int i = 0;
        while (true) {
            if (i >= stringList.count())
                return -1;

            // The first match wins; -1 when the code is absent.
            if (stringList.getIntOrZero(i) == searched)
                break;

            ++i;
        }
        return i;
    }

    /** Append the char codes of a string; "\r\n" and a lone '\r' become 10 */
    public static void appendCodes(NumberList numList, String value) {
        int i = 0;
        while (i < value.length()) {
            char ch2 = value.charAt(i);
            long c = ch2;
            // "a\r\nb" gives 97, 10, 98, and "a\rb" gives the same.
            if (ch2 == '\r') {
                int len = value.length();
                int index = i + 1;
                if (len > index && value.charAt(index) == 10) {
                    i = index;
                }
                c = 10L;
            }
            numList.addLong(c);
            ++i;
        }
    }

    /** Format a resource message with optional extra arguments */
    public static String getFormattedText(int resourceId, String extra) {
        String fmt = MessageHelper.getResourceString(resourceId);
        if (extra != null) {
            // fmt comes straight from the resource, bypassing the cache; a format needing anything
            // but one string argument throws an IllegalFormatException.
            return String.format(fmt, extra);
        }
        return fmt;
    }

    /**
     * Return whether the string has extended chars; the text without them
     * and without empty bracket pairs is built but not used.
     */
    public static boolean stripBrackets(String text) {
        String out = "";
        boolean hasExtended = false;
        String withoutBrackets = "";
        for (int i = 0; i < text.length(); i++) {
            if (CharUtils.isExtendedChar(text.charAt(i))) {
                hasExtended = true;
                continue;
            }
            withoutBrackets = withoutBrackets + text.charAt(i);
        }
        if (!hasExtended)
            return false;

        int i = 0;
        while (i < withoutBrackets.length()) {
            if (TextUtil2.comparePrefix(withoutBrackets.substring(i), "()", 2) == 0 ||
                TextUtil2.comparePrefix(withoutBrackets.substring(i), "[]", 2) == 0 ||
                TextUtil2.comparePrefix(withoutBrackets.substring(i), "{}", 2) == 0 ||
                TextUtil2.comparePrefix(withoutBrackets.substring(i), "<>", 2) == 0) {
                i += 2;
                continue;
            }
            out = out + withoutBrackets.charAt(i);
            i++;
        }
        return true;
    }

    /** Decode UTF-8 from a char array */
    public static String decodeUtf8(char[] bytes) {
        return decodeUtf8At(bytes, 0);
    }

    /** Decode UTF-8 from a char array (offset is not used) */
    public static String decodeUtf8At(char[] bytes, int offset) {
        return app.settings.LocaleUtil.decodeCodePage(65001, bytes);
    }

    /**
     * Cut a value by an alignment clause: "@LEFT" plus a separator keeps the
     * text before it, "@RIGHT" plus a separator the text after it. The
     * separator defaults to a space.
     */
    public static String applyAlignment(String value, String clause) {
        // Clauses shorter than 5 characters leave the value unchanged.
        if (TextUtil2.lengthOf(clause) < 5)
            return value;
        if (TextUtil2.prefixDiffers(clause, "@LEFT", 5)) {
            if (TextUtil2.prefixDiffers(clause, "@RIGHT", 6))
                return value;
            // The character right after "@RIGHT" is the separator, or a space when there is none:
            // "John Smith" with "@RIGHT" gives "Smith". A separator not found in the value gives
            // "".
            int i = TextUtils2.indexOfChar(value,
                clause.length() > 6 && clause.charAt(6) != '\0' ? clause.charAt(6) : ' ');
            if (i < 0)
                return "";
            String right = TextUtil2.substringFrom(value, i + 1);
            return TextUtils2.normalizeString(right);
        }
        // With "@LEFT", "John Smith" gives "John"; a separator not found returns the value
        // unchanged.
        int j = TextUtils2.indexOfChar(value,
            clause.length() > 5 && clause.charAt(5) != 0 ? clause.charAt(5) : ' ');
        if (j < 0)
            return value;
        String left = TextUtil2.prefix(value, j);
        return TextUtils2.normalizeString(left);
    }

    /** Calls sleepMillis with 0, which does not sleep */
    public static void yieldNow() {
        sleepMillis(0);
    }

    /** Parse alignment value */
    public static int parseAlignment(String value) {
        int alignment = 0;
        if (value != null && value.length() != 0) {
            // Matching ignores case; null, empty or unknown text gives 0.
            if (TextUtil2.compareIgnoreCase(value, "left") == 0)
                alignment = 1;
            else if (TextUtil2.compareIgnoreCase(value, "right") == 0)
                alignment = 2;
            else if (TextUtil2.compareIgnoreCase(value, "center") == 0)
                alignment = 64;
            else if (TextUtil2.compareIgnoreCase(value, "justify") == 0)
                alignment = 3;
        }
        return alignment;
    }

    /** Sleep the current thread */
    public static void sleepMillis(int millis) {
        // Zero or a negative value does nothing; an interruption ends the sleep early and is only
        // logged.
        if (millis > 0) {
            try {
                Thread.sleep(millis);
            } catch (Exception e) {
                TempFiles.logException(e);
            }
        }
    }

    /**
     * Classify a character code: 3 above 127, else 2, 1 or 0.
     */
    public static int charWidthClass(int remains) {
        // For example 200 gives 3, 'A' gives 2, '7' gives 1 and '-' gives 0.
        if (remains > 127)
            return 3;
        if (CharUtils.isAsciiLetterCode(remains))
            return 2;
        if (TextUtil2.isDigitCode(remains))
            return 1;
        return 0;
    }

    /** Hand a string to the app launcher; always returns false */
    public static boolean showToast(FormView text, String message, boolean error) {
        AppLauncher.launchApp(text.getContext(), message);
        return false;
    }

    /** Parse border style flags */
    public static int parseBorderFlags(String psz) {
        int ret = 0;
        if (psz != null && !TextUtil2.isNullOrEmpty(psz)) {
            // The bits combine: horz is top plus bottom, 4 + 8 = 12; vert is left plus right, 1 +
            // 2 = 3; all is 1 + 2 + 4 + 8 = 15. Matching ignores case; anything else gives 0.
            if (TextUtil2.compareIgnoreCase(psz, "left") == 0)
                ret = 1;
            else if (TextUtil2.compareIgnoreCase(psz, "top") == 0)
                ret = 4;
            else if (TextUtil2.compareIgnoreCase(psz, "right") == 0)
                ret = 2;
            else if (TextUtil2.compareIgnoreCase(psz, "bottom") == 0)
                ret = 8;
            else if (TextUtil2.compareIgnoreCase(psz, "inner") == 0)
                ret = 256;
            else if (TextUtil2.compareIgnoreCase(psz, "horz") == 0)
                ret = 12;
            else if (TextUtil2.compareIgnoreCase(psz, "vert") == 0)
                ret = 3;
            else if (TextUtil2.compareIgnoreCase(psz, "all") == 0)
                ret = 15;
        }
        return ret;
    }

    /** Convert a char code to a string */
    public static String charToString(int chCode) {
        // Counterpart of appendCodes: 10 becomes "\r\n". The cast keeps only the low 16 bits, so a
        // code above 0xFFFF comes out as a different character.
        if (chCode == '\n')
            return "\r\n";
        return (char) chCode + "";
    }

    /** Get font style constant from string */
    public static int parseFontStyle(String lpszFontStyle) {
        if (lpszFontStyle != null && lpszFontStyle.length() != 0) {
            // Bold, Italic, Underline and Strikeout are separate bits that parseStyleFlags ORs
            // together; Normal is 0 and an unknown name -1.
            if (TextUtil2.compareIgnoreCase(lpszFontStyle, "Normal") == 0)
                return 0;
            else if (TextUtil2.compareIgnoreCase(lpszFontStyle, "Bold") == 0)
                return 1;
            else if (TextUtil2.compareIgnoreCase(lpszFontStyle, "Italic") == 0)
                return 2;
            else if (TextUtil2.compareIgnoreCase(lpszFontStyle, "Underline") == 0)
                return 4;
            else if (TextUtil2.compareIgnoreCase(lpszFontStyle, "Strikeout") == 0)
                return 8;
        }
        return -1;
    }

    /** Re-format a resource message with optional extra arguments */
    public static String getFormattedTextByCode(int resourceId, String extra) {
        // Unlike getFormattedText, this goes through getText, so the cached text is used.
        String fmt = getText(resourceId);
        if (extra != null) {
            return String.format(fmt, extra);
        }
        return fmt;
    }

    /** Parse style flags (font style combinations) */
    public static int parseStyleFlags(String lpszFontStyle) {
        // Text starting with a digit is taken as a number.
        if (lpszFontStyle != null && !lpszFontStyle.isEmpty() && TextUtil2.isDigit(lpszFontStyle.charAt(0)))
            return TextUtil2.parseIntLenient(lpszFontStyle);

        // Commas come out as tokens of their own and are skipped: "Bold, Italic" gives 1 | 2 = 3.
        // Names giving 0 or -1 add nothing.
        StringList list = TextUtil.tokenize(lpszFontStyle);
        int style = 0;
        for (int i = 0; i < list.count(); i++) {
            if (list.getItem(i).equals(","))
                continue;
            int update = parseFontStyle(list.getItem(i));
            if (update > 0)
                style |= update;
        }
        return style;
    }

    /** Parse border style name to style value (only the first 11 names are searched) */
    public static int parseBorderStyle(String lpszBorderStyle) {
        int i;
        if (lpszBorderStyle != null && lpszBorderStyle.length() != 0) {
            // Because the loop stops at 11, "VTop", "VCenter" and "VBottom" give 0, the same as
            // "Solid" or an unknown name. "Null" and "None" both give 5.
            for (i = 0; i < 11; i++) {
                if (TextUtil2.compareIgnoreCase(borderStyleNames[i], lpszBorderStyle) == 0)
                    return borderStyleValues[i];
            }
        }
        return 0;
    }

    /** Return 0 */
    public static long getZeroLong(int index) {
        return 0L;
    }

    // Other names of the helpers above, as callers use them.
    public static String joinStrings(StringList list, String separator) {
        return joinList(list, separator);
    }

    public static String repeat(char ch, int count) {
        return repeatChar(ch, count);
    }

    public static void resetCache() {
        clearCaches();
    }

    public static void appendAsciiToCodes(NumberList list, String value) {
        appendCodes(list, value);
    }

    public static boolean splitTokens(String text, StringList list, String separator, boolean macro, boolean subfields) {
        return splitImpl(text, list, separator, macro, subfields);
    }

    public static int showMessage(FormView form, String message, int style) {
        return drawMessageText(form, message, style);
    }
}
