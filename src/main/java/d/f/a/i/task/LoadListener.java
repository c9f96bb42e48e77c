package d.f.a.i.task;

/**
 * Receives load progress and, at the end, the loaded paths.
 */
public interface LoadListener
{
	void onProgress(int progress);
	void onLoaded(String[] paths);
}
