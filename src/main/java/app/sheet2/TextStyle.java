package app.sheet2;

import app.drawing.ShapeDrawer;
import app.formula.BinaryReader;
import app.settings.AppSettings;
import app.drawing.Point2;

/**
 * Font descriptor for a run of HTML text: font family index, font size,
 * style flags and colour.
 */
public class TextStyle {
    public int fontFamily;
    public int fontSize;
    public int flags;
    public long color;
    
    /**
     * Defaults come from AppSettings. Flags and colour start at 0.
     */
    public TextStyle() {
        fontFamily = FontRegistry.indexOfName(AppSettings.getFontName());
        fontSize = AppSettings.getFontSize();
        flags = 0;
        color = 0;
    }
    public TextStyle(TextStyle src) {
        fontFamily = src.fontFamily;
        fontSize = src.fontSize;
        flags = src.flags;
        color = src.color;       
    }
    
    /**
     * Widens {@code size} by the default scale; with flag 0x10 or 0x20
     * set it also grows in height, twice as much for 0x20 alone.
     */
    public void expand(Point2 size) {
        // For example, with a scale of 2: no flag gives x+2. Flag 0x10 gives x+4 and y+2, whether
        // or not 0x20 is set. Flag 0x20 alone gives x+6 and y+4.
        int pad = ShapeDrawer.getDefaultScale();
        size.x += pad;
        if ((this.flags & 0x10) == 0) {
            if ((this.flags & 0x20) == 0) {
                return;
            }
            pad *= 2;
        }
        size.x += pad;
        size.y += pad;
    }
    
    /** Returns true when this descriptor compares field-wise equal to
     *  {@code other}. */
    public boolean sameAs(TextStyle other) {
        return (this.fontFamily == other.fontFamily && this.fontSize == other.fontSize
                && this.flags == other.flags && this.color == other.color);
    }

    /**
     * Reads this descriptor from a binary stream. The 16-bit mask
     * selects which fields are present; an absent font family falls
     * back to the current one, an absent size to 10, and absent flags
     * and colour stay as they are.
     */
    public void readFrom(BinaryReader buf) {
        // Fields are read in a fixed order: family (1), size (2), flags (16), colour (32). Mask
        // bits 4 and 8 read nothing, and the bit layout differs from copyMasked.
        int mask = buf.readSignedShort();
        this.fontFamily = FontRegistry.currentIndex();
        if ((mask & 1) != 0) {
            this.fontFamily = buf.readSignedShort();
        }
        this.fontSize = 10;
        if ((mask & 2) != 0) {
            this.fontSize = buf.readSignedShort();
        }
        if ((mask & 16) != 0) {
            this.flags = buf.readSignedShort();
        }
        if ((mask & 32) != 0) {
            this.color = buf.readLong();
        }
        // Applied in every case, whether the family was read or defaulted.
        this.fontFamily = SchemaCache.identity(this.fontFamily);
    }

    /**
     * Copies selected fields from {@code src} into {@code this}. Bits in
     * {@code mask} select which fields to copy:
     *
     * <ul>
     *   <li>bit 0 — fontFamily</li>
     *   <li>bit 2 — fontSize</li>
     *   <li>bit 3 — color</li>
     *   <li>bit 4 — flags</li>
     * </ul>
     */
    public void copyMasked(TextStyle src, int mask) {
        // Mask bit value 2 copies nothing.
        if ((mask & 1) != 0) {
            this.fontFamily = src.fontFamily;
        }
        if ((mask & 4) != 0) {
            this.fontSize = src.fontSize;
        }
        if ((mask & 8) != 0) {
            this.color = src.color;
        }
        if ((mask & 16) != 0) {
            this.flags = src.flags;
        }
    }

    public void setFontFamily(int fontFamily) {
        this.fontFamily = fontFamily;
    }

    /**
     * Sparse-merges {@code src} over {@code this}: any field on
     * {@code src} with sentinel ({@code -1}) is left alone, anything
     * else overwrites.
     */
    public void merge(TextStyle src) {
        // -1 in any field, colour included, means "keep". A real value of -1 can never be merged
        // in.
        if (src.fontFamily != -1) {
            this.fontFamily = src.fontFamily;
        }
        if (src.fontSize != -1) {
            this.fontSize = src.fontSize;
        }
        if (src.color != -1) {
            this.color = src.color;
        }
        if (src.flags != -1) {
            this.flags = src.flags;
        }
    }

    /** Copies family, size, colour and flags. */
    public void copyFrom(TextStyle src) {
        copyMasked(src, 1 | 4 | 8 | 16);
    }

    public void read(BinaryReader buf) {
        readFrom(buf);
    }
}
