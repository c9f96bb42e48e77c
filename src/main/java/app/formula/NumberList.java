/*
 * Vector of numeric values stored either as boxed numbers or as decimal strings. Every typed
 * getter parses the element's toString, so both forms read back alike. The methods at the end are
 * other names that forward to the core operations.
 */
package app.formula;

import java.util.Iterator;
import java.util.Vector;


public class NumberList extends Vector{

	public void copyFrom(NumberList copyFrom) {
		this.removeAllElements();
		for (Iterator<Object> i = copyFrom.iterator(); i.hasNext(); ) {
			this.addElement(i.next());
		}
	}
	public int getInt(int loc) {
		// Throws on a null slot or on non-numeric text; getIntOrZero covers the null case.
		return Integer.parseInt(this.elementAt(loc).toString());
	}
	public char getChar(int loc) {
		return (char)Integer.parseInt(this.elementAt(loc).toString());
	}
	
	public int getIntOrZero(int loc) {
		// Null slots, such as those added by truncateTo padding, read as 0.
		if (this.elementAt(loc) == null) return 0;		
		return Integer.parseInt(this.elementAt(loc).toString());
	}
	public long getLong(int loc) {
		return Long.parseLong(this.elementAt(loc).toString());
	}

	public int count(){
		return this.elementCount;
	}
	public int lastIndex() {
		return (this.size()!=0) ? this.size() - 1 : -1;
	}		
	public void insertValue(int loc, int value) {
		this.insertRepeated(loc, value, 1);
	}

	
	/**
	 * Every insert goes at loc. Because the values are equal, loc 1 with duplicate 3
	 * yields copies at indices 1 to 3.
	 */
	public void insertRepeated(int loc, int value, int duplicate) {
		for (int i=loc;i<loc+duplicate;i++) {
			this.insertElementAt(value, loc);
		}
	}
	public void overwriteFrom(int startFrom, NumberList source) {
		// setSize both pads and cuts: with 5 elements, startFrom 2 and a 2-element source, the
		// list becomes 4 long, so index 4 is dropped before indices 2 and 3 are overwritten.
		this.truncateTo(startFrom + source.size());
		for (int i=startFrom,j=0;i<startFrom + source.size();i++,j++) {
			this.set(i, source.elementAt(j));
		}
	}
	public void insertAll(int loc, Object[] values) {
		for (int i=0;i<values.length;i++) {
			// Inserting at loc+i keeps the values in source order, starting at loc.
			this.insertElementAt(values[i], i+loc);
		}
	}
	public void clearAll() {
		for (Object s : this) {
		}
		this.removeAllElements();
	}
	public void removeAt(int loc) {
		Object o = this.elementAt(loc);
		super.remove(loc);
	}
	public void removeSpan(int from, int count) {
		// Removes the half-open range from from to from+count.
		this.removeRange(from, from + count);
	}
	/**
	 * Stores the value as a string; a loc at or past the end appends instead, so with size 2 and
	 * loc 5 the value goes to index 2.
	 */
	public void setIntAt(int loc, int v) {
		if (this.size() > loc) {
			this.set(loc, "" + v);
		} else {
			this.add("" + v);
		}
	}
	
	public void truncateTo(int count) {
		super.setSize(count);
	}
	public void resize(int size, int offset) {
		this.setSize(size);
	}


	public void addLong(long v) {
		this.addElement(v);
	}
	public void appendAll(NumberList other) {
		this.addAll(other);
	}
	

	// Other names of the members above, as callers use them.
	public char asChar(int loc) {
		return getChar(loc);
	}
	public void clearList() {
		clearAll();
	}
	public int getCount() {
		return count();
	}
	public void insertArray(int loc, Object[] values) {
		insertAll(loc, values);
	}
	public void insertValues(int loc, int value, int count) {
		insertRepeated(loc, value, count);
	}
	public void removeValues(int from, int count) {
		removeSpan(from, count);
	}
	public void resize16(int size, int offset) {
		resize(size, offset);
	}
	public void truncate(int count) {
		truncateTo(count);
	}
	public long valueAt(int loc) {
		return getLong(loc);
	}
	public void appendValue(long v) {
		addLong(v);
	}
}
