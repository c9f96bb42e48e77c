/*
 * Edits fixed-length text that is shown as one box per character. Each box's character code is
 * kept in codes, and codes is rebuilt from text after every change. insertString is the entry
 * point for typed keys and pastes: it overwrites codes at the cursor, truncates them, rebuilds
 * text, then calls updateCodes. setText, readState, setContext and clearValue also end in
 * updateCodes, so codes follows text. paintClipped draws a frame per box with drawGlyph, then each
 * printable code through the static scratch fields currentChar and charBounds. value holds the
 * committed CellValue, which syncValue, saveValue and isModified work on.
 */
package app.tree;

import app.draw.canvas.CanvasPainter;
import d.f.a.i.image.Rectangle;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.NumberList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.settings.AppSettings;
import app.settings.CharUtils;
import app.sheet2.ColorPalette;
import app.sheet2.OptionSet;
import app.sheet2.Script;
import app.util.TextUtils2;

// Fixed-length text input that shows one character per box.

public class TextInput extends EditBox
	{
	// scratch/temp variables (shared/static), used while painting the characters
	static int currentChar;
	/**
	 * Set by paintClipped for each printed code just before drawCurrentChar reads it; being
	 * static, it holds whatever character any instance painted last.
	 */
	static Rectangle charBounds = new Rectangle();

	// instance fields

	private final int typeCode;
	/**
	 * Read two ways: paintClipped splits it on ',' and parses each part as a box index to mark,
	 * while isHighlighted takes its characters as codes. readState only loads it when a bit in
	 * 0xF0 of flags is set.
	 */
	private String allowedChars;	// comma separated box indexes or characters, depending on the flags
	/**
	 * Holds at most getMaxLength entries; right-aligned style pads the front with 0 codes.
	 */
	private NumberList codes;	// per box text characters
	/**
	 * The committed cell value, kept apart from the box text; getCellValue returns it as is.
	 */
	private CellValue value;
	/**
	 * Low byte of the stream's input flags. Bit 1 gives rounded boxes, 2 filled boxes, 0x40 and
	 * 0x80 line glyphs, 4 client bounds less padding, 0x10 skips boxes whose code is listed, 0x20
	 * a thick border, and any of 0xe0 marks boxes by index.
	 */
	private int flags;			// style flags
	/**
	 * Each box is narrowed by this many pixels, half on each side.
	 */
	private int gap;			// gap size/pixels
	/**
	 * insertString and handleNavKey keep it within 0..maxLength-1, but setSelection can leave it
	 * at maxLength.
	 */
	private int cursor;	// character position of cursor insertion point (zero-based)

	public TextInput ()
		{
		typeCode = 115;
		allowedChars = "";
		codes = new NumberList();
		value = new CellValue();
		flags = 0;
		gap = 0;
		cursor = 0;

		return;
		}

	/**
	 * Copies flags, gap, allowedChars, cursor and the code list into a fresh list; value starts as
	 * a new empty CellValue rather than the source's.
	 */
	public TextInput (TextInput cloneThis)
		{
		super( cloneThis );

		typeCode = 115;
		allowedChars = "";
		codes = new NumberList();
		value = new CellValue();

		flags = cloneThis.flags;
		gap = cloneThis.gap;
		allowedChars = cloneThis.allowedChars;
		cursor = cloneThis.cursor;
		codes.copyFrom( cloneThis.codes );

		return;
		}

	@Override public String getText ()
		{
		// A locked typed field reports its stored value rather than the box text.
		if( isLockedField() && isTypedField() ) return value.toText();
		return formatText( text );
		}

	/** The text without the empty boxes (code 0) that right-aligned input pads at the front. */
	static String formatText (String boxes)
		{
		// For example "\0\0AB" becomes "AB".
		return boxes == null ? "" : boxes.replace( "\0", "" );
		}

	@Override public boolean commitValue ()
		{
		// Both arguments are ignored by commitText, so this just applies the default value.
		return commitText( null, null );
		}

	@Override public void refresh ()
		{
		if( !canEdit() ) return;

		repaint();
		super.refresh();
		return;
		}

	@Override public boolean commitText (String newText, String previousText)
		{
		// Refuses once the change count reaches the owner's limit; otherwise the text is replaced
		// by the default value's text.
		if( getChangeCount() >= getOwner().getChangeLimit() ) return false;

		setText( getDefaultValue().toText() );
		markChanged();
		repaint();
		return true;
		}

	@Override public boolean insertString (String newText, boolean fromKeyDownOrPaste)
		{
		if( !isInputEnabled() )
			{
			raiseError( 256 );
			return false;
			}

		// Typed fields drop input while busy or while the owner calculates.
		if( isTypedField() && (isBusy() || getOwner().isCalculating()) ) return false;

		final int wantedLength = TextUtil2.lengthOf( newText );

		// One extended character rejects the whole string; nothing is inserted.
		if( isAsciiOnly() )
			for( int position = 0; position < wantedLength; position++ )
				if( CharUtils.isExtendedChar( newText.charAt( position ) ) ) return false;

		// Integer mode accepts only digits, '+', '-' and space.
		if( isIntegerMode() )
			for( int position = 0; position < wantedLength; position++ )
				{
				final char character = newText.charAt( position );
				if( !TextUtil2.isDigit( character ) && (character != '+') && (character != '-') && (character != ' ') )
					return false;
				}

		final int maxLength = getMaxLength();
		// A cursor at maxLength, which setSelection allows, refuses insertion.
		if( (cursor < 0) || (cursor >= maxLength) ) return false;

		final NumberList exList = new NumberList();
		TextUtil.appendAsciiToCodes( exList, newText );

		// inserts at cursor and overwrites to the right
		if( cursor < codes.getCount() ) codes.removeValues( cursor, TextUtil2.min( exList.getCount(), codes.getCount() - cursor ) );
		// With codes A,B,C,D, maxLength 4, cursor 1 and "xy": the removal takes min(2, 3) = 2
		// codes giving A,D, this gives A,x,y,D, and truncate keeps four.
		codes.insertArray( cursor, exList.toArray() );
		codes.truncate( maxLength );

		// Text is rebuilt from codes, case-normalized, then codes are rebuilt from text so case
		// changes and right-aligned padding reach the boxes.
		rebuildText();
		normalizeCase();
		updateCodes();

		// Only calls with the flag false advance the cursor, clamped to the last box: cursor 2,
		// three characters, maxLength 4 gives 5, then 3.
		if( !fromKeyDownOrPaste && ((cursor += exList.getCount()) >= maxLength) ) cursor = maxLength - 1;

		markChanged();
		markChanged();
		setPending( false );
		repaint();
		return true;
		}

	@Override public void saveValue ()
		{
		// Locked fields never store; others store value with mode 4.
		if( !isLockedField() ) storeValue( value, 4 );
		return;
		}

	@Override public int getInputType ()
		{
		return 3;
		}

	// reset and clear the text character cursor variable
	@Override public void resetAll ()
		{
		// Clears the text and sets the cursor to 0 before the base reset runs.
		resetCursor();

		super.resetAll();
		return;
		}

	@Override public boolean handleKey (int keyCode)
		{
		if( !isActive() ) return false;
		if( !isEnabled() ) return false;

		// Only typed fields raise the error here; untyped ones reach insertString, which raises it
		// itself.
		if( !isInputEnabled() && isTypedField() )
			{
			raiseError( 256 );
			return false;
			}

		if( isTypedField() && (isBusy() || getOwner().isCalculating()) ) return false;

		// space triggers the script link instead of being typed
		if( (keyCode == 32) && (getScriptExecuting() != null) && getScriptExecuting().hasItems( 52 ) )
			{
			handleEditKey( 5 );
			return false;
			}

		// Any other key is typed as one character with the flag false, so the cursor advances.
		return insertString( TextUtil.charToString( keyCode ), false );
		}

	// reset and clear the text content attribute of this item
	@Override public void clearValue (int mode)
		{
		resetState();
		// The mode argument is unused; the text always empties, and right-aligned style then pads
		// every box with 0.
		if( isLockedField() && isTypedField() ) value = CellValue.createEmpty();

		text = "";
		updateCodes();
		repaint();
		return;
		}

	@Override public boolean pasteText (String newText, boolean fromKeyDownOrPaste)
		{
		return insertString( newText, fromKeyDownOrPaste );
		}

	@Override public int getMaxLength ()
		{
		// At least 1, so the box-width divisions never divide by zero.
		return TextUtil2.max( super.getMaxLength(), 1 );
		}

	public void rebuildText ()
		{
		// 0 padding codes become '\0' characters, which formatText strips again.
		final int limit = codes.getCount();

		text = "";
		for( int index = 0; index < limit; index++ )
			text = text + codes.asChar( index );
		return;
		}

	public void drawGlyph (CanvasPainter painter, Rectangle bounds, boolean marked)
		{
		// Only the first matching style applies, in the order 1, 2, 0x40, 0x80, then the plain
		// border.
		final int style = flags;

		if( (style & 1) != 0 )
			{
			// For example a 50 by 30 box gets radius 6.
			final int radius = TextUtil2.min( bounds.widthOf(), bounds.heightOf() ) / 5;
			painter.drawRoundRect( bounds, new Point2( radius, radius ) );
			}
		else if( (style & 2) != 0 )
			painter.fillRectDefault( bounds );
		else if( (style & 0x40) != 0 )
			{
			final int lineHeight = AppSettings.getTboxLineHeight();
			// Marked boxes get a full-height left line; others a short tick at the bottom, e.g.
			// height 30 with line height 3 gives 10 pixels.
			final int top = marked ? bounds.top() : bounds.bottom() - bounds.heightOf() / lineHeight;
			painter.setLastPoint( bounds.left(), top );
			painter.drawLineTo( bounds.left(), bounds.bottom() );
			}
		else if( (style & 0x80) != 0 )
			{
			// In this style unmarked boxes draw nothing.
			if( !marked ) return;

			final int lineHeight = AppSettings.getTboxLineHeight();
			final int top = bounds.bottom() - bounds.heightOf() / lineHeight;
			painter.setLastPoint( bounds.left(), top );
			painter.drawLineTo( bounds.left(), bounds.bottom() );
			}
		else
			{
			painter.drawBorder( bounds );

			// Marked boxes with 0x20 add a width-6 border and a left line in the line color; each
			// savePen is paired with restorePaint.
			if( marked && ((flags & 0x20) != 0) )
				{
				final long color = ColorPalette.resolveColor( getLineColor() );
				painter.savePen();
				painter.setPenWidth( 6, 0, color );
				painter.drawBorder( bounds );
				painter.restorePaint(-1);

				final int lineWidth = AppSettings.getLineWidth();
				painter.savePen();
				painter.setPenWidth( 0, lineWidth, color );
				painter.setLastPoint( bounds.left(), bounds.top() );
				painter.drawLineTo( bounds.left(), bounds.bottom() );
				painter.restorePaint(-1);
				}
			}

		return;
		}

	@Override public void readState (BinaryReader bOSX)
		{
		super.readState( bOSX );

		final int inputFlags = bOSX.readShort();
		// Bits above the low byte are not stored: 0x100 says a gap follows and 0x200 says style
		// flags follow, so the reads must stay in this order.
		flags = inputFlags & 0xFF;

		if( (inputFlags & 0x100) != 0 )
			gap = bOSX.readShort();
		if( (flags & 0xF0) != 0 )
			allowedChars = FileManager.decodeEncodedData( bOSX );
		if( (inputFlags & 0x200) != 0 ) this.styleFlags = bOSX.readShort();

		// The cursor restarts and codes are rebuilt from the text the base class just read.
		cursor = 0;
		updateCodes();
		return;
		}

	@Override public void sendParentMessage ()
		{
		return;
		}

	public void drawCurrentChar (CanvasPainter painter)
		{
		drawCurrentCharAt( painter, 0, 0 );
		return;
		}

	public void drawCurrentCharAt (CanvasPainter painter, int offsetX, int offsetY)
		{
		// Code 0 (padding) or an empty glyph draws nothing.
		if( currentChar == 0 ) return;

		final String glyph = TextUtil.charToString( currentChar );
		if( TextUtil2.isEmpty( glyph ) ) return;

		final int x = charBounds.left() + offsetX;
		final int y = charBounds.top() + offsetY;
		// Pen mode 1 applies only while drawing the text, and the previous mode is restored
		// afterwards.
		final int strokeSize = painter.setPenMode( 1 );
		painter.setTextStyle( layoutMetrics.handle );
		painter.drawTextSimple( x, y, glyph );
		painter.saveTextStyle();
		painter.setPenMode( strokeSize );
		return;
		}

	@Override public void paintClipped (CanvasPainter painter, Rectangle bounds)
		{
		super.paintBase( painter );

		// box indexes that get the marked glyph
		final NumberList lockEntries = new NumberList();
		// With any of 0x20, 0x40 or 0x80 set, "0,3" marks the first and fourth boxes.
		if( (flags & 0xe0) != 0 )
			{
			final StringList lockStringList = new StringList();
			TextUtil.splitOnChar( allowedChars, lockStringList, ',' );
			for( int index = 0; index < lockStringList.itemCount(); index++ )
				lockEntries.appendValue( TextUtil2.parseLong( lockStringList.elementAt( index ) ) );
			}

		// Two nested saves; they are undone in reverse order after the box loop.
		painter.savePen();
		final int strokeSize = painter.setPenMode( 1 );
		painter.savePen();
		painter.setPenMode( 5 );

		final int maxLength = getMaxLength();
		final Rectangle dialogRegion;
		if( (flags & 4) != 0 ) dialogRegion = getClientBounds();
		else dialogRegion = getContentBounds( false );
		if( (flags & 4) != 0 ) dialogRegion.subtract( new Rectangle( getPadding(), getPadding(), getPadding(), getPadding() ) );

		// Integer division leaves the remainder unused: width 100 with 8 boxes gives 12 each and 4
		// spare pixels.
		final int boxWidth = dialogRegion.widthOf() / maxLength;

		// Without flag 4, marking styles also get one outer frame around all boxes, shrunk by half
		// the gap on each side.
		if( ((flags & 4) == 0) && ((flags & 0xe0) != 0) )
			{
			dialogRegion.grow( (-gap / 2), 0 );
			ShapeDrawer.applyInset( painter, dialogRegion );

			if( (flags & 0x20) != 0 )
				{
				final int lineWidth = AppSettings.getLineWidth();
				final long color = ColorPalette.resolveColor( getLineColor() );
				painter.savePen();
				painter.setPenWidth( 0, lineWidth, color );
				painter.drawBorder( dialogRegion );
				painter.restorePaint(-1);
				}
			else
				painter.drawBorder( dialogRegion );
			}

		for( int position = 0; position < maxLength; position++ )
			{
			// Boxes whose code is listed under flag 0x10 get no frame.
			if( isHighlighted( position ) ) continue;

			final Rectangle box = new Rectangle( dialogRegion );
			// Box width 12, gap 4, position 2: left moves by 26 and the width becomes 8. With flag
			// 4 the first box keeps the region's left edge and the last keeps its right edge.
			if( (position > 0) || ((flags & 4) == 0) ) box.setLeft( box.left() + position * boxWidth + gap / 2 );
			if( (position < maxLength - 1) || ((flags & 4) == 0) ) box.setRight( box.left() + boxWidth - gap );
			ShapeDrawer.applyInset( painter, box );

			boolean marked = false;
			for( int index = 0; index < lockEntries.getCount(); index++ )
				if( lockEntries.valueAt( index ) == position ) marked = true;

			drawGlyph( painter, box, marked );
			}

		painter.restorePaint(-1);
		painter.setPenMode( strokeSize );
		painter.restorePaint( -1 );

		// Frames come first, then codes above 32; space, control and padding codes are skipped.
		for( int charIndex = 0; charIndex < codes.getCount(); charIndex++ )
			{
			if( (currentChar = (int) codes.valueAt( charIndex )) > 32 )
				{
				charBounds = charBoundsAt( charIndex );
				painter.setColorValue( ColorPalette.resolveColor( textMetrics.color ) );
				drawCurrentChar( painter );
				}
			}

		return;
		}

	public Rectangle charBoundsAt (int characterPosition)
		{
		final int cellCount = codes.getCount();
		final int maxLength = getMaxLength();
		// A position outside codes or a 0 code gives zero width, but the box position is still
		// computed.
		final int itemValue = ((characterPosition >= 0) && (characterPosition < cellCount)) ? (int) codes.valueAt( characterPosition ) : 0;
		final int characterWidth = (itemValue != 0) ? layoutMetrics.measureText( String.valueOf( (char) itemValue ) ).x : 0;
		final int characterHeight = layoutMetrics.height();

		Rectangle dialogRegion;
		if( (flags & 4) != 0 ) dialogRegion = getClientBounds();
		else dialogRegion = getContentBounds( false );
		if( (flags & 4) != 0 ) dialogRegion.subtract( new Rectangle( getPadding(), getPadding(), getPadding(), getPadding() ) );

		final int boxWidth = dialogRegion.widthOf() / maxLength;
		final int boxHeight = dialogRegion.heightOf();
		final int insideMargin = ShapeDrawer.scaleDp( 1 );

		// Box origin plus the 1 dp margin and half the gap.
		int newLeft = (characterPosition * boxWidth) + dialogRegion.left() + insideMargin + (gap / 2);
		int newTop = dialogRegion.top() + insideMargin;

		// center the character inside its box
		final int horizontalAlign = (boxWidth - characterWidth - (insideMargin * 2) - gap) / 2;
		final int verticalAlign = (boxHeight - characterHeight - (insideMargin * 2)) / 2;

		// Box 20, character 8, margin 1, gap 4 gives (20-8-2-4)/2 = 3; a negative value means no
		// shift.
		if( horizontalAlign > 0 ) newLeft += horizontalAlign;
		if( verticalAlign > 0 ) newTop += verticalAlign;
		// This extra margin is added to the top in every case.
		newTop += insideMargin;

		return new Rectangle( newLeft, newTop, (newLeft + characterWidth), (newTop + characterHeight) );
		}

	public boolean isHighlighted (int position)
		{
		if( (flags & 0x10) == 0 ) return false;
		if( position >= codes.getCount() ) return false;

		final int code = (int) codes.valueAt( position );
		final NumberList allowList = new NumberList();
		// The text is taken here character by character, commas included.
		TextUtil.appendAsciiToCodes( allowList, allowedChars );

		for( int index = 0; index < allowList.getCount(); index++ )
			if( allowList.valueAt( index ) == code ) return true;
		return false;
		}

	@Override public boolean isDraggable ()
		{
		return true;
		}

	public boolean isWithinLimits (String candidate)
		{
		final CellValue minimum = getMinValue();
		final CellValue maximum = getMaxValue();

		// With no bounds every text passes, and a non-required field also accepts a zero date.
		if( minimum.isEmpty() && maximum.isEmpty() ) return true;
		if( !isRequired() && TextUtils2.isZeroDate( candidate ) ) return true;

		return (minimum.isEmpty() || (TextUtil2.compare( candidate, minimum ) >= 0))
			&& (maximum.isEmpty() || (TextUtil2.compare( candidate, maximum ) <= 0));
		}

	public void resetCursor ()
		{
		clearValue( 0 );
		cursor = 0;
		return;
		}

	public boolean moveCursorHome ()
		{
		return setSelection( 0, 0 );
		}

	@Override public void syncValue ()
		{
		if( !isLockedField() )
			{
			// getText strips the padding; errors and the dirty mark are cleared with it.
			value = new CellValue( getText() );
			resetErrors( false );
			setDirty( false );
			requestRepaint();
			}

		return;
		}

	public void updateCodes ()
		{
		// Style flag 2 right-aligns: "AB" in 4 boxes gives 0,0,A,B and "ABCDEF" gives C,D,E,F.
		// Otherwise only the first maxLength codes are kept.
		codes.clearList();
		TextUtil.appendAsciiToCodes( codes, text );

		final int current = codes.getCount();
		final int maximum = getMaxLength();

		if( (getStyleFlags() & 2) != 0 )
			{
			// keep the last characters and pad at the front
			if( current > maximum ) codes.removeValues( 0, (current - maximum) );
			if( current < maximum ) codes.insertValues( 0, 0, maximum - current );
			}
		else if( current > maximum ) codes.truncate( maximum );

		return;
		}

	@Override public boolean isModified ()
		{
		if( isLockedField() ) return false;

		final CellValue saved = getSavedValue();
		// When the setting is on, going from blank to blank is not a change.
		if( AppSettings.ignoreBlankChanges() && TextUtils2.isBlank( value ) && TextUtils2.isBlank( saved ) ) return false;

		return (value != null) && !value.sameAs( saved );
		}

	@Override public boolean handleEditKey (int keyCode)
		{
		if( !isTypedField() ) return false;
		if( !canEdit() ) return false;
		if( !isInputEnabled() ) return false;

		return super.handleEditKey( keyCode );
		}

	@Override public boolean handleNavKey (int keyCode)
		{
		if( !isActive() ) return false;
		if( !isInputEnabled() ) return false;

		final int count = getMaxLength();
		int position = cursor;

		// Key 35 goes to the last box, 36 to the first, 37 or 38 back one, 39 or 40 forward one.
		// Other keys keep the position, which fails when it is clamped to count.
		if( position < 0 ) position = 0;
		if( position > count ) position = count;

		switch( keyCode )
			{
			case 35:
				position = count - 1;
				break;

			case 36:
				position = 0;
				break;

			case 37:
			case 38:
				if( position < 1 ) return false;
				--position;
				break;

			case 39:
			case 40:
				if( position >= (count - 1) ) return false;
				++position;
				break;

			default:
				break;
			}

		if( (position >= 0) && (position < count) )
			{
			cursor = position;
			return true;
			}

		return false;
		}

	@Override public boolean isActive ()
		{
		return true;
		}

	@Override public void onGotFocus ()
		{
		refresh();
		super.activate();
		return;
		}

	@Override public boolean isFull ()
		{
		if( !isTypedField() ) return false;
		if( !super.isFull() ) return false;

		// setSelection can set the cursor to maxLength; insertString clamps it below that.
		return cursor >= getMaxLength();
		}

	@Override public void onPostCreate ()
		{
		return;
		}

	@Override public boolean canEdit ()
		{
		// Untyped fields are always editable. Typed ones must be visible, unlocked, idle, writable
		// and spanned, with the owner idle and not in edit mode 2.
		if( !isTypedField() ) return true;
		if( !isVisible() ) return false;
		if( isLockedField() ) return false;
		if( isBusy() ) return false;
		if( isReadOnly() ) return false;

		if( (getSpanRow() >= 1) && (getSpanColumn() >= 1) && !getOwner().isBusy() && (getOwner().getEditMode( this ) != 2) )
			return !isLastItem() || !lastEntryHere();

		return false;
		}

	@Override public boolean setCursorAt (int position)
		{
		return setSelection( position, 0 );
		}

	@Override public boolean setSelection (int start, int end)
		{
		final int count = getMaxLength();

		// Any start outside 0..count puts the cursor at count, e.g. -1 gives count; end is
		// ignored.
		cursor = start;
		if( (start < 0) || (start > count) ) cursor = count;
		return true;
		}

	@Override public boolean validate ()
		{
		if( !isTypedField() ) return true;
		if( !canEdit() ) return true;

		final Script script = getScriptExecuting();
		// Checks run in order: the script check, base validation, then limits, whose failure shows
		// a message box with style 5121.
		if( (script != null) && !script.runIfValid( this, 20 ) ) return false;
		if( !super.validate() ) return false;

		final String currentText = getText();
		if( !isWithinLimits( currentText ) )
			{
			final String message = getErrorText();
			TextUtil.showMessage( getWindow(), message, 5121 );
			return false;
			}

		if( isEmptyDisplay() ) return true;
		if( getScriptExecuting() == null ) return true;
		// In compare mode, unchanged text is accepted before the formula and variable checks.
		if( getOwner().isCompareMode() && (TextUtil2.compare( currentText, value ) == 0) ) return true;
		if( isFormulaPaste() ) return false;

		return !isVariable();
		}

	@Override public boolean onLostFocus ()
		{
		super.onLostFocus();
		// clearValue ignores its mode, so the text is wiped on every focus loss.
		clearValue( getOwner().isCustomMode() ? 2 : 1 );
		resetErrors( false );
		setDirty( false );
		requestRepaint();

		return true;
		}

	@Override public void onDetach ()
		{
		// If not editable, the base detach and the parent message are both skipped.
		if( !canEdit() ) return;
		if( isTypedField() ) repaint();

		super.onDetach();
		sendParentMessage();
		}

	@Override public void setContext (OptionSet options)
		{
		super.setContext( options );
		// Codes are rebuilt from the new context's text before the cursor goes home.
		updateCodes();
		cursor = 0;
		moveCursorHome();
		return;
		}

	@Override public CellValue getCellValue ()
		{
		return value;
		}

	@Override public void setText (String newText)
		{
		text = newText;
		// Integer mode rounds, e.g. "12.6" becomes "13"; a locked value is still built from the
		// unrounded argument.
		if( isIntegerMode() ) text = "" + Math.round( TextUtil2.parseDouble( newText ) );

		if( isTypedField() )
			{
			// A single-line typed field shows a zero date as empty.
			if( isSingleLine() && TextUtils2.isZeroDate( text ) ) text = "";
			if( isLockedField() ) value = new CellValue( newText );
			}

		normalizeCase();
		updateCodes();
		repaint();
		return;
		}

	/** Input modes of the boxes, as the screen file sets them. */
	public boolean typedField;
	public boolean integerMode;
	public boolean asciiOnly;

	public boolean isTypedField () { return typedField; }
	public boolean isIntegerMode () { return integerMode; }
	public boolean isAsciiOnly () { return asciiOnly; }

	/** The field is the last item of its row and that row holds the sheet's last entry (no editing then). */
	public boolean lastItem;
	public boolean lastEntry;

	public boolean isLastItem () { return lastItem; }
	public boolean lastEntryHere () { return lastEntry; }

	/** The message for a text outside the field's limits: the range it takes. */
	public String getErrorText ()
		{
		// Fills the range message resource with the minimum and maximum as text.
		return String.format( getFormView().context.getString( com.zalmera.onehrdev.R.string.rangeBetweenMessage ), getMinValue().toText(), getMaxValue().toText() );
		}

	/** Typed text that starts with '=' is a formula (the script evaluates such text), not a value. */
	public boolean isFormulaPaste ()
		{
		// Null or empty text is never treated as a formula.
		return !TextUtil2.isNullOrEmpty( text ) && (text.charAt( 0 ) == '=');
		}

	/** Typed text that starts with ':' or '@' names a variable or a property (as EditBox.readState reads it). */
	public boolean isVariable ()
		{
		return !TextUtil2.isNullOrEmpty( text ) && ((text.charAt( 0 ) == ':') || (text.charAt( 0 ) == '@'));
		}
	}
