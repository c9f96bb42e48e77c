/*
 * Append-style list of Text entries, preallocated with 8193 empty slots and looked up by ordinal
 * through getName.
 */
package app.formula;

import app.sheet2.MacroStore;
import model.data.Text;

public class NamedList  extends AppendList {

	static String blanks = "";

	MacroStore bolds = new MacroStore();
	MacroStore italics = new MacroStore();
	MacroStore colors = new MacroStore();

	int array = 4097;


	public NamedList() {
		super();
		truncateTo(8193);
	}

	@Override
	public void clearAll() {
		super.clearAll();
	}

	/**
	 * Out-of-range ordinals and empty slots both yield the shared blanks string.
	 */
	public String getName(int ordinal) {
		if (ordinal < 0 || ordinal >= count()) return blanks;
		Text text = (Text) getItem(ordinal);
		if (text == null) return blanks;
		return text.value;
	}

}
