/*
 * Callback that ListenerRegistry.fireAll calls before clearing its list.
 */
package d.f.a.i.task;

public interface DoneListener
{
	void onDone();
}
