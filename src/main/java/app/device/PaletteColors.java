/*
 * Holds two fixed colour tables as hex strings, built together on first use, and turns a
 * key-palette entry into a packed colour value. getKeyColor calls ensurePalettes, which treats a
 * null keyColorPalette as its only sign that the tables are missing. It then parses the hex string
 * it looks up into red, green and blue bytes for ByteUtil.packBytes.
 */
package app.device;

import app.settings.ByteUtil;

import java.util.HashMap;

public class PaletteColors {

    /**
     * Hex colours keyed "1" to "26"; several keys share one value, e.g. "16" to "26" are all the
     * same.
     */
    private static HashMap<String, String> colorPalette;

    private static void initColorPalette() {

        colorPalette = new HashMap<String, String>();
        colorPalette.put("1", "#000000");
        colorPalette.put("2", "#0000FF");
        colorPalette.put("3", "#00FFFF");
        colorPalette.put("4", "#494949");
        colorPalette.put("5", "#696969");
        colorPalette.put("6", "#00FF00");
        colorPalette.put("7", "#C3C3C3");
        colorPalette.put("8", "#800080");
        colorPalette.put("9", "#FF8000");
        colorPalette.put("10", "#FF00FF");
        colorPalette.put("11", "#FF0000");
        colorPalette.put("12", "#FFFFFF");
        colorPalette.put("13", "#FF9933");
        colorPalette.put("14", "#FFFFFF");
        colorPalette.put("15", "#F0F0F0");
        colorPalette.put("16", "#B76E89");
        colorPalette.put("17", "#B76E89");
        colorPalette.put("18", "#B76E89");
        colorPalette.put("19", "#B76E89");
        colorPalette.put("20", "#B76E89");
        colorPalette.put("21", "#B76E89");
        colorPalette.put("22", "#B76E89");
        colorPalette.put("23", "#B76E89");
        colorPalette.put("24", "#B76E89");
        colorPalette.put("25", "#B76E89");
        colorPalette.put("26", "#B76E89");


    }
    /**
     * Entries "k1" to "k23"; getKeyColor reaches them by prefixing its index with "k".
     */
    private static HashMap<String, String> keyColorPalette;

    /**
     * Parses two hex digits per channel, e.g. "#316AC5" gives r 49, g 106, b 197, then packs them.
     * An index outside 1 to 23 has no entry, so hex is null and substring throws
     * NullPointerException.
     */
    public static long getKeyColor(int index) {
        ensurePalettes();
        String ckey = "k" + index;
        String hex = keyColorPalette.get(ckey);
        long r = Integer.parseInt(hex.substring(1, 3), 16);
        long g = Integer.parseInt(hex.substring(3, 5), 16);
        long b = Integer.parseInt(hex.substring(5, 7), 16);
        return ByteUtil.packBytes((int)r, (int)g, (int)b);
    }

    /**
     * Builds both tables on the first call only; later calls skip this because keyColorPalette is
     * already set.
     */
    private static void ensurePalettes() {
        if (keyColorPalette == null) {
            initKeyColorPalette();
            initColorPalette();
        }
    }

    private static void initKeyColorPalette() {

        keyColorPalette = new HashMap<String, String>();
        keyColorPalette.put("k1", "#316AC5");
        keyColorPalette.put("k2", "#316AC5");
        keyColorPalette.put("k3", "#316AC5");
        keyColorPalette.put("k4", "#316AC5");
        keyColorPalette.put("k5", "#316AC5");
        keyColorPalette.put("k6", "#316AC5");
        keyColorPalette.put("k7", "#316AC5");
        keyColorPalette.put("k8", "#316AC5");
        keyColorPalette.put("k9", "#316AC5");
        keyColorPalette.put("k10", "#316AC5");
        keyColorPalette.put("k11", "#316AC5");
        keyColorPalette.put("k12", "#316AC5");
        keyColorPalette.put("k13", "#316AC5");
        keyColorPalette.put("k14", "#FFFFFF");
        keyColorPalette.put("k15", "#ECE9D8");
        keyColorPalette.put("k16", "#ACA899");
        keyColorPalette.put("k17", "#316AC5");
        keyColorPalette.put("k18", "#316AC5");
        keyColorPalette.put("k19", "#316AC5");
        keyColorPalette.put("k20", "#FFFFFF");
        keyColorPalette.put("k21", "#ECE9D8");
        keyColorPalette.put("k22", "#316AC5");
        keyColorPalette.put("k23", "#316AC5");
    }
}
