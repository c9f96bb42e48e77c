/*
 * Holds the mutable state for one layout pass: scale and size bounds, two style, history and index
 * sides, element lists, grid counts and spans, and the token, range, macro, order and script
 * collections. Every field is public and is read or written directly; the constructor only
 * allocates the collection and point fields.
 */
package app.sheet2;

import app.formula.ItemList;
import app.formula.NumberList;
import app.formula.ObjectList;
import app.formula.StringList;
import app.drawing.Point2;
import app.sheet.Element;
import app.sheet.ElementList;
import app.sheet.PageElement;
import app.sheet.ViewHistory;

public class LayoutContext {
  public float scale;
  public Point2 minSize;
  public Point2 maxSize;
  public Point2 padding;

  public StyleInfo firstStyle;
  public ViewHistory leftHistory;
  public int startIndex;

  public StyleInfo secondStyle;
  public ViewHistory rightHistory;
  public Element element;
  public int endIndex;

  public ElementList elementList;
  public ElementList otherElementList;
  public int colCount;
  public int rowCount;
  public int zLevel;

  public int columnSpan;
  public int rowSpan;
  public boolean dirty;
  public long timestamp;

  public ObjectList tokens;
  public RangeList rangeList;
  public InputController styleCache;
  public ObjectList pendingItems;
  public ObjectList doneItems;
  public ItemList flags;

  public ObjectList entries;

  public MacroStore macros;
  public MacroStore localMacros;
  public MacroStore globalMacros;
  public PageElement pageElement;
  public NumberList primaryOrder;
  public StringList entryMap;
  public NumberList stack;
  public NumberList queue;

  public Script firstScript;
  public Script secondScript;

  /**
   * Only the collections, macro stores, range list, style cache and three points are allocated
   * here. The style, history, element, element list, page element and script fields stay null,
   * numbers start at zero and dirty starts false, so callers must assign those before use.
   */
  public LayoutContext() {

    this.styleCache = new InputController();
    this.entries = new ObjectList();
    this.macros = new MacroStore();
    this.localMacros = new MacroStore();
    this.globalMacros = new MacroStore();
    this.tokens = new ObjectList();
    this.rangeList = new RangeList();
    this.pendingItems = new ObjectList();
    this.doneItems = new ObjectList();
    this.flags = new ItemList();
    this.primaryOrder = new NumberList();
    this.entryMap = new StringList();
    this.stack = new NumberList();
    this.queue = new NumberList();
    this.minSize = new Point2();
    this.maxSize = new Point2();
    this.padding = new Point2();
  }
}
