/*
 * Holds the formatting values of one styled run: paddings, alignment, sizes, outline and glow
 * settings, four TextStyle variants, a ViewState shadow and a bit field of text effects. The
 * no-argument constructor sets defaults, and the copy constructor builds a copy with its own style
 * objects. readFrom overwrites fields from a BinaryReader in a fixed stream order driven by two
 * presence masks. The is-methods only test bits of flags, so they reflect whatever readFrom or a
 * caller last stored there, and getWidth picks between scale and fallbackSize.
 */
package app.sheet;

import d.f.a.cache.ImageSet;
import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.TextUtil2;
import app.sheet2.TextStyle;
import app.sheet2.ViewState;

public class ControlStyle extends ImageSet {
    public TextStyle normalFont = new TextStyle();
    public TextStyle boldFont = new TextStyle();
    public TextStyle italicFont = new TextStyle();
    public TextStyle boldItalicFont = new TextStyle();
    public ViewState shadow = new ViewState();
    public int alignment = 0;
    public int leftPad = 0;
    public int rightPad = 0;
    public int topPad = 0;
    public int bottomPad = 0;
    public int indent = 0;
    public int tabStop = 0;
    public int fallbackSize = 0;
    /**
     * Read from the stream as text and parsed leniently; getWidth prefers it over fallbackSize
     * only when it is above zero.
     */
    public double scale = 0.0;
    public int weight = 0;
    public int outlineWidth = 0;
    public int outlineColor = 0;
    public int glowRadius = 0;
    public int charSpacing = 0;
    public int baseline = 0;
    public int mode2 = 0;
    /**
     * Effect bits tested by the is-methods; readFrom always overwrites it, even when no mask bit
     * is set.
     */
    public int flags = 0;
    public String fontFamily = "";
    public String colorName = "";
    public String language = "";
    public String locale = "";

    /**
     * Only numeric fields and shadow.index get values here; the string fields keep their empty
     * initial values and the four TextStyle objects stay as freshly constructed by the field
     * initializers.
     */
    public ControlStyle()
    {
        super();
        this.alignment = 192;
        this.leftPad = 0;
        this.rightPad = 0;
        this.topPad = 0;
        this.bottomPad = 0;
        this.bottomPad = 0;
        this.indent = 0;
        this.tabStop = 0;
        this.fallbackSize = 0;
        this.scale = 0;
        this.indent = 0;
        this.tabStop = 0;
        this.weight = 6;
        this.outlineWidth = 0;
        this.outlineColor = 8;
        this.glowRadius = 0;
        this.charSpacing = 0;
        this.baseline = 0;
        this.mode2 = 0;
        this.flags = 0;
        this.shadow.index = 5;
    }

    /**
     * Field initializers run first and create TextStyle and ViewState objects, which are then
     * replaced by new ones built from target, so the copy does not hold target's references.
     * Strings and numbers are assigned directly, and a null target throws NullPointerException at
     * the first field read.
     */
    public ControlStyle(app.sheet.ControlStyle target)
    {
        super();
        this.fontFamily = target.fontFamily;
        this.fontVariant = target.fontVariant;
        this.colorName = target.colorName;
        this.language = target.language;
        this.hyperlink = target.hyperlink;
        this.alias = target.alias;
        this.script = target.script;
        this.locale = target.locale;
        this.mode2 = target.mode2;
        this.flags = target.flags;
        this.alignment = target.alignment;
        this.leftPad = target.leftPad;
        this.rightPad = target.rightPad;
        this.topPad = target.topPad;
        this.bottomPad = target.bottomPad;
        this.indent = target.indent;
        this.tabStop = target.tabStop;
        this.fallbackSize = target.fallbackSize;
        this.scale = target.scale;
        this.weight = target.weight;
        this.charSpacing = target.charSpacing;
        this.normalFont = new TextStyle(target.normalFont);
        this.boldFont = new TextStyle(target.boldFont);
        this.italicFont = new TextStyle(target.italicFont);
        this.boldItalicFont = new TextStyle(target.boldItalicFont);
        this.outlineColor = target.outlineColor;
        this.glowRadius = target.glowRadius;
        this.baseline = target.baseline;
        this.shadow = new ViewState(target.shadow);
        this.outlineWidth = target.outlineWidth;
    }

    /**
     * Returns scale when it is greater than zero, otherwise fallbackSize. For scale 0 and
     * fallbackSize 12 the result is 12.0; a NaN scale also fails the test and falls back.
     */
    public double getWidth()
    {
        double value = 0;
        if( !(this.scale > 0) )
        {
            value = this.fallbackSize;
        }
        else
        {
            value = this.scale;
        }
        return value;
    }

    /**
     * True only when bit 256 is set and bit 1024 is clear: flags 256 gives true, flags 1280 (256
     * plus 1024) gives false, so whenever isSubscript is true this is false.
     */
    public boolean isUnderlined()
    {
        boolean result = false;
        if( (this.flags & 256) != 0 )
        {
            result = (this.flags & 1024) == 0;
        }
        return result;
    }

    public boolean isStrikethrough()
    {
        boolean result = false;
        if( (this.flags & 4) != 0 )
        {
            result = true;
        }
        return result;
    }

    public boolean isSmallCaps()
    {
        boolean result = false;
        if( (this.flags & 512) != 0 )
        {
            result = true;
        }
        return result;
    }

    /**
     * Inverse test: true when bit 1 of flags is clear, e.g. flags 0 or 2.
     */
    public boolean isPlain()
    {
        boolean result = false;
        if( (this.flags & 1) == 0 )
        {
            result = true;
        }
        return result;
    }

    public boolean isSubscript()
    {
        boolean result = false;
        if( (this.flags & 1024) != 0 )
        {
            result = true;
        }
        return result;
    }

    public boolean isSuperscript()
    {
        boolean result = false;
        if( (this.flags & 8) != 0 )
        {
            result = true;
        }
        return result;
    }

    /**
     * True when bit 2 or bit 4 is set; flags 4 makes both this and isStrikethrough true.
     */
    public boolean isScripted()
    {
        return (this.flags & 6) != 0;
    }

    /**
     * Two 16-bit masks select which optional values follow, and the flags word is read right after
     * the first mask whatever it holds. Values are read in the order of the if-blocks, not in bit
     * order (bit 512 before 32, bit 2 after 32, and in the second mask bit 16 before 8), so the
     * stream must be laid out in exactly this sequence; reordering a block misreads every value
     * after it. Fields whose bit is clear keep their previous values.
     */
    public void readFrom(BinaryReader input)
    {
        int mask = input.readUnsignedShortLE();
        this.flags = input.readUnsignedShortLE();
        if( (mask & 1) != 0 )
        {
            this.fontFamily = FileManager.decodeStringFromStream(input);
        }
        if( (mask & 4) != 0 )
        {
            this.fontVariant = FileManager.decodeStringFromStream(input);
        }
        if( (mask & 16) != 0 )
        {
            this.hyperlink = FileManager.decodeStringFromStream(input);
        }
        if( (mask & 512) != 0 )
        {
            this.script = FileManager.decodeStringFromStream(input);
        }
        if( (mask & 32) != 0 )
        {
            this.colorName = FileManager.decodeStringFromStream(input);
        }
        if( (mask & 2) != 0 )
        {
            this.locale = FileManager.decodeStringFromStream(input);
        }
        if( (mask & 8) != 0 )
        {
            this.mode2 = input.readUnsignedShortLE();
        }
        if( (mask & 64) != 0 )
        {
            this.leftPad = input.readUnsignedShortLE();
        }
        if( (mask & 128) != 0 )
        {
            this.rightPad = input.readUnsignedShortLE();
        }
        if( (mask & 256) != 0 )
        {
            this.alignment = input.readUnsignedShortLE();
        }
        if( (mask & 1024) != 0 )
        {
            this.weight = input.readUnsignedShortLE();
        }
        if( (mask & 2048) != 0 )
        {
            this.topPad = input.readUnsignedShortLE();
        }
        if( (mask & 16384) != 0 )
        {
            this.bottomPad = input.readUnsignedShortLE();
        }
        if( (mask & 4096) != 0 )
        {
            // The two colour values are 64-bit reads, unlike the 16-bit numbers around them.
            this.italicFont.color = input.readLong();
        }
        if( (mask & 8192) != 0 )
        {
            this.boldItalicFont.color = input.readLong();
        }
        // The second mask comes only after every value selected by the first one.
        int mask2 = input.readUnsignedShortLE();
        if( (mask2 & 1) != 0 )
        {
            this.language = FileManager.decodeStringFromStream(input);
        }
        if( (mask2 & 2) != 0 )
        {
            this.indent = input.readUnsignedShortLE();
        }
        if( (mask2 & 4) != 0 )
        {
            this.tabStop = input.readUnsignedShortLE();
        }
        if( (mask2 & 16) != 0 )
        {
            this.outlineWidth = input.readUnsignedShortLE();
        }
        if( (mask2 & 8) != 0 )
        {
            this.shadow.loadFromStatic(input);
        }
        if( (mask2 & 32) != 0 )
        {
            this.outlineColor = input.readUnsignedShortLE();
        }
        if( (mask2 & 64) != 0 )
        {
            this.baseline = input.readUnsignedShortLE();
        }
        if( (mask2 & 128) != 0 )
        {
            this.glowRadius = input.readUnsignedShortLE();
        }
        if( (mask2 & 256) != 0 )
        {
            this.alias = FileManager.decodeStringFromStream(input);
        }
        // charSpacing and fallbackSize are read as signed shorts, so they can be negative; the
        // other numeric fields use unsigned reads.
        if( (mask2 & 512) != 0 )
        {
            this.charSpacing = input.readSignedShort();
        }
        if( (mask2 & 1024) != 0 )
        {
            this.fallbackSize = input.readSignedShort();
        }
        // scale arrives as a string and is converted with a lenient parser rather than read as a
        // number.
        if( (mask2 & 2048) != 0 )
        {
            String textValue = FileManager.decodeStringFromStream(input);
            this.scale = TextUtil2.parseDoubleLenient(textValue);
        }
        // The four font blocks are always present and read in this order: bold, italic,
        // bold-italic, normal.
        this.boldFont.readFrom(input);
        this.italicFont.readFrom(input);
        this.boldItalicFont.readFrom(input);
        this.normalFont.readFrom(input);
        // After reading, the italic and bold-italic variants take normal's family and size,
        // overriding what their own blocks set; boldFont keeps its own.
        this.boldItalicFont.fontFamily = this.normalFont.fontFamily;
        this.boldItalicFont.fontSize = this.normalFont.fontSize;
        this.italicFont.fontFamily = this.normalFont.fontFamily;
        this.italicFont.fontSize = this.normalFont.fontSize;
        new FileManager(input);
    }

    /**
     * Declared below the methods but initialized like the other fields, before any constructor
     * body; the default constructor leaves them empty, while the copy constructor and readFrom
     * replace them.
     */
    public String hyperlink = "";
    public String script = "";
    public String fontVariant = "";
    public String alias = "";

    private final int kind = 2;
}
