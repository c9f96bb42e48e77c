/*
 * Keeps NamedEntry items in an ObjectList and adds named creation and case-insensitive lookup.
 */
package app.sheet2;

import app.formula.ObjectList;
import app.formula.TextUtil2;

public class NamedList extends ObjectList
	{
	@Override
	public void clearAll()
		{
		for(int i=0; i < count(); ++i)
			{
			NamedEntry entry= (NamedEntry) getItem( i);
			}
		
		super.clearAll();
		}
	
	
	/**
	 * The source's items are copied into the new entry and the source is then cleared, so
	 * ownership moves to the entry, which is appended and returned.
	 */
	public NamedEntry addNamedEntry(String name, ObjectList source)
		{
		NamedEntry newEntry = new NamedEntry();
		newEntry.name= name;
		newEntry.body.copyFrom(source);

		source.clearAll();
        
		super.addAndGetIndex( newEntry);
		return 	newEntry;
		}

	/**
	 * Returns the first entry whose name matches ignoring case, skipping null items, or null if
	 * none matches.
	 */
	public NamedEntry findEntry(String name)
		{
		for (int i=0; i < this.count(); ++i)
			{
			NamedEntry entry= (NamedEntry) this.getItem(i);
			if ((entry != null) && (TextUtil2.compareIgnoreCase(entry.name, name) == 0))
				return entry;
			}
		
		return null;
		}
	}
