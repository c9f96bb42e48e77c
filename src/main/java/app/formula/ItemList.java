/*
 * ObjectList holding Node items whose clearAll empties the list through the base class.
 */
package app.formula;

import model.data.Node;

public class ItemList extends ObjectList {

	@Override
	public void clearAll() {
		for (int i=0;i<this.count();i++) {
			Node child = (Node) this.getItem(i);
		}
		super.clearAll();
	}
}
