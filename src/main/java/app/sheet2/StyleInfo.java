/*
 * Describes one styled item with text fields, several Point2 positions and sizes, visibility and
 * lock booleans, a pending element and extra items. readFrom and readFromLegacy fill it from a
 * BinaryReader in a fixed order, driven by two bit sets read from the stream. The legacy reader
 * keeps the object, value and schema data that readFrom passes to static loaders. The copy
 * constructor and copyFrom duplicate another instance with different rules for host, pending,
 * extras and cached anchor. setPending and clearPending manage the pending element together with
 * its selected and deferred state.
 */
package app.sheet2;

import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.ObjectList;
import app.ui.screen.FormView;
import app.drawing.Point2;
import app.sheet.Element;
import app.sheet.EmbeddedObjectRecord;
import com.calralix.core.jcore.ui.ItemCollection;

public class StyleInfo {

  /**
   * This flag is shared by every instance, and each readFrom call overwrites it from bit 0x20 of
   * the second flag set, so the last item read decides it.
   */
  public static boolean compact = false;

  public String name = "";
  public String label = "";
  public String pattern = "";
  public String title = "";
  public String note = "";
  public String group = "";
  public String owner = "";
  public Point2 anchor = new Point2();
  public Point2 cachedAnchor = new Point2();
  public Point2 alignedPoint = new Point2();
  public Point2 dimension = new Point2();
  public Point2 maxBounds = new Point2();
  public ItemCollection extras = new ItemCollection();

  final int FLAG_1 = 1;
  final int FLAG_2 = 2;
  final int FLAG_4 = 4;
  final int FLAG_8 = 8;
  final int FLAG_16 = 16;
  final int FLAG_32 = 32;
  final int FLAG_64 = 64;
  final int FLAG_128 = 128;
  final int FLAG_128_ALIAS = 128;
  final int FLAG_256 = 256;
  final int FLAG_512 = 512;
  final int FLAG_1024 = 1024;
  final int FLAG_2048 = 2048;
  final int FLAG_4096 = 4096;
  final int FLAG_8192 = 8192;
  final int FLAG_16384 = 16384;
  final int FLAG_32768 = 32768;
  final int MORE_FLAG_32 = 32;
  final int MORE_FLAG_64 = 64;
  final int MORE_FLAG_128 = 128;
  final int MORE_FLAG_256 = 256;
  final int MORE_FLAG_512 = 512;
  final int MORE_FLAG_1024 = 1024;
  final int MORE_FLAG_2048 = 2048;
  final int MORE_FLAG_4096 = 4096;
  final int MORE_FLAG_8192 = 8192;
  final int MORE_FLAG_16384 = 16384;
  final int MORE_FLAG_32768 = 32768;

  public ObjectList objectData = null;
  public ObjectList valueData = null;
  public SchemaCache schemaCache = null;
  public FormView host;

  public int kind;
  public long stamp;
  public int level;

  public int flagsValue;
  public boolean deferred, readOnly, selected;
  public boolean sizeFixed, posFixed, visible;
  public boolean initialized;

  public int layer;
  public boolean bordered, flagged;

  public int weight;
  public int order;

  public Element pending;
  public String tag;
  public int revision;

  public static boolean isCompact() {
    return compact;
  }

  /**
   * Defaults are stamp 0xffffff, layer 1 and revision 1, with visible, sizeFixed, posFixed and
   * initialized true and every point at (0, 0).
   */
  public StyleInfo(FormView host) {
    this.host = host;
    this.kind = 0;
    this.stamp = 0xffffffL;

    this.level = 0;
    this.anchor = new Point2(0, 0);
    this.cachedAnchor = new Point2(0, 0);
    this.alignedPoint = new Point2(0, 0);
    this.dimension = new Point2(0, 0);
    this.maxBounds = new Point2(0, 0);
    this.selected = false;
    this.deferred = false;
    this.readOnly = false;
    this.layer = 1;
    this.pending = null;
    this.revision = 1;
    this.bordered = false;
    this.visible = true;
    this.initialized = true;
    this.sizeFixed = this.posFixed = this.visible = true;
    this.flagged = false;
    this.weight = 0;

    this.order = 0;
    this.flagsValue = 0;
  }

  /**
   * Points are rebuilt through the Point2 constructor rather than shared. cachedAnchor, extras and
   * flagged keep their field defaults, pending is dropped and revision restarts at 1.
   */
  public StyleInfo(StyleInfo entry) {

    this.host = entry.host;
    this.name = entry.name;
    this.label = entry.label;
    this.pattern = entry.pattern;
    this.title = entry.title;
    this.note = entry.note;
    this.group = entry.group;
    this.owner = entry.owner;

    this.kind = entry.kind;
    this.stamp = entry.stamp;

    this.level = entry.level;
    this.anchor = new Point2(entry.anchor);
    this.alignedPoint = new Point2(entry.alignedPoint);
    this.dimension = new Point2(entry.dimension);
    this.maxBounds = new Point2(entry.maxBounds);
    this.selected = entry.selected;
    this.deferred = entry.deferred;
    this.readOnly = entry.readOnly;
    this.layer = entry.layer;
    this.bordered = entry.bordered;
    this.tag = entry.tag;
    this.initialized = true;
    this.sizeFixed = entry.sizeFixed;
    this.posFixed = entry.posFixed;
    this.visible = entry.visible;
    this.weight = entry.weight;

    this.order = entry.order;
    this.flagsValue = entry.flagsValue;

    // The host copied at the start is cleared here, so the copy has no host until setHost is
    // called.
    this.host = null;
    this.pending = null;
    this.revision = 1;
  }

  /**
   * The tag is always copied. Pending, selected and revision are copied only when the source has a
   * pending element, which must be an EmbeddedObjectRecord or the cast throws ClassCastException.
   */
  public void copyRemote(StyleInfo source) {
    this.tag = source.tag;

    // Copy across the remote object if there is one.
    if (source.pending == null)
      return;

    EmbeddedObjectRecord sourceRemote = (EmbeddedObjectRecord) source.pending;
    this.pending = new EmbeddedObjectRecord(sourceRemote);
    this.selected = source.selected;
    this.revision = source.revision;
  }

  public int getLevel() {
    return this.level;
  }

  public String getName() {
    return CellValue.pushString(FileManager.getBaseName(this.name));
  }

  public String getLabel() {
    return CellValue.pushString(Script.expandText(host, this.label));
  }

  /**
   * An item counts as visible only when its kind is 0 and the visible flag is set.
   */
  public boolean isVisible() {
    return kind == 0 && visible;
  }

  /**
   * With no pending element this returns early, leaving deferred and selected unchanged.
   */
  public void clearPending() {
    if (this.pending == null) return;
    this.pending = null;
    this.deferred = this.selected = false;
  }

  /**
   * Reads must follow the stream layout exactly, and each optional field is present only when its
   * bit is set. In the first set, 0x4 adds the second set, 0x20 stamp, 0x10 title, 0x1000 note,
   * 0x40 aligned point and 0x400 dimension. Also in the first set, 0x80 gives max bounds plus
   * deferred, 0x800 level, 0x2000 layer, 0x4000 read-only and 0x8 bordered. In the second set,
   * 0x20 is compact, 0x400 a skipped count, 0x2000 anchor and 0x40 visible.
   */
  public void readFrom(BinaryReader sb) {

    this.initialized = false;
    this.initialized = false;
    this.sizeFixed = this.posFixed = true;

    FileManager input = new FileManager(sb);

    this.kind = (int) input.readCount();
    this.label = input.readString();

    input.parseRecords(sb);

    this.group = input.readString();

    // Both flag words come straight from sb rather than through input, as sign-extended shorts.
    int flags = (int) sb.readSignedShort();

    int moreFlags = 0;
    if ((flags & 0x4) != 0)
      moreFlags = (int) sb.readSignedShort();
    if ((flags & 0x20) != 0)
      this.stamp = sb.readLong();

    compact = (moreFlags & 0x20) != 0;

    input.parseRecords(sb);
    this.pattern = input.readString();
    input.readString();
    this.owner = input.readString();

    if ((flags & 0x10) != 0)
      this.title = input.readString();
    if ((flags & 0x1000) != 0)
      this.note = input.readString();
    if ((flags & 0x40) != 0)
      this.alignedPoint = input.readDimensions();
    if ((flags & 0x400) != 0)
      this.dimension = input.readDimensions();
    if ((flags & 0x80) != 0)
      this.maxBounds = input.readDimensions();
    if ((flags & 0x800) != 0)
      this.level = (int) input.readCount();
    if ((flags & 0x2000) != 0)
      this.layer = (int) input.readCount();
    if ((moreFlags & 0x400) != 0)
      input.readCount();

    if ((moreFlags & 0x2000) != 0)
      this.anchor = input.readDimensions();

    this.order = (int) input.readCount();
    this.flagsValue = (int) input.readInt();
    // Skip the values this entry does not keep.
    input.readInt();
    input.readInt();
    input.readInt();
    input.readInt();
    input.readInt();
    input.readInt();
    input.readInt();
    input.readLong();
    input.readLong();
    input.readLong();
    input.readInt();
    input.readInt();
    input.readInt();

    // Of these two strings only the second, the tag, is kept.
    input.readString();
    this.tag = input.readString();
    input.readInt();
    this.flagged = input.readSize() != 0;

    this.flagged = false;
    // visible starts false here and is turned back on only by bit 0x40 of the second flag set.
    this.visible = false;

    if ((flags & 0x80) != 0)
      this.deferred = true;
    if ((flags & 0x4000) != 0)
      this.readOnly = true;
    if ((flags & 0x8) != 0)
      this.bordered = true;
    if ((moreFlags & 0x40) != 0)
      this.visible = true;

    // Both calls consume their sections of sb and discard the results, whereas readFromLegacy
    // stores them in objectData and valueData.
    ViewState.readEntries(sb);
    LayerEffect.readRegistry(sb);

    this.extras.clearItems();
    this.extras.loadItems(sb);

    this.initialized = true;
    // Only kind 0 items keep the deferred flag after loading.
    if (this.kind != 0 && this.deferred) {
      this.deferred = false;
    }

    // cachedAnchor and anchor now refer to the same Point2 object, so changing coordinates through
    // one changes the other.
    this.cachedAnchor = this.anchor;
    this.alignedPoint = new Point2(0, 0);
    this.alignedPoint.x = this.alignedPoint.x / 15 * 15;
    this.alignedPoint.y = this.alignedPoint.y / 15 * 15;

    // Schema data goes to a shared static loader here, whereas readFromLegacy gives each item its
    // own SchemaCache.
    SchemaCache.loadGlobal(sb);
  }

  /**
   * Uses the same layout and bit handling as readFrom, with these differences: compact is left
   * alone, flagged keeps the value read from the stream, and the view and layer sections are kept
   * in objectData and valueData. The schema also loads into a new per-item SchemaCache.
   */
  public void readFromLegacy(BinaryReader sb) {
    this.initialized = false;
    this.initialized = false;
    this.sizeFixed = this.posFixed = true;

    FileManager inputStore = new FileManager(sb);

    this.kind = (int) inputStore.readCount();
    this.label = inputStore.readString();

    inputStore.parseRecords(sb);

    this.group = inputStore.readString();

    int flags = (int) sb.readSignedShort();
    int moreFlags = 0;
    if ((flags & 0x4) != 0)
      moreFlags = (int) sb.readSignedShort();
    if ((flags & 0x20) != 0)
      this.stamp = sb.readLong();

    inputStore.parseRecords(sb);
    this.pattern = inputStore.readString();
    inputStore.readString();
    this.owner = inputStore.readString();

    if ((flags & 0x10) != 0)
      this.title = inputStore.readString();
    if ((flags & 0x1000) != 0)
      this.note = inputStore.readString();
    if ((flags & 0x40) != 0)
      this.alignedPoint = inputStore.readDimensions();
    if ((flags & 0x400) != 0)
      this.dimension = inputStore.readDimensions();
    if ((flags & 0x80) != 0)
      this.maxBounds = inputStore.readDimensions();
    if ((flags & 0x800) != 0)
      this.level = (int) inputStore.readCount();
    if ((flags & 0x2000) != 0)
      this.layer = (int) inputStore.readCount();
    if ((moreFlags & 0x400) != 0)
      inputStore.readCount();

    if ((moreFlags & 0x2000) != 0)
      this.anchor = inputStore.readDimensions();

    this.order = (int) inputStore.readCount();
    this.flagsValue = (int) inputStore.readInt();
    // Skip the values this entry does not keep.
    inputStore.readInt();
    inputStore.readInt();
    inputStore.readInt();
    inputStore.readInt();
    inputStore.readInt();
    inputStore.readInt();
    inputStore.readInt();
    inputStore.readLong();
    inputStore.readLong();
    inputStore.readLong();
    inputStore.readInt();
    inputStore.readInt();
    inputStore.readInt();

    inputStore.readString();
    this.tag = inputStore.readString();
    inputStore.readInt();
    this.flagged = inputStore.readSize() != 0;

    this.visible = false;

    if ((flags & 0x80) != 0)
      this.deferred = true;
    if ((flags & 0x4000) != 0)
      this.readOnly = true;
    if ((flags & 0x8) != 0)
      this.bordered = true;
    if ((moreFlags & 0x40) != 0)
      this.visible = true;

    this.objectData = ViewState.readEntryList(sb);
    this.valueData = LayerEffect.readList(sb);

    this.extras.clearItems();
    this.extras.loadItems(sb);

    this.initialized = true;
    if (this.kind != 0 && this.deferred) {
      this.deferred = false;
    }

    this.cachedAnchor = this.anchor;
    this.alignedPoint = new Point2(0, 0);
    this.alignedPoint.x = this.alignedPoint.x / 15 * 15;
    this.alignedPoint.y = this.alignedPoint.y / 15 * 15;

    this.schemaCache = new SchemaCache();

    // Load the local schema.
    this.schemaCache.loadLocal(sb);
  }

  /**
   * clearPending runs first, which resets deferred and selected when an earlier element existed;
   * the new element is then marked selected with revision 1.
   */
  public void setPending(Element pending) {
    clearPending();

    this.pending = pending;
    this.selected = true;
    this.revision = 1;
  }

  public void setHost(FormView host) {
    this.host = host;
  }

  /**
   * Unlike the copy constructor, this keeps the current host and pending element, copies weight
   * and extras, and leaves selected, tag and revision untouched. Example: anchor (10, 20) resets
   * alignedPoint and makes cachedAnchor share anchor. Anchor (10, 0) keeps alignedPoint and sets
   * cachedAnchor to (0, 0). Anchor (-5, 20) resets alignedPoint but still leaves cachedAnchor at
   * (0, 0).
   */
  public void copyFrom(StyleInfo source) {
    this.name = source.name;
    this.label = source.label;
    this.pattern = source.pattern;
    this.title = source.title;
    this.note = source.note;
    this.group = source.group;
    this.owner = source.owner;
    this.kind = source.kind;
    this.stamp = source.stamp;
    this.level = source.level;

    this.anchor = new Point2(source.anchor);
    this.alignedPoint = new Point2(source.alignedPoint);
    this.dimension = new Point2(source.dimension);
    this.maxBounds = new Point2(source.maxBounds);

    this.deferred = source.deferred;
    this.readOnly = source.readOnly;
    this.layer = source.layer;
    this.bordered = source.bordered;

    this.initialized = true;
    this.sizeFixed = source.sizeFixed;
    this.posFixed = source.posFixed;
    this.visible = source.visible;

    this.order = source.order;
    this.flagsValue = source.flagsValue;

    // A set anchor resets the aligned point.
    if (this.anchor.x != 0 && this.anchor.y != 0) {
      this.alignedPoint = new Point2(0, 0);
    }

    this.cachedAnchor = new Point2(0, 0);
    if (this.anchor.x > 0 && this.anchor.y > 0) {
      this.cachedAnchor = this.anchor;
    }

    this.weight = source.weight;

    this.extras.copyFrom(source.extras);
  }
}
