/*
 * Vector wrapper that gives index-based list operations, including count, lastIndex, range removal
 * and sized truncation. getItem returns null instead of throwing for a bad index. The last few
 * methods are other names for getItem and setItem.
 */
package app.formula;

import app.host.TempFiles;

import java.util.Iterator;
import java.util.Vector;


public class ObjectList extends Vector{

	public ObjectList(){
		super();
	}
	public ObjectList(Vector other) {
		super(other);
	}
	public void copyFrom(ObjectList other) {
		this.removeAllElements();
		for (Iterator<Object> i = other.iterator(); i.hasNext(); ) {
			this.addElement(i.next());
		}
	}
	public Object getItem(int loc) {
		// Any exception, including an out-of-range index, yields null, so a null result can mean
		// either a stored null or a missing slot.
		try {
		return elementAt(loc);
		} catch (Exception e) {
		return null;
		}
	}
	public String getString(int loc) {
		// Throws on a null element.
		return elementAt(loc).toString();
	}
	public Object[] toObjectArray() {
		return this.toArray();
	}
	public int count(){
		return this.elementCount;
	}
	public int lastIndex() {
		return (this.size()!=0) ? this.size() - 1 : -1;
	}
	public void insertAt(int loc, Object object) {
		this.insertElementAt(object, loc);
	}
	/**
	 * Puts the same reference at duplicate consecutive slots. For example, loc 2 and duplicate
	 * 3 fill indices 2, 3 and 4.
	 */
	public void insertRepeated(int loc, Object object, int duplicate) {
		for (int i=0;i<duplicate;i++) {
			this.insertElementAt(object, loc + i);
		}
	}
	public void insertAll(int loc, Object[] values) {
		for (int i=0;i<values.length;i++) {
			this.insertElementAt(values[i], loc + i);
		}
	}
	public void clearAll() {
		this.setSize(0);
	}
	public void removeAt(int loc) {
		Object o = this.elementAt(loc);
		this.remove(loc);
	}
	public void removeSpan(int from, int count) {
		try {
		// Invalid ranges are ignored without any error.
		this.removeRange(from, from + count);} catch (Exception e) {}
	}
	public void setItem(int loc, Object o) {
		// loc must already exist, because setElementAt does not grow the list.
		this.setElementAt(o, loc);
	}
	public void truncateTo(int count) {
		try {
			// Removes elements from the last one down to index count, then setSize pads with nulls
			// if count exceeds the size: 3 elements truncated to 5 gives nulls at indices 3 and 4.
			for (int i=this.size()-1; count <= i;i--) {
				Object o = this.elementAt(i);
				this.remove(i);
			}
		} catch (Exception e) {
			TempFiles.logException(e);
		}
		super.setSize(count);
	}
	public int addAndGetIndex(Object ob) {
		this.addElement(ob);
		return this.size() - 1;
	}
	public void appendAll(ObjectList other) {
		this.addAll(other);
	}

	// Other names of getItem and setItem, as callers use them.
	public Object item(int loc) {
		return getItem(loc);
	}
	public Object itemAt(int loc) {
		return getItem(loc);
	}
	public void setAt(int loc, Object o) {
		setItem(loc, o);
	}
	public void replaceAt(int loc, Object o) {
		setItem(loc, o);
	}
}
