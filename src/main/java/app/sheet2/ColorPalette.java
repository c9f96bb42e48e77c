/*
 * Holds five 18-entry color tables and turns encoded color values into RGB values. load reads a
 * scheme letter for each of the MAIN, GRID, CODE and PRINT slots from settings, and loadSlotColors
 * fills that slot's row from color settings keyed by the scheme. setPalette picks the active row,
 * loading a fifth row on demand for scheme codes of 4 and above. resolveColor, getSelectedColor
 * and getHighlightColor read the active row and call ensureLoaded first, so loading happens lazily
 * once unless forced. All state is static and shared.
 */
package app.sheet2;

import app.formula.StringList;
import app.formula.TextUtil2;
import app.settings.AppSettings;
import app.settings.ByteUtil;

public class ColorPalette {
    /**
     * Value most recently passed to setPalette; calling again with the same value changes nothing.
     */
    static int lastPalette;
    /**
     * Scheme last loaded into row 4, where -1 means none so the next custom scheme always loads;
     * load resets it.
     */
    static int lastMainColor = -1;
   /**
    * Row of palettes read by the color getters: 0 to 3 for the standard slots, 4 for a custom
    * scheme.
    */
   private static int activePalette;
   static boolean loaded;
    static boolean customColorFound;

    // One row of 18 colors per slot: MAIN, GRID, CODE, PRINT and the custom scheme.
    public static final long[][] palettes = new long[][]{
            {0xFFFFFF, 0xE0E0E0, 0xC0C0C0, 0x808080, 0x000000,
                    0xE0E0E0, 0xE0E0E0, 0xE0E0E0, 0xC00000, 0, 0, 0, 0, 0, 0,
                    0, 0, 0},
            {0xFFFFFF, 0xE0E0E0, 0xC0C0C0, 0x808080, 0x000000,
                    0xE0E0E0, 0xE0E0E0, 0xE0E0E0, 0xC00000, 0, 0, 0, 0, 0, 0,
                    0, 0, 0},
            {0xFFFFFF, 0xE0E0E0, 0xC0C0C0, 0x808080, 0x000000,
                    0xE0E0E0, 0xE0E0E0, 0xE0E0E0, 0xC00000, 0, 0, 0, 0, 0, 0,
                    0, 0, 0},
            {0xFFFFFF, 0xEFEFEF, 0xDFDFDF, 0x000000, 0x000000,
                    0xEFEFEF, 0xEFEFEF, 0xEFEFEF, 0xFFFFFF, 0, 0, 0, 0, 0, 0,
                    0, 0, 0},
            {0xFFFFFF, 0xE0E0E0, 0xC0C0C0, 0x808080, 0x000000,
                    0xE0E0E0, 0xE0E0E0, 0xE0E0E0, 0xC00000, 0, 0, 0, 0, 0, 0,
                    0, 0, 0}
    };
    static boolean dirty = false;
    static StringList scratch = new StringList();
    /**
     * Scheme character code last loaded into each row by loadSlotColors.
     */
    static int[] slotColors = {0, 0, 0, 0, 0};
    static int spareIndex = 0;

   public static long getSelectedColor() {
        if (!loaded) {
            ensureLoaded();
        }

        return palettes[activePalette][9];
    }

    /**
     * Scales each of the three color bytes to 70% with integer division, so a byte of 200 becomes
     * 140.
     */
    public static long darken(long colorValue) {
        return ByteUtil.packBytes(
                ByteUtil.lowByte(colorValue) * 7 / 10,
                ByteUtil.secondByte(colorValue) * 7 / 10,
                ByteUtil.thirdByte(colorValue) * 7 / 10);
    }

    public static long getHighlightColor() {
        if (!loaded) {
            ensureLoaded();
        }

        return palettes[activePalette][8];
    }

    /**
     * Weighted sum of the three bytes using 0.299, 0.587 and 0.114, truncated to int; a low byte
     * of 100 with the others zero gives 29.
     */
    public static int luminance(long colorValue) {
        return (int) ((double) ByteUtil.lowByte(colorValue) * 0.299D + (double) ByteUtil.secondByte(colorValue) * 0.587D
                + (double) ByteUtil.thirdByte(colorValue) * 0.114D);
    }

    /**
     * Averages the two colors byte by byte, rounding down: bytes 0xFF and 0x00 give 0x7F.
     */
    public static long blend(long firstColor, long secondColor) {
        return ByteUtil.packBytes(
                (ByteUtil.lowByte(firstColor) + ByteUtil.lowByte(secondColor)) / 2,
                (ByteUtil.secondByte(firstColor) + ByteUtil.secondByte(secondColor)) / 2,
                (ByteUtil.thirdByte(firstColor) + ByteUtil.thirdByte(secondColor)) / 2);
    }

    /**
     * Values of -1, or with bit 0x2000000, become white. Values whose top byte exceeds 2, or
     * without bit 0x1000000, pass through unchanged. Any other value indexes the active row by its
     * low 24 bits minus one: 0x1000003 returns entry 2, while 0x1000000 gives index -1 and falls
     * back to white. The top-byte test runs first so such values are never read as flags.
     */
    public static long resolveColor(long colorValue) {
        if (colorValue == -1) {
            return 0xFFFFFF;
        } else if ((colorValue >> 24) > 2L) {
            return colorValue;
        } else if ((colorValue & 0x2000000L) != 0L) {
            return 0xFFFFFF;
        } else if ((colorValue & 0x1000000L) == 0L) {
            return colorValue;
        } else {
            if (!loaded) {
                ensureLoaded();
            }

            int paletteIndex = (int) (colorValue & 0xFFFFFF) - 1;
            return paletteIndex >= 0 && paletteIndex < 18 ? palettes[activePalette][paletteIndex] : 0xFFFFFF;
        }
    }

    /**
     * Fills row slotIndex from settings keyed by the scheme character plus a suffix. Digit keys 1
     * to 9 and then 0 supply columns 0 to 9. Columns 10 to 17 are first reset (white in row 0,
     * copies of row 0 elsewhere) and then overwritten by letter keys A to H, up to the first
     * missing one.
     */
    public static void loadSlotColors(int colorScheme, int slotIndex) {
        if (slotIndex == 4) {
            if (colorScheme == lastMainColor) {
                return;
            }

            lastMainColor = colorScheme;
        }

        slotColors[slotIndex] = colorScheme;

        int nextIndex;
        // nextIndex is taken before colorIndex is remapped below, so the remapping never disturbs
        // the loop count.
        for (int colorIndex = 0; colorIndex < 10; colorIndex = nextIndex) {
            nextIndex = colorIndex + 1;
            long colorValue = AppSettings.readColor(String.format("%c%d", (char) colorScheme, nextIndex % 10));
            // Keys 8, 9 and 0 fall back to column 1, which key 2 has already set earlier in this
            // call if it exists.
            if (colorValue == -1 && colorIndex > 6) {
                colorValue = palettes[slotIndex][1];
            }

            if (colorValue != -1) {
                // Keys 5 and 7 go to the highlight and selection columns; later keys shift down.
                if (colorIndex == 4) {
                    colorIndex = 8;
                } else if (colorIndex == 6) {
                    colorIndex = 9;
                } else if (colorIndex > 6) {
                    colorIndex -= 2;
                } else if (colorIndex > 4) {
                    --colorIndex;
                }

                palettes[slotIndex][colorIndex] = colorValue;
            }
        }

        for (int colorIndex = 0; colorIndex < 8; ++colorIndex) {
            int colorValue = (int) (slotIndex > 0 ? palettes[0][colorIndex + 10] : 0xFFFFFF);
            palettes[slotIndex][colorIndex + 10] = colorValue;
        }

        for (int colorIndex = 0; colorIndex < 8; ++colorIndex) {
            long colorValue = AppSettings.readColor(String.format("%c%c", (char) colorScheme, (char) (colorIndex + 65)));
            if (colorValue == -1) {
                break;
            }

            customColorFound = true;
            palettes[slotIndex][colorIndex + 10] = colorValue;
        }
    }

    /**
     * Makes paletteValue current and returns the previous value. Values below 4 select a standard
     * row directly; larger values are treated as a scheme character code, loaded into row 4, which
     * then becomes active.
     */
    public static int setPalette(int paletteValue) {
        int previousValue = lastPalette;
        if (previousValue == paletteValue) {
            return paletteValue;
        } else {
            lastPalette = paletteValue;
            dirty = false;
            activePalette = paletteValue;
            if (paletteValue < 4) {
                return previousValue;
            } else {
                activePalette = 4;
                loadSlotColors(paletteValue, 4);
                return previousValue;
            }
        }
    }

    public static void ensureLoaded() {
        load(false);
    }

    /**
     * Each slot's scheme comes from the control setting, else from the ini setting, where GRID and
     * CODE default to MAIN's scheme and PRINT defaults to "P".
     */
    public static void load(boolean force) {
        if (!loaded || force) {
            String[] sectionNames = {"MAIN", "GRID", "CODE", "PRINT"};
            String mainScheme = "B";

            for (int slotIndex = 0; slotIndex < 4; ++slotIndex) {
                String colorScheme = AppSettings.readControlSetting("Color", sectionNames[slotIndex]);
                if (TextUtil2.isNullOrEmpty(colorScheme)) {
                    colorScheme = AppSettings.readIniSetting("Color", sectionNames[slotIndex], slotIndex < 3 ? mainScheme : "P");
                }

                loadSlotColors(colorScheme.charAt(0), slotIndex);
                if (slotIndex == 0) {
                    // GRID and CODE default to this value, so MAIN must be read first.
                    mainScheme = colorScheme;
                }
            }

            loaded = true;
            lastMainColor = -1;
        }
    }

    public static void reload(boolean force) {
        load(force);
    }

    public static long toColor(long colorValue) {
        return resolveColor(colorValue);
    }
}
