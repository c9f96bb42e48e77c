/*
 * Reads a named text style from a binary stream: an int bitmask says which optional values follow,
 * strings are decoded first and then signed shorts, while bold, italic, underlined and hidden come
 * from mask bits alone with no stream data. The copy constructor duplicates every value field.
 */
package app.sheet;

import app.file.FileManager;
import app.formula.BinaryReader;

public class StyleRecord {
    public String label = "";
    public String description = "";
    public String text = "";
    public String subtext = "";
    /**
     * The initializer's -1 is replaced with 0 by the no-argument constructor.
     */
    public int level = -1;
    public int offset = 0;
    public int width = 0;
    public int height = 0;
    public int indent = 0;
    public int spacing = 0;
    public boolean bold = false;
    public boolean italic = false;
    /**
     * Mask bits tested by readFrom; read order differs from bit order, since LEVEL_FLAG's short
     * follows all three strings.
     */
    int LABEL_FLAG = 1;
    int LEVEL_FLAG = 2;
    int DESCRIPTION_FLAG = 4;
    int OFFSET_FLAG = 8;
    int TEXT_FLAG = 16;
    int INDENT_FLAG = 32;
    int BOLD_FLAG = 64;
    int ITALIC_FLAG = 128;
    int WIDTH_FLAG = 256;
    int HEIGHT_FLAG = 512;
    int SPACING_FLAG = 1024;
    int UNDERLINED_FLAG = 2048;
    int HIDDEN_FLAG = 4096;
    public boolean hidden = false;
    public boolean underlined = false;

    public StyleRecord() {
        this.level = 0;
        this.offset = 0;
        this.width = 0;
        this.height = 0;
        this.indent = 0;
        this.spacing = 0;
        this.bold = false;
        this.italic = false;
        this.underlined = false;
        this.hidden = false;
    }

    public StyleRecord(StyleRecord o) {
        this.label = o.label;
        this.description = o.description;
        this.text = o.text;
        this.subtext = o.subtext;
        this.level = o.level;
        this.offset = o.offset;
        this.width = o.width;
        this.height = o.height;
        this.indent = o.indent;
        this.spacing = o.spacing;
        this.bold = o.bold;
        this.italic = o.italic;
        this.underlined = o.underlined;
        this.hidden = o.hidden;
    }

    public void readFrom(BinaryReader in) {
        // Stream order is label, description, text, then level, offset, width, height, indent and
        // spacing; swapping any two reads would misread every value after them.
        int fields = in.readInt();
        if ((this.LABEL_FLAG & fields) != 0) {
            this.label = FileManager.decodeStringFromStream(in);
        }
        if ((this.DESCRIPTION_FLAG & fields) != 0) {
            this.description = FileManager.decodeStringFromStream(in);
        }
        if ((this.TEXT_FLAG & fields) != 0) {
            this.text = FileManager.decodeStringFromStream(in);
            // Splits at the first comma unless it sits at index 0: "a, b" gives text "a" and
            // subtext "b". A comma at 0 leaves text whole and subtext unchanged.
            int commaPos = this.text.indexOf(44);
            if (commaPos > 0) {
                try {
                    this.subtext = this.text.substring(commaPos + 1).trim();
                } catch (Exception e) {
                }
                this.text = this.text.substring(0, commaPos).trim();
            }
        }
        if ((this.LEVEL_FLAG & fields) != 0) {
            this.level = in.readSignedShort();
        }
        if ((this.OFFSET_FLAG & fields) != 0) {
            this.offset = in.readSignedShort();
        }
        if ((this.WIDTH_FLAG & fields) != 0) {
            this.width = in.readSignedShort();
        }
        if ((this.HEIGHT_FLAG & fields) != 0) {
            this.height = in.readSignedShort();
        }
        if ((this.INDENT_FLAG & fields) != 0) {
            this.indent = in.readSignedShort();
        }
        if ((this.SPACING_FLAG & fields) != 0) {
            this.spacing = in.readSignedShort();
        }
        // These four bits only ever set true; a clear bit keeps the current value, whether the
        // default or a copied one.
        if ((this.BOLD_FLAG & fields) != 0) {
            this.bold = true;
        }
        if ((this.ITALIC_FLAG & fields) != 0) {
            this.italic = true;
        }
        if ((this.UNDERLINED_FLAG & fields) != 0) {
            this.underlined = true;
        }
        if ((fields & this.HIDDEN_FLAG) != 0) {
            this.hidden = true;
        }
    }
}
