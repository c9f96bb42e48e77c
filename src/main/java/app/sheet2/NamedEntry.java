/*
 * Pairs a name, empty by default, with an ObjectList body that NamedList fills.
 */
package app.sheet2;

import app.formula.ObjectList;

public class NamedEntry
	{
	public String name = "";
	public ObjectList body = new ObjectList();
	}
