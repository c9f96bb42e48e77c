/*
 * Caches loaded screen fonts keyed by font id, charset, style bits, X/Y scale and size, and
 * records each font's pixel height, line spacing and per-character widths for text layout. Callers
 * go through getOrCreate (or its aliases), which checks the last returned instance, then scans the
 * shared instances list, and only then builds a new FontCache whose load() realizes the font and
 * measures it. The static current and instances are shared by every caller. The measuring methods
 * need a successful load(), because they use handle and height.
 */
package app.sheet2;

import app.draw.canvas.CanvasPainter;
import app.draw.style.Region;
import app.formula.ObjectList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import model.data.Descriptor;
import model.data.FontRequest;
import app.drawing.Point2;
import app.settings.AppSettings;
import app.settings.UnitConverter;
import app.ui.screen.FormView;

public class FontCache {
    /**
     * Set to zero by reset(), which load() calls when it finishes and on its later failures.
     */
    static int activeCount;
    /**
     * -1 means the weights have not been read yet; load() reads both from settings on first use.
     */
    static int normalWeight = -1;
    static int boldWeight = -1;
    /**
     * Holds every FontCache that getOrCreate has loaded successfully, in creation order;
     * findCached returns the first match.
     */
    public static ObjectList instances = new ObjectList();
    static Region[] recentFonts = new Region[8];
    static FontCache current = null;
    public Region handle = new Region();
    public int[] widths = new int[256];
    FontCache nextCached = null;
    public int fontId;
    public int charset;
    public int styleFlags;
    public double scaleX;
    public double scaleY;
    public int size;
    public int height;
    public int lineSpacing;

    public FontCache() {
    }

    public FontCache(int fontId, int charset, int styleFlags, double scaleX, double scaleY, int size) {
        this.fontId = fontId;
        this.charset = charset;
        // The mask 783 (0x30F) keeps the bold, italic, underline and strike-out bits (1, 2, 4, 8)
        // and the stretch bits 0x100 and 0x200; matches applies the same mask to requests.
        this.styleFlags = styleFlags & 783;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.size = size;
        // A zero or negative scale is stored as 1.0, so load() treats it as unscaled.
        if (scaleX <= 0.0d) {
            this.scaleX = 1.0d;
        }
        if (this.scaleY <= 0.0d) {
            this.scaleY = 1.0d;
        }
        // No font exists until load() runs, and load() replaces this null.
        this.handle = null;
        this.height = 0;
        this.lineSpacing = 0;
    }

    public static FontCache findCached(int fontId, int charset, int styleFlags, double scaleX, double scaleY, int size) {
        // Linear scan; null slots in the list are skipped.
        for (int index = 0; index < instances.count(); index++) {
            FontCache fontCache = (FontCache) instances.get(index);
            if (fontCache != null && fontCache.matches(fontId, charset, styleFlags, scaleX, scaleY, size)) {
                return fontCache;
            }
        }
        return null;
    }

    public static FontCache get(int fontId, int charset, int styleFlags) {
        return getOrCreate(fontId, charset, styleFlags, 1.0d, 1.0d, 0);
    }

    public static FontCache getOrCreate(int fontId, int charset, int styleFlags, double scaleX, double scaleY, int size) {
        FontCache fontCache = current;
        // The most recently returned instance is checked first so repeated requests skip the list
        // scan. On a hit its handle flags are overwritten with the unmasked request.
        if (fontCache != null && fontCache.matches(fontId, charset, styleFlags, scaleX, scaleY, size)) {
            current.styleFlags = styleFlags & 783;
            current.handle.flags = styleFlags;
            return current;
        }
        FontCache findCached = findCached(fontId, charset, styleFlags, scaleX, scaleY, size);
        current = findCached;
        if (findCached != null) {
            findCached.styleFlags = styleFlags & 783;
            current.handle.flags = styleFlags;
            return current;
        }
        // Reached only when neither current nor the list holds a match. A failed load leaves
        // current null and adds nothing to the list.
        current = new FontCache(fontId, charset, styleFlags, scaleX, scaleY, size);
        if (current == null || !current.load()) {
            current = null;
            return null;
        }
        current.handle.flags = styleFlags;
        current.styleFlags = styleFlags & 783;
        // Only successfully loaded fonts are registered, so later requests with the same key reuse
        // this instance.
        instances.addAndGetIndex(current);
        return current;
    }

    public static CanvasPainter createContext() {
        return new CanvasPainter(FormView.screenInfo);
    }

    public static void reset() {
        activeCount = 0;
    }

    public boolean load() {
        // Weights are read once per process; a bold request (style bit 1) uses boldWeight,
        // defaulting to 700, and all others use normalWeight, defaulting to 400.
        if (normalWeight < 0) {
            normalWeight = AppSettings.readIntValue("Edit", "WeightNormal", 400);
            boldWeight = AppSettings.readIntValue("Edit", "WeightBold", 700);
        }
        this.handle = new Region();
        FontRequest fontRequest = new FontRequest();
        fontRequest.name = FontRegistry.nameAt(this.fontId);
        // The request width comes from the charset value converted from points to twips, and
        // height 0 leaves the height for the first load to decide.
        fontRequest.width = UnitConverter.intPointsToTwips(this.charset);
        fontRequest.height = 0;
        int cellSize = this.size;
        // Both cell dimensions are size times ten, so size 12 requests 120.
        fontRequest.cellWidth = cellSize * 10;
        fontRequest.cellHeight = cellSize * 10;
        int style = this.styleFlags;
        fontRequest.weight = (style & 1) != 0 ? boldWeight : normalWeight;
        fontRequest.italic = (style & 2) != 0 ? (byte) 1 : (byte) 0;
        fontRequest.underline = (style & 4) != 0 ? (byte) 1 : (byte) 0;
        fontRequest.strikeOut = (style & 8) != 0 ? (byte) 1 : (byte) 0;
        fontRequest.quality = (byte) 1;
        fontRequest.pitch = 0;
        fontRequest.orientation = 0;
        fontRequest.escapement = 0;
        fontRequest.outline = 0;
        if (!this.handle.load(fontRequest)) {
            return false;
        }
        CanvasPainter createContext = createContext();
        Descriptor descriptor = new Descriptor();
        createContext.setTextStyle(this.handle);
        createContext.fillFontMetrics(descriptor);
        createContext.saveTextStyle();
        // The first load only serves to read the natural metrics into descriptor for the possible
        // resize below.
        this.handle.isValid();
        int scaleFlags = this.styleFlags;
        // Reload the font when it is stretched (0x100 doubles the height, 0x200 the width) or scaled
        if ((scaleFlags & 768) != 0 || this.scaleX != 1.0d || this.scaleY != 1.0d) {
            // Starts from the measured natural size; for example, a height of 20 with flag 0x100
            // and scaleY 1.5 becomes 40 and then 60. The int casts truncate fractional results.
            fontRequest.width = descriptor.size;
            fontRequest.height = descriptor.length;
            if ((scaleFlags & 256) != 0) {
                fontRequest.height *= 2L;
            }
            if ((scaleFlags & 512) != 0) {
                fontRequest.width *= 2L;
            }
            fontRequest.width = (int) (fontRequest.width * this.scaleX);
            fontRequest.height = (int) (fontRequest.height * this.scaleY);
            if (!this.handle.load(fontRequest)) {
                reset();
                return false;
            }
            createContext.setTextStyle(this.handle);
            createContext.fillFontMetrics(descriptor);
            createContext.saveTextStyle();
            this.handle.isValid();
        }
        // The final load copies weight, italic, underline, strike-out and outline back from the
        // measured metrics, so the cached handle carries the attributes the font actually has.
        fontRequest.weight = descriptor.count;
        fontRequest.italic = descriptor.italic;
        fontRequest.underline = descriptor.underline;
        fontRequest.strikeOut = descriptor.strikeOut;
        fontRequest.outline = descriptor.flagD;
        if (!this.handle.load(fontRequest)) {
            reset();
            return false;
        }
        createContext.setTextStyle(this.handle);
        createContext.fillFontMetrics(descriptor);
        int textHeight = (int) descriptor.offset;
        this.height = textHeight;
        int spacing = (int) descriptor.position;
        this.lineSpacing = spacing;
        // A spacing below 1 falls back to the text height.
        if (spacing < 1) {
            this.lineSpacing = textHeight;
        }
        int[] measured = new int[256];
        createContext.getCharWidths(0, 255, measured);
        for (int ch = 0; ch < 256; ch++) {
            char firstChar = descriptor.kind;
            // Codes outside the font's character range [kind, mode] take the width of its first
            // character; with range 32..126, code 10 gets the width of code 32.
            if (ch < firstChar || ch > descriptor.mode) {
                this.widths[ch] = measured[firstChar];
            } else {
                this.widths[ch] = measured[ch];
            }
        }
        char defaultChar = descriptor.tag;
        // Slot 0 holds twice the width of the font's default character; a char is never negative,
        // so only the upper bound filters here.
        if (defaultChar >= 0 && defaultChar < 256) {
            this.widths[0] = measured[defaultChar] * 2;
        }
        createContext.saveTextStyle();
        reset();
        return true;
    }

    public int getHeight() {
        return this.height;
    }

    public int charWidth(int ch) {
        // Measures a one-character string, so the result follows the same tabbed or plain path as
        // measureText.
        return measureText(TextUtil.charToString(ch)).x;
    }

    /**
     * Builds and loads a font without consulting or updating instances or current; the receiver's
     * own state is not used. Unlike getOrCreate, styleFlags is stored without the 783 mask.
     */
    public FontCache create(int fontId, int charset, int styleFlags, double scaleX, double scaleY, int size) {
        FontCache fontCache = new FontCache(fontId, charset, styleFlags, scaleX, scaleY, size);
        if (!fontCache.load()) {
            return null;
        }
        fontCache.handle.flags = styleFlags;
        fontCache.styleFlags = styleFlags;
        return fontCache;
    }

    public Point2 measureText(String str) {
        return measureTextWithLength(str, -1);
    }

    public Point2 measureTextWithLength(String str, int length) {
        CanvasPainter createContext = createContext();
        // A negative length means "measure the whole string", with the length taken from
        // TextUtil2.
        if (length < 0) {
            length = TextUtil2.lengthOf(str);
        }
        // Empty text yields width 0 with the font's height.
        Point2 measured = new Point2(0, this.height);
        if (length > 0) {
            if (AppSettings.isTabbedTextOut()) {
                createContext.setTextStyle(this.handle);
                // The tabbed path replaces the whole result, height included, with what the
                // painter reports.
                measured = createContext.measureTextSized(str, length, 1, 0);
            } else {
                createContext.setTextStyle(this.handle);
                // The plain path keeps this.height and measures only the first length characters,
                // clipped to the string's length so the substring cannot run past the end.
                measured.setX((int) createContext.measureTextWidth(str.substring(0, Math.min(length, str.length()))));
            }
            createContext.saveTextStyle();
        }
        return measured;
    }

    public boolean matches(int fontId, int charset, int styleFlags, double scaleX, double scaleY, int size) {
        if (this.fontId != fontId) {
            return false;
        }
        if (this.charset != charset) {
            return false;
        }
        // Only the masked bits take part, so requests that differ only outside 783 share one cache
        // entry.
        if (this.styleFlags != (styleFlags & 783)) {
            return false;
        }
        // Scales are compared exactly, so 1.0 and 1.0000001 give separate entries.
        if (this.scaleX != scaleX) {
            return false;
        }
        if (this.scaleY != scaleY) {
            return false;
        }
        return this.size == size;
    }

    // Other names of the members above, as callers use them.
    public static FontCache of(int fontId, int charset, int styleFlags) {
        return get(fontId, charset, styleFlags);
    }

    public static FontCache getScaled(int fontId, int charset, int styleFlags, double scaleX, double scaleY, int size) {
        return getOrCreate(fontId, charset, styleFlags, scaleX, scaleY, size);
    }

    public static FontCache ofScaled(int fontId, int charset, int styleFlags, double scaleX, double scaleY, int size) {
        return getOrCreate(fontId, charset, styleFlags, scaleX, scaleY, size);
    }

    /**
     * Returns a new, separately loaded instance and leaves this one unchanged.
     */
    public FontCache init(int fontId, int charset, int styleFlags, double scaleX, double scaleY, int size) {
        return create(fontId, charset, styleFlags, scaleX, scaleY, size);
    }

    public int height() {
        return getHeight();
    }

    /**
     * A negative length measures the whole string.
     */
    public Point2 measureTextPrefix(String str, int length) {
        return measureTextWithLength(str, length);
    }
}
