package model.data;

/**
 * A font as a screen asks for it: face name, cell and character size (width is the font's
 * height in layout units, which a Region keeps as its offset), weight, style bytes and the
 * quality, pitch and angle values, plus the flags and level that a Region takes over from it.
 */
public class FontRequest {
    public String name = "";
    public long width;
    public long height;
    public int cellWidth;
    public int cellHeight;
    public long weight;
    public byte italic;
    public byte underline;
    public byte strikeOut;
    public byte quality;
    public byte outline;
    public int pitch;
    public int orientation;
    public int escapement;
    public long flags;
    public int level;

    public void set(FontRequest other) {
        name = other.name;
        width = other.width;
        height = other.height;
        cellWidth = other.cellWidth;
        cellHeight = other.cellHeight;
        weight = other.weight;
        italic = other.italic;
        underline = other.underline;
        strikeOut = other.strikeOut;
        quality = other.quality;
        outline = other.outline;
        pitch = other.pitch;
        orientation = other.orientation;
        escapement = other.escapement;
        flags = other.flags;
        level = other.level;
    }
}
