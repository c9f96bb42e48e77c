/*
 * Static character tests used when scanning names and SQL tokens, plus a few ASCII-only checks and
 * a helper that upper-cases one char; each method looks at a single char and keeps no state.
 */
package app.settings;

import java.util.regex.Pattern;

public class CharUtils {

    /**
     * Any char from 128 up counts, as do digits and letters under Character's Unicode rules, so
     * '_' and '$' are not word chars.
     */
    public static final boolean isWordChar(char chThis){
        return (isNonAscii(chThis) || isLetterOrDigit(chThis));
    }

    public static final boolean isNonAscii(char chThis){
        return ((int) chThis >= 128);
    }

    /**
     * Uses the same threshold as isNonAscii, 128, written in hex.
     */
    public static final boolean isExtendedChar(char chThis) {
        return ((int)chThis >= 0x0080);
    }

    public static final boolean isParamMarker(char chThis) {
        switch (chThis) {
            case ':':
            case '#':
            case '&':
                return true;
        }
        return false;
    }

    public static boolean isSpecialControl(char chThis) {
        return (chThis == 0x01 || chThis == 0x02 || chThis == 0x03);
    }

    public static final boolean isQuote(char chQuote) {
        switch (chQuote) {
            case '\'':
            case '"':
                return true;
            default:
                return false;
        }
    }

    /* Return true if this character may start a name.
     */
    public static final boolean isNameChar(char chThis) {
        // Unlike isIdentifierChar, this excludes digits and '.', so "1a" or ".x" cannot start a
        // name.
        return (isExtendedChar(chThis) || isAsciiLetter(chThis) || chThis=='_' || (chThis=='&'));
    }

    public static final boolean isIdentifierChar(char chCheck) {
        return (isExtendedChar(chCheck) || isLetterOrDigit(chCheck) || (chCheck == '_') || (chCheck == '.') || (chCheck == '&'));
    }

    public static boolean isLetterOrDigit(char chThis){
        return (Character.isDigit(chThis) || Character.isLetter(chThis));
    }

    public static boolean isAsciiLetter(char chThis) {
        return ((chThis >= 'A' && chThis <= 'Z') || (chThis >= 'a' && chThis <= 'z'));
    }

    public static boolean isAsciiLetterCode(int code) {
        return isAsciiLetter((char)code);
    }

    public static boolean isLowerAsciiLetter(char chThis){
        return (chThis >= 'a' && chThis <= 'z');
    }

    /**
     * Upper-cases through String.toUpperCase in the default locale and keeps only the first char.
     * A char whose upper form is longer, such as 'ß' giving "SS", returns 'S'.
     */
    public static char toUpperChar(char chThis){
        String chBuilt = chThis+"";
        chBuilt = chBuilt.toUpperCase();
        return chBuilt.charAt(0);
    }

    /**
     * True only for ASCII letters and digits, so accented letters fail here although isWordChar
     * accepts them.
     */
    public static boolean isAlphanumeric(char chThis){
        return (Pattern.matches("^[a-zA-Z0-9]*$", chThis+""));
    }
}
