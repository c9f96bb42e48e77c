/*
 * Describes a shadow (mode, amount, colorMask, pointOffset) and a frame style, and paints or
 * measures them. attachTo switches the painter to shadow-colored pens and pen mode 2 and returns
 * the shadow's displacement; release must follow it to put the saved pens and mode back. draw
 * paints the frame that style selects, restore enlarges a clip by the same extents, readFrom loads
 * a bit-masked record, and merge overlays another decoration, with -1 meaning unset.
 */
package app.sheet2;

import app.client.core.util.BitMath;
import app.draw.canvas.CanvasPainter;
import d.f.a.i.image.Rectangle;
import app.draw.style.DashPen;
import app.draw.style.SolidPen;
import app.drawing.ShapeDrawer;
import app.formula.BinaryReader;
import app.settings.AppSettings;
import app.settings.KeyCodes;
import app.settings.NoOpHooks;
import app.drawing.Point2;

public class LineDecoration implements KeyCodes {

	public Point2 pointOffset = new Point2();
	

	/**
	 * After attachTo these hold the painter's pens from before the call, not the shadow pens;
	 * release reapplies them and then clears them.
	 */
	DashPen elementHandle = null;
	SolidPen bodyHandle = null;
	public int mode;
	public int amount;
	public long colorMask;
	public int style;
	
	/**
	 * Pen mode returned by setPenMode(2) in attachTo; release puts it back.
	 */
	int pending;
	
	public LineDecoration()
	{
		mode = 0;
		amount= ShapeDrawer.scaleDp(AppSettings.getShadowSize());
		colorMask = 0x007F7F7F;
		style = 0;	
		pointOffset = new Point2(0,0);
	}

	public LineDecoration( LineDecoration decoration)
	{
		mode = decoration.mode;
		amount = decoration.amount;
		colorMask = decoration.colorMask;
		style = decoration.style;
		pointOffset = new Point2( decoration.pointOffset );
	}

	public void draw( CanvasPainter g, Rectangle rect, ViewState viewState )
	{
		// Style 0 draws nothing, and any style outside 1 to 9 returns from the default branch
		// before drawing.
		if (style == 0) return;
		
		int extra = ShapeDrawer.scaleDp(1);
		Point2 offset = computeOffset();
		
		// In view state 5 a positive offset is pulled back by one unit.
		if (offset.x > 0 && viewState.index == 5)
		{
			offset.x -= extra;
			offset.y -= extra;
		}
		
		rect.growBy(offset);
		
		long darker = NoOpHooks.toLongValue( 0x10 );
		long lighter = NoOpHooks.toLongValue( 0x14 );
		long baseColor = BitMath.unsigned( viewState.color);
				
		// Styles that leave the switch end with one double line in colorA/colorB.
		long colorA, colorB;		
		switch( style)
		{			
			case 1:
				colorA = baseColor;
				colorB = baseColor;
				break;
				
			// Styles 5 and 4 draw an outer double line, step in one unit and fall through to the
			// inner line of style 2 or 3, which uses the opposite color order.
			case 5:
				ShapeDrawer.drawDoubleLine( g, rect, lighter, darker );
				rect.grow(-extra, -extra);
				// falls through
			case 2:
				colorA = darker;
				colorB = lighter;
				break;
				
			case 4:
				ShapeDrawer.drawDoubleLine( g, rect, darker, lighter );
				rect.grow(-extra, -extra);
				// falls through
			case 3:
				colorA = lighter;
				colorB = darker;
				break;
				
			// Styles 9 and 8 draw two panels three units apart, with the panel flag in opposite
			// orders; styles 6 and 7 each draw a single panel.
			case 9:
				ShapeDrawer.drawPanel( g, rect, false );							
		        int k = -3 * extra;
				rect.grow(k, k);
				// falls through
		    case 6:
		    	ShapeDrawer.drawPanel( g, rect, true );
		        return;	
		        
			case 8:
				ShapeDrawer.drawPanel( g, rect, true );							
				k = -3 * extra;
				rect.grow(k, k);
				// falls through
			case 7:
				ShapeDrawer.drawPanel( g, rect, false );

				return;
			
			default:
				return;
		}
			
		ShapeDrawer.drawDoubleLine( g, rect, colorA, colorB );
	}

	
	public Point2 computeOffset()
	{
		Point2 offset = new Point2( pointOffset );

		int off = ShapeDrawer.scaleDp( 1 );
			
		// Extra margin per style, in units u of scaleDp(1): 4 and 5 add u, 6 and 7 add 2u, 8 and 9
		// add 4u, and any other style adds nothing, to both x and y.
		switch( style)
		{			
			case 4:
			case 5:
				break;
				
			case 6:
			case 7:
				off = 2 * off;
				break;
				
			case 8:
			case 9:
				off = 4 * off;
				break;
				
			default:
				off = 0;
				break;			
		}
	

		offset.x += off;
		offset.y += off;
		
		return offset;
	}

	public boolean equalsState( LineDecoration decoration )
	{
		return mode == decoration.mode && 
				amount == decoration.amount && 
				colorMask == decoration.colorMask && 
				style == decoration.style && 
				pointOffset.matches( decoration.pointOffset );
	}

	public void release(CanvasPainter g)
	{
	    // Pen mode is restored only when pens are stored, so calling release a second time leaves
	    // the mode alone.
	    boolean attached = elementHandle != null;
	    if (elementHandle != null) 
	    	g.setPenWidth(elementHandle.width, elementHandle.cap, elementHandle.phase);	    
	    elementHandle = null;
	    if (bodyHandle != null)
	    	g.applySolidPen(bodyHandle);
	    bodyHandle = null;

	    if (attached)
	    	g.setPenMode(pending);
	}

	public Point2 attachTo( CanvasPainter g,int y)
	{
		Point2 offset = new Point2( 0,0 );
		
        // With mode 0 the painter and stored pens are left untouched and the offset is (0, 0).
        if (mode == 0)	        	      
        	return offset;
        
        // The painter's own pens, which release puts back once the shadow is drawn.
        DashPen previousDash = g.pen.toDash();
        SolidPen previousBody = new SolidPen(g.pen.alpha);
        previousBody.style = g.pen.style;
        elementHandle = new DashPen(0, y, BitMath.unsigned( colorMask ));
        bodyHandle = new SolidPen(  BitMath.unsigned( colorMask ));   

	    if (elementHandle != null) 
	    	g.setPenWidth(elementHandle.width, elementHandle.cap, elementHandle.phase);	    
	    if (bodyHandle != null)
	    	g.applySolidPen(bodyHandle);	    
	    elementHandle = previousDash;
	    bodyHandle = previousBody;
	    
	    // Modes 1 to 4 shift the offset by amount a: (+a, +a), (−a, +a), (+a, −a), (−a, −a); any
	    // other non-zero mode still swaps pens but returns (0, 0).
	    pending = g.setPenMode(2);
	    
	    switch( mode)
	    {
	    	case 1:
	    		offset.x += amount;
	    		offset.y += amount;
	    		break;
	        case 2:
	    		offset.x -= amount;
	    		offset.y += amount;
	    		break;
	    	case 3:
	    		offset.x += amount;
	    		offset.y -= amount;
	    		break;
	    	case 4:
	    		offset.x -= amount;
	    		offset.y -= amount;
	    		break;
	    }
				
		return offset;
	}

	public void readFrom(BinaryReader arg)
	{
		int bits = arg.readSignedShort();
		// The low four bits give the mode, so it ranges from 0 to 15; each other field is read
		// only when its bit is set, and otherwise keeps its value.
		mode = bits & 0x000F;

		if ((bits & 0x10) != 0) amount = arg.readSignedShort();
		if ((bits & 0x20) != 0) colorMask = arg.readLong();
		if ((bits & 0x100) != 0) style = arg.readSignedShort();
		if ((bits & 0x200) != 0) pointOffset = arg.readTable();	        
	}

	public boolean merge( LineDecoration decoration )
	{
		// A -1 in decoration leaves that field as it is; the result comes from the comparison made
		// before any copy, so it is true whenever the states differ.
		if (equalsState( decoration)) return false;
		if (decoration.mode != -1)  mode = decoration.mode;
	    if (decoration.amount != -1) amount = decoration.amount;
	    if (decoration.colorMask != -1) colorMask = decoration.colorMask;
	    if (decoration.style != -1) style = decoration.style;
	    if (decoration.pointOffset.x != -1) pointOffset.x = decoration.pointOffset.x;
	    if (decoration.pointOffset.y != -1) pointOffset.y = decoration.pointOffset.y;	    
	    return true;
		
	}

	public void restore( Rectangle clip )
	{
		// Widens the clip on the sides that attachTo's mode shifts toward, then adds the frame
		// margin from computeOffset.
		switch( mode)
	    {
	    	case 1:
	    		clip.extendRight( amount );
	    		clip.extendBottom( amount );
	    		break;
	        case 2:
	    		clip.shiftLeft(-amount );
	    		clip.extendBottom( amount );
	    		break;
	    	case 3:
	    		clip.extendRight( amount );
	    		clip.shiftTop(-amount );
	    		break;
	    	case 4:
	    		clip.shiftLeft(-amount );
	    		clip.shiftTop(-amount );
	    		break;
	    }		
		
		clip.growBy(computeOffset());

	}

    

	// Other names of the members above, as callers use them.
	public Point2 begin(CanvasPainter g, int y)
	{
		return attachTo(g, y);
	}

	public void end(CanvasPainter g)
	{
		release(g);
	}

	public void inflate(Rectangle clip)
	{
		restore(clip);
	}

	public void paint(CanvasPainter g, Rectangle rect, ViewState viewState)
	{
		draw(g, rect, viewState);
	}
}
