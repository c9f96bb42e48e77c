/*
 * Reports element type code 25 and otherwise reuses SortableColumn's copying and state reading
 * without change.
 */
package app.tree;

import app.formula.BinaryReader;

public class Divider extends SortableColumn
{
	private final int dividerCode = 118;
    
    public Divider () 
    {
    }
    
    public Divider (final Divider divider) {
        super(divider);
    }
    
    @Override
    public int getType () {
        return 25;
    }
    
    @Override
    public void readState (final BinaryReader binaryReader) {
        super.readState(binaryReader);
    }
}
