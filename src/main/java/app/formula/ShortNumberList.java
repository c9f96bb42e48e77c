/*
 * NumberList with int-typed add, get and set, where get reads null slots as 0.
 */
package app.formula;

public class ShortNumberList extends NumberList {
	

	public void addItem(int v) {
		addLong(v);
	}
	public int getItem(int loc) {
		return getIntOrZero(loc);
	}
	public void setItem(int loc, int v) {
		setIntAt(loc, v);
	}
}
