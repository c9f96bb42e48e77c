/*
 * Converts color text from forms and settings into packed long color values, and builds the shared
 * palette of values and names used for lookups. parseColor tries these in order: '#' hex, a
 * decimal index or comma-separated components, palette names, then the system, legacy and ext
 * tables, and finally form expansion with CellValue evaluation. It returns -1 on empty input or on
 * any exception. ensureInit fills the static tables once, and initPalette then copies them once
 * into the parallel colorIndex and colorNames lists, so an index from findNamedColor is also a
 * colorIndex position. Keywords and the codes starting at 0x2000000 map onto the same small
 * negative sentinels.
 */
package app.tree;

import app.formula.CellValue;
import app.formula.NumberList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.ui.screen.FormView;
import app.settings.AppSettings;
import app.settings.ByteUtil;
import app.settings.KeyCodes;
import app.sheet2.Script;
import app.util.TextUtils2;
import model.data.Event2;

public class ColorPalette implements KeyCodes {
    /**
     * Palette values in fill order: 8 system, 8 ext, 40 named, then 8 user colors, 64 in all after
     * initPalette; position i pairs with colorNames item i.
     */
    static NumberList colorIndex = new NumberList();
    static StringList colorNames = new StringList();
    /**
     * Starts at 8; initPalette sets it to the list count after the system entries, then to 16, the
     * system plus ext entries.
     */
    static int basicCount = 8;
    /**
     * Number of entries findNamedColor searches: 56 after initPalette, so the unnamed user colors
     * at the end are never matched.
     */
    static int namedCount = 0;
    static int totalCount = 0;
    static boolean countsReady = false;
    /**
     * Each Event2 pairs a color value (timestamp) with a name (message); ensureInit fills these
     * arrays, and initPalette overwrites the ext values.
     */
    static Event2[] systemColors = new Event2[8];
    static Event2[] extColors = new Event2[8];
    static Event2[] namedColors = new Event2[40];
    static Event2[] legacyColors = new Event2[12];
    static int divisor = 4;
    /**
     * Set before the lists are filled, so a second initPalette call returns totalCount without
     * adding duplicate entries.
     */
    static boolean initialized = false;

    public static long parseColor(FormView currentInstance, String text) {
        if (TextUtil2.isNullOrEmpty(text)) {
            // 0xffffffff is an int literal, so the long returned is -1, the same sentinel that the
            // keyword "None" produces.
            return 0xffffffff;
        }
        try {
            if (text.charAt(0) == '#') {
                // Any length after '#' parses; only exactly six hex digits are repacked, otherwise
                // the raw number is returned, e.g. "#FF" gives 255.
                long rgb = Long.parseLong(text.substring(1), 16);
                // "#RRGGBB" is packed like the comma form and the expanded form below: red in the low byte.
                return text.length() == 7 ? ByteUtil.packBytes((int) (rgb >> 16) & 0xff, (int) (rgb >> 8) & 0xff, (int) rgb & 0xff) : rgb;
            }
            if (TextUtil2.isDigit(text.charAt(0))) {
                StringList list = TextUtil2.splitBy(text, ',');
                if (list.count() < 3) {
                    // Fewer than three comma items means an index: "0" gives 0, "1" to "28" give
                    // the index itself through indexAsColor, and anything else gives 0xffffff.
                    int index = TextUtil2.parseIntLenient(text);
                    if (index >= 0 && index <= 28) {
                        if (index == 0) {
                            return 0L;
                        }
                        return indexAsColor(index);
                    }
                    return 0xffffff;
                }
                // With three or more items, the first three are read as decimal red, green and
                // blue, e.g. "255,0,0" packs like "#FF0000"; a non-numeric item throws and ends in
                // the -1 from the catch.
                list.setSize(3);
                return ByteUtil.packBytes(Integer.parseInt(list.getItem(0)), Integer.parseInt(list.getItem(1)),
                        Integer.parseInt(list.getItem(2)));
            }

            // Palette names are tried first; findNamedColor also runs initPalette, so colorIndex
            // is filled before getLong reads it.
            int namedIndex = findNamedColor(text);
            if (namedIndex >= 0) {
                return colorIndex.getLong(namedIndex);
            }

            // These scans cover all 8 system entries, all 12 legacy entries and all 8 ext entries.
            int count1 = systemColors.length;
            for (int idx = 0; idx < count1; idx++) {
                if (TextUtil2.compareIgnoreCase(systemColors[idx].message, text) == 0) {
                    return systemColors[idx].timestamp;
                }
            }
            int count2 = legacyColors.length;
            for (int idx = 0; idx < count2; idx++) {
                if (TextUtil2.compareIgnoreCase(legacyColors[idx].message, text) == 0) {
                    return legacyColors[idx].timestamp;
                }
            }
            int count3 = extColors.length;
            for (int idx = 0; idx < count3; idx++) {
                if (TextUtil2.compareIgnoreCase(extColors[idx].message, text) == 0) {
                    return extColors[idx].timestamp;
                }
            }
            // Without a form there is nothing to expand, so text that matched no table ends here
            // as -1.
            if (currentInstance == null) {
                return 0xffffffff;
            }

            // Expand each token against the form, then retry as "#RRGGBB" or as a value
            StringList parts = TextUtil2.tokenize(text);
            for (int idx = 0; idx < parts.count(); idx++) {
                // Each token is replaced by its expanded value in the current form before the
                // pieces are joined back together.
                parts.set(idx, Script.expandTextValue(currentInstance, parts.getItem(idx)));
            }
            String joined = TextUtil.joinList(parts, "");
            // Only a 7-character result starting with "#" is split into three hex pairs and packed
            // like the comma form and the leading "#" case at the top, e.g. "#FF0000" gives 0x0000FF.
            if (joined.length() == 7 && joined.charAt(0) == '#') {
                return ByteUtil.packBytes(TextUtils2.parseHex(TextUtil2.substringRange(joined, 1, 2)),
                        TextUtils2.parseHex(TextUtil2.substringRange(joined, 3, 2)),
                        TextUtils2.parseHex(TextUtil2.substringRange(joined, 5, 2)));
            }

            // Any other result is evaluated as a cell value in the form's context; a parse failure
            // is caught below and gives -1.
            return CellValue.parse(currentInstance, joined).toLong();
        } catch (Exception ex) {
            return 0xffffffff;
        }
    }

    /**
     * Case-insensitive match against the first namedCount names; a stored name with spaces also
     * matches its spaceless form, e.g. "darkgreen" finds "Dark Green" at index 19 (8 system + 8
     * ext + 3).
     */
    public static int findNamedColor(String name) {
        if (name == null || TextUtil2.isNullOrEmpty(name)) {
            return -1;
        }
        initPalette();
        for (int idx = 0; idx < namedCount; idx++) {
            if (TextUtil2.compareIgnoreCase(colorNames.getItem(idx), name) == 0) {
                return idx;
            }
            if (TextUtils2.indexOfChar(colorNames.getItem(idx), ' ') >= 0
                    && TextUtil2.compareIgnoreCase(colorNames.getItem(idx).replace(" ", ""),
                            name) == 0) {
                return idx;
            }
        }
        return -1;
    }

    // Keywords map to negative sentinel values
    public static long parseColorOrKeyword(FormView currentInstance, String text) {
        // As int literals these widen to -1, -2 and -3; other text falls through to parseColor,
        // which also returns -1 for empty or unreadable input.
        if (TextUtil2.compareIgnoreCase(text, "None") == 0) {
            return 0xffffffff;
        }
        if (TextUtil2.compareIgnoreCase(text, "Rect") == 0) {
            return 0xfffffffe;
        }
        if (TextUtil2.compareIgnoreCase(text, "Hatch") == 0) {
            return 0xfffffffd;
        }
        return parseColor(currentInstance, text);
    }

    /**
     * Maps the codes 0x2000000 to 0x2000003 onto 0 and the keyword sentinels -1 ("None"), -2
     * ("Rect") and -3 ("Hatch"); any other value passes through unchanged.
     */
    public static long normalizeColor(long color) {
        if (color == 0x2000000) {
            return 0;
        } else if (color == 0x2000001) {
            return 0xffffffff;
        } else if (color == 0x2000002) {
            return 0xfffffffe;
        } else if (color == 0x2000003) {
            return 0xfffffffd;
        }
        return color;
    }

    /**
     * Returns the index unchanged, so parseColor("5") yields 5.
     */
    static long indexAsColor(int index) {
        return index;
    }

    /**
     * ensureInit must run first because the loops read the static tables; returns the list count,
     * 64 after the first fill.
     */
    public static int initPalette() {
        ensureInit();
        if (initialized) {
            return totalCount;
        }

        initialized = true;
        app.sheet2.ColorPalette.ensureLoaded();
        // The AltName setting supplies up to three ';'-separated names, one each for system
        // entries 5 to 7, read as items idx - 5 after setSize(3).
        StringList altNames = TextUtil2.splitBy(AppSettings.readSettingValue("Color", "AltName"), ';');
        altNames.setSize(3);

        for (int idx = 0; idx < systemColors.length; idx++) {
            colorIndex.addLong(systemColors[idx].timestamp);
            String name = "";
            if (idx > 4) {
                name = altNames.getItem(idx - 5);
            }
            if (TextUtil2.isNullOrEmpty(name)) {
                name = TextUtil.getText(6400 + idx);
            }
            colorNames.addAndGetIndex(name);
        }
        basicCount = colorIndex.count();
        countsReady = true;
        // basicCount ends at 16, covering the system entries and the ext entries added next.
        basicCount = 16;
        // altNames is reused for the ExtName setting and cut to 8 items; a missing or empty item
        // becomes "ExtA" to "ExtH" (65 is 'A').
        TextUtil.splitOnChar(AppSettings.readSettingValue("Color", "ExtName"), altNames, ';');
        altNames.truncateTo(8);
        for (int idx = 0; idx < 8; idx++) {
            // Ext values run from 16777227 to 16777234 (0x100000B to 0x1000012), just above the
            // system codes 0x1000001 to 0x1000008. They are written back into extColors, so
            // parseColor's scan by "Ext1" to "Ext8" returns the same values.
            long color = 16777227 + idx;
            String name = altNames.getItem(idx);
            if (name == null) {
                name = "";
            }
            if (name.isEmpty()) {
                name = String.format("Ext%c", 65 + idx);
            }
            colorIndex.addLong(color);
            colorNames.addAndGetIndex(name);
            extColors[idx].timestamp = color;
        }
        for (int idx = 0; idx < namedColors.length; idx++) {
            colorIndex.addLong(namedColors[idx].timestamp);
            colorNames.addAndGetIndex(namedColors[idx].message);
        }
        // namedCount is 56 here: 8 system, 8 ext and 40 named entries.
        namedCount = colorIndex.count();
        for (int idx = 0; idx < 8; idx++) {
            // User1 to User8 come from settings, and a -1 result (compared as -1.0 after widening)
            // becomes 0xffffff; their empty names keep them out of findNamedColor.
            long color = AppSettings.readColor(TextUtil2.formatInt("User%d", idx + 1));
            if (color == -1.0) {
                color = 0xffffff;
            }
            colorIndex.addLong(color);
            colorNames.addAndGetIndex("");
        }
        totalCount = colorIndex.count();
        return totalCount;
    }

    /**
     * systemColors[0] serves as the filled flag: all four tables are built on the first call, in
     * this order, and later calls return at once.
     */
    public static void ensureInit() {
        if (systemColors[0] != null) {
            return;
        }

        initSystemColors();
        initExtColors();
        initNamedColors();
        initLegacyColors();
    }

    /**
     * parseColor's scan matches these names; initPalette uses the values but takes display names
     * from settings or text resources.
     */
    static void initSystemColors() {
        systemColors[0] = new Event2(0x1000001, "EDIT");
        systemColors[1] = new Event2(0x1000002, "VIEW");
        systemColors[2] = new Event2(0x1000003, "TITLE");
        systemColors[3] = new Event2(0x1000004, "LINE");
        systemColors[4] = new Event2(0x1000005, "TEXT");
        systemColors[5] = new Event2(0x1000006, "ALT1");
        systemColors[6] = new Event2(0x1000007, "ALT2");
        systemColors[7] = new Event2(0x1000008, "ALT3");
    }

    /**
     * Concatenates blue, green, red so that red lands in the low byte, e.g. ("FF", "66", "00")
     * reads "0066FF" and gives 0x0066FF.
     */
    static long parseHexRgb(String red, String green, String blue) {
        return Long.parseLong(blue + green + red, 16);
    }

    static void initNamedColors() {
        namedColors[0] = new Event2(parseHexRgb("00", "00", "00"), "Black");
        namedColors[1] = new Event2(parseHexRgb("99", "33", "00"), "Brown");
        namedColors[2] = new Event2(parseHexRgb("33", "33", "00"), "Olive Green");
        namedColors[3] = new Event2(parseHexRgb("00", "33", "00"), "Dark Green");
        namedColors[4] = new Event2(parseHexRgb("00", "33", "66"), "Dark Teal");
        namedColors[5] = new Event2(parseHexRgb("00", "00", "80"), "Dark blue");
        namedColors[6] = new Event2(parseHexRgb("33", "33", "99"), "Indigo");
        namedColors[7] = new Event2(parseHexRgb("3F", "3F", "3F"), "Dark gray");
        namedColors[8] = new Event2(parseHexRgb("80", "00", "00"), "Dark red");
        namedColors[9] = new Event2(parseHexRgb("FF", "66", "00"), "Orange");
        namedColors[10] = new Event2(parseHexRgb("80", "80", "00"), "Dark yellow");
        namedColors[11] = new Event2(parseHexRgb("00", "80", "00"), "Green");
        namedColors[12] = new Event2(parseHexRgb("00", "80", "80"), "Teal");
        namedColors[13] = new Event2(parseHexRgb("00", "00", "FF"), "Blue");
        namedColors[14] = new Event2(parseHexRgb("66", "66", "99"), "Blue gray");
        namedColors[15] = new Event2(parseHexRgb("7F", "7F", "7F"), "Gray");
        namedColors[16] = new Event2(parseHexRgb("FF", "00", "00"), "Red");
        namedColors[17] = new Event2(parseHexRgb("FF", "99", "00"), "Light orange");
        namedColors[18] = new Event2(parseHexRgb("99", "CC", "00"), "Lime");
        namedColors[19] = new Event2(parseHexRgb("33", "99", "66"), "Sea green");
        namedColors[20] = new Event2(parseHexRgb("33", "CC", "CC"), "Aqua");
        namedColors[21] = new Event2(parseHexRgb("33", "66", "FF"), "Light blue");
        namedColors[22] = new Event2(parseHexRgb("80", "00", "80"), "Violet");
        namedColors[23] = new Event2(parseHexRgb("BF", "BF", "BF"), "Light gray");
        namedColors[24] = new Event2(parseHexRgb("FF", "00", "FF"), "Pink");
        namedColors[25] = new Event2(parseHexRgb("FF", "CC", "00"), "Gold");
        namedColors[26] = new Event2(parseHexRgb("FF", "FF", "00"), "Yellow");
        namedColors[27] = new Event2(parseHexRgb("00", "FF", "00"), "Bright green");
        namedColors[28] = new Event2(parseHexRgb("00", "FF", "FF"), "Turquoise");
        namedColors[29] = new Event2(parseHexRgb("00", "CC", "FF"), "Skyblue");
        namedColors[30] = new Event2(parseHexRgb("99", "33", "66"), "Plum");
        namedColors[31] = new Event2(parseHexRgb("DF", "DF", "DF"), "Bright gray");
        namedColors[32] = new Event2(parseHexRgb("FF", "99", "CC"), "Rose");
        namedColors[33] = new Event2(parseHexRgb("FF", "CC", "99"), "Tan");
        namedColors[34] = new Event2(parseHexRgb("FF", "FF", "99"), "Light yellow");
        namedColors[35] = new Event2(parseHexRgb("CC", "FF", "CC"), "Light green");
        namedColors[36] = new Event2(parseHexRgb("CC", "FF", "FF"), "Light turquoise");
        namedColors[37] = new Event2(parseHexRgb("99", "CC", "FF"), "Pale blue");
        namedColors[38] = new Event2(parseHexRgb("CC", "99", "FF"), "Lavender");
        namedColors[39] = new Event2(parseHexRgb("FF", "FF", "FF"), "White");
    }

    /**
     * Values are written already packed with red in the low byte, e.g. Cyan 0xffff00 has red 00
     * and green and blue FF; these names are found only by parseColor's scan, not by
     * findNamedColor.
     */
    static void initLegacyColors() {
        legacyColors[0] = new Event2(0xffff00, "Cyan");
        legacyColors[1] = new Event2(0xff00ff, "Magenta");
        legacyColors[2] = new Event2(0x7f7f00, "DarkCyan");
        legacyColors[3] = new Event2(0x7f007f, "DarkMagenta");
        legacyColors[4] = new Event2(0x1f1f1f, "Gray87");
        legacyColors[5] = new Event2(0x3f3f3f, "Gray75");
        legacyColors[6] = new Event2(0x5f5f5f, "Gray62");
        legacyColors[7] = new Event2(0x7f7f7f, "Gray50");
        legacyColors[8] = new Event2(0x9f9f9f, "Gray37");
        legacyColors[9] = new Event2(0xbfbfbf, "Gray25");
        legacyColors[10] = new Event2(0xdfdfdf, "Gray12");
        legacyColors[11] = new Event2(0xefefef, "Gray06");
    }

    /**
     * Placeholders of 0xffffff that initPalette replaces with the ext codes; the names Ext1 to
     * Ext8 stay for parseColor's scan.
     */
    static void initExtColors() {
        extColors[0] = new Event2(0xffffff, "Ext1");
        extColors[1] = new Event2(0xffffff, "Ext2");
        extColors[2] = new Event2(0xffffff, "Ext3");
        extColors[3] = new Event2(0xffffff, "Ext4");
        extColors[4] = new Event2(0xffffff, "Ext5");
        extColors[5] = new Event2(0xffffff, "Ext6");
        extColors[6] = new Event2(0xffffff, "Ext7");
        extColors[7] = new Event2(0xffffff, "Ext8");
    }
}
