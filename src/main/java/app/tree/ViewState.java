/*
 * Holds a view's value, label, area, size, offsets and flags. The copy constructor makes new
 * value, area and size objects from the source and sets both offset and savedOffset from the
 * source's offset.
 */
package app.tree;

import app.formula.CellValue;
import d.f.a.i.image.Rectangle;
import app.drawing.Point2;

public class ViewState
{
	public CellValue value = new CellValue();
	public String label = "";
	public Rectangle area = new Rectangle();
	public Point2 size = new Point2();
	public long offset, savedOffset;
	public boolean focused = false;
	public boolean enabled = false;

	public ViewState()
	{
		this.label = "";
		this.area = new Rectangle(0, 0, 0, 0);
		this.size = new Point2(0, 0);
		offset = 0;
		focused = false;
		// The no-argument constructor turns enabled on, unlike the field's false initializer.
		enabled = true;
	}

	public ViewState(ViewState source)
	{
		this.value = new CellValue(source.value);
		this.label = source.label;
		this.area = new Rectangle(source.area);
		this.size = new Point2(source.size);
		offset = source.offset;
		savedOffset = source.offset;
		focused = source.focused;
		enabled = source.enabled;
	}
}
