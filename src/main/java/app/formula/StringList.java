/*
 * ObjectList of strings whose getItem returns text or null, and whose range removal is clamped to
 * the list's size.
 */
package app.formula;

public class StringList extends ObjectList {
	public StringList(){
		super();
	}
	/**
	 * Adds the values in array order.
	 */
	public StringList(String[] values){
		super();
		for (String value : values ) {
			this.addElement(value);
		}
	}
	@Override
	public int count() {
		return this.elementCount;
	}

	@Override
	public int lastIndex() {
		return (this.size()!=0) ? this.size() - 1 : -1;
	}
	@Override
	public void clearAll() {
		super.clearAll();
	}
	@Override
	public void removeAt(int loc) {
		super.removeAt(loc);
	}
	@Override
	public void removeSpan(int from, int count) {
		// Removes at from repeatedly while the shifting tail lasts: with size 4, from 2 and count
		// 5, two items are removed.
		int max = this.size();
		for (int i = from;i<max && i < from + count;i++ ) {
			removeAt(from);
		}
	}
	@Override
	public void truncateTo(int count) {
		super.truncateTo(count);
	}
	public void copyFromStrings(StringList source) {
		super.copyFrom(source);
	}
	@Override
	public String getItem(int loc) {
		// Past the end or on a null slot this returns null; otherwise it returns the element's
		// toString.
		if (this.elementCount <= loc) return null; 
		if (this.elementAt(loc) == null) return null;
		return this.elementAt(loc).toString();
	}
	@Override
	public int addAndGetIndex(Object ob) {
		this.addElement(ob);
		return this.size() - 1;
	}

	@Override
	public String item(int loc) {
		return getItem(loc);
	}
	public int itemCount() {
		return count();
	}
	public void insert(int loc, String s) {
		insertAt(loc, s);
	}
	public void setString(int loc, String s) {
		setItem(loc, s);
	}
}
