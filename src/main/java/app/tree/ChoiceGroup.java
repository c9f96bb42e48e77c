/*
 * Draws and edits a choice control that runs in one of two modes. It is a single check box or
 * radio button whose state is checkState, or it is a list of items built from the item array
 * whenever supportsDrag holds. onFocusChange reads the Yes/No/Div settings from spec.styleText and
 * then calls parseStyles, which turns each array entry into a ViewState and measures the labels
 * into cellSize. syncText then places the items in a row or grid, and that order matters, because
 * syncText reads each item's size and cellSize. drawItems and paint draw the items, findHitIndex
 * and handleIndex toggle them, and getValue and setValue convert between the items' focused flags
 * and one text value. updateValue stores the current value in valueObject, and isValueChanged and
 * getValueObject compare against that stored copy.
 */
package app.tree;

import static app.formula.TextUtil2.isNullOrEmpty;

import app.settings.AppSettings;
import app.settings.ByteUtil;
import app.settings.NoOpHooks;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.drawing.Point2;
import app.sheet2.ArrayValue;
import app.settings.ColorUtil;
import app.sheet2.HtmlEscaper;
import app.sheet2.OptionSet;
import app.sheet2.Script;
import app.sheet2.TextStyle;
import app.sheet2.WidgetPainter;
import app.sheet.SheetView;
import app.util.TextUtils2;
import app.draw.canvas.CanvasPainter;
import d.f.a.i.image.ImageLoader;
import d.f.a.i.image.Rectangle;
import app.ui.style.BackgroundStyle;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.util.LayoutList;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;

public class ChoiceGroup extends ButtonWidget
{
/**
 * Lowest height that adjustHeight lets an interactive list take.
 */
private final int defaultHeight = 117;
/**
 * Separator between parts of the text value in getValue and setValue. onFocusChange sets it to ","
 * when none of Yes, No or Div is given.
 */
protected String divider;
/**
 * Last stored value, written by updateValue, restored by applyValue and compared by
 * isValueChanged.
 */
protected CellValue valueObject;
/**
 * When non-empty, the value holds one Yes or No text per item in item order instead of the
 * selected items' values.
 */
protected String yesText;
/**
 * One ViewState per entry of the item array, rebuilt from scratch by each parseStyles.
 */
protected ObjectList items;
protected LayoutList layout;
/**
 * Single-box state, where non-zero means checked. onClick flips it between 0 and 1, while setValue
 * stores whatever integer it is given.
 */
protected int checkState;
/**
 * Colour of the check mark that drawBox draws for an enabled, checked box.
 */
protected long lineColor;
protected String noText;
/**
 * Any item whose value appears in this list is disabled by parseStyles.
 */
protected StringList valueList;
/**
 * Size of one layout cell: the widest label plus padding plus item spacing, and the taller of the
 * border size and the tallest label.
 */
protected Point2 cellSize;
/**
 * Columns (x) and rows (y) of the last layout. The row count drives the content height,
 * getGridWidth and appendRows.
 */
protected Point2 gridSize;
/**
 * Set when the item array has a CellColor key. drawItems then fills each box with the item's own
 * colour.
 */
protected boolean hasCellColor;
/**
 * Whether labels are drawn beside the boxes. It is false only when the items carry cell colours
 * and every label is empty.
 */
protected boolean compact;
protected BackgroundStyle background;

/**
 * Static and shared by every instance: up to two export markers, unchecked first and checked
 * second, that getExportList loads from settings on first use.
 */
static StringList checkExports=new StringList();
static StringList radioExports=new StringList();


/**
 * Several fields are assigned twice. The second block is what stays: the line colour comes from
 * the Check setting, with the same packed default that setLineColor uses for -1.
 */
public ChoiceGroup()
	{
	valueObject=new CellValue();
	lineColor=0;
	items=new ObjectList();
	divider="";
	yesText=""; noText="";
	valueList=new StringList();
	cellSize=new Point2();
	background=null;
	layout=new LayoutList();
	gridSize=new Point2();
	checkState=0;
	hasCellColor=false;
	compact=true;

	valueObject=new CellValue();
	lineColor=AppSettings.readColorWithDefault("Check",ByteUtil.packBytes(34,161,34));
	cellSize=new Point2(0,0);
	gridSize=new Point2(0,0);
	background=null;
	}

/**
 * Copies f's settings and state into fresh containers, so the copy gets its own item list, value
 * list and size points. The background is not carried over.
 */
public ChoiceGroup(ChoiceGroup f)
	{
	super(f);
	valueObject=new CellValue();
	lineColor=0;
	items=new ObjectList();
	divider="";
	yesText=""; noText="";
	valueList=new StringList();
	cellSize=new Point2();
	gridSize=new Point2();
	layout=new LayoutList();
	background=null;

	spec.binding=f.spec.binding;
	spec.styleText=f.spec.styleText;
	labelText=f.labelText;
	marginTop=f.marginTop;
	marginBottom=f.marginBottom;
	columnLimit=f.columnLimit;
	columnMajor=f.columnMajor;
	comboMode=f.comboMode;
	popupMode=f.popupMode;
	checkState=f.checkState;
	hasCellColor=f.hasCellColor;
	compact=f.compact;
	valueObject=new CellValue(f.valueObject);
	lineColor=f.lineColor;
	divider=f.divider;
	yesText=f.yesText;
	noText=f.noText;
	cellSize=new Point2(f.cellSize);
	gridSize=new Point2(f.gridSize);
	valueList.copyFromStrings(f.valueList);

	background=null;
	// Each item is rebuilt through the ViewState copy constructor and added to this choice's own
	// list.
	for(ViewState item:(Iterable<ViewState>)f.items)
		{
		ViewState copy=new ViewState(item);
		items.addAndGetIndex(copy);
		}
	}

@Override
public void setTextValue(String val,boolean fromSync)
	{
	// In list mode the items are rebuilt, because the new text can change the item array.
	super.setTextValue(val,fromSync);
	if(supportsDrag())
		parseStyles();
	}

@Override
public void setValueList(StringList vals)
	{
	// An empty list clears the disabled values. A non-empty one is appended to the entries already
	// held rather than replacing them.
	if(vals.count()<1)
		valueList.clearAll();
	else
		valueList.appendAll(vals);
	if(supportsDrag())
		parseStyles();
	}

@Override
public void requestRepaint()
	{
	// Routed through setActive(true) so that a single box refreshes labelText to match its state
	// at each repaint.
	setActive(true);
	}


@Override
public void setActive(boolean active)
	{
	super.setActive(active);
	// A single box with an item array shows entry 1's text when checked and entry 0's when not.
	// Without an array the label is empty.
	if(active && !supportsDrag())
		{
		int check=getCheckState();
		ArrayValue values=dataModel(true);
		String label="";
		if(values!=null)
			label=values.textAt(check!=0?1:0).toText();
		labelText=label;
		}
	}

@Override
public int getPadding()
	{
	// A compact choice leaves an extra 5 dp between the box and its label.
	if(!compact) return getBorderSize();
	return getBorderSize()+ShapeDrawer.scaleDp(5);
	}

@Override
public boolean acceptText(String text,String source)
	{
	// List mode accepts any text. A single box refuses it when its row is at or past the sheet's
	// first visible index.
	if(supportsDrag()) return true;
	int row=getRowIndex();
	if(row>=getSheet().getFirstVisibleIndex())
		return false;

	CellValue last=currentValue();
	ArrayValue values=dataModel(true);
	int check=0;
	// With an item array the box is checked when compareWith on the current text returns a
	// positive result. Without one, any non-empty value checks it.
	if(values!=null)
		check=values.compareWith(getHost(),last.toText())>0?1:0;
	else
		check=TextUtil2.isEmptyValue(last)?0:1;
	setBooleanValue(check>0);
	requestRepaint();
	syncDisplay();
	return true;
	}

@Override
public void setSelectedFlag(boolean val)
	{
	if(!supportsDrag())
		super.setSelectedFlag(val);
	}

@Override
public void applyValue()
	{
	setValue(valueObject);
	}



@Override
public int getType()
	{
	return 6;
	}

@Override
public void setOptions(String label,CellValue values,boolean tightColumn,boolean tightRow,boolean requireValue)
	{
	super.setOptions(label,values,tightColumn,tightRow,requireValue);
	if(supportsDrag())
		parseStyles();
	}

@Override
public void resetSelection(int stateIndex)
	{
	// Collapses the selection and clears the editing and dirty flags before the sheet re-reads the
	// value. Then it unselects every item, or unchecks a single box.
	collapseSelection();
	setEditing(false);
	setDirtyFlag(false);
	getSheet().syncActiveValue(this);
	if(supportsDrag())
		{
		for(ViewState d:(Iterable<ViewState>)items)
			d.focused=false;
		return;
		}
	else
		{
		setBooleanValue(false);
		return;
		}
	}

//value access
@Override
public CellValue getValue()
	{
	if(supportsDrag())
		{
		String value="";
		int i=0;
		// without a "Yes" text the value lists the selected item values, else one Yes/No text per item
		boolean single=isNullOrEmpty(yesText);
		String div=divider; if(isNullOrEmpty(div)) div="";
		if(single)
			{
			for(i=0;i<items.count();i++)
				{
				ViewState data=(ViewState)items.getItem(i);
				if(data.focused)
					{
					if(!isNullOrEmpty(value)) value=value+div;
					value=value+data.value.toText();
					}
				}
			}
		else
			{
			for(i=0;i<items.count();i++)
				{
				ViewState data=(ViewState)items.getItem(i);
				if(i>0) value+=divider;
				value=value+(data.focused?yesText:noText);
				}
			}
		return new CellValue(value);
		}
	else
		{
		int w=getCheckState();
		ArrayValue values=dataModel(true);
		if(values!=null) return values.valueAt(w!=0?1:0);
		return new CellValue(getCheckState()!=0);
		}
	}

@Override
public String getDisplayText()
	{
	if(supportsDrag())
		{
		StringList sl=new StringList();
		appendText(sl);
		return TextUtil.joinList(sl,"\r\n");
		}
	else
		{
		return super.getDisplayText();
		}
	}

@Override
public String getSelectedText()
	{
	if(supportsDrag())
		{
		String text="";
		for(int i=0;i<items.count();i++)
			{
			ViewState data=(ViewState)items.getItem(i);
			if(data.focused)
				{
				if(!isNullOrEmpty(text)) text=text+",";
				text=text+data.label;
				}
			}
		return text;
		}
	else
		{
		String text=getDisplayText();
		if(isNullOrEmpty(text))
			{
			int checkState=getCheckState();
			text=TextUtils2.formatInt(checkState);
			}
		return text;
		}
	}

@Override
public int getBorderSize()
	{
	int baseSize=8;
	if((getType()==7 && !isCheckbox()) || (getType()==6 && isRadio()))
		baseSize=13;
	return WidgetPainter.getItemSize(baseSize);
	}

/** A click (a tap's or Space's release, ButtonWidget.handleKeyRelease) toggles the choice (onClick), which runs the button's click itself. */
@Override
public boolean performClick()
	{
	return onClick();
	}

@Override
public boolean onClick()
	{
	// List-mode clicks are handled per item by handleIndex.
	if(supportsDrag()) return true;
	boolean active=equals(getSheet().getActiveCell2());
	if(!active)
		{
		// The old and new values are taken around the toggle so that fireValueChanged receives
		// both.
		CellValue old=getValue();
		int m=checkState!=0?0:1;
		checkState=m;
		CellValue newVal=getValue();
		requestRepaint();
		syncDisplay();
		clearLayoutCache();
		refreshLayout();
		notifyChange(false);
		fireValueChanged(old,newVal);
		getSheet().notifyModIdChange(this);
		super.performClick();
		if(!needsNotify()) return true;
		getHost().update(2);
		getSheet().resetViewport();
		return true;
		}
	if(isComboMode())
		{
		if(!isSelectable()) return true;
		int status=getSheet().getCellStatus(this);
		// A non-zero status or a pending change counts as checked, so the sheet is sent the
		// opposite state (0 or 1).
		boolean newState=status!=0 || hasPendingChange();
		getSheet().applyValueToCell(this,newState?0:1);
		if(getScript()!=null && getScript().hasItems(31))
			{
			// The status is read again after applyValueToCell, so that _SELECT_ carries the state
			// the script should see.
			status=getSheet().getCellStatus(this);
			newState=status!=0 || hasPendingChange();
			getHost().setNamedValue("_SELECT_",new CellValue(newState));
			getScript().runBlockForBook(this,31,true);
			}
		}
	else
		{
		checkState=checkState!=0?0:1;
		requestRepaint();
		syncDisplay();
		notifyChange(false);
		getSheet().notifyModIdChange(this);
		SheetView sheet=getSheet();
		Script script=getScript();
		// Block 32 runs against the whole form for a direct-edit choice and against this choice
		// otherwise.
		if(script!=null && script.hasItems(32))
			{
			if(isDirectEdit())
				script.runBlockForForm(sheet,32,true);
			else
				script.runBlockForBook(this,32,true);
			}
		}

	return true;
	}

@Override
public void onPrepare()
	{
	super.onPrepare();
	}

@Override
public void readState(BinaryReader dr)
	{
	super.readState(dr);
	}

public void drawCell(CanvasPainter g,Rectangle clip,boolean checked,boolean enabled)
	{
	drawBox(g,clip,checked,enabled,true,false);
	}

@Override
public Rectangle getCheckBounds()
	{
	Rectangle clip=getBaseBounds();
	int delta=ShapeDrawer.scaleDp(1);
	int size=getBorderSize();
	int extra=(clip.width()-size)/2;
	int height=(clip.heightInt()-size)/2;
	Point2 pad=getInsets();
	switch(getStyleFlags()&0x8c)
		{
		case 128:
			clip.shiftTop(height+delta);
			clip.setBottom(clip.top()+size);
			break;
		case 8:
			clip.extendBottom(-delta-pad.y);
			clip.setTop(clip.bottom()-size);
			break;
		case 4:
			clip.shiftTop(delta+pad.y);
			clip.setBottom(clip.top()+size);
			break;
		}
	boolean after=true;
	// The box is centred horizontally for an unbound choice that is column-major, in combo mode
	// without shown check text, or icon-only with empty text. Otherwise it starts at the inset and
	// reaches the cell bounds' right edge, so the label area is covered too.
	if(!spec.isDataBound() && (isColumnMajor() ||
		(isComboMode() && (!AppSettings.isSelectCheckText() || getArrayValue()==null)) ||
		((getStyleFlags()&0x40)!=0 && isNullOrEmpty(getText()))))
		after=false;
	if(!after)
		{
		clip.shiftLeft(extra+delta);
		clip.setRight(clip.left()+size);
		}
	else
		{
		clip.shiftLeft(pad.x);
		clip.setRight(clip.left()+size);
		Rectangle bounds=getCellBounds();
		clip.setRight(bounds.right());
		}
	return clip;
	}

@Override
public void paint(CanvasPainter g,Rectangle clip)
	{
	super.paintBackground(g);
	// The background is painted before the visibility check, so a hidden cell still gets its
	// background.
	if(!getSheet().isCellVisible(this)) return;
	if(supportsDrag())
		{
		// A popup list is drawn only on the host's active sheet, in host mode 2, while its row is
		// the active row.
		if(isPopupMode() && (!getHost().getActiveSheet().equals(getSheet()) || getHost().getMode()!=2 || getSheet().getActiveRow()!=getRowIndex()))
			return;
		if(needsLayout())
			syncText();
		setActive(false);
		drawItems(g,isRadio());
		return;
		}
	Rectangle box=getCheckBounds();
	boolean selectedRow=isSelectedRow();
	if(selectedRow && isInteractive() && !getSheet().canEditCell(this))
		return;
	boolean selectable=true;
	if(selectedRow && isInteractive())
		selectable=isSelectable();
	int status=0;
	if(selectedRow)
		status=getSheet().getCellStatus(this);
	// In combo mode, a row before the first visible index takes its checked state from the sheet's
	// cell status instead of checkState.
	if(!selectedRow && isComboMode() && getRowIndex()<getSheet().getFirstVisibleIndex())
		{
		if(isInteractive())
			selectable=isSelectable();
		else
			selectable=true;
		status=getSheet().getCellStatus(this);
		checkState=status>0?1:0;
		}
	// Styles are parsed before the text is synced, because syncText depends on what parseStyles
	// sets.
	if(needsLayout())
		parseStyles();
	if(!isColumnMajor())
		syncText();
	setActive(false);
	// On the active row the sheet's status overrides checkState, with a positive status meaning
	// checked.
	if(selectedRow)
		checkState=status>0?1:0;
	boolean enabled=selectedRow || getSheet().isCellEnabled(this) || getRowIndex()<getSheet().getFirstVisibleIndex();
	if(!isColumnMajor())
		enabled=true;
	box.setRight(box.left()+getBorderSize());
	if(isRadio())
		{
		if(enabled)
			{
			boolean active=isHighlighted() && (!selectedRow || selectable);
			drawRadio(g,box,getCheckState()!=0,active);
			}
		}
	else
		{
		boolean pressed=isPressed() || (selectedRow && !selectable);
		boolean checked=getCheckState()!=0 || hasPendingChange();
		drawBox(g,box,checked,isHighlighted(),enabled,pressed);
		// On the active row, an unchecked, unpressed box under the pointer gets an inner fill 3 dp
		// inside its edge.
		if(selectedRow && !checked && !pressed && getSheet().isCellHovered(this))
			{
			Rectangle hover=new Rectangle(box);
			int inset=ShapeDrawer.scaleDp(3);
			hover.inset(inset,inset);
			g.fillRect(hover,10461087L);
			}
		}
	// The label is drawn off the active row, or on it when check text is shown with an item array.
	// In that case the text is the array entry for the current state.
	if((!selectedRow || AppSettings.isSelectCheckText() && getArrayValue()!=null) && !isColumnMajor() && !isEmptyDisplay())
		{
		String text=labelText;
		if(selectedRow && getArrayValue()!=null)
			text=getArrayValue().textAt(getCheckState()).toText();
		if(isMultilineText())
			{
			drawTextLines(g,text);
			box=getCellBounds();
			}
		else
			{
			box=getCellBounds();
			drawPlainText(g,box.left(),box.top(),text);
			}
		}
	if(isInteractive() && showsFocus() && !isNullOrEmpty(getText()) && equals(getSheet().getFocusedCell()))
		ShapeDrawer.drawOutlineBox(g,box);
	}

@Override
public Rectangle getCurrentBounds()
	{
	// With the click-bound setting, a single box reacts to its whole base bounds instead of only
	// the box area.
	if(!supportsDrag() && AppSettings.isClickBound())
		return getBaseBounds();
	return getCheckBounds();
	}

@Override
public boolean applyStyle(TextStyle t,int styleMask,boolean mod)
	{
	super.applyStyle(t,styleMask,mod);
	return true;
	}

@Override
public int findHitIndex(Point2 p)
	{
	if(!supportsDrag()) return -1;
	int size=getBorderSize();
	for(int i=0;i<items.count();i++)
		{
		ViewState data=(ViewState)items.getItem(i);
		if(!data.enabled) continue;
		// hit on the box itself
		Rectangle area=new Rectangle(data.area);
		area.shiftTop((area.heightInt()-size)/2);
		area.setRight(area.left()+size);
		area.setBottom(area.top()+size);
		if(area.contains(p)) return i;
		// hit on the label
		area=new Rectangle(data.area);
		area.shiftLeft(getPadding());
		area.shiftTop((area.heightInt()-data.size.y)/2);
		area.setRight(area.left()+data.size.x);
		area.setBottom(area.top()+data.size.y);
		if(area.contains(p)) return i;
		}
	return -1;
	}

@Override
public long getLineColor()
	{
	return lineColor;
	}

@Override
public boolean ignorePointer()
	{
	return needsScroll();
	}

@Override
public void updateValue()
	{
	if(isFrozen()) return;
	if(supportsDrag())
		valueObject=getValue();
	else
		valueObject=new CellValue(checkState);
	setEditing(false);
	setDirtyFlag(false);
	getSheet().syncActiveValue(this);
	}

@Override
public boolean isValueChanged()
	{
	if(supportsDrag())
		{
		if(valueObject.isEqualTo(getValue())) return false;
		}
	else
		{
		if(valueObject.toInt()==checkState) return false;

		if(isSelectedRow()) return false;
		}
	return true;
	}

@Override
public boolean supportsDrag()
	{
	return spec.isDataBound() && (isInteractive() || items.count()>0);
	}

@Override
public void setOptionLabel(String label,boolean mustSelect)
	{
	super.setOptionLabel(label,mustSelect);
	if(supportsDrag())
		parseStyles();
	}

@Override
public void parseStyles()
	{
	super.parseStyles();
	clearItems();
	hasCellColor=false;
	compact=true;

	if(!supportsDrag()) return;
	ArrayValue values=dataModel(true);
	if(values==null) return;
	// The TextColor and CellColor keys are checked once, and each item then reads its own field.
	boolean hasText=values.indexOfKey("TextColor")>=0;
	hasCellColor=values.indexOfKey("CellColor")>=0;
	if(hasCellColor)
		compact=false;

	for(int i=0;i<values.size();i++)
		{
		ViewState data=new ViewState();
		data.value=values.valueAt(i);
		data.label=values.textAt(i).toText();
		if(!hasCellColor && isNullOrEmpty(data.label))
			data.label=data.value.toText();
		data.focused=false;
		CellValue enable=values.fieldAt(i,"Enable");
		data.enabled=enable.isNull()?true:enable.isTruthy();
		if(data.enabled)
			if(TextUtil.indexOfItem(valueList,data.value)>=0)
				data.enabled=false;
		if(hasText)
			data.offset=ColorPalette.parseColor(getHost(),values.fieldAt(i,"TextColor").toText());
		if(hasCellColor)
			{
			data.savedOffset=ColorPalette.parseColor(getHost(),values.fieldAt(i,"CellColor").toText());
			// One labelled item is enough to turn compact back on, so labels are drawn.
			if(!isNullOrEmpty(data.label))
				compact=true;
			}
		items.addAndGetIndex(data);
		}

	CanvasPainter g=new CanvasPainter();
	g.setTextStyle(getLayout().handle);
	// Item spacing is 10 dp when compact and 8 dp otherwise. For example, labels 40 and 60 wide
	// with padding 13 and spacing 10 give cellSize.x = 60+13+10 = 83.
	int cs=ShapeDrawer.scaleDp(compact?10:8);
	cellSize.x=0; cellSize.y=getBorderSize();
	for(ViewState data:(Iterable<ViewState>)items)
		{
		Point2 size=g.measureText(data.label);
		data.size.copyFrom(size);
		size.x+=getPadding();
		data.area=new Rectangle(new Point2(0,0),size);
		if(cellSize.x<size.x+cs)
			cellSize.x=size.x+cs;
		if(cellSize.y<size.y)
			cellSize.y=size.y;
		}
	// The measuring painter is set up only to measure text, and its style is saved once measuring
	// is done.
	g.saveTextStyle();
	requestRepaint();
	syncText();
	syncDisplay();
	}

@Override
public boolean needsScroll()
	{
	// Only a list scrolls. On a locked sheet the choice's own scroll-lock flag decides, otherwise
	// whether the sheet has an active mode.
	if(!supportsDrag()) return false;
	if(getSheet().isLocked())
		return isScrollLocked();
	return getSheet().hasActiveMode();
	}

@Override
public Point2 getPreferredBounds()
	{
	return super.getPreferredSize();
	}

@Override
public boolean handleIndex(int id)
	{
	CellValue old=getValue();
	ViewState data=(ViewState)items.getItem(id);
	data.focused=!data.focused;
	if((NoOpHooks.zero(16)&0x80)!=0)
		{
		boolean state=data.focused;
		for(int i=0;i<items.count();i++)
			{
			ViewState other=(ViewState)items.getItem(i);
			if(other!=null)
				other.focused=state;
			}
		}
	CellValue newVal=getValue();
	invalidateRect(data.area);
	clearLayoutCache();
	refreshLayout();
	notifyChange(false);
	fireValueChanged(old,newVal);
	getSheet().notifyModIdChange(this);
	super.onClick();
	if(!needsNotify()) return true;
	getHost().update(2);
	getSheet().resetViewport();
	return true;
	}

@Override
public void onDetachChildren()
	{
	super.onDetachChildren();
	}

public boolean hasPendingChange()
	{
	if(!isComboMode()) return false;
	if(!isInteractive()) return false;
	int row=getRowIndex();
	if(row>=getSheet().getFirstVisibleIndex())
		return false;

	StringList list=getActiveTokens();
	if(list.count()<1) return false;

	CellValue propValue=CellValue.parseTokens(getHost(),list,0);
	return propValue.isTruthy();
	}

@Override
public int getScrollOffset()
	{
	if(!supportsDrag()) return 0;
	Point2 size=getContentSize();
	int height=getSheet().getMergedHeight(this);
	if(height>=size.y) return 0;
	return size.y-height;
	}

public boolean isSelectable()
	{
	if(!isComboMode()) return true;
	if(!isInteractive()) return true;
	if(isReadOnly()) return false;
	if(isSelectedRow() && !getSheet().canShowCell(this))
		return false;

	StringList list=getStyleTokens();
	if(list.count()<1) return true;

	CellValue propValue=CellValue.parseTokens(getHost(),list,0);
	return propValue.isTruthy();
	}

public int getGridWidth()
	{
	if(isColumnMajor() || gridSize.y>1)
		return gridSize.x*cellSize.x;

	Rectangle bounds=new Rectangle(0,0,0,0);
	for(int i=0;i<items.count();i++)
		{
		ViewState data=(ViewState)items.getItem(i);
		bounds.setUnion(bounds,data.area);
		}
	return bounds.width();
	}

@Override
public void syncText()
	{
	if(!supportsDrag())
		{
		super.syncText();
		return;
		}
	if(!needsLayout()) return;

	int delta=ShapeDrawer.scaleDp(1);
	Rectangle bounds=getContentBounds(false);
	bounds.subtract(getTextBounds());
	boolean wrap=isColumnMajor();

	int cols=1;
	gridSize=new Point2(1,1);
	// wrap into a grid when the items do not fit on one line
	if(items.count()>1 && !isColumnMajor())
		{
		int cs=ShapeDrawer.scaleDp(compact?10:8);
		int listSize=0;
		for(int i=0;i<items.count();i++)
			{
			ViewState data=(ViewState)items.getItem(i);
			listSize+=data.size.x+getPadding();
			if(i<items.lastIndex())
				listSize+=cs;
			}
		if(listSize>bounds.width())
			wrap=true;
		}
	if(wrap || getColumnLimit()>0)
		{
		int startX=bounds.left();
		int i=0;
		// Counts the cells that fit across. The first cell always counts, so at least one column
		// is used.
		for(ViewState data:(Iterable<ViewState>)items)
			{
			if(startX!=bounds.left() && startX+cellSize.x>bounds.right()+lineToPoint.x+delta*4) break;
			startX+=cellSize.x;
			i++;
			}
		int fitCols=i;
		int limit=getColumnLimit();
		if(limit>0 && limit<fitCols)
			fitCols=limit;
		cols=TextUtil2.max(fitCols,1);
		gridSize.x=cols;
		// Rows round up. For example, 7 items in 3 columns give 2 rows plus one for the remainder,
		// so 3.
		gridSize.y=items.count()/gridSize.x;
		if(items.count()%gridSize.x!=0) gridSize.y++;
		cols=gridSize.x;
		int main=gridSize.y*(cellSize.y+delta*2)-delta;
		// When the rows do not fit, a scrolling list grows its bounds to the full height.
		// Otherwise, without an active sheet mode, 18 dp are reserved on the right and the columns
		// are counted again.
		if(bounds.heightInt()<main)
			{
			if(needsScroll())
				bounds.setBottom(bounds.top()+main);
			else if(!getSheet().hasActiveMode())
				{
				int scroll=ShapeDrawer.scaleDp(18);
				bounds.extendRight(-scroll);
				startX=bounds.left();
				i=0;
				for(ViewState data:(Iterable<ViewState>)items)
					{
					if(startX!=bounds.left() && startX+cellSize.x>bounds.right()+lineToPoint.x+delta*2) break;
					startX+=cellSize.x;
					i++;
					}
				fitCols=i;
				if(limit>0 && limit<fitCols)
					fitCols=limit;
				cols=TextUtil2.max(fitCols,1);
				gridSize.x=cols;
				gridSize.y=items.count()/gridSize.x;
				if(items.count()%gridSize.x!=0) gridSize.y++;
				cols=gridSize.x;
				}
			}
		int y=0,x=0;
		for(i=0;i<items.count();i++)
			{
			y=i/cols;
			x=i%cols;
			// Column-major order fills down each column first, so item i sits at row i % rows and
			// column i / rows.
			if(isColumnMajor())
				{
				y=i%gridSize.y;
				x=i/gridSize.y;
				}
			ViewState data=(ViewState)items.getItem(i);
			data.area.setLeft(x*cellSize.x+bounds.left());
			data.area.setTop(y*(cellSize.y+delta*2)+bounds.top()+delta-0);
			data.area.setRight(data.area.left()+cellSize.x);
			data.area.setBottom(data.area.top()+cellSize.y);
			}
		}
	else
		{
		// A single row keeps gridSize.y at 1. Each item is as wide as its own label and padding,
		// followed by the spacing.
		gridSize.x=items.count();
		int pad=ShapeDrawer.scaleDp(compact?10:8);
		int startX=bounds.left();
		for(int i=0;i<items.count();i++)
			{
			ViewState data=(ViewState)items.getItem(i);
			data.area.setLeft(startX);
			data.area.setTop(bounds.top()+delta);
			data.area.setRight(data.area.left()+data.size.x+getPadding());
			data.area.setBottom(data.area.top()+cellSize.y);
			startX=data.area.right()+pad;
			}
		}

	//padding/alignment
	int w=getGridWidth();
	int h=gridSize.y*(cellSize.y+delta*2)-delta;
	int styleFlags=getStyleFlags();
	Point2 offset=new Point2(0,0);
	// Horizontal alignment from flags 0x43: 64 centres and 2 right-aligns. Vertical alignment from
	// 0x8c: 128 centres and 8 bottom-aligns. Offsets are never negative, so an oversized block
	// stays at the top left.
	switch((styleFlags&0x43))
		{
		case 64:
			offset.x=(bounds.width()-w)/2;
			break;
		case 2:
			offset.x=bounds.width()-w;
			break;
		}
	switch((styleFlags&0x8c))
		{
		case 128:
			offset.y=(bounds.heightInt()-h)/2;
			break;
		case 8:
			offset.y=bounds.heightInt()-h;
			break;
		}
	if(offset.x<0) offset.x=0;
	if(offset.y<0) offset.y=0;
	ShapeDrawer.snapSizeInPlace(offset);
	if(offset.x!=0 || offset.y!=0)
		{
		for(ViewState data:(Iterable<ViewState>)items)
			data.area.offsetBy(offset);
		}
	setActive(false);
	}

@Override
public int getExtraWidth()
	{
	return 0;
	}

public void drawFrame(CanvasPainter g,Rectangle r,int state,boolean enabled)
	{
	drawCell(g,r,state!=0,enabled);
	}

@Override
public boolean isVisibleLayout()
	{
	if(!isInteractive()) return true;
	if(!isHighlighted()) return false;
	if(isDisabledRow()) return false;
	if(isReadOnly()) return false;
	if(getWidth()<1 || getHeight()<1) return false;
	if(equals(getSheet().getActiveCell2())) return true;
	if(isFrozen()) return false;
	if(!getSheet().isScrollable() && getSheet().getCellStatus(this)!=2)
		{
		if(isWrapping() && hasWidthLimit())
			return false;
		if(isComboMode())
			{
			if(getSheet().hasActiveMode() && getHost().getActiveSheet().equals(getSheet()) &&
				(getHost().getMode()==2 ||
					(!getSheet().isCellHit())))
				return false;
			if(!isSelectable()) return false;
			}
		return true;
		}
	return false;
	}

public void drawBox(CanvasPainter g,Rectangle bounds,boolean checked,boolean enabled,boolean drawFrame,boolean hasFocus)
	{
	int index=checked?9:8;
	ImageLoader image=AppSettings.getButtonImage(!enabled?index+2:index);
	if(image!=null)
		{
		image.draw(g,bounds);
		return;
		}

	//draws border
	if(drawFrame)
		{
		int state=0;
		if(enabled)
			{
			state=getSheet().getSelectionIndex2();
			if(state>3)
				state=0;
			state=state*2+1;
			if(hasFocus) state++;
			}
		WidgetPainter.drawCheck(g,bounds.left(),bounds.top(),state);
		}
	if(checked)
		{
		int delta=ShapeDrawer.scaleDp(1);
		// A checked mark uses lineColor when enabled and a fixed grey otherwise.
		long color=enabled?lineColor:0x7f7f7f;
		WidgetPainter.drawPolygonIcon(g,bounds.left(),bounds.top(),color,delta);
		}
	}

public void drawItems(CanvasPainter g,boolean radio)
	{
	int size=getBorderSize();
	int delta=ShapeDrawer.scaleDp(1);
	Rectangle bounds=getContentBounds(true);
	for(ViewState data:(Iterable<ViewState>)items)
		{
		if(data==null)
			continue;
		Rectangle box=new Rectangle(data.area);
		// skip items outside the visible content
		if(box.top()<bounds.top() || box.top()>bounds.top()+cellSize.y && box.bottom()>bounds.bottom()+lineToPoint.y)
			continue;
		box.shiftTop((box.heightInt()-size-delta)/2);
		box.setRight(box.left()+size);
		box.setBottom(box.top()+size);
		long color;
		// With cell colours the box is filled with the item's colour and outlined with a colour
		// derived from it. The mark's shade depends on the fill's brightness.
		if(hasCellColor)
			color=data.savedOffset;
		else
			color=-1;
		if(color!=-1)
			{
			g.savePen();
			g.setColorValue(color);
			g.savePen();
			if(radio)
				{
				g.setPenWidth(0,1,ColorUtil.blend(color,ByteUtil.packBytes(36,87,132)));
				drawRadio(g,box,data.focused,data.enabled);
				box.inset(delta,delta);
				g.fillOval(box);
				g.restorePaint(-1);
				box.outset(delta,delta);
				}
			else
				{
				g.setPenWidth(0,1,ColorUtil.shade(color));
				g.fillRectDefault(box);
				g.restorePaint(-1);
				}
			g.restorePaint(-1);
			if(data.focused)
				{
				// light mark on dark cells, dark mark on light cells
				long mark=ColorUtil.brightness(color)<192?16777215L:0L;
				if(!radio)
					WidgetPainter.drawPolygonIcon(g,box.left(),box.top(),mark,delta);
				else
					drawRadio(g,box,data.focused,data.enabled);
				}
			}
		else if(!radio)
			drawCell(g,box,data.focused,data.enabled);
		else
			drawRadio(g,box,data.focused,data.enabled);
		if(compact)
			{
			Rectangle label=new Rectangle(data.area);
			label.shiftLeft(getPadding());
			label.shiftTop((label.heightInt()-data.size.y)/2);
			g.setColorValue(data.offset); g.drawTextSimple(label.left(),label.top(),data.label);
			}
		}
	}

@Override
public boolean validate()
	{
	if(!isInteractive()) return true;
	if(!super.validate()) return false;
	if(supportsDrag()) return true;
	if(getArrayValue()==null && getScript()==null) return true;
	if(getSheet().isEditing2())
		if(checkState==valueObject.toInt())
			return true;

	if(isOverlayMode()) return false;
	return !isPasswordMode();
	}

public void drawRadioFrame(CanvasPainter g,Rectangle r,int state,boolean enabled)
	{
	drawRadio(g,r,state!=0,enabled);
	}

public void drawRadio(CanvasPainter g,Rectangle bounds,boolean checked,boolean enabled)
	{
	int index=checked?14:13;
	ImageLoader image=AppSettings.getButtonImage(!enabled?index+2:index);
	if(image!=null)
		{
		image.draw(g,bounds);
		return;
		}
	int state=0;
	if(enabled)
		{
		int selection=getSheet().getSelectionIndex2();
		if(selection<=2)
			state=selection;
		state++;
		state*=2;
		}
	if(checked)
		state++;
	WidgetPainter.drawRadio(g,bounds.left(),bounds.top(),state);
	}

@Override
public boolean onFocusChange()
	{
	if(supportsDrag())
		{
		// reads Yes=..., No=... and Div=... settings from the style text
		StringList tokens=new StringList();
		TextUtil.tokenizeInto(spec.styleText,tokens);
		for(int i=0;i<tokens.count();i++) {
			if(tokens.getItem(i).equals(",") || tokens.getItem(i).equals(";")) continue;
			// A setting needs a key, "=" and a value token. The index skips past the value once it
			// is read.
			if(i+2<tokens.count() && tokens.getItem(i+1).equals("=")) {
				String keyword=tokens.getItem(i);
				String value=TextUtils2.unquote(tokens.getItem(i+2));
				i+=2;
				if(TextUtil2.compareIgnoreCase(keyword,"Yes")==0)
					yesText=value;
				else if(TextUtil2.compareIgnoreCase(keyword,"No")==0)
					noText=value;
				else if(TextUtil2.compareIgnoreCase(keyword,"Div")==0)
					divider=value;
				}
			}
		if(isNullOrEmpty(yesText) && isNullOrEmpty(noText) && isNullOrEmpty(divider))
			divider=",";
		}
	spec.styleText="";
	boolean needsUpdate=super.onFocusChange();
	parseStyles();
	return needsUpdate;
	}

public int getCheckState()
	{
	return checkState;
	}

@Override
public boolean isMultilineText()
	{
	if(supportsDrag()) return false;
	if((styleFlags&0x2000)!=0) return false;
	if(!isInteractive() && needsNotify())
		return false;

	String text=labelText;
	if(!isColumnMajor() && isInteractive() && isSelectedRow() && AppSettings.isSelectCheckText())
		{
		ArrayValue values=getArrayValue();
		if(values!=null)
			{
			int status=getSheet().getCellStatus(this);
			text=values.textAt(status>0?1:0).toText();
			}
		}

	if(isNullOrEmpty(text)) return false;
	return TextUtil2.indexOfString(text,"\\n")>=0;
	}

public Point2 getContentSize()
	{
	if(!supportsDrag())
		return getDefaultSize();

	int delta=ShapeDrawer.scaleDp(1);
	Point2 total=new Point2(0,0);
	total.x=getGridWidth();
	total.y=(gridSize.y*(cellSize.y+delta*2)-delta);
	total.y+=marginTop;
	total.y+=marginBottom;
	ShapeDrawer.snapSizeInPlace(total);
	Point2 pad=getInsets();
	total.y+=pad.y*2;
	Rectangle margin=getTextBounds();
	total.y+=margin.top();
	total.y+=margin.bottom();
	return total;
	}

public void bindEvent(OptionSet style)
	{
	super.setContext(style);
	}

public StringList getExportList()
	{
	if(getType()==6 && checkExports.count()<2)
		{
		String markers=AppSettings.readDataWithDefault("Export","Check");
		TextUtil.splitOnCharFlagged(markers,checkExports,',',true);
		checkExports.truncateTo(2);
		}
	if(getType()==7 && radioExports.count()<2)
		{
		String markers=AppSettings.readDataWithDefault("Export","Radio");
		TextUtil.splitOnCharFlagged(markers,radioExports,',',true);
		radioExports.truncateTo(2);
		}

	return getType()==6?checkExports:radioExports;
	}

@Override
public void setLineColor(long value)
	{
	if(value==-1)
		value=ByteUtil.packBytes(34,161,34);
	if(lineColor==value)
		return;
	lineColor=value;
	requestRepaint();
	syncDisplay();
	}

@Override
public CellValue getValueObject()
	{
	if(supportsDrag())
		return valueObject;
	int state=valueObject.toInt()!=0?1:0;
	ArrayValue values=dataModel(true);
	if(values!=null) return values.valueAt(state);
	return new CellValue(valueObject.toInt()!=0?1:0);
	}

@Override
public void syncState()
	{
	if(!isInteractive()) return;
	ItemList list=getSheet().getItemAt(getRowIndex());
	if(list==null || !list.hasBackground()) return;
	StringList tokens=getStyleTokens();
	if(tokens.count()>0)
		{
		if(!isComboMode())
			setValue(new CellValue(CellValue.parseTokens(getHost(),tokens,0).isTruthy()));
		syncDisplay();
		}
	}

public void appendText(StringList list)
	{
	appendRows(list,false);
	}

public void appendRows(StringList list,boolean asHtml)
	{
	StringList exports=getExportList();
	for(int j=0;j<gridSize.y;j++)
		{
		String line="";
		for(int i=0;i<gridSize.x;i++)
			{
			int idx=isColumnMajor()?i*gridSize.y+j:j*gridSize.x+i;
			if(idx>=items.count()) break;
			ViewState data=(ViewState)items.getItem(idx);
			line+=exports.getItem(data.focused?1:0);
			line+=asHtml?HtmlEscaper.escape(data.label):data.label;
			line+="  ";
			}
		list.addAndGetIndex(line);
		}
	}

public void clearItems()
	{
	items.clearAll();
	}

public void adjustHeight()
	{
	if(!needsScroll()) return;
	ItemList sheetBand=getSheet().getItemAt(getRowIndex());
	if(sheetBand==null) return;

	Point2 size=getContentSize();
	size.y+=getHeight()-getContentBounds(false).heightInt();
	if(isInteractive())
		{
		if(size.y<defaultHeight)
			size.y=defaultHeight;
		int height=getHeight();
		if(height==size.y) return;
		// A taller interactive cell is left alone when the band has several flagged items.
		if(height>size.y && sheetBand.hasMultipleFlagged()) return;
		}
	int flowMode=sheetBand.getMaxWidth();
	if(flowMode>size.y)
		size.y=flowMode;
	sheetBand.setItemsColumn(size.y);
	getSheet().finishEditing();
	}

@Override
public boolean isEmptyDisplay()
	{
	return false;
	}

@Override
public void paintOverlay(CellValue newValue,int paintFlags)
	{
	boolean oldChanged=wasModified();
	int flags=paintFlags&0xff;
	setClickable(false);
	// Without an item array, a default value from the spec first builds the list.
	if(getArrayValue()==null && !isNullOrEmpty(spec.getDefaultValue()))
		applyDefaultValue(spec.getDefaultValue(),newValue,false,false);
	if(isInvalid())
		return;
	CellValue old=getValue();
	if((flags&4)!=0)
		clearLayoutCache();
	setDirtyState(false);
	if(supportsDrag())
		{
		setValue(newValue);
		adjustHeight();
		}
	else
		{
		boolean checked=true;
		ArrayValue values=dataModel(true);
		// A single box is checked when the array comparison is positive, or, without an array,
		// when the new value is non-empty.
		if(values!=null)
			checked=values.compareWith(getHost(),newValue.toText())>0;
		else
			checked=!newValue.isEmpty();
		setValue(new CellValue(checked));
		}
	CellValue newVal;
	if(flags!=0 && (flags&8)==0)
		notifyChange(false);
	syncDisplay();
	newVal=getValue();
	if((flags!=0 || oldChanged || (old!=null && !old.isEqualTo(newVal))) && (flags&8)==0)
		{
		fireValueChanged(old,newVal);
		}
	}

public boolean setCheckIndex(int check)
	{
	setValue(new CellValue(check)); return true;
	}

public void setValue(CellValue propValue)
	{
	if(supportsDrag())
		{
		String text=propValue.toText();
		// "*" selects every item
		if(text.equals("*"))
			{
			for(ViewState data:(Iterable<ViewState>)items)
				data.focused=true;
			}
		else
			{
			StringList sl=new StringList();
			if(!isNullOrEmpty(divider))
				{
				// Divider occurrences become tabs before splitting, so a tab already in the text
				// also separates parts.
				text=TextUtil2.replaceLiteral(text,divider,"\t");
				TextUtil.splitOnChar(text,sl,'\t');
				}
			else if(!isNullOrEmpty(yesText))
				{
				char[] chars=text.toCharArray();
				for(int i=0;i<chars.length;i++)
					sl.addAndGetIndex(""+chars[i]);
				}
			else
				TextUtil.splitOnChar(text,sl,',');
			int i=0;
			for(ViewState data:(Iterable<ViewState>)items)
				{
				data.focused=false;
				if(isNullOrEmpty(yesText))
					data.focused=TextUtil.indexOfString(sl,data.value.toText())>=0;
				else if(sl.count()>i && yesText.equals(sl.getItem(i)))
					data.focused=true;
				i++;
				}
			}
		}
	else
		{
		// Any integer is stored as is, so a value above 1 still reads as checked.
		int selectState=propValue.toInt();
		checkState=selectState;
		requestRepaint();
		}
	syncDisplay();
	getSheet().syncActiveValue(this);
	}

public boolean setBooleanValue(boolean newValue)
	{
	setValue(new CellValue(newValue)); return true;
	}

/** The choice's data binding: the bound name, the items' style text and the default value. */
public class Spec
	{
	public String binding="";
	public String styleText="";

	/**
	 * A non-empty binding is one half of the list-mode test in supportsDrag.
	 */
	public boolean isDataBound() { return !TextUtil2.isNullOrEmpty(binding); }
	/** The cell's default value from its screen file, which names or gives the choice's list (see applyDefaultValue). */
	public String getDefaultValue() { return ChoiceGroup.this.getDefaultValue().toText(); }
	}

public Spec spec=new Spec();
/** The label shown for the current state of a single box. */
public String labelText="";
/**
 * Added to the list's content height, together with marginBottom.
 */
public int marginTop;
public int marginBottom;
/**
 * Caps the columns in syncText. A positive limit also forces grid layout.
 */
public int columnLimit;
/** Display modes of the choice, as the screen file sets them. */
public boolean columnMajor;
/**
 * In combo mode the checked state comes from the sheet's cell status, and selectability comes from
 * the style tokens.
 */
public boolean comboMode;
/**
 * A popup list is drawn only while its row is active on the host's active sheet.
 */
public boolean popupMode;
/**
 * Makes onClick run script block 32 for the whole form instead of for this choice.
 */
public boolean directEdit;
/**
 * Stops updateValue and makes isVisibleLayout false unless this is the active cell.
 */
public boolean frozen;
public boolean focusShown=true;
public boolean scrollLocked;
public boolean disabledRow;
public boolean wrapping;
public boolean overlayMode;
public boolean passwordMode;

public boolean isColumnMajor() { return columnMajor; }
public boolean isComboMode() { return comboMode; }
public boolean isPopupMode() { return popupMode; }
public boolean isDirectEdit() { return directEdit; }
public boolean isFrozen() { return frozen; }
public boolean showsFocus() { return focusShown; }
public boolean isScrollLocked() { return scrollLocked; }
public boolean isDisabledRow() { return disabledRow; }
public boolean isWrapping() { return wrapping; }
public boolean hasWidthLimit() { return columnLimit>0; }
public boolean isOverlayMode() { return overlayMode; }
public boolean isPasswordMode() { return passwordMode; }
public int getColumnLimit() { return columnLimit; }

/** The choice's item array; null for a single box without one (its callers then read the value as checked or not). */
public ArrayValue dataModel(boolean create)
	{
	return arrayValue;
	}

/** True when the choice's row is the sheet's active row. */
public boolean isSelectedRow()
	{
	return getSheet()!=null && getSheet().getActiveRow()==getRowIndex();
	}

/** Shows the current state again. */
public void syncDisplay()
	{
	requestRepaint();
	invalidate();
	}

public void clearLayoutCache()
	{
	layout=new LayoutList();
	}

/** Whether a change is shown to the form at once (an interactive choice). */
public boolean needsNotify()
	{
	return isInteractive();
	}

/** Runs the change event (6) of the choice's script. */
public void notifyChange(boolean wait)
	{
	Script script=getScript();
	if(script!=null)
		script.notifyChange(this,6,wait);
	}

/** initValues as the choice kinds call it (paintOverlay, while they hold no list): the list that text names or gives. */
public void applyDefaultValue(String text,CellValue value,boolean notify,boolean mark)
	{
	initValues(text,value,notify,mark);
	}
}
