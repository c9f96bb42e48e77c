package d.f.a.i.task;

/**
 * Receives the progress of a bulk download: first the number of files, then for each file its
 * title, running count and local path.
 */
public interface LoadListener
{
	void setTotal(int total);
	void update(String[] progress);
}
