package app.draw.style;

import model.data.FontRequest;

public class Region {
    public FontRequest buffer = new FontRequest();
    public long offset = 0;
    public int flags = 0;
    public int level = 0;

    public Region() {
        offset = 0;
    }
    /**
     * This Region keeps its own buffer object and calls set on it rather than taking adopt's
     * buffer.
     */
    public Region(Region adopt) {
        offset = adopt.offset;
        buffer.set(adopt.buffer);
        flags = adopt.flags;
        level = adopt.level;
    }
    public boolean load(FontRequest in) {
        copyFrom(in);
        return true;
    }
    /**
     * Takes the font height (the request's width, in layout units), flags and level from the
     * request, with flags cast to int. buffer is not touched.
     */
    private void copyFrom(FontRequest in) {
        offset = in.width;
        this.flags = (int)in.flags;
        level = in.level;
    }

    public boolean isValid() {
        return true;
    }
    public void assign(Region source) {
        offset = source.offset;
        buffer.set(source.buffer);
        flags = source.flags;
        level = source.level;
    }

    public long getOffset() {
        return offset;
    }
}
