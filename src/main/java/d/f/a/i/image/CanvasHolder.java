package d.f.a.i.image;

import android.graphics.Canvas;

/** This class holds a canvas
 */
public class CanvasHolder
{
	
	
	/**
	 * May be null; getCanvas returns whatever was last set, including null.
	 */
	private Canvas canvas = null;
	public CanvasHolder(Canvas canvas)
	{
	    this.canvas = canvas;
	}
	
	/** Sets the held canvas
	 */
	public void setCanvas(Canvas canvas)
	{
		this.canvas = canvas;
	}
	
	/** Gets the held canvas
	 */
	public Canvas getCanvas()
	{
		return this.canvas;
	}
}
