package app.ui.nativeview;

import android.content.Context;
import android.widget.AbsoluteLayout;

import app.sheet.Element;
import d.f.a.i.image.Rectangle;
import app.grid.view.Sized;

/**
 * Absolute layout bound to an owner element.
 */
public class PageHostView extends AbsoluteLayout implements Sized{
	private final int viewId=1040;
	Element pageContext=null;
	
	public PageHostView(Context context,Element pageContext){
		
		super(context);
		
		this.pageContext=pageContext;
		
	}
	
	/**
	 * Bounds of the owner element.
	 */
	public Rectangle getPageOffset(){
		
		// A null owner from the constructor makes this throw NullPointerException, and getSize
		// does the same.
		return pageContext.getBoundsCopy2();
	}
	
	/**
	 * Level of the owner element.
	 */
	@Override
	public int getSize(){
		
		return this.pageContext.level;
	}
}
