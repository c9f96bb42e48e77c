package app.tree;

import app.draw.canvas.CanvasPainter;
import app.drawing.Point2;
import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.StringList;
import app.formula.TextUtil;
import app.settings.AppSettings;
import app.sheet2.FontCache;
import app.sheet2.FontRegistry;
import app.draw.style.Region;
import app.drawing.ShapeDrawer;
import app.formula.TextUtil2;
import app.sheet.SheetView;
import app.sheet2.OptionSet;
import app.sheet2.Script;
import app.sheet2.TextStyle;
import app.ui.screen.FormView;
import d.f.a.i.image.Rectangle;

/**
 * Base of the controls that a sheet holds in its ItemList (type codes 0..26, see
 * ItemList.createItem): a box on the sheet with a name that binds it to a screen variable, a
 * value, a hint and a label, its row and column in the sheet's grid, and state flags.
 *
 * <p>The stream layout read by readState: a signed short mask, then, for each bit set, in this
 * order: 1 bounds (FileManager.readHeader), 2 name, 4 flags (short), 8 hint, 16 label, 32 row and
 * column (two shorts), 64 span rows and columns (two shorts), 128 style flags (short), 256 default
 * value (text), 512 format (int code, pattern, mask). Strings are
 * FileManager.decodeStringFromStream strings.
 */
public class Cell {
   /** Flag bits of {@link #flags}. */
   public static final int FLAG_HIDDEN = 1;
   public static final int FLAG_SELECTED = 2;
   public static final int FLAG_LOCKED = 4;
   public static final int FLAG_READ_ONLY = 8;
   public static final int FLAG_DISABLED = 16;
   public static final int FLAG_REQUIRED = 32;
   public static final int FLAG_MERGED = 64;
   public static final int FLAG_ERROR = 256;

   /** The input format of the cell: a format code, a date/time pattern and an input mask. */
   public static class Format {
      public long code;
      public String pattern = "";
      public String mask = "";

      public Format() {
      }

      public Format(Format other) {
         this.code = other.code;
         this.pattern = other.pattern;
         this.mask = other.mask;
      }
   }

   public SheetView owner;
   public Format format = new Format();
   /** The cell's display options: templates, paths and bindings (OptionSet's numbered texts). */
   public OptionSet props = new OptionSet();
   public Rectangle bounds = new Rectangle();
   public String name = "";
   public String hint = "";
   public String label = "";
   public CellValue value = new CellValue();
   public CellValue savedValue = new CellValue();
   public CellValue defaultValue = new CellValue();
   public int flags;
   public int cellStyleFlags;
   public int errorFlags;
   public int rowIndex;
   public int columnIndex;
   public int mergeLeft;
   public int mergeTop;
   public int spanRows = 1;
   public int spanColumns = 1;
   public int displayColumn;
   public int mode;
   public int levelIndex;
   public int changeCount;
   public long stamp = -1L;
   public long dataId;
   public boolean dirty;
   public boolean active;
   public boolean editing;
   public boolean pending;
   public boolean focused;
   public boolean highlighted;
   public boolean clickable = true;
   public boolean selectable = true;
   public boolean busy;

   public Cell() {
   }

   public Cell(Cell other) {
      copyCell(other);
   }

   /** Copies the definition and state of another cell; its owner stays. */
   public void copyFrom(Cell other) {
      copyCell(other);
   }

   /** The copy constructor's part: the subclasses' constructors copy their own fields after it. */
   private void copyCell(Cell other) {
      if (other == null) {
         return;
      }
      this.bounds = new Rectangle(other.bounds);
      this.name = other.name;
      this.hint = other.hint;
      this.label = other.label;
      this.value = new CellValue(other.value);
      this.savedValue = new CellValue(other.savedValue);
      this.defaultValue = new CellValue(other.defaultValue);
      this.format = new Format(other.format);
      this.props = new OptionSet(other.props);
      this.flags = other.flags;
      this.cellStyleFlags = other.cellStyleFlags;
      this.rowIndex = other.rowIndex;
      this.columnIndex = other.columnIndex;
      this.mergeLeft = other.mergeLeft;
      this.mergeTop = other.mergeTop;
      this.spanRows = other.spanRows;
      this.spanColumns = other.spanColumns;
      this.displayColumn = other.displayColumn;
      this.mode = other.mode;
      this.levelIndex = other.levelIndex;
      this.clickable = other.clickable;
      this.selectable = other.selectable;
   }

   public void readState(BinaryReader reader) {
      int mask = reader.readSignedShort();
      if ((mask & 1) != 0) {
         FileManager.readHeader(reader, this.bounds);
      }
      if ((mask & 2) != 0) {
         this.name = FileManager.decodeStringFromStream(reader);
      }
      if ((mask & 4) != 0) {
         this.flags = reader.readSignedShort();
      }
      if ((mask & 8) != 0) {
         this.hint = FileManager.decodeStringFromStream(reader);
      }
      if ((mask & 16) != 0) {
         this.label = FileManager.decodeStringFromStream(reader);
      }
      if ((mask & 32) != 0) {
         this.rowIndex = reader.readSignedShort();
         this.columnIndex = reader.readSignedShort();
         this.mergeLeft = this.columnIndex;
         this.mergeTop = this.rowIndex;
      }
      if ((mask & 64) != 0) {
         this.spanRows = Math.max(1, reader.readSignedShort());
         this.spanColumns = Math.max(1, reader.readSignedShort());
      }
      if ((mask & 128) != 0) {
         this.cellStyleFlags = reader.readSignedShort();
      }
      if ((mask & 256) != 0) {
         this.defaultValue = new CellValue(FileManager.decodeStringFromStream(reader));
         this.value = new CellValue(this.defaultValue);
      }
      if ((mask & 512) != 0) {
         this.format.code = reader.readUnsignedIntLE();
         this.format.pattern = FileManager.decodeStringFromStream(reader);
         this.format.mask = FileManager.decodeStringFromStream(reader);
      }
   }

   // ----- identity

   /** The type code of ItemList.createItem; subclasses report their own. */
   public int getType() {
      return 0;
   }

   public int getKind() {
      return getType();
   }

   public String getName() {
      return this.name;
   }

   public String getFieldName() {
      return this.name;
   }

   public String getBindName() {
      return this.name;
   }

   public String getBindingName() {
      return this.name;
   }

   public String getDefaultName() {
      return this.name;
   }

   public String getCellKey() {
      return this.name;
   }

   public String getLabel() {
      return this.label;
   }

   public String getHint() {
      return this.hint;
   }

   // ----- the sheet and the screen the cell belongs to

   public void setOwner(SheetView sheet) {
      this.owner = sheet;
   }

   public SheetView getOwner() {
      return this.owner;
   }

   public SheetView getSheet() {
      return this.owner;
   }

   public SheetView getSheetView() {
      return this.owner;
   }

   public SheetView getEditor() {
      return this.owner;
   }

   /** The sheet the cell is drawn in (a timeline reads its date bins and markers there). */
   public SheetView getDocument() {
      return this.owner;
   }

   public SheetView getFocusedField() {
      return this.owner;
   }

   /** The sheet that the cell's linked items (a radio group's buttons) live in. */
   public SheetView getSession() {
      return this.owner;
   }

   public void attachSheet(SheetView sheet) {
      this.owner = sheet;
   }

   public void attachToSheet(SheetView sheet) {
      this.owner = sheet;
   }

   public FormView getFormView() {
      return this.owner == null ? null : this.owner.getEngine();
   }

   public FormView getForm() {
      return getFormView();
   }

   public FormView getHost() {
      return getFormView();
   }

   public FormView getView() {
      return getFormView();
   }

   public FormView getPage() {
      return getFormView();
   }

   public FormView getWindow() {
      return getFormView();
   }

   public FormView getVariables() {
      return getFormView();
   }

   public FormView getViewState() {
      return getFormView();
   }

   public FormView getContext() {
      return getFormView();
   }

   /** The script of the screen the cell is on. */
   public Script getScript() {
      FormView form = getFormView();
      return form == null ? null : form.script;
   }

   public Script getScriptExecuting() {
      return getScript();
   }

   // ----- geometry

   public Rectangle getBounds() {
      return this.bounds;
   }

   public Rectangle getBoundsCopy() {
      return new Rectangle(this.bounds);
   }

   public Rectangle copyBounds() {
      return new Rectangle(this.bounds);
   }

   public Rectangle getRect() {
      return this.bounds;
   }

   public Rectangle getCellRect() {
      return new Rectangle(this.bounds);
   }

   /**
    * The box the cell's text goes in: after its inset and the padding a kind keeps at its left (a check box's box and gap),
    * its top where the vertical alignment puts a line of the cell's font (0x80 centred, 8 at the bottom), as EditBox.syncText does.
    */
   public Rectangle getCellBounds() {
      Rectangle r = new Rectangle(this.bounds);
      r.shiftLeft(getInsets().x + getPadding());
      int spare = r.heightInt() - getLayout().height();
      if ((getStyleFlags() & 0x80) != 0) r.shiftTop(spare / 2);
      else if ((getStyleFlags() & 0x8) != 0 && spare > 0) r.shiftTop(spare);
      return r;
   }

   public Rectangle getBaseBounds() {
      return new Rectangle(this.bounds);
   }

   public Rectangle getContentRect() {
      return getContentBounds(false);
   }

   public Rectangle getContentBoundsValue() {
      return getContentBounds(false);
   }

   /** The box inside the border; the base cell draws no border, so it is the whole box. */
   public Rectangle getContentBounds(boolean scaled) {
      return new Rectangle(this.bounds);
   }

   public Rectangle getClientBounds() {
      return getContentBounds(false);
   }

   public Rectangle getInnerBounds() {
      return getContentBounds(false);
   }

   public Rectangle getInnerRect() {
      return getContentBounds(false);
   }

   public Rectangle getTextBounds() {
      return getContentBounds(false);
   }

   public Rectangle getHitArea() {
      return new Rectangle(this.bounds);
   }

   public Rectangle computeBounds(boolean scaled) {
      return new Rectangle(this.bounds);
   }

   public void applyBounds(Rectangle rect) {
      this.bounds = new Rectangle(rect);
   }

   public void setBoundsIfChanged(Rectangle rect) {
      if (rect != null && !rect.equals(this.bounds)) {
         applyBounds(rect);
      }
   }

   public int getLeft() {
      return this.mergeLeft;
   }

   public int getTop() {
      return this.mergeTop;
   }

   public int getWidth() {
      return this.bounds.width();
   }

   public int getHeight() {
      return this.bounds.heightInt();
   }

   public Point2 getPreferredSize() {
      return new Point2(getWidth(), getHeight());
   }

   public Point2 getDefaultSize() {
      return getPreferredSize();
   }

   public Point2 getPreferredBounds() {
      return getPreferredSize();
   }

   public void resize(int width, int height) {
      this.bounds = new Rectangle(this.bounds.left(), this.bounds.top(), this.bounds.left() + width, this.bounds.top() + height);
   }

   public void applyOffset(Point2 delta) {
      this.bounds.offset(delta.x, delta.y);
   }

   // ----- place in the sheet's grid

   public int getRowIndex() {
      return this.rowIndex;
   }

   public int getColumnIndex() {
      return this.columnIndex;
   }

   /** The row where the merged area the cell lies in starts; -1 for a cell that is not merged. */
   public int getStartRow() {
      return isMerged() ? this.mergeTop : -1;
   }

   public int getStartColumn() {
      return isMerged() ? this.mergeLeft : -1;
   }

   public int getMergeRow() {
      return this.mergeTop;
   }

   public int getMergeColumn() {
      return this.mergeLeft;
   }

   public int getSpanRow() {
      return this.spanRows;
   }

   public int getSpanColumn() {
      return this.spanColumns;
   }

   /** The list index that leads the cell's merged area; a cell that is not merged leads itself. */
   public int getLeadIndex() {
      return isMerged() ? this.mergeLeft : this.columnIndex;
   }

   public int getIndex() {
      return this.columnIndex;
   }

   public void setPosition(int row, int column) {
      this.rowIndex = row;
      this.columnIndex = column;
   }

   public void setRowIndex(int row) {
      this.rowIndex = row;
   }

   public void setMergedPosition(int left, int top) {
      this.mergeLeft = left;
      this.mergeTop = top;
   }

   public void setDisplayColumn(int column, int display) {
      this.columnIndex = column;
      this.displayColumn = display;
   }

   public void setLevelIndex(int level) {
      this.levelIndex = level;
   }

   public void setMode(int mode) {
      this.mode = mode;
   }

   public boolean isMerged() {
      return (this.flags & FLAG_MERGED) != 0;
   }

   // ----- state flags

   public int getFlags() {
      return this.flags;
   }

   public void setFlags(int flags) {
      this.flags = flags;
   }

   public void setFlag(int flag) {
      this.flags |= flag;
   }

   public void addFlag(int flag) {
      this.flags |= flag;
   }

   /** Selects or clears the cell. */
   public void setFlag(boolean selected) {
      setSelectedFlag(selected);
   }

   public void setSelectedFlag(boolean selected) {
      if (selected) {
         this.flags |= FLAG_SELECTED;
      } else {
         this.flags &= ~FLAG_SELECTED;
      }
   }

   public void resetFlags() {
      this.flags &= FLAG_MERGED;
      this.errorFlags = 0;
   }

   public int getStyleFlags() {
      return this.cellStyleFlags;
   }

   public void addStyleFlag(int flag) {
      this.cellStyleFlags |= flag;
   }

   public boolean applyStyleFlags(int styleFlags) {
      boolean changed = this.cellStyleFlags != styleFlags;
      this.cellStyleFlags = styleFlags;
      return changed;
   }

   public boolean applyAlignFlags(int alignFlags) {
      return false;
   }

   public void setErrorFlag(int flag) {
      this.errorFlags |= flag;
   }

   public void raiseError(int flag) {
      setErrorFlag(flag);
   }

   public void resetErrors(boolean repaint) {
      this.errorFlags = 0;
      if (repaint) {
         requestRepaint();
      }
   }

   public boolean isInvalid() {
      return this.errorFlags != 0;
   }

   public boolean isHidden() {
      return (this.flags & FLAG_HIDDEN) != 0;
   }

   public boolean isVisible() {
      return !isHidden();
   }

   public boolean isShown() {
      return isVisible();
   }

   public boolean isVisibleNow() {
      return isVisible() && this.owner != null;
   }

   public boolean isSelected() {
      return (this.flags & FLAG_SELECTED) != 0;
   }

   public boolean isSelectedNow() {
      return isSelected();
   }

   public boolean isLocked() {
      return (this.flags & FLAG_LOCKED) != 0;
   }

   public boolean isLockedField() {
      return isLocked();
   }

   public boolean isNotLocked() {
      return !isLocked();
   }

   public boolean isReadOnly() {
      return (this.flags & (FLAG_READ_ONLY | FLAG_LOCKED)) != 0;
   }

   public boolean isReadOnlyCell() {
      return isReadOnly();
   }

   public boolean isReadOnlyNow() {
      return isReadOnly() || isDisabled();
   }

   public boolean isDisabled() {
      return (this.flags & FLAG_DISABLED) != 0;
   }

   public boolean isEnabled() {
      return !isDisabled();
   }

   public boolean isInputEnabled() {
      return isEnabled() && !isReadOnly();
   }

   public boolean isRequired() {
      return (this.flags & FLAG_REQUIRED) != 0;
   }

   /** A cell that takes input: visible, enabled and not read-only. */
   public boolean isInteractive() {
      return isVisible() && isInputEnabled();
   }

   public boolean isEditable() {
      return isInteractive();
   }

   public boolean canEdit() {
      return isInteractive();
   }

   public boolean isEditAllowed() {
      return canEdit();
   }

   public boolean canPerformAction(int action) {
      return canEdit();
   }

   public boolean isFocusable() {
      return isInteractive();
   }

   public boolean hasFocus() {
      return this.focused;
   }

   public boolean isDirty() {
      return this.dirty;
   }

   public void setDirty(boolean dirty) {
      this.dirty = dirty;
   }

   public void setDirtyFlag(boolean dirty) {
      this.dirty = dirty;
   }

   public void setDirtyState(boolean dirty) {
      this.dirty = dirty;
   }

   public void markDirty(boolean dirty) {
      this.dirty = dirty;
   }

   public void markChanged() {
      this.dirty = true;
      this.changeCount++;
   }

   public int getChangeCount() {
      return this.changeCount;
   }

   public boolean wasModified() {
      return this.dirty;
   }

   public boolean isModified() {
      return this.dirty;
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   public boolean isActive() {
      return this.active;
   }

   public void setEditing(boolean editing) {
      this.editing = editing;
   }

   public boolean isEditMode() {
      return this.editing;
   }

   public boolean isEditingText() {
      return this.editing;
   }

   public void setPending(boolean pending) {
      this.pending = pending;
   }

   public boolean hasPendingWork() {
      return this.pending;
   }

   public boolean isUpdatePending() {
      return this.pending;
   }

   public void clearPending() {
      this.pending = false;
   }

   public void setHighlighted(boolean highlighted) {
      this.highlighted = highlighted;
   }

   /** Whether the cell takes input: ChoiceGroup and RadioGroup draw their box enabled by it, and a choice takes a press only then (isVisibleLayout). */
   public boolean isHighlighted() {
      return isEnabled();
   }

   /** Emphasised by its sheet (setHighlighted: a native list's tapped item, ItemList's mode 1); an edit box's text then takes the hover colour. */
   public boolean isHovered() {
      return this.highlighted;
   }

   public void setClickable(boolean clickable) {
      this.clickable = clickable;
   }

   public void setSelectable(boolean selectable) {
      this.selectable = selectable;
   }

   public boolean isSelectable() {
      return this.selectable;
   }

   public boolean isBusy() {
      return this.busy;
   }

   public boolean setBusy(boolean busy) {
      boolean was = this.busy;
      this.busy = busy;
      return was;
   }

   public void setStamp(long stamp) {
      this.stamp = stamp;
   }

   public void setDataId(long id) {
      this.dataId = id;
   }

   // ----- value

   public CellValue getValue() {
      return this.value;
   }

   public CellValue getCellValue() {
      return this.value;
   }

   public CellValue getValueObject() {
      return this.value;
   }

   public CellValue currentValue() {
      return this.value;
   }

   /** The cell's name, by which a native list's row finds the grid's row holding the tapped cell (RowView.findMatch). */
   public String getTextValue() {
      return this.name;
   }

   public CellValue getSavedValue() {
      return this.savedValue;
   }

   public CellValue getDefaultValue() {
      return this.defaultValue;
   }

   public boolean hasValue() {
      return this.value != null && !this.value.isEmpty();
   }

   public boolean isEmptyValue() {
      return !hasValue();
   }

   public boolean isEmptyDisplay() {
      return TextUtil2.isNullOrEmpty(getDisplayText());
   }

   public boolean isNumeric() {
      return this.value != null && this.value.isNumeric();
   }

   public void setValue(CellValue newValue) {
      CellValue old = this.value;
      this.value = newValue == null ? new CellValue() : new CellValue(newValue);
      if (old == null || !old.isEqualTo(this.value)) {
         markChanged();
         fireValueChanged(old, this.value);
      }
   }

   /** A value set with its mode (a select's record): the kinds take it through paintOverlay. */
   public void setValue(CellValue newValue, int mode) {
      paintOverlay(newValue, mode);
   }

   public void setValueWithMode(CellValue newValue, int mode) {
      setValue(newValue);
   }

   public void setValueMode(CellValue newValue, int mode) {
      setValue(newValue);
   }

   public void storeValue(CellValue newValue, int mode) {
      setValue(newValue);
   }

   /** Takes a value from the screen variable the cell is bound to. */
   public void bindValue(CellValue newValue, int mode) {
      if (newValue != null) {
         paintOverlay(newValue, mode);
      }
   }

   /** Reads the value again from the screen variable of the cell's name, when the screen has one. */
   public void updateValue() {
      FormView form = getFormView();
      String bind = getBindName();
      if (form != null && !TextUtil2.isNullOrEmpty(bind) && form.hasVariable(bind)) {
         bindValue(form.lookup(bind), 1);
      }
   }

   public void saveValue() {
      this.savedValue = new CellValue(this.value);
   }

   public boolean isValueChanged() {
      return this.value != null && !this.value.isEqualTo(this.savedValue);
   }

   public void clearValue(int mode) {
      CellValue old = this.value;
      this.value = new CellValue();
      markChanged();
      fireValueChanged(old, this.value);
   }

   /** Tells the screen that the value changed: the screen variable of the cell's name follows it. */
   public void fireValueChanged(CellValue oldValue, CellValue newValue) {
      FormView form = getFormView();
      String bind = getBindName();
      if (form != null && !TextUtil2.isNullOrEmpty(bind)) {
         form.setVariable(bind, newValue);
      }
   }

   public boolean needsRecalc() {
      return this.dirty;
   }

   /** The value as the display options read it (a negative number picks the negative template). */
   public CellValue getOptions() {
      return this.value;
   }

   public CellValue getData() {
      return this.value;
   }

   public CellValue getContent() {
      return this.value;
   }

   /** Opens the cell for a new value (a picker or the keyboard writes it next). */
   public void beginEdit() {
      this.editing = true;
   }

   public void clearValue() {
      clearValue(0);
   }

   public void setModified(boolean modified) {
      this.dirty = modified;
   }

   /** The text shown; with the mask, the mask's placeholders stand where no character is typed. */
   public String getDisplayText(boolean withMask) {
      return withMask && !TextUtil2.isNullOrEmpty(this.format.mask) ? this.format.mask : getDisplayText();
   }

   /** A date format: its pattern holds a year or a day field. */
   public boolean isDateType() {
      String pattern = this.format.pattern;
      return pattern != null && (pattern.indexOf('y') >= 0 || pattern.indexOf('d') >= 0);
   }

   /** A time format: its pattern holds hours and no date field. */
   public boolean isTimeType() {
      String pattern = this.format.pattern;
      return pattern != null && !isDateType() && (pattern.indexOf('H') >= 0 || pattern.indexOf('h') >= 0);
   }

   /** The input mask; without literals only its placeholder characters are kept. */
   public String getMaskText(boolean withLiterals) {
      String mask = this.format.mask == null ? "" : this.format.mask;
      if (withLiterals) {
         return mask;
      }
      StringBuilder placeholders = new StringBuilder();
      for (int i = 0; i < mask.length(); i++) {
         if (app.settings.CharUtils.isSpecialControl(mask.charAt(i))) {
            placeholders.append(mask.charAt(i));
         }
      }
      return placeholders.toString();
   }

   // ----- text

   public String getText() {
      return this.value == null ? "" : this.value.toText();
   }

   public String getCellText() {
      return getText();
   }

   public String getDisplayText() {
      return getText();
   }

   public String getInnerText() {
      return getText();
   }

   public String getSelectedText() {
      return getText();
   }

   public void setText(String text) {
      setValue(new CellValue(text));
   }

   public void setContent(String text) {
      setText(text);
   }

   public void setExternalText(String text) {
      setText(text);
   }

   public boolean acceptText(String text, String previous) {
      if (!canEdit()) {
         return false;
      }
      setText(text);
      return true;
   }

   public boolean insertString(String text, boolean replace) {
      return acceptText(replace ? text : getText() + text, getText());
   }

   public boolean canHandleText() {
      return canEdit();
   }

   /** True when the cell's name, hint or label holds one of the texts in from. */
   public boolean containsMatch(StringList from, StringList to) {
      for (int i = 0; i < from.count(); i++) {
         String key = from.getItem(i);
         if (key != null && (key.equals(this.name) || key.equals(this.hint) || key.equals(this.label))) {
            return true;
         }
      }
      return false;
   }

   /** Renames the cell's name, hint and label from one text to another. */
   public void replaceText(String from, String to) {
      if (from == null || to == null) {
         return;
      }
      if (from.equals(this.name)) {
         this.name = to;
      }
      if (from.equals(this.hint)) {
         this.hint = to;
      }
      if (from.equals(this.label)) {
         this.label = to;
      }
   }

   public void copyStyleTo(TextStyle style) {
   }

   public boolean applyStyle(TextStyle style, int mask, boolean modify) {
      return false;
   }

   /** The "@name" attributes a script set on the cell, by lower-case name, as getAttribute reads them. */
   public final java.util.HashMap<String, CellValue> attributes = new java.util.HashMap<>();

   /**
    * A script's "cell.@name = value": @Text sets the text the cell shows; every attribute is kept
    * for getAttribute and handed to readAttribute, which sets those the cell's kind knows.
    */
   public boolean setProperty(String property, CellValue newValue) {
      if (property == null || property.length() < 2 || property.charAt(0) != '@') {
         return false;
      }
      if (Script.getPropertyCode(property.substring(1)) == 365) {
         setContent(newValue.toText());
      }
      attributes.put(property.substring(1).toLowerCase(), new CellValue(newValue));
      readAttribute(property, newValue);
      return true;
   }

   /** Sets an "@name" attribute that the cell's kind knows (the kinds override it); false for none. */
   public boolean readAttribute(String key, CellValue out) {
      return false;
   }

   /** Reads "@Text" (the text shown) or an attribute that setProperty kept; false for none. */
   public boolean getAttribute(String key, CellValue out) {
      if (key == null || key.length() < 2 || key.charAt(0) != '@') {
         return false;
      }
      CellValue kept = Script.getPropertyCode(key.substring(1)) == 365 ? new CellValue(getText())
            : attributes.get(key.substring(1).toLowerCase());
      if (kept != null) {
         out.copyFrom(kept);
      }
      return kept != null;
   }

   // ----- keys and touches: the base cell takes none

   public boolean handleKey(int keyCode) {
      return false;
   }

   public boolean handleNavKey(int keyCode) {
      return false;
   }

   public void sendKey(int keyCode) {
      handleKey(keyCode);
   }

   public int onEnter() {
      return 0;
   }

   public int onPress(Point2 point) {
      return 0;
   }

   public int onDrag(Point2 point) {
      return 0;
   }

   public int onRelease(Point2 point) {
      return 0;
   }

   public int onClick(Point2 point) {
      return 0;
   }

   public boolean onClick() {
      return false;
   }

   public int onTouchBegin(Point2 point) {
      return onPress(point);
   }

   public int onTouchMove(Point2 point) {
      return onDrag(point);
   }

   public int onTouchEnd(Point2 point) {
      return onRelease(point);
   }

   public int onBeginSelection(Point2 point) {
      return 0;
   }

   public int onEndSelection(Point2 point) {
      return 0;
   }

   public boolean isDraggable() {
      return false;
   }

   // ----- life cycle

   public void initStyle() {
      resetLayout();
   }

   public void resetLayout() {
   }

   public void rebuildLayout() {
   }

   public void refreshLayout() {
      resetLayout();
      requestRepaint();
   }

   public boolean needsLayout() {
      return false;
   }

   public boolean needsVersion() {
      return false;
   }

   public void refreshVersion() {
   }

   public void refreshState() {
   }

   public void refreshChildren() {
   }

   public void refreshChildrenCount() {
   }

   public void refresh() {
      requestRepaint();
   }

   public void reformat() {
      requestRepaint();
   }

   /**
    * Back to the screen's default value, which the cell takes as any value it is given (an image loads its
    * picture, a chart builds its bars); a cell without one keeps the text its screen file gives it.
    */
   public void restart() {
      if (this.defaultValue.isEmpty()) setValue(new CellValue()); else setValue(new CellValue(this.defaultValue), 0);
      this.dirty = false;
      this.errorFlags = 0;
   }

   public void resetState() {
      this.editing = false;
      this.pending = false;
   }

   public void onAdd() {
   }

   public void onShow() {
   }

   public void onPrepare() {
   }

   public boolean onLoad(boolean refresh) {
      return true;
   }

   public void onDetach() {
      this.focused = false;
   }

   public boolean onFocusChange() {
      return true;
   }

   public boolean onFocusChanged(boolean focused) {
      this.focused = focused;
      return true;
   }

   public boolean validate() {
      return !isRequired() || hasValue();
   }

   public void commit() {
      saveValue();
      this.dirty = false;
   }

   public void setSecondaryText(int index, String text) {
   }

   public boolean setSelection(int start, int end) {
      return false;
   }

   public void collapseSelection() {
   }

   public void resetSelection() {
   }

   // ----- paint

   /** Asks the screen to draw the cell's box again. */
   public void requestRepaint() {
      FormView form = getFormView();
      if (form != null) {
         form.postInvalidate();
      }
   }

   public void repaint() {
      requestRepaint();
   }

   public void invalidate() {
      requestRepaint();
   }

   public void invalidateState() {
      requestRepaint();
   }

   public void invalidateRect(Rectangle rect) {
      requestRepaint();
   }

   /**
    * The cell's box as its grid shows it: a field that takes typed text (an edit box, type 1, or a
    * masked box, type 2) is white, or palette colour 2 when read-only, inside its frame; the
    * other kinds paint themselves.
    */
   public void paintBackground(CanvasPainter painter) {
      if (getType() != 1 && getType() != 2) {
         return;
      }
      painter.fillRect(this.bounds, isReadOnly() ? app.sheet2.ColorPalette.resolveColor(Defaults2.paletteColor2) : 0xFFFFFFL);
      paintBorder(painter);
   }

   public void paintClipped(CanvasPainter painter, Rectangle clip) {
      paintBackground(painter);
   }

   /** The frame of the cell's box: one pixel (at 96 dpi) in the palette's grey, colour 4. */
   public void paintBorder(CanvasPainter painter) {
      painter.savePen();
      painter.setPenStyle(1, 0L);
      painter.setPenWidth(0, ShapeDrawer.scaleDp(1), app.sheet2.ColorPalette.resolveColor(16777220L));
      painter.drawBorder(this.bounds);
      painter.restorePaint(-1);
   }

   public boolean hasBorderFlag() {
      return false;
   }

   public boolean hasSecondaryFlag() {
      return false;
   }

   public boolean isContainer() {
      return false;
   }

   public boolean isFixedHeight() {
      return false;
   }

   // ----- hooks that the controls override; the plain cell's own behaviour

   public int maxLines = 1;
   public int alignment;
   public long lineColor;
   public Rectangle margins = new Rectangle();

   public int getIndentValue() {
      return 0;
   }

   public void setIndent(int indent) {
   }

   public int measureWidth(int from, boolean withIndent) {
      return getWidth();
   }

   public void applyDisplayFormat() {
      requestRepaint();
   }

   public boolean canShowPopup() {
      return false;
   }

   public boolean isSingleLine() {
      return this.maxLines <= 1;
   }

   public boolean isMultiLine() {
      return !isSingleLine();
   }

   public int getMaxLines() {
      return this.maxLines;
   }

   public void setMaxLines(int lines) {
      this.maxLines = Math.max(1, lines);
   }

   public boolean isFilteredInput() {
      return false;
   }

   public boolean autoSize(boolean grow) {
      return false;
   }

   public void setSize(Point2 size) {
      resize(size.x, size.y);
   }

   public void setSize(int width, int height) {
      resize(width, height);
   }

   public void resizeHeight(int width, int height) {
      resize(width, height);
   }

   public boolean isFixedSize() {
      return isFixedHeight();
   }

   public void clearImage(int flags) {
      requestRepaint();
   }

   public void clear() {
      clearValue(0);
   }

   public void clearInput() {
      clearValue(0);
   }

   public void onDispose() {
      onDetach();
   }

   public void onDestroy() {
      onDetach();
   }

   public void onDetachChildren() {
   }

   public void detachChildren() {
      onDetachChildren();
   }

   public boolean onReset(boolean forward) {
      restart();
      return true;
   }

   public void resetInput(int mode) {
      resetState();
   }

   public void handleKeyRelease(int keyCode) {
   }

   public void bindEvent(TextStyle state) {
   }

   public void onPostUpdate() {
   }

   /**
    * Takes a value with its mode (a bound screen variable, a select's record) and shows it: the cell's
    * text follows the value; the kinds override it (a chart builds its bars, a check box its state).
    */
   public void paintOverlay(CellValue overlay, int overlayFlags) {
      setValue(overlay);
      if (!getText().equals(getValue().toText())) setContent(getValue().toText());
   }

   public void paint(CanvasPainter painter, Rectangle clip) {
      paintClipped(painter, clip);
   }

   public void applyValue() {
      commit();
   }

   public boolean isTextChanged() {
      return isDirty();
   }

   public void setHint(String text) {
      this.hint = text == null ? "" : text;
   }

   public void setOptionLabel(String text, boolean mustSelect) {
      this.label = text == null ? "" : text;
   }

   public void onDeselect() {
      setSelectedFlag(false);
   }

   public String getExportText() {
      return getText();
   }

   public String getRawText() {
      return getText();
   }

   public void saveText() {
      saveValue();
   }

   public void resetSelection(int mode) {
      resetSelection();
   }

   public boolean hasSelection() {
      return false;
   }

   public Rectangle getOffsetBounds(boolean scaled) {
      return getBoundsCopy();
   }

   public Rectangle getBoundsFor(boolean scaled) {
      return getBoundsCopy();
   }

   public Rectangle getLayoutBounds() {
      return getBoundsCopy();
   }

   public Rectangle getDisplayBounds() {
      return getBoundsCopy();
   }

   public Rectangle getCheckBounds() {
      return getBoundsCopy();
   }

   public Rectangle getAnchor() {
      return getBoundsCopy();
   }

   public boolean getClipBounds(Rectangle rect) {
      rect.setRectFrom(this.bounds);
      return !this.bounds.isEmpty();
   }

   public void setMargins(Rectangle rect) {
      this.margins = new Rectangle(rect);
   }

   public boolean hasMargins() {
      return !this.margins.isEmpty();
   }

   public boolean hasDocument() {
      return false;
   }

   public boolean isEditableField() {
      return canEdit();
   }

   public boolean isTextCell() {
      return false;
   }

   public boolean insertText(String text, boolean replace) {
      return insertString(text, replace);
   }

   public boolean pasteText(String text, boolean fromKey) {
      return insertString(text, false);
   }

   public boolean commitText(String text, String previous) {
      return acceptText(text, previous);
   }

   public boolean commitValue() {
      commit();
      return true;
   }

   public boolean needsAutoComplete() {
      return false;
   }

   public int getOverflowHeight() {
      return 0;
   }

   public void createPanel() {
   }

   public void updatePopup() {
   }

   public void setValues(StringList values) {
      setText(values == null || values.count() == 0 ? "" : values.getItem(0));
   }

   public void setValueList(StringList values) {
      setValues(values);
   }

   public void setTextValue(String text, boolean fromSync) {
      setText(text);
   }

   public void updateLayout(boolean dimensions) {
      refreshLayout();
   }

   public void updateLayout() {
      refreshLayout();
   }

   public int getOffsetX() {
      return 0;
   }

   public void prepareRender() {
   }

   public int parseIntValue() {
      return this.value == null ? 0 : this.value.toInt();
   }

   public void stepValue() {
   }

   public void setNumericValue(double number, int format) {
      setValue(new CellValue(number));
   }

   public void setIntValue(int number) {
      setValue(new CellValue(number));
   }

   public void setIntValueWithFormat(int number, int format) {
      setIntValue(number);
   }

   public void setValueAt(CellValue newValue, int index) {
      setValue(newValue);
   }

   public boolean canCommit() {
      return validate();
   }

   public int getInputType() {
      return 0;
   }

   public void resetAll() {
      restart();
   }

   public int getMaxLength() {
      return 0;
   }

   public void sendParentMessage() {
   }

   public void syncValue() {
      updateValue();
   }

   public boolean handleEditKey(int keyCode) {
      return handleKey(keyCode);
   }

   public void onGotFocus() {
      onFocusChanged(true);
   }

   public boolean onLostFocus() {
      return onFocusChanged(false);
   }

   public boolean isFull() {
      int max = getMaxLength();
      return max > 0 && getText().length() >= max;
   }

   public void onPostCreate() {
   }

   public boolean setCursorAt(int position) {
      return setSelection(position, position);
   }

   public int getStayOffset() {
      return 0;
   }

   public boolean activate() {
      setActive(true);
      return true;
   }

   public boolean isPhantom() {
      return false;
   }

   public int onDrop(Point2 point) {
      return 0;
   }

   public void setLevel(int level) {
      this.levelIndex = level;
   }

   public boolean canInteract() {
      return isInteractive();
   }

   public void setAlignment(int alignment) {
      this.alignment = alignment;
   }

   public int getAlignment() {
      return this.alignment;
   }

   public int getPadding() {
      return 0;
   }

   public int getBorderSize() {
      return 0;
   }

   /** How far the content stands inside the box on each side: the border. */
   public Point2 getInsets() {
      int border = getBorderSize();
      return new Point2(border, border);
   }

   public long getLineColor() {
      return this.lineColor;
   }

   public void setLineColor(long color) {
      this.lineColor = color;
   }

   public boolean ignorePointer() {
      return !isInteractive();
   }

   public boolean needsScroll() {
      return false;
   }

   public int getScrollOffset() {
      return 0;
   }

   public boolean isVisibleLayout() {
      return isVisible();
   }

   public int getHeightDelta() {
      return 0;
   }

   public boolean canAddChildren() {
      return false;
   }

   public void shiftChildren(Point2 delta) {
   }

   public void commitDisplayValue() {
      commit();
   }

   public boolean formatDisplay() {
      requestRepaint();
      return true;
   }

   public void removeFlag(int flag) {
      this.flags &= ~flag;
   }

   /** Shows message code (TextUtil's numbered messages) with the message box style. */
   public void showError(int code, int style) {
      TextUtil.drawMessageArgs(getFormView(), code, style, "");
   }

   /** Whether the cell keeps its value across reloads; returns the previous setting. */
   public boolean retainState;

   public boolean setRetainState(boolean state) {
      boolean was = this.retainState;
      this.retainState = state;
      return was;
   }

   /** The font the cell's text is laid out in: the app's default font unless a subclass has its own. */
   public FontCache getLayout() {
      return FontCache.get(FontRegistry.currentIndex(), AppSettings.getFontSize(), 0);
   }

   public Region getFontKey() {
      return getLayout().handle;
   }

   /** Hands the form to the cell's own views; a plain cell reaches its form through its sheet. */
   public void setFormView(FormView formView) {
   }

   /** Line, column and offset of the caret for a text range; a plain cell has no caret. */
   public int[] getCaretInfo(int index, int start, int end) {
      return new int[]{0, 0, 0};
   }

   public boolean isEditActive() {
      return isInputEnabled() && isEditMode();
   }

   /** Sets the option label and the option values of a choice cell. */
   public void setOptions(String label, CellValue values, boolean tightColumn, boolean tightRow, boolean requireValue) {
      setOptionLabel(label, requireValue);
      if (values != null) {
         setValue(values);
      }
   }

   /** Width of the anchor area a cell keeps at its right end: kind units of 16 dp. */
   public int getBaseOffset(int kind) {
      return kind <= 0 ? 0 : ShapeDrawer.scaleDp(16 * kind);
   }

   /** The anchor area of kind at the right end of the cell. */
   public Rectangle getAnchorAt(int kind) {
      Rectangle r = getBoundsCopy();
      r.setLeft(r.right() - getBaseOffset(kind));
      return r;
   }

   /** Resize mode of a cell that can be resized on the sheet; a plain cell has none. */
   public boolean applyResizing(boolean resizing) {
      return false;
   }

   /** A cell that starts a group of radio cells (the group runs to the next such cell). */
   public boolean rootNode;

   public boolean isRootNode() {
      return rootNode;
   }

   /** Height, top and left of the item at point; a plain cell is one item. */
   public int getItemHeight(Point2 point) {
      return getHeight();
   }

   public int getItemTop(Point2 point) {
      return getTop();
   }

   public int getItemLeft(Point2 point) {
      return getLeft();
   }

   /** Takes the display options (OptionSet) the script gives the cell. */
   public void setContext(OptionSet options) {
      this.props = new OptionSet(options);
   }

   /** Takes the result of a script line that targets the cell as its value. */
   public void processLine(CellValue result, int style) {
      setValue(result);
   }

   public Rectangle getMargins() {
      return this.margins;
   }

   /** The font the cell draws with: the default text style's here (EditBox gives its own). */
   public app.draw.style.Region getFontHandle() {
      TextStyle style = new TextStyle();
      return app.sheet2.FontCache.get(style.fontFamily, style.fontSize, style.flags).handle;
   }

   /** A collapsed cell shows no content while its sheet is edited. */
   public boolean collapsed;
   /** The cell shows a sum (total) row of its column. */
   public boolean sum;
   /** The rotation of the cell's image in degrees (0: as stored). */
   public int rotation;

   public boolean isCollapsed() {
      return collapsed;
   }

   public boolean hasSum() {
      return sum;
   }

   public int getRotation() {
      return rotation;
   }

   /** The file the cell shows (an image cell's path); a plain cell's is its text. */
   public String getFilePath() {
      return getText();
   }

   // ----- what an inline editor (com.calralix InlineEditor, EditTextController) paints the field with

   /** The field's background colour, and the second colour of its alternate or locked state (0: none). */
   public static class Background {
      public long color;
      public long secondColor;

      public boolean hasSecondColor() {
         return this.secondColor != 0;
      }

      public boolean isTransparent() {
         return this.color == 0;
      }
   }

   public Background background = new Background();
   /** The colour of the field while it is edited: 0 unset (focus colours), 0xFFFFFFFF its background. */
   public long selectColor;
   /** The field keeps its background while edited. */
   public boolean colorLocked;
   /** A key field: it takes the focus colour while the key colour is not kept. */
   public boolean keyField;
   /** The field stands in an alternate row (its background's second colour). */
   public boolean alternate;
   /** 0: a plain border (rounded when flag 0x10 is set). */
   public int borderStyle;
   /** The space between the border and the editor's text, in layout units. */
   public int spacing;

   public long getSelectColor() {
      return this.selectColor;
   }

   public boolean isColorLocked() {
      return this.colorLocked;
   }

   public boolean isKeyField() {
      return this.keyField;
   }

   public boolean isAlternate() {
      return this.alternate;
   }

   /** A text colour given to the cell (setTextColor/setDataId) stands over its style's colour. */
   public boolean hasColorOverride() {
      return this.dataId != 0;
   }

   public long adjustColor(long color) {
      return hasColorOverride() ? this.dataId : color;
   }

   /** Lets go of the picture the cell holds; a plain cell holds none. */
   public void releaseBitmap() {
   }
}
