/*
 * Turns a small HTML-like markup string into a flat list of HtmlNode objects and then measures or
 * paints that list as one row. Each node is either a text run or an image reference, and each
 * carries its own TextStyle and alignment. parse walks the input once. It keeps the current style
 * in the caller's TextStyle and uses a copy taken at entry to undo span and font tags. Every node
 * it emits gets a merged copy of the style in force when it was read. measure and layout both sum
 * node widths and take the tallest text height, calling loadImage on image nodes first. loadImage
 * fills in the size from the file, or turns a node it cannot load into an empty text node.
 */
package app.sheet2;

import app.client.core.util.BitMath;
import app.draw.canvas.CanvasPainter;
import d.f.a.i.image.ImageLoader;
import d.f.a.i.image.Rectangle;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.file.FileManager;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.settings.AppSettings;
import app.settings.ByteUtil;
import app.settings.UnitConverter;
import app.tree.ColorPalette;
import app.util.TextUtils2;
import app.drawing.Point2;

/**
 * A leaf element in a parsed HTML fragment: either a run of styled text
 * or an image reference (e.g. {@code <img src="…">}). Owns the static
 * functions that parse, lay out, and measure a node list for on-sheet
 * HTML rendering.
 *
 * <p>Tags understood by {@link #parse}:</p>
 *
 * <pre>
 * &lt;br&gt;,&lt;br /&gt;,&lt;/p&gt;,&lt;/div&gt;        line break
 * &lt;img src="…" width=N height=N&gt;              image
 * &lt;span style="…"&gt; … &lt;/span&gt;               color, font-family, font-size, text-align
 * &lt;font face color size height style&gt; … &lt;/font&gt;
 *   style: font-size, background-color
 * &lt;center&gt;, &lt;/center&gt;, &lt;left&gt;, &lt;right&gt;, &lt;/right&gt;   horizontal alignment
 * &lt;strong&gt;, &lt;strike&gt; and the one-letter tags
 * A, B, F, H, I, O, R, S, U, V with their closing forms   style flags
 * </pre>
 */
public class HtmlNode {

    /**
     * 0 marks a text node; any other value marks an image node whose text holds the image path,
     * and parse uses 1 for images.
     */
    int type;
    /**
     * For text nodes this is the decoded run, or "\n" for a line break; for image nodes it is the
     * source path that loadImage resolves.
     */
    public String text = "";
    /**
     * Stays null until loadImage opens the file successfully.
     */
    public ImageLoader image;
    /**
     * Display size of an image after scaleDp; a component below 1 means loadImage takes it from
     * the file. Text nodes leave it at zero and are measured through their font instead.
     */
    Point2 size = new Point2();

    /**
     * Set by parse from the alignment in force when the node was read; the default 65 is 0x40 |
     * 0x01, the centre and left bits that parse uses.
     */
    public int align;
    /**
     * Each node owns its own TextStyle, so later style tags in parse change only the shared base
     * style, not nodes already emitted.
     */
    public TextStyle style = new TextStyle();

    public HtmlNode() {
        size = new Point2(0, 0);
        align = 65;
        type = 0;
        image = null;
    }

    /**
     * merge skips source fields equal to -1, so those keep the defaults from new TextStyle(),
     * which come from AppSettings. size is rebuilt as a new Point2 so the two nodes do not share
     * it.
     */
    public HtmlNode(HtmlNode src) {
        style.merge(src.style);
        this.align = src.align;
        this.text = src.text;
        this.type = src.type;
        this.size = new Point2(src.size);
        this.image = null;
        // An image is only present once loadImage has succeeded; the copy gets its own ImageLoader
        // built from the source's.
        if (src.image != null) {
            this.image = new ImageLoader(src.image);
        }
    }

    /**
     * Paints the given node list at {@code bounds} on {@code g}. Computes
     * layout in two passes: measure each node, then position them
     * left-to-right (alignment via {@code align} bits).
     *
     * @param  align bit 1 (0x02) — anchor right
     *               bit 2 (0x04) — anchor bottom
     *               bit 6 (0x40) — centre horizontally
     *               bit 7 (0x80) — centre vertically
     */
    public static void layout(CanvasPainter g, ObjectList list, Rectangle bounds, int align) {
        // totalSize.y follows only text runs; image heights go to max_height, which is used only
        // when no text was measured.
        Point2 totalSize = new Point2(0, 0);
        int max_height = 0;
        // Largest lineSpacing of any resolved font; each text run is drawn lineSpacing above
        // originY, so runs in different fonts end on the same line.
        int baselineY = 0;

        // Pass 1: measure total width and height of the run.
        for (int i = 0; i < list.count(); i++) {
            HtmlNode node = (HtmlNode) list.getItem(i);
            if (node == null) continue;
            // A failed loadImage turns the node into an empty text node with zero size, so it adds
            // nothing here and takes the text branch in pass 2.
            if (node.type != 0) {
                // Image node
                node.loadImage();
                totalSize.x += node.size.x;
                if (node.size.y > max_height) max_height = node.size.y;
            } else {
                // Text node — measure via font.
                TextStyle s = node.style;
                FontCache font = FontCache.get(s.fontFamily, s.fontSize, s.flags);
                // Runs whose font cannot be resolved are skipped in both passes and take no width.
                if (font == null) continue;
                g.setTextStyle(font.handle);
                Point2 m = g.measureText(node.text);
                g.saveTextStyle();
                totalSize.x += m.x;
                if (m.y > totalSize.y) totalSize.y = m.y;
                if (font.lineSpacing > baselineY) baselineY = font.lineSpacing;
            }
        }

        // Fall back to image height when no text was measured.
        if (totalSize.y < 1) totalSize.y = max_height;
        // With only images there is no line spacing, so the baseline equals the full height and
        // the shift applied before painting becomes zero.
        if (baselineY < 1) baselineY = totalSize.y;

        // Anchor origin based on alignment bits.
        int originX = bounds.left();
        // Vertical adjustments are subtracted from the bottom edge. For example, with a bounds
        // height of 100 and content height of 20, centring gives bottom - 40 and bit 0x04 gives
        // bottom - 80.
        int originY = bounds.bottom();

        // Alignment applies only when the content is narrower than bounds; wider content starts at
        // the left edge. With width 200 and content 120, centring adds 40 and right-anchoring adds
        // 80. 0x40 is tested first, so it wins when both bits are set.
        if (totalSize.x < bounds.width()) {
            if ((align & 0x40) != 0) {
                // centre horizontally
                originX += (bounds.width() - totalSize.x) / 2;
            } else if ((align & 2) != 0) {
                // right-anchor
                originX += bounds.width() - totalSize.x;
            }
        }
        if (totalSize.y < bounds.heightInt()) {
            if ((align & 0x80) != 0) {
                // centre vertically
                originY -= (bounds.heightInt() - totalSize.y) / 2;
            } else if ((align & 4) != 0) {
                // bottom-anchor
                originY -= bounds.heightInt() - totalSize.y;
            }
        }

        // Shifts by the gap between the tallest run and the baseline: for example, a height of 20
        // and lineSpacing of 16 move originY up by 4.
        originY -= (totalSize.y - baselineY);

        // Pass 2: paint each node left-to-right.
        int cursorX = 0;
        // Fonts are looked up and text is measured again here, because pass 1 keeps only totals,
        // not per-node widths.
        for (int i = 0; i < list.count(); i++) {
            HtmlNode node = (HtmlNode) list.getItem(i);
            if (node == null) continue;
            if (node.type != 0) {
                // Image: centre vertically in the row.
                Point2 sz = new Point2(node.size);
                // sz is a copy, so node.size is untouched. Images taller than the tallest text run
                // are cut to that height and centred in the leftover space; with text 20 high and
                // an image 14 high, yPadding is 3.
                if (sz.y > totalSize.y) sz.y = totalSize.y;
                int yPadding = (totalSize.y - sz.y) / 2;
                Point2 pos = new Point2(originX + cursorX, originY - baselineY + yPadding);
                Rectangle b = new Rectangle(pos, sz);
                if (node.image != null) node.image.draw(g, b);
                // The cursor advances by the possibly reduced width, whether or not an image was
                // drawn.
                cursorX += sz.x;
            } else {
                // Text: render with optional fill background.
                TextStyle s = node.style;
                FontCache font = FontCache.get(s.fontFamily, s.fontSize, s.flags);
                if (font == null) continue;
                g.setTextStyle(font.handle);
                Point2 textSize = g.measureText(node.text);
                // Flag 0x40 comes from the F tag or a font style background-color. The fill colour
                // always comes from AppSettings.getTextFill(); the colour named in the markup is
                // not read.
                if ((node.style.flags & 0x40) != 0) {
                    // bit 6 — fill background behind the run
                    long fillColor = AppSettings.getTextFill();
                    Rectangle fillBounds = new Rectangle(
                        new Point2(originX + cursorX, originY - font.lineSpacing),
                        textSize);
                    // The fill rectangle is textSize at the same top-left point as the text,
                    // adjusted by ShapeDrawer.applyInset before the border is drawn.
                    ShapeDrawer.applyInset(g, fillBounds);
                    g.savePen();
                    g.setPenWidth(8, 0, fillColor);
                    g.resetPen(fillColor);
                    g.drawBorder(fillBounds);
                    g.restorePaint(-1);
                }
                // The style colour is a packed long and is converted by BitMath into the painter's
                // colour value.
                g.setColorValue(BitMath.toPaintColor(node.style.color));
                // Drawing at originY - lineSpacing puts the top of each run one line spacing above
                // the shared origin, matching the fill rectangle above.
                g.drawTextSimple(originX + cursorX, originY - font.lineSpacing, node.text);
                g.saveTextStyle();
                cursorX += textSize.x;
            }
        }
    }

    /**
     * Computes the bounding (width, height) of the given node list. Image
     * nodes lazy-load their backing file while their size is still unknown.
     */
    public static Point2 measure(ObjectList list) {
        // Unlike layout, this needs no canvas: text is measured through the FontCache entry, and
        // line spacing and alignment play no part.
        Point2 total = new Point2(0, 0);
        int max_height = 0;

        for (int i = 0; i < list.count(); i++) {
            HtmlNode node = (HtmlNode) list.getItem(i);
            if (node == null) continue;
            if (node.type != 0) {
                // Image: load lazily if size not yet known.
                if (node.size.x < 1 || node.size.y < 1) {
                    node.loadImage();
                }
                total.x += node.size.x;
                if (node.size.y > max_height) max_height = node.size.y;
            } else {
                TextStyle s = node.style;
                FontCache font = FontCache.get(s.fontFamily, s.fontSize, s.flags);
                // Unresolvable fonts contribute neither width nor height.
                if (font == null) continue;
                Point2 m = font.measureText(node.text);
                total.x += m.x;
                if (m.y > total.y) total.y = m.y;
            }
        }

        // Image height counts only when no text had height. For example, text 18 high next to an
        // image 40 high gives a height of 18.
        if (total.y < 1) total.y = max_height;
        return total;
    }

    // --- HTML parser entry point ---

    /**
     * Parses the HTML fragment in {@code input} onto {@code output}.
     * {@code baseStyle} is updated in place as style tags are read.
     */
    public static void parse(String input, TextStyle baseStyle,
                                    int align, ObjectList output) {
        // input must not be null; an empty string adds nothing to output.
        if (input.isEmpty()) return;

        // Style as given, restored by </span> and </font>.
        TextStyle fontStack = new TextStyle();
        // Snapshot of the style at entry. The closing tags </span> and </font> restore family,
        // size and colour from it, but not flags, so nested tags unwind all the way to the entry
        // state rather than to the enclosing tag.
        fontStack.merge(baseStyle);
        // Alignment bits kept when a tag changes the horizontal alignment.
        int verticalAlign = align & 0x8c;
        // Records only whether a font style background-color turned on flag 64, so that </font>
        // clears it; it is not a nesting count.
        boolean fontDepth = false;
        int len = input.length();

        // Raw carriage returns and newlines are dropped; only br, </p> and </div> produce line
        // breaks.
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            if (ch == '\r' || ch == '\n') continue;

            if (ch == '<') {
                // Collects the tag content between the brackets. After the loop i rests on '>' (or
                // on len when '>' is missing), and the for loop's increment steps past it.
                i++;
                String delimiters = "";
                while (i < len && input.charAt(i) != '>') {
                    delimiters = delimiters + input.charAt(i);
                    i++;
                }

                // Matching compares the whole tag content, ignoring case. Variants such as "br/"
                // fall through to the last branch, which acts only on one- or two-character tags,
                // so they have no effect.
                if (TextUtil2.compareIgnoreCase(delimiters, "br") == 0
                        || TextUtil2.compareIgnoreCase(delimiters, "br /") == 0
                        || TextUtil2.compareIgnoreCase(delimiters, "/p") == 0
                        || TextUtil2.compareIgnoreCase(delimiters, "/div") == 0) {
                    // A break node takes baseStyle but keeps the default align of 65 rather than
                    // the current alignment.
                    HtmlNode lineBreak = new HtmlNode();
                    lineBreak.style.merge(baseStyle);
                    lineBreak.text = "\n";
                    output.addAndGetIndex(lineBreak);
                    continue;
                }

                // Any tag whose first three characters compare equal to img is treated as an
                // image.
                if (!TextUtil2.prefixDiffers(delimiters, "img", 3)) {
                    StringList tokens = new StringList();
                    TextUtil.tokenizeInto(delimiters, tokens);
                    String imageSource = "";
                    Point2 imageSize = new Point2(0, 0);

                    // Token 0 is the tag name. Attributes are read as a name, "=" and value
                    // triple, so the loop stops while t + 2 is still in range. Tokens that are not
                    // followed by "=" are stepped over one at a time.
                    int t = 1;
                    while (t < tokens.count() - 2) {
                        if (tokens.getItem(t + 1).equals("=")) {
                            String value = TextUtils2.unescapeString(
                                    tokens.getItem(t + 2), false);
                            if (!value.isEmpty()) {
                                if (TextUtil2.compareIgnoreCase(tokens.getItem(t), "src") == 0) {
                                    imageSource = value;
                                } else if (TextUtil2.compareIgnoreCase(tokens.getItem(t), "width") == 0) {
                                    // Width and height are converted with scaleDp, so tag values
                                    // are in the same units loadImage gets from the file size.
                                    imageSize.x = ShapeDrawer.scaleDp(TextUtil2.parseInt(value));
                                } else if (TextUtil2.compareIgnoreCase(tokens.getItem(t), "height") == 0) {
                                    imageSize.y = ShapeDrawer.scaleDp(TextUtil2.parseInt(value));
                                }
                            }
                        }
                        t++;
                    }

                    // An img without a non-empty src emits nothing.
                    if (!imageSource.isEmpty()) {
                        HtmlNode imageNode = new HtmlNode();
                        imageNode.style.merge(baseStyle);
                        imageNode.align = align;
                        // The path is stored in text and the file is opened only later, by
                        // loadImage. A zero in size means that dimension comes from the file.
                        imageNode.type = 1;
                        imageNode.text = imageSource;
                        imageNode.size.copyFrom(imageSize);
                        output.addAndGetIndex(imageNode);
                    }
                    continue;
                }

                if (!TextUtil2.prefixDiffers(delimiters, "span", 4)) {
                    StringList tokens = new StringList();
                    TextUtil.tokenizeInto(delimiters, tokens);

                    // Only the style attribute is read; any other attribute is skipped.
                    for (int t = 1; t < tokens.count() - 2; t++) {
                        if (!tokens.getItem(t + 1).equals("=")) continue;
                        String value = TextUtils2.unescapeString(
                                tokens.getItem(t + 2), false);
                        if (value.isEmpty()
                                || TextUtil2.compareIgnoreCase(tokens.getItem(t), "style") != 0) continue;

                        StringList styleTokens = new StringList();
                        // Declarations are split on ';', then each entry is split at its first
                        // colon. The part before the colon is compared as it stands.
                        TextUtil.splitOnChar(value, styleTokens, ';');

                        for (int s = 0; s < styleTokens.count(); s++) {
                            String styleEntry = styleTokens.getItem(s);
                            int colonAt = TextUtil2.indexOfChar(styleEntry, ':');
                            if (colonAt < 0) continue;
                            String tail = TextUtils2.normalizeString(
                                    TextUtil2.substringFrom(styleEntry, colonAt + 1));
                            String head = styleEntry.substring(0, colonAt);
                            String body = TextUtil2.trimTrailing(tail);

                            if (TextUtil2.compareIgnoreCase(head, "color") == 0) {
                                if (body.isEmpty()) continue;
                                long color;
                                // A "#rrggbb" value is read as three two-digit hex pairs at
                                // offsets 1, 3 and 5; for example, "#ff8000" gives 255, 128 and 0
                                // before packBytes. Any other text goes to
                                // ColorPalette.parseColor.
                                if (body.charAt(0) == '#') {
                                    int r = TextUtils2.parseHex(
                                            TextUtil2.substringRange(body, 1, 2));
                                    int g = TextUtils2.parseHex(
                                            TextUtil2.substringRange(body, 3, 2));
                                    int bl = TextUtils2.parseHex(
                                            TextUtil2.substringRange(body, 5, 2));
                                    color = ByteUtil.packBytes(r, g, bl);
                                } else {
                                    color = ColorPalette.parseColor(null, body);
                                }
                                baseStyle.color = color;
                            } else if (TextUtil2.compareIgnoreCase(head, "font-family") == 0) {
                                // Only the first token of the value is used, unescaped, then
                                // looked up by name in FontRegistry.
                                baseStyle.fontFamily = (short) FontRegistry.indexOfName(
                                        TextUtils2.unescapeString(TextUtil.tokenAt(body, 0), false));
                            } else if (TextUtil2.compareIgnoreCase(head, "font-size") == 0) {
                                // The last two characters are taken as the unit. 1px is taken as
                                // 15 twips and 1em as 16px, so 12px becomes 180 twips and 2em
                                // becomes 480 twips before twipsToPoints. Any other unit leaves
                                // the size unchanged.
                                String unit = TextUtil2.suffix(body, 2);
                                double measure = TextUtil2.parseDouble(body);
                                int pts;
                                if (TextUtil2.compareIgnoreCase(unit, "em") == 0) {
                                    pts = UnitConverter.twipsToPoints(measure * 15.0 * 16.0);
                                } else if (TextUtil2.compareIgnoreCase(unit, "px") == 0) {
                                    pts = UnitConverter.twipsToPoints(measure * 15.0);
                                } else if (TextUtil2.compareIgnoreCase(unit, "pt") == 0) {
                                    // Points are truncated, so 10.5pt becomes 10.
                                    pts = (int) measure;
                                } else {
                                    continue;
                                }
                                baseStyle.fontSize = (short) pts;
                            } else if (TextUtil2.compareIgnoreCase(head, "text-align") == 0) {
                                if (TextUtil2.compareIgnoreCase(body, "center") == 0) {
                                    // Only the local align changes, affecting nodes emitted after
                                    // this tag; the caller's value is not touched.
                                    align = verticalAlign | 0x40;
                                } else if (TextUtil2.compareIgnoreCase(body, "left") == 0) {
                                    align = verticalAlign | 1;
                                } else if (TextUtil2.compareIgnoreCase(body, "right") == 0) {
                                    align = verticalAlign | 2;
                                }
                            }
                        }
                    }
                } else if (TextUtil2.compareIgnoreCase(delimiters, "/span") == 0) {
                    // Flags are not restored, so bold or other flags set inside the span stay on
                    // afterwards.
                    baseStyle.fontFamily = fontStack.fontFamily;
                    baseStyle.fontSize = fontStack.fontSize;
                    baseStyle.color = fontStack.color;
                } else if (!TextUtil2.prefixDiffers(delimiters, "font", 4)) {
                    StringList tokens = new StringList();
                    TextUtil.tokenizeInto(delimiters, tokens);

                    for (int t = 1; t < tokens.count() - 2; t++) {
                        if (!tokens.getItem(t + 1).equals("=")) continue;
                        String value = TextUtils2.unescapeString(
                                tokens.getItem(t + 2), false);
                        if (value.isEmpty()) continue;

                        if (TextUtil2.compareIgnoreCase(tokens.getItem(t), "face") == 0) {
                            // Unlike span font-family, the whole value is looked up as the name.
                            baseStyle.fontFamily = (short) FontRegistry.indexOfName(value);
                        } else if (TextUtil2.compareIgnoreCase(tokens.getItem(t), "color") == 0) {
                            if (value.charAt(0) == '#') {
                                int r = TextUtils2.parseHex(
                                        TextUtil2.substringRange(value, 1, 2));
                                int g = TextUtils2.parseHex(
                                        TextUtil2.substringRange(value, 3, 2));
                                int bl = TextUtils2.parseHex(
                                        TextUtil2.substringRange(value, 5, 2));
                                baseStyle.color = ByteUtil.packBytes(r, g, bl);
                            } else {
                                baseStyle.color = ColorPalette.parseColor(null, value);
                            }
                        } else if (TextUtil2.compareIgnoreCase(tokens.getItem(t), "size") == 0) {
                            // Maps HTML sizes to points: 7 or more gives 32, 6 gives 24, 5 gives
                            // 18, 4 gives 16, 3 gives 12, and anything lower (including 0) gives
                            // 9. For example, size="4" sets 16.
                            int size = TextUtil2.parseInt(value);
                            if (size >= 7) {
                                baseStyle.fontSize = 32;
                            } else if (size >= 6) {
                                baseStyle.fontSize = 24;
                            } else if (size >= 5) {
                                baseStyle.fontSize = 18;
                            } else if (size >= 4) {
                                baseStyle.fontSize = 16;
                            } else if (size >= 3) {
                                baseStyle.fontSize = 12;
                            } else {
                                baseStyle.fontSize = 9;
                            }
                        } else if (TextUtil2.compareIgnoreCase(tokens.getItem(t), "height") == 0) {
                            // Unlike size, the number is used directly as the font size.
                            baseStyle.fontSize = TextUtil2.parseInt(value);
                        } else if (TextUtil2.compareIgnoreCase(tokens.getItem(t), "style") == 0) {
                            StringList styleTokens = new StringList();
                            TextUtil.splitOnChar(value, styleTokens, ';');

                            for (int s = 0; s < styleTokens.count(); s++) {
                                String styleEntry = styleTokens.getItem(s);
                                int colonAt = TextUtil2.indexOfChar(styleEntry, ':');
                                if (colonAt < 0) continue;
                                String tail = TextUtils2.normalizeString(
                                        TextUtil2.substringFrom(styleEntry, colonAt + 1));
                                String head = styleEntry.substring(0, colonAt);
                                String body = TextUtil2.trimTrailing(tail);

                                if (TextUtil2.compareIgnoreCase(head, "font-size") == 0) {
                                    String unit = TextUtil2.suffix(body, 2);
                                    double measure = TextUtil2.parseDouble(body);
                                    int pts;
                                    if (TextUtil2.compareIgnoreCase(unit, "em") == 0) {
                                        pts = UnitConverter.twipsToPoints(measure * 15.0 * 16.0);
                                    } else if (TextUtil2.compareIgnoreCase(unit, "px") == 0) {
                                        pts = UnitConverter.twipsToPoints(measure * 15.0);
                                    } else if (TextUtil2.compareIgnoreCase(unit, "pt") == 0) {
                                        pts = (int) measure;
                                    } else {
                                        continue;
                                    }
                                    baseStyle.fontSize = (short) pts;
                                } else if (TextUtil2.compareIgnoreCase(head, "background-color") == 0) {
                                    // The colour value itself is not read; only the fill flag is
                                    // set, and fontDepth is set so </font> can clear it again.
                                    baseStyle.flags |= 64;
                                    fontDepth = true;
                                }
                            }
                        }
                    }
                } else if (TextUtil2.compareIgnoreCase(delimiters, "/font") == 0) {
                    baseStyle.fontFamily = fontStack.fontFamily;
                    baseStyle.fontSize = fontStack.fontSize;
                    baseStyle.color = fontStack.color;
                    // Flag 64 turned on by an F tag is left alone here; only the one set through a
                    // font style is cleared.
                    if (fontDepth) {
                        baseStyle.flags &= ~64;
                        fontDepth = false;
                    }
                } else if (TextUtil2.compareIgnoreCase(delimiters, "center") == 0) {
                    // <center> sets centre, while </center>, <left> and </right> all return to
                    // left; </left> has no branch and falls through to the end.
                    align = (verticalAlign | 64);
                } else if (TextUtil2.compareIgnoreCase(delimiters, "/center") == 0
                        || TextUtil2.compareIgnoreCase(delimiters, "left") == 0) {
                    align = (verticalAlign | 1);
                } else if (TextUtil2.compareIgnoreCase(delimiters, "right") == 0) {
                    align = (verticalAlign | 2);
                } else if (TextUtil2.compareIgnoreCase(delimiters, "/right") == 0) {
                    align = (verticalAlign | 1);
                } else {
                    // <strong> and <strike> set the same bits as B and S.
                    if (TextUtil2.compareIgnoreCase(delimiters, "strong") == 0) {
                        baseStyle.flags |= 1;
                    } else if (TextUtil2.compareIgnoreCase(delimiters, "/strong") == 0) {
                        baseStyle.flags &= ~1;
                    } else if (TextUtil2.compareIgnoreCase(delimiters, "strike") == 0) {
                        baseStyle.flags |= 8;
                    } else if (TextUtil2.compareIgnoreCase(delimiters, "/strike") == 0) {
                        baseStyle.flags &= ~8;
                    } else if (delimiters.length() == 2 && delimiters.charAt(0) == '/') {
                        switch (delimiters.toUpperCase().charAt(1)) {
                            case 'B' -> baseStyle.flags &= ~1;
                            case 'I' -> baseStyle.flags &= ~2;
                            case 'U' -> baseStyle.flags &= ~4;
                            case 'S' -> baseStyle.flags &= ~8;
                            case 'A' -> baseStyle.flags &= ~32;
                            case 'O' -> baseStyle.flags &= ~16;
                            case 'H' -> baseStyle.flags &= ~256;
                            case 'F' -> baseStyle.flags &= ~64;
                            case 'R' -> baseStyle.flags &= ~128;
                            case 'V' -> baseStyle.flags &= ~512;
                            default -> {}
                        }
                    } else if (delimiters.length() == 1) {
                        switch (delimiters.toUpperCase().charAt(0)) {
                            case 'B' -> baseStyle.flags |= 1;
                            case 'I' -> baseStyle.flags |= 2;
                            case 'U' -> baseStyle.flags |= 4;
                            case 'S' -> baseStyle.flags |= 8;
                            case 'A' -> baseStyle.flags |= 32;
                            case 'O' -> baseStyle.flags |= 16;
                            case 'H' -> baseStyle.flags |= 256;
                            case 'F' -> baseStyle.flags |= 64;
                            case 'R' -> baseStyle.flags |= 128;
                            case 'V' -> baseStyle.flags |= 512;
                            default -> {}
                        }
                    }
                }
                continue;
            }

            // Not inside a '<' tag — accumulate a regular text run.
            int runEnd = i;
            // The run ends at the next '<', '\r' or '\n', or at the end of the input.
            while (runEnd < len && TextUtil2.substringFromChar("<\r\n", input.charAt(runEnd)) == null) {
                runEnd++;
            }

            if (runEnd > i) {
                String decoded = TextUtil2.substringRange(input, i, runEnd - i);
                // Only these four entities are decoded, in this order. So "&amp;nbsp;" ends as the
                // literal "&nbsp;" rather than a space.
                decoded = TextUtil2.replaceLiteral(decoded, "&nbsp;", " ");
                decoded = TextUtil2.replaceLiteral(decoded, "&amp;", "&");
                decoded = TextUtil2.replaceLiteral(decoded, "&gt;", ">");
                decoded = TextUtil2.replaceLiteral(decoded, "&lt;", "<");

                // Each run becomes its own node, holding a copy of the style and alignment in
                // force at that point.
                HtmlNode textNode = new HtmlNode();
                textNode.style.merge(baseStyle);
                textNode.align = align;
                textNode.text = decoded;
                output.addAndGetIndex(textNode);
                // Setting i one short of the delimiter lets the for loop's increment land on it,
                // so the next pass handles the tag or skips the newline.
                i = runEnd - 1;
            }
        }
    }

    /**
     * Lazy-loads the image source for image nodes; falls back to type 0
     * (text) when the file can't be resolved. Called from {@link #measure}
     * and {@link #layout}.
     */
    public boolean loadImage() {
        // Text nodes and already loaded images return at once, so repeated layout calls do not
        // reopen the file.
        if (this.type == 0 || this.image != null) return true;

        String path = this.text;
        // Relative paths are resolved through AppSettings.resolveImageFile before the file is
        // checked.
        if (!FileManager.isAbsolutePath(path)) {
            path = AppSettings.resolveImageFile(path);
        }

        boolean loaded = false;
        // A path type of 0 skips loading and leads to the fallback below.
        if (FileManager.getPathType(path) != 0) {
            this.image = ImageLoader.fromPath(path);
            if (this.image != null) {
                // Only dimensions below 1 are filled from the file's size, scaled by scaleDp. For
                // example, a tag with width=100 and no height keeps width 100 and takes its height
                // from the file.
                if (this.size.x < 1) {
                    this.size.x = ShapeDrawer.scaleDp(this.image.getSize().x);
                }
                if (this.size.y < 1) {
                    this.size.y = ShapeDrawer.scaleDp(this.image.getSize().y);
                }
                loaded = true;
            }
        }
        // On failure the node becomes an empty text node with zero size. Later calls then return
        // true from the first check, so false is returned only on the failing call.
        if (!loaded) {
            this.type = 0;
            this.text = "";
            this.size = new Point2(0, 0);
        }
        return loaded;
    }
}
