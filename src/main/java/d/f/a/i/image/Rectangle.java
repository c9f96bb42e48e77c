/*
 * Wraps a mutable android.graphics.Rect and exposes it through edge getters and setters and
 * in-place edits such as offsets, shrinks, grows and unions. Most methods change the one wrapped
 * Rect. setUnion and intersectWith instead swap in a new Rect object, so a Rect taken earlier from
 * getRect stops following this Rectangle after those calls. Many members are aliases of each
 * other, such as inset and shrink, outset and grow, and the several height getters. Widths and
 * heights come from Rect as right minus left and bottom minus top, so they go negative when edges
 * cross.
 */
package d.f.a.i.image;

import app.drawing.Point2;

public class Rectangle {

	/**
	 * Never null: every constructor assigns it, and setUnion and intersectWith replace it only
	 * with freshly built Rects.
	 */
	private android.graphics.Rect rect;
	
	public Rectangle()	{
		rect = new android.graphics.Rect();
	}
	public Rectangle(double x, double y, double w, double h) {
		this((int)x,(int)y,(int)w,(int)h);
	}
	public Rectangle(int l, int t, int r, int b) {
		rect = new android.graphics.Rect(l,t,r,b);
	}
	/**
	 * Edges are copied into this object's own Rect, so later changes to the argument do not affect
	 * it.
	 */
	public Rectangle(android.graphics.Rect rect) {
		this();
		this.rect.left = rect.left;
		this.rect.top = rect.top;
		this.rect.right = rect.right;
		this.rect.bottom = rect.bottom;
	}
	/**
	 * A null copy leaves the empty rectangle 0,0,0,0.
	 */
	public Rectangle(Rectangle copy) {
		this();
		if (copy != null) {
			this.rect.left = copy.rect.left;
			this.rect.top = copy.rect.top;
			this.rect.right = copy.rect.right;
			this.rect.bottom = copy.rect.bottom;
		}
	}
	/**
	 * Edges are position plus size, e.g. pos (10,20) and size (30,40) give left 10, top 20, right
	 * 40, bottom 60.
	 */
	public Rectangle(Point2 pos, app.drawing.Point2 size)   {
		rect = new android.graphics.Rect();
		rect.left = pos.getX();
		rect.top = pos.getY();
		rect.right = rect.left + size.getX();
		rect.bottom = rect.top + size.getY();
	}
	
	/**
	 * Android's test is strict, so rectangles that only share an edge do not intersect.
	 */
	public static boolean  intersects(Rectangle dInRect, Rectangle sRect) {
		return android.graphics.Rect.intersects(dInRect.rect, sRect.rect);
	} 
	public static void offsetRect(android.graphics.Rect rect, int x, int y)
    {
        rect.left += x;
        rect.right += x;
        rect.top += y;
        rect.bottom += y;
    }
	/**
	 * Only left and top move; right and bottom stay, so the size changes, e.g. 0,0,100,100 with
	 * origin (10,10) becomes 90 by 90.
	 */
	public void setOrigin(Point2 pos) {
		rect.left = pos.x;
		rect.top  = pos.y;
	}
	public Point2 topRight() {
		return (new Point2(rect.right, rect.top));
	}
	public void unionWith(Rectangle r) {
		rect.union(r.rect);
	}
	/**
	 * a and b are left untouched; Android's union ignores an empty b, so the result is then a copy
	 * of a.
	 */
	public void setUnion(Rectangle a , Rectangle b) {
		android.graphics.Rect temp = new android.graphics.Rect(a.rect);
		temp.union(b.rect);
		this.rect = new android.graphics.Rect(temp);
	}
	public int width() {
		return rect.width();
	}
	public void extendBottom(int val) {
		rect.bottom += val;
	}
	public void shiftLeft(int val) {
		rect.left += val;
	}
	public void extendRight(int val) {
		rect.right += val;
	}
	public void shiftTop(int val) {
		rect.top += val;
	}
	public boolean isSame(Rectangle re) {
		return (rect.left == re.rect.left)
		&&     (rect.top  == re.rect.top)
		&&     (rect.right  == re.rect.right)
		&&     (rect.bottom  == re.rect.bottom);
	}
	public int bottom() {
		return rect.bottom;
	}
	public double heightValue() {
		return rect.height();
	}
	public int left() {
		return rect.left;
	}
	public android.graphics.Rect getRect() {
		return rect;
	}
	public int right() {
		return rect.right;
	}
	public int top() {
		return rect.top;
	}
	public double widthValue() {
		return rect.width();
	}
	/**
	 * A null argument goes through an empty Rectangle, leaving all four edges at 0.
	 */
	public void copyFrom(Rectangle re) {
		if(re == null) {
			copyFrom(new Rectangle());
		}
		else {
			rect.left   = re.rect.left;
			rect.top    = re.rect.top;
			rect.right  = re.rect.right;
			rect.bottom = re.rect.bottom;
		}
	}
	public void setBottom(int b) {
		rect.bottom = b;
	}


	public void setBounds(double x, double y, double w, double h) {
		setFromDoubles(x,y,w,h);
	}
	public void setHeight(int h) {
		rect.bottom = rect.top + h;
	}
	public void setLeft(int l) {
		rect.left = l;
	}
	/**
	 * Right is built from the already truncated left, e.g. x 1.7 and w 2.6 give left 1 and right
	 * (int)3.6 = 3.
	 */
	public void setFromDoubles(double x, double y, double w, double h) {
		rect.left  = (int)x;
		rect.top   = (int)y;
		rect.right  = (int)(rect.left+w);
		rect.bottom = (int)(rect.top+h);
	}
	public void setRect(android.graphics.Rect value) {
		rect.set(value);
	}
	public void setRectFrom(Rectangle value) {
		rect.set(value.rect);
	}
	public void setRight(int val) {
		rect.right = val;
	}
	public Point2 bottomLeft() {
		return (new Point2(rect.left, rect.bottom));
	}
	public void setTop(int val) {
		rect.top = val;
	}
	public Point2 bottomRight() {
		return (new Point2(rect.right, rect.bottom));
	}
	public void setWidth(int width) {
		rect.right = rect.left + width;
	}
	public void setBottomRight(Point2 br) {
		rect.right = br.x;
		rect.bottom  = br.y;
	}
	public Point2 center() {
		return (new Point2(rect.centerX(), rect.centerY()));
	}
	/**
	 * Both sides move inward, so width drops by twice hBy, e.g. 0..100 with hBy 10 becomes 10..90.
	 */
	public void shrink(int hBy, int vBy) {
		rect.left += hBy;
		rect.right-= hBy;
		
		rect.top += vBy;
		rect.bottom -= vBy;
	}
	/**
	 * Right and bottom are negated, so positive values move every edge inward.
	 */
	public void adjust(int left, int top, int right, int bottom) {
		shiftLeft(left);
		shiftTop(top);
		extendRight(-right);
		extendBottom(-bottom);
	}
	public void shrinkBySize(app.drawing.Point2 margins) {
		rect.left += margins.getX();
		rect.right -= margins.getX();
		rect.top += margins.getY();
		rect.bottom -= margins.getY();
		
	}
	/**
	 * Uses subtr's edges as per-side insets, e.g. 0,0,100,100 with 5,5,10,10 becomes 5,5,90,90.
	 */
	public void subtract(Rectangle subtr) {
		rect.left   = rect.left   + subtr.rect.left;
		rect.right  = rect.right  - subtr.rect.right;
		rect.top    = rect.top    + subtr.rect.top;
		rect.bottom = rect.bottom - subtr.rect.bottom;
	}
	public int heightInt() {
		return rect.height();
	}
	public void grow(int hBy, int vBy ) {
		rect.left -= hBy;
		rect.right += hBy;
		
		rect.top -= vBy;
		rect.bottom += vBy;
		
	}
	/**
	 * Positive values move each edge outward, the reverse of adjust.
	 */
	public void adjustEdges(int left, int top, int right, int bottom) {
		
		rect.left   -= left;
		rect.right  += right;
		rect.top    -= top;
		rect.bottom += bottom;
		
	}
	public void growBy(app.drawing.Point2 pt) {
		rect.left -= pt.getX();
		rect.right += pt.getX();
		
		rect.top -= pt.getY();
		rect.bottom += pt.getY();
	}
	/**
	 * Reverses subtract: each edge of value pushes the matching side outward.
	 */
	public void subtractBounds(Rectangle value) {
		rect.left   = rect.left   - value.rect.left;
		rect.right  = rect.right  + value.rect.right;
		rect.top    = rect.top    - value.rect.top;
		rect.bottom = rect.bottom + value.rect.bottom;
		
	}
	/**
	 * Rect.intersect leaves the copy unchanged when there is no overlap, so on a false result this
	 * takes a's edges; the return uses Android's strict overlap test.
	 */
	public boolean intersectWith(Rectangle a, Rectangle b){
		
		Rectangle r = new Rectangle(a);
		r.rect.intersect(b.rect);

		this.rect = r.rect;
		return android.graphics.Rect.intersects(a.rect,b.rect);
	}
	public boolean isEmpty(){
		return rect.isEmpty();
	}
	public void offset(int x, int y)   {
		rect.left   += x;
		rect.right  += x;
		rect.top    += y;
		rect.bottom += y;
		
	}
	public void offsetBy(app.drawing.Point2 offset) {
		rect.offset(offset.x, offset.y);
	}
	public void offsetPoint(Point2 pts) {
		rect.left   += pts.getX();
		rect.right  += pts.getX();
		rect.top    += pts.getY();
		rect.bottom += pts.getY();
	}
	/**
	 * Strict on every side, so edge points are outside, e.g. (0,0) is not in 0,0,10,10, whereas
	 * Rect.contains counts left and top as inside.
	 */
	public boolean contains(Point2 pt) {
		if((pt.getX() > rect.left) && 
				(pt.getX() < rect.right) && 
				(pt.getY()  > rect.top) && 
				(pt.getY()  < rect.bottom)) {
			return true;
		}
		return false;
	}
	public void set(int l, int t, int r, int b) {
		rect.left   = l;
		rect.top    = t;
		rect.right  = r;
		rect.bottom = b;
	}
	public void setEmpty() {
		rect.left = 0;
		rect.right = 0;
		rect.top  = 0;
		rect.bottom = 0;
	}
	public app.drawing.Point2 size() {
		return (new app.drawing.Point2(rect.width(), rect.height()));
	}
	/**
	 * Only the insets' left and top are used, as dx and dy on both sides, e.g. parent 0,0,100,50
	 * with left 10 and top 30 gives 10,30,90,20, which is empty, so it returns false.
	 */
	public boolean insetBy(Rectangle parent, Rectangle insets) {
		this.setRectFrom(parent);
		rect.inset(insets.rect.left, insets.rect.top);
		return rect.isEmpty() != true;
	}
	public Point2 topLeft() {
		return (new Point2(rect.left, rect.top));
	}
	public void adjustLeft(int val) {
		shiftLeft(val);
	}
	public void adjustTop(int val) {
		shiftTop(val);
	}
	public void shiftRight(int val) {
		rect.right += val;
	}
	public void shiftBottom(int val) {
		rect.bottom += val;
	}
	/**
	 * The four inset methods each move one edge inward by val.
	 */
	public void insetLeft(int val) {
		rect.left += val;
	}
	public void insetTop(int val) {
		rect.top += val;
	}
	public void insetRight(int val) {
		rect.right -= val;
	}
	public void insetBottom(int val) {
		rect.bottom -= val;
	}
	/** Moves the sides in by dx and dy, as Rect.inset does. */
	public void inset(int dx, int dy) {
		shrink(dx, dy);
	}
	public void inset(int left, int top, int right, int bottom) {
		adjust(left, top, right, bottom);
	}
	public void outset(int dx, int dy) {
		grow(dx, dy);
	}
	public int height() {
		return rect.height();
	}
	public int getHeight() {
		return rect.height();
	}
	public int heightOf() {
		return rect.height();
	}
	public int widthOf() {
		return rect.width();
	}
	public int getLeft() {
		return rect.left;
	}
	public int getTop() {
		return rect.top;
	}
	/**
	 * The x position is the left edge.
	 */
	public int getX() {
		return rect.left;
	}
	public Point2 origin() {
		return topLeft();
	}
	public void reset() {
		setEmpty();
	}
	public boolean intersect(Rectangle a, Rectangle b) {
		return intersectWith(a, b);
	}
	public void union(Rectangle a, Rectangle b) {
		setUnion(a, b);
	}
	public void translate(Point2 offset) {
		offsetBy(offset);
	}
	/** A copy as an android Rect. */
	public android.graphics.Rect toRect() {
		return new android.graphics.Rect(rect);
	}
}
