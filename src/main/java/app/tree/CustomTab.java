/*
 * Element subclass that reports type code 54 and, after the base class reads its state, passes the
 * same reader to a new FlagReader; its flags field is zero in both constructors.
 */
package app.tree;

import app.sheet.Element;
import app.draw.canvas.PageView;
import model.data.FlagReader;

public class CustomTab extends Element {
    private final int flags;

    public CustomTab(PageView view){
        super(view);
        this.flags=0;
    }

    public CustomTab(CustomTab other){
        super(other);
        this.flags=0;
    }

    @Override
    public int getType2(){
        return 54;
    }

    @Override
    public void loadState(app.formula.BinaryReader reader){
        super.loadState(reader);
        new FlagReader().applyFlags(reader);
    }

}
