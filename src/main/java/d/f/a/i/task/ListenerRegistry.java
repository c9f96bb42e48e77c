/*
 * Process-wide registry, created lazily by getInstance, that holds DoneListener objects and
 * notifies them in registration order. fireAll calls each one and then empties the list;
 * unregister removes the first entry equal to the given listener. Exceptions are logged, not
 * thrown, so a listener that throws stops the remaining calls and leaves the list uncleared.
 */
package d.f.a.i.task;

import java.util.Vector;

import app.host.TempFiles;

public class ListenerRegistry 
{
	private Vector<DoneListener> listeners = new Vector<DoneListener>();
	private ListenerRegistry()
	{
	}
	public static int count()
	{
		return getInstance().listeners.size();
	}
	public static synchronized  void fireAll()
	{
		try
		{
		for(DoneListener l: getInstance().listeners)
		{
			l.onDone();
		}
		getInstance().listeners.removeAllElements();
		}
		catch(Exception ex)
		{
			TempFiles.logException(ex);
		}
	}
	public static void register(DoneListener l) 
	{
		try
		{
			getInstance().listeners.addElement(l);
		}
		catch(Exception ex)
		{
			TempFiles.logException(ex);
		}
	}
	static ListenerRegistry instance;
	public static ListenerRegistry getInstance()
	{
		if(instance == null)
		{
			instance = new ListenerRegistry();
		}
		return instance;
	}
	public static synchronized void unregister(DoneListener l) 
	{
		try
		{
		int i=0;
		for(DoneListener il: getInstance().listeners )
		{
			// Matching uses equals, so a listener registered twice needs two unregister calls.
			if(il.equals(l) )
			{
				getInstance().listeners.removeElementAt(i);
				return;
			}
			i++;
		}
		}
		catch(Exception ex)
		{
			TempFiles.logException(ex);
		}
	}
	
}
