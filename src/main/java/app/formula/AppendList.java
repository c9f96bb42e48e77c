/*
 * ObjectList whose reads throw for a bad index and whose writes past the end append instead of
 * failing.
 */
package app.formula;

public class AppendList extends ObjectList{
	@Override
	public Object getItem(int loc) {
		return elementAt(loc);
	}
	@Override
	public int count(){
		return this.elementCount;
	}
	@Override
	public void setItem(int loc, Object o) {
		if (this.size() > loc) {
			this.set(loc, o);
		} else {
			this.addElement(o);
		}
	}
	@Override
	public int addAndGetIndex(Object ob) {
		this.add(ob);
		return this.size() - 1;
	}
}
