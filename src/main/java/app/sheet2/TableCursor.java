/*
 * Acts as a row cursor element, type 7, over an attached SqlQueryEditor. rowIndex names the
 * current row: attachTable resets it to 0, advance steps it forward, and isPastEnd reports when it
 * lies outside the table. Keys starting with '@' read or write properties of the current row,
 * mapped to numbers by Script.getPropertyCode. Other keys address a field, either in the current
 * row or, in the "field.@property" form, in a row chosen relative to it.
 */
package app.sheet2;

import app.draw.canvas.PageView;
import app.formula.CellValue;
import app.formula.FormulaStack;
import app.formula.TextUtil2;
import app.sheet.Element;
import app.ui.screen.SqlQueryEditor;

public class TableCursor extends Element
    {
    private final int rowLimit = 35;
    /**
     * This is -1 while no table is attached; attachTable sets it to 0.
     */
    public int rowIndex= -1;
	/**
	 * The element passed to the table with each cell write.
	 */
	public Element owner = null;
	public SqlQueryEditor table = null;

	@Override
	public int getType2() { return 7; }

    public TableCursor(PageView root) { super(root); }

	@Override
	public boolean handleCommand( String key, CellValue value, int ev)
	    {
	    // Keys starting with '@' set cursor properties. Any other non-empty key writes that field
	    // of the current row, and false is returned when no table is attached.
	    if (( key != null) && !key.isEmpty() && (key.charAt( 0) == '@'))
	    	return applyAttribute( key, value);
	    
	    if ((table == null) || (key == null) || TextUtil2.isNullOrEmpty(key))
	        return false;
	    
	    return table.setCellValue( key,  value,  rowIndex, owner, ev);
	    }

    
    // property codes are the values returned by Script.getPropertyCode
    @Override
    public boolean applyAttribute( String sstr, CellValue val)
        {
        if (super.applyAttribute(sstr, val))
            return true;
    
        if ((sstr == null) || (sstr.charAt( 0) != '@'))
            return false;

        // Codes 354, 353 and 357 set the level, flags and sort direction of the current row. Past
        // the end they still return true, so the key counts as handled even though nothing
        // changes.
        switch (Script.getPropertyCode( sstr.substring( 1)))
            {
            case 354:
                if (!isPastEnd())
                    table.setRowLevel( rowIndex, val.toInt());
                return true;

            case 353:
                if (!isPastEnd())
                    table.setRowFlags( rowIndex, val.toInt());
                return true;

            case 357:
                if (!isPastEnd())
                    table.setSortDirection( rowIndex, val.toText());
                return true;

            // Moves the cursor directly; a value outside 0 to the row count minus 1 makes
            // isPastEnd true for later calls.
            case 352:
                rowIndex= val.toInt();
                return true;
                
            }
    
        return false;
        }


    
    @Override
    public CellValue createAttribute( String sstr, int eventId)
        {
	    int sep;
	    
        // '@' keys are first resolved as cursor properties; if readAttribute does not handle them,
        // they fall through to the field lookup below.
        if (( sstr != null) && !sstr.isEmpty() && (sstr.charAt( 0) == '@'))
        	{
        	CellValue result= new CellValue();
            if (readAttribute(sstr, result))
                return result;
        	}
        
        if ((table == null) || (sstr == null) || TextUtil2.isNullOrEmpty( sstr))
            return CellValue.empty();

        // With 5 rows and eventId 4, code 391 gives row 3, while 392 gives empty because 4 is not
        // below 4. An unknown property code or an empty table also gives empty.
        if ((sep= TextUtil2.indexOfString( sstr, ".@")) > 0)
            {
            int prop= Script.getPropertyCode( sstr.substring(sep + 2));
            if (prop != 0 && table.getRowCount() > 0)
                {
                String field= sstr.substring(0, sep);
                if (eventId < 0) eventId= rowIndex;

                int listbottom= table.getRowCount();
                switch(prop)
                    {
                    case 385:
                    	return table.getCell(field, 0);
                    case 386:
                        return table.getCell( field, listbottom-1);
                    case 387:
                        return table.getCellByName( field);
                    case 388:
                        return table.getByName( field);
                    case 391:
                    	if ( eventId > 0)
                    		return table.getCell( field, eventId-1);
                    	else
                    		return CellValue.empty();
                    case 392:
                    	if ( eventId < listbottom-1)
                    		return table.getCell( field, eventId+1);
                    	else
                    		return CellValue.empty();
                    case 409:
                    	return table.getValueInRow( field, eventId);
                    }
                }
        
            return CellValue.empty();
            }
        
        // A plain field name reads that field at eventId, or at the current row when eventId is
        // negative.
        if (eventId < 0)
        	eventId= rowIndex;
        
        return table.getCell(sstr, eventId);
    	}

	@Override
	public CellValue newAttribute( int refId, QualifiedName attr)
		{
		// Without a table an empty value is returned, and onEvent writes are dropped.
		return (table == null) ?  new CellValue() : table.cellAt(refId, attr);
		}

	@Override
	public void onEvent( int refId, QualifiedName attr, FormulaStack data)
		{
		if (table != null)
			table.writeRow(refId, attr, data);
		}


	/**
	 * With 3 rows, indices 0 to 2 are valid and 3 is past the end; with no table the cursor is
	 * always past the end.
	 */
	public boolean isPastEnd()
		{
		return (table == null) || (rowIndex < 0) || (rowIndex >= table.getRowCount());
		}

    
    /**
     * Stops one past the last row, so calls after the end leave rowIndex at the row count.
     */
    public void advance()
        {
        if (!isPastEnd())
            rowIndex += 1;
        }
	
    
    
    @Override
    public boolean readAttribute( String sstr, CellValue val)
        {
        if (super.readAttribute(sstr, val)) return true;


        if ((sstr == null) || (sstr.charAt( 0) != '@'))
            return false;

        // Past the end every '@' key is reported as handled with val left unchanged, including
        // code 352, so the row index cannot be read there.
        if (isPastEnd())
            return true;
    
    	switch (Script.getPropertyCode( sstr.substring( 1)))
        	{
        	case 354:
                if (!isPastEnd())
        		    val.setIntValue( table.getRowLevel(rowIndex));
        		return true;

            case 516:
                if (!isPastEnd())
                    val.setIntValue( table.getRowExpansion(rowIndex));
                return true;

        	case 517:
                if (!isPastEnd())
        		    val.setBool((table.getRowExpansion(rowIndex) == 0) && table.isGroupBoundary(rowIndex));
        		return true;

            case 353:
                if (!isPastEnd())
                    val.setBool(table.hasFlagsAt(rowIndex));
                return true;

        	// Code 355 reports the row level plus one; code 517 is true only for a row whose
        	// expansion is 0 and that is a group boundary.
        	case 355:
                if (!isPastEnd())
        		    val.setIntValue( table.getRowLevel( rowIndex) + 1);
        		return true;

        	case 352:
        		val.setIntValue( rowIndex);
				return true;

        	case 356:
                if (!isPastEnd())
        		    val.setIntValue( table.getCellState( rowIndex));
        		return true;

            case 357:
                if (!isPastEnd())
                    val.setText( table.getRowMarker( rowIndex));
                return true;

            case 358:
                if (!isPastEnd())
                    val.setBool(table.isRowMarked( rowIndex));
                return true;
        	}
        
    
        return false;
        }

    
    /**
     * Always drops the previous table and sets owner. A non-null source has its rows refreshed
     * before being adopted at row 0, while null leaves the cursor detached at -1.
     */
    public void attachTable(Element target, SqlQueryEditor src)
        {
        owner= target;
        table= null;
        rowIndex= -1;        

        if (src != null)
	            {
	            src.refreshRows();
	            table= src;
	            rowIndex= 0;
	            }
        }


    /**
     * t selects the count of blank rows instead of all rows; the result is 0 without a table.
     */
    @Override
    public int measureWidth(boolean t, boolean readEntire)
        {
        if (table == null)
            return 0;
        
        return t ? table.countBlankRows(readEntire) : table.countRows(readEntire);
        }
    }
