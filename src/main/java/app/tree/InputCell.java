/*
 * Implements a list-choice input cell, drawn as a button, that opens a ListChoiceDialog over its
 * array value. A press records its point and prepares the dialog, and a release near that point
 * shows it. Several entry points send key 256 instead of acting while the cell is unfocused. With
 * the separator option on, a "*" value expands to every list entry, joined by a separator read
 * from the "Div" entry of the property text; onFocusChange parses that text before clearing it.
 */
package app.tree;

import app.draw.canvas.CanvasPainter;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.grid.view.GridController;
import app.host.AppHost;
import d.f.a.i.image.ImageLoader;
import d.f.a.i.image.Rectangle;
import app.settings.AppSettings;
import app.settings.CharUtils;
import app.sheet2.ArrayValue;
import app.sheet2.WidgetPainter;
import app.util.TextUtils2;
import com.calralix.core.jcore.ui.ListChoiceDialog;

public class InputCell extends MaskedInputField
{
	/**
	 * Row the dialog is positioned at by ensureEditor.
	 */
	protected int rowIndex;
	protected Point2 clipRect = new Point2();
	/**
	 * Join text for multi-value entries; once parseSeparator sets it, it is kept, with "," as the
	 * fallback.
	 */
	protected String separator = "";
	protected StringList values = new StringList();
	ListChoiceDialog editor;
	/**
	 * Press position in dp from onBeginSelection; (0,0) disables the slop test in onEndSelection.
	 */
	Point2 cellBounds;

	public InputCell()
	{
		this.editor = null;
		this.cellBounds = new Point2();
	}

	/**
	 * Copies the separator and list values; the row index and dialog are not carried over.
	 */
	public InputCell(InputCell other)
	{
		super(other);
		this.cellBounds = new Point2();
		this.separator = other.separator;
		this.values.copyFromStrings(other.values);
		this.rowIndex = 0;
		this.editor = null;
	}

	@Override
	public void setValues(StringList other)
	{
		if(other.count() < 1)
		{
			values.clearAll();
		}
		else
		{
			values.appendAll(other);
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	@Override
	public Rectangle getContentBounds(boolean forDisplay)
	{
		Rectangle rect = super.getBaseBounds();
		if(getOwner().ownsCell(this))
		{
			rect.extendRight(-getOffsetX());
		}
		return rect;
	}

	@Override
	public void updateLayout(boolean dimensions)
	{
		super.updateLayout(dimensions);
	}

	public boolean isEditable3()
	{
		return true;
	}

	@Override
	public int getType()
	{
		return 4;
	}

	/**
	 * Returns false on every path; an unfocused cell first sends key 256.
	 */
	@Override
	public boolean handleKey(int keyChar)
	{
		if(!hasFocus())
		{
			sendKey(256);
		}
		return false;
	}

	/**
	 * Only a string whose last index passes TextUtil.passThrough and whose final character is not
	 * extended reaches handleKey, so the result is false in every case.
	 */
	@Override
	public boolean insertString(String str, boolean autoComplete)
	{
		if(hasPendingWork())
		{
			return false;
		}
		if(TextUtil2.isNullOrEmpty(str))
		{
			return false;
		}
		int length = str.length();
		int next = TextUtil.passThrough(str, length - 1);
		if(next == length - 1)
		{
			char base = str.charAt(next);
			if(!CharUtils.isExtendedChar(base))
			{
				return this.handleKey(base);
			}
		}
		return false;
	}

	@Override
	public int getOffsetX()
	{
		// getType returns 4 here, so the base offset is always requested with 1.
		int defalt = 0;
		int type = this.getType();
		if(type == 4)
		{
			defalt = 1;
		}
		return super.getBaseOffset(defalt);
	}

	@Override
	public void setRowIndex(int index)
	{
		rowIndex = index;
	}

	@Override
	public void prepareRender()
	{
	}

	@Override
	public void readState(BinaryReader reader)
	{
		super.readState(reader);
	}

	@Override
	public void paintClipped(CanvasPainter canvas, Rectangle clipRect)
	{
		super.paintBackground(canvas);
		if(!getOwner().acceptsCell(this))
		{
			return;
		}
		if(!getOwner().ownsCell(this))
		{
			return;
		}
		Rectangle rect = currentBounds();
		Rectangle rect2 = rect;
		ImageLoader image = AppSettings.getButtonImage(1);
		if(image != null)
		{
			image.draw(canvas, computeScaledBounds(rect2));
		}
		else
		{
			rect2 = rect;
			WidgetPainter.drawControl(canvas, getOwner().getControlType(), rect2, 2);
		}
	}

	@Override
	public int parseIntValue()
	{
		return 0;
	}

	@Override
	public int getRowIndex()
	{
		return rowIndex;
	}

	@Override
	public boolean onFocusChanged(boolean isFocused)
	{
		if(!this.isInteractive())
		{
			return false;
		}
		return super.onFocusChanged(isFocused);
	}

	@Override
	public void stepValue()
	{
		if(this.isInteractive() && !hasFocus())
		{
			sendKey(256);
			return;
		}
		if(this.isInteractive() && this.hasPendingWork())
		{
			return;
		}
		text = "";
		setExternalText("");
		cursorPos = 0;
		selectionEnd = 0;
		selectionStart = 0;
		resetState();
		clearPending();
		setDirty(false);

		this.requestRepaint();
		finishUpdate();
	}

	@Override
	public Rectangle getDisplayBounds()
	{
		int defalt = 0;
		int type = this.getType();
		if(type == 4)
		{
			defalt = 1;
		}
		return super.getBoundsFor(defalt != 0);
	}

	@Override
	public boolean handleNavKey(int keyCode)
	{
		if(!hasFocus())
		{
			sendKey(256);
			return false;
		}
		return super.handleNavKey(keyCode);
	}

	@Override
	public app.drawing.Point2 getPreferredBounds()
	{
		app.drawing.Point2 p = super.getPreferredBounds();
		int x = getOffsetX();
		p.x = x;
		return p;
	}

	@Override
	public void setNumericValue(double value, int id)
	{
		// The int cast truncates toward zero, e.g. 2.9 becomes 2.
		setIntValueWithFormat((int) value, id);
	}

	@Override
	public boolean isNotLocked()
	{
		return false;
	}

	@Override
	public void onDetachChildren()
	{
		// Detaches and finishes the update before the base class detaches the children.
		onDetach();
		finishUpdate();
		super.onDetachChildren();
	}

	@Override
	public void setIntValue(int value)
	{
		setIntValueWithFormat(value, 1);
	}

	@Override
	public void setIntValueWithFormat(int value, int format)
	{
	}

	@Override
	public int onBeginSelection(Point2 pos)
	{
		if(!isInteractive())
		{
			return 0;
		}
		if(!canEdit())
		{
			return 0;
		}
		if(!hasFocus())
		{
			sendKey(256);
			return 0;
		}
		if(!getPage().getActiveSheet().equals(getOwner()))
		{
			if(!getOwner().canCommit())
			{
				return 3;
			}
		}
		if(!getHitArea().contains(pos))
		{
			return 0;
		}
		ArrayValue rows = getArrayValue(true);
		if(rows == null)
		{
			return 0;
		}
		this.cellBounds.set(AppHost.toDpRounded(pos.x), AppHost.toDpRounded(pos.y));
		ensureEditor();
		return 6;
	}

	@Override
	public int onEndSelection(Point2 pos)
	{
		if(!isInteractive())
		{
			return 0;
		}
		if(!canEdit())
		{
			return 0;
		}
		if(!this.hasFocus())
		{
			return 0;
		}
		// The slop test below compares the release point, converted to dp, with the stored press
		// point on both axes, inclusive of GridController.TOUCH_SLOP.
		int margin = ShapeDrawer.scaleDp(2);

		// Ignore a release that moved too far from where the press started.
		if(!this.cellBounds.equalsPoint(new Point2(0,0))
				&& !(this.cellBounds.getX() -
					GridController.TOUCH_SLOP <= AppHost.toDpRounded(pos.getX()) && AppHost.toDpRounded(pos.getX()) <=
				this.cellBounds.getX() + GridController.TOUCH_SLOP && this.cellBounds.getY()
				- GridController.TOUCH_SLOP <= AppHost.toDpRounded(pos.getY()) && AppHost.toDpRounded(pos.getY()) <=
				this.cellBounds.getY() + GridController.TOUCH_SLOP
		))
		{
			return 0;
		}
		// A box of 2 dp each way around the release; once any dialog is shown, the result is 0 if
		// the box contains clipRect and 2 otherwise.
		Rectangle r = new Rectangle(pos.x - margin, pos.y - margin, pos.x + margin, pos.y + margin);
		if(getOwner().ownerNeedsEditor())
		{
			ArrayValue rows = getArrayValue(true);
			if(rows == null)
			{
				return 0;
			}
			ensureEditor();
		}
		ListChoiceDialog dialog = this.editor;
		if(dialog != null)
		{
			dialog.show();
		}
		if(r.contains(clipRect))
		{
			return 0;
		}
		return 2;
	}

	/**
	 * A cached dialog returns true at once. Otherwise the list must be non-empty and the new
	 * dialog selectable at rowIndex before it is cached; a false return leaves editor null, so the
	 * next call tries again.
	 */
	public boolean ensureEditor()
	{
		ArrayValue rows;
		if(editor != null)
		{
			return true;
		}
		rows = getArrayValue(true);
		if(rows == null)
		{
			return false;
		}
		if(rows.size() < 1)
		{
			return false;
		}
		ListChoiceDialog dialog = new ListChoiceDialog(this);
		dialog.setIndex(rowIndex);
		if(!dialog.isSelectable())
		{
			return false;
		}
		this.editor = dialog;
		dialog.releaseResources();
		return true;
	}

	public Rectangle currentBounds()
	{
		Rectangle display = getDisplayBounds();
		return display;
	}

	@Override
	public boolean validate()
	{
		// With the separator option, input goes through validateInput instead of the base
		// validate.
		if(hasSeparatorOption())
		{
			return super.validateInput();
		}
		return super.validate();
	}

	@Override
	public int onDrag(Point2 position)
	{
		if(!isInteractive())
		{
			return 0;
		}
		if(!canEdit())
		{
			return 0;
		}
		return 6;
	}

	/**
	 * True only when the input type allows it and flag bit 1 is set; hasPercentOption does the
	 * same with bit 2.
	 */
	public boolean hasSeparatorOption()
	{
		boolean supports = inputSpec.allowsSeparator();
		if(supports)
		{
			return (getFlags() & 1) != 0;
		}
		return false;
	}

	public boolean hasPercentOption()
	{
		boolean supports = inputSpec.allowsPercent();
		if(supports)
		{
			return (getFlags() & 2) != 0;
		}
		return false;
	}

	@Override
	public boolean onFocusChange()
	{
		// parseSeparator reads propertyText, so it has to run before that text is cleared below.
		if(hasSeparatorOption())
		{
			parseSeparator();
		}
		inputSpec.propertyText = "";
		return super.onFocusChange();
	}

	/**
	 * Runs only while the separator is empty, so an existing value is kept. Names compare without
	 * case, a later Div pair overwrites an earlier one in the same pass, and with none found the
	 * separator becomes ",". Example: tokens Div, =, "|" give separator |.
	 */
	public void parseSeparator()
	{
		if(hasSeparatorOption() && TextUtil2.isNullOrEmpty(separator))
		{
			StringList tokens = new StringList();
			TextUtil.tokenizeInto(inputSpec.propertyText, tokens);
			int i = 0;
			// Tokens come as "name = value" pairs separated by "," or ";".
			while(i < tokens.count())
			{
				if(tokens.getItem(i).equals(","))
					i++;
				else if(tokens.getItem(i).equals(";"))
					i++;
				else if(i + 2 < tokens.count() && tokens.getItem(i + 1).equals("="))
				{
					String name = tokens.getItem(i);
					String value = TextUtils2.unquote(tokens.getItem(i + 2));
					if(TextUtil2.compareIgnoreCase(name, "Div") == 0)
					{
						this.separator = value;
					}
					i += 3;
				}
				else
				{
					i++;
				}
			}
			if(TextUtil2.isNullOrEmpty(separator))
			{
				separator = ",";
			}
		}
	}

	@Override
	public int onEnter()
	{
		resetSelection();
		return super.onEnter();
	}

	@Override
	public void setValue(CellValue value)
	{
		setValueAt(value, 1);
	}

	@Override
	public boolean canCommit()
	{
		return isReadyToCommit();
	}

	@Override
	public boolean isEmptyDisplay()
	{
		return super.isEmptyText();
	}

	@Override
	public void setValueAt(CellValue value, int index)
	{
		String custom = TextUtils2.normalizeValue(value);
		// "*" selects every available value, joined by the separator.
		if(hasSeparatorOption() && custom.equals("*"))
		{
			ArrayValue values = getArrayValue(true);
			// With no list loaded but a named spec, the list is loaded by that name and read
			// again.
			if(values == null && !TextUtil2.isNullOrEmpty(inputSpec.getName()))
			{
				initValues(inputSpec.getName(), CellValue.empty(), false, false);
				values = getArrayValue(true);
			}
			if(values != null && values.size() > 0)
			{
				parseSeparator();
				custom = "";
				// A separator goes before each item once the text is non-empty, so a, b, c with
				// "," give "a,b,c"; an empty leading item adds no separator.
				for(int i = 0; i < values.size(); i++)
				{
					if(!TextUtil2.isNullOrEmpty(custom))
					{
						custom += separator;
					}
					custom += values.getItem(i);
				}
			}
		}
		// Any other value, or "*" without a list, is stored as its normalized text.
		super.setValueAt(new CellValue(custom), index);
	}

	/** What the field's input type allows, the property text it was given and its value list's name and text. */
	public static class InputSpec
	{
		public boolean separatorAllowed = true;
		public boolean percentAllowed = true;
		public String propertyText = "";
		public String name = "";
		public String text = "";

		public boolean allowsSeparator() { return separatorAllowed; }
		public boolean allowsPercent() { return percentAllowed; }
		public String getName() { return name; }
		public void setColor(String text) { this.text = text; }
	}

	public InputSpec inputSpec = new InputSpec();
}
