/*
 * Models one tab of a TabContainer: it measures the tab, places it around the owner's bounds
 * according to the owner's alignment, and paints its outline, gradient, icon and label.
 * computeWidth fills tabWidth and setOffset sets offset, and computeBounds and draw both read
 * these two values, so width and offset must be set before painting. The tab's behaviour comes
 * from a Script loaded by setUrl, and activate runs that script either directly or through a
 * delayed AsyncTask behind a progress dialog. readFields restores the id, title, url and index
 * from a binary stream. canSelect and canClick combine the tab's own flags with the owner's state.
 */
package app.tree;

import android.os.AsyncTask;
import android.os.Handler;

import app.formula.CellValue;
import app.drawing.Point2;
import app.settings.KeyCodes;
import app.sheet2.ColorPalette;
import app.host.AppHost;
import app.host.TempFiles;
import app.draw.canvas.CanvasPainter;
import app.draw.style.RegionPath;
import app.device.ColorParser;
import app.device.DeviceHelper;
import app.settings.NoOpHooks;
import common.dialog.Progress;

public class TabRenderer implements KeyCodes{
	/**
	 * Bit masks tested against the signed short that readFields reads first; each set bit means
	 * the matching field follows in the stream.
	 */
	final int FLAG_TAB_ID=256;
	final int FLAG_TITLE=512;
	final int FLAG_INDEX=1024;
	final int FLAG_URL=2048;

	/**
	 * Containing tab strip, which supplies alignment, style, colours and bounds; most methods
	 * dereference it without checking, so it must be set before measuring, drawing or activating.
	 */
	public TabContainer owner;
	/**
	 * Script loaded from url by setUrl; it is null when no url is set, and activate then does
	 * nothing beyond publishing _TABID_.
	 */
	public app.sheet2.Script tabManager=new app.sheet2.Script();
	public String tabId;
	public String title;
	/**
	 * label holds the title after script expansion (see refreshTitle); drawing and measuring fall
	 * back to title when label is empty.
	 */
	public String url="",label="",iconPath="";
	/**
	 * offset is the tab's position along the strip, and tabWidth is the measured extent that
	 * computeWidth stores and computeBounds uses.
	 */
	public int index,scrollOffset,offset,tabWidth;
	public boolean enabled;
	public boolean clickable;
	public boolean selected;
	/**
	 * Icon loader; it is null when no icon path is set, and draw skips the icon in that case.
	 */
	public d.f.a.i.image.ImageLoader icon=new d.f.a.i.image.ImageLoader();
	public app.formula.NumberList tabState;

	/**
	 * Starts a detached tab with empty strings, no script or icon, and enabled and clickable set
	 * to true.
	 */
	public TabRenderer(){
		this.owner=null;
		this.tabId="";
		this.title="";
		this.url="";
		this.label="";
		this.tabManager=null;
		this.index=0;
		this.scrollOffset=0;
		this.offset=0;
		this.tabWidth=0;
		this.enabled=true;
		this.clickable=true;
		this.selected=false;
		this.icon=null;
		this.tabState=new app.formula.NumberList();
	}

	/**
	 * The copy shares the owner, script and icon objects with the source, resets scrollOffset to 0
	 * and creates a new tabState, and label keeps its empty initializer.
	 */
	public TabRenderer(TabRenderer renderer){
		this.owner=renderer.owner;
		this.tabId=renderer.tabId;
		this.title=renderer.title;
		this.url=renderer.url;
		this.tabManager=renderer.tabManager;
		this.index=renderer.index;
		this.scrollOffset=0;
		this.offset=renderer.offset;
		this.tabWidth=renderer.tabWidth;
		this.enabled=renderer.enabled;
		this.clickable=renderer.clickable;
		this.selected=renderer.selected;
		this.icon=renderer.icon;
		this.tabState=new app.formula.NumberList();
		this.iconPath=renderer.iconPath;
	}

	/**
	 * Width is the widest label line plus scaleDp(20) padding, plus scaleDp(16) more when an icon
	 * path is set, with a floor of scaleDp(60). For example, if scaleDp returns its argument and
	 * the widest line is 30, the result is 20+30=50, which is raised to 60. Passing state=true
	 * measures with style bit 1 set, as draw does for the selected tab.
	 */
	public int computeWidth(boolean state){
		int padding=app.drawing.ShapeDrawer.scaleDp(20);
		app.formula.StringList lines=new app.formula.StringList();
		String lbl=label;
		if (app.formula.TextUtil2.isNullOrEmpty(lbl))lbl=title;
		// When the alignment shares a bit with 140, literal backslash-n sequences become line
		// breaks and each line is measured separately; otherwise the whole label counts as one
		// line.
		if ((this.owner.alignment&140)!=0){
			app.formula.TextUtil.splitOnChar(app.util.TextUtils2.replaceAll2(lbl,"\\n","\n"),lines,'\n');
		}else {
			lines.addAndGetIndex(lbl);
		}
		app.sheet2.TextStyle style=this.owner.style;
		int style2=style.flags;
		if (state)style2|=1;
		app.sheet2.FontCache font=app.sheet2.FontCache.get(style.fontFamily,style.fontSize,style2);
		int width=0;
		int index=0;
		while(index<lines.count()){
			app.drawing.Point2 size=font.measureText(lines.getItem(index));
			app.drawing.ShapeDrawer.snapSizeInPlace(size);
			int width2=size.x;
			if (width2>width)width=width2;
			index++;
		}
		this.tabWidth=padding+width;
		if (!app.formula.TextUtil2.isNullOrEmpty(this.iconPath)){
			this.tabWidth+=app.drawing.ShapeDrawer.scaleDp(16);
		}
		int scale=app.drawing.ShapeDrawer.scaleDp(60);
		if (this.tabWidth<scale){
			this.tabWidth=scale;
		}
		return this.tabWidth;
	}

	public void replaceInUrl(String name,String name2){
		StringBuffer sb=new StringBuffer(this.url);
		app.sheet2.Script.replaceInBuffer(sb,name,name2);
		this.url=sb.toString();
	}

	public app.ui.screen.FormView getPageView(){
		app.sheet.Element element=this.owner;
		if (element==null)return null;
		return element.getEngine();
	}

	public String getTabId(){
		return this.tabId;
	}

	public d.f.a.i.image.Rectangle getBounds(){
		return computeBounds(false);
	}

	/**
	 * Derives the tab rectangle from the owner's bounds. For alignment 1 and 2 the tab is tabWidth
	 * wide and scale*unitBase*28 tall, and tabs are stacked vertically by offset against one side.
	 * For alignment 8 and any other value the tab is tabWidth wide, laid out horizontally by
	 * offset, and at least unitBase*28 units tall (or tabWidthUnits if larger), against the bottom
	 * or top edge. state=true is the selected variant.
	 */
	public d.f.a.i.image.Rectangle computeBounds(boolean state){
		int scale=app.drawing.ShapeDrawer.getDefaultScale();
		int base=AppHost.unitBase*28;
		d.f.a.i.image.Rectangle rect=this.owner.getBoundsCopy2();
		TabContainer owner=this.owner;
		int align=owner.alignment;
		if (align==1){
			rect.shiftTop(this.offset);
			rect.setBottom(rect.top()+scale*base);
			rect.shiftLeft(scale*2);
			rect.setRight(rect.left()+this.tabWidth);
		}else if (align==2){
			rect.shiftTop(this.offset);
			rect.setBottom(rect.top()+scale*base);
			rect.extendRight(-scale*2);
			rect.setLeft(rect.right()-this.tabWidth);
		}else {
			int width=this.owner.tabWidthUnits;
			if (align==8){
				width = width>base?width:base;
				rect.shiftLeft(this.offset);
				rect.setRight(rect.left()+this.tabWidth);
				rect.extendBottom(-scale*2);
				rect.setTop(rect.bottom()-width*scale);
			}else {
				width = width>base?width:base;
				rect.shiftLeft(this.offset);
				rect.setRight(rect.left()+this.tabWidth);
				rect.shiftTop(scale*2);
				rect.setBottom(rect.top()+width*scale);
			}
		}
		// An unselected tab is shortened on its inner edge by scaleMul*unitBase. A selected tab is
		// first grown by scaleMul on both axes and then trimmed the same way, so it is larger than
		// its unselected size. scaleMul doubles when the alignment shares a bit with 140.
		if (!state){
			int alignment=this.owner.alignment;
			int scaleMul=scale;
			if ((alignment&140)!=0)scaleMul=scale*2;
			if (alignment!=1){
				if (alignment!=2){
					if (alignment!=8){
						rect.extendBottom(-(scaleMul*AppHost.unitBase));
					}else {
						rect.shiftTop(scaleMul*AppHost.unitBase);
					}
				}else {
					rect.shiftLeft(scaleMul*AppHost.unitBase);
				}
			}else {
				rect.extendRight(-(scaleMul*AppHost.unitBase));
			}
		}else {
			int alignment=this.owner.alignment;
			int scaleMul=scale;
			if ((alignment&140)!=0)scaleMul=scale*2;
			rect.grow(scaleMul,scaleMul);
			alignment=this.owner.alignment;
			if (alignment!=1){
				if (alignment!=2){
					if (alignment!=8){
						rect.extendBottom(-(scaleMul*AppHost.unitBase));
					}else {
						rect.shiftTop(scaleMul*AppHost.unitBase);
					}
				}else {
					rect.shiftLeft(scaleMul*AppHost.unitBase);
				}
			}else {
				rect.extendRight(-(scaleMul*AppHost.unitBase));
			}
		}
		return rect;
	}

	/**
	* Paints the tab shape with the accent and fill colours.
	* Returns false when the outline does not form a valid region.
	*/
	public boolean drawOutline(CanvasPainter canvas,int edgeType,Point2[] marker,int destPoint,long fillColor,long accentColor,int depth,boolean printMode){
		// A non-zero depth turns on a two-pass gradient: the top half of the tab bounds is painted
		// first, then the remainder. printMode then moves the split by scaleDp(1) for edge types 4
		// and 8.
		boolean printMode2=depth!=0,ok;
		Point2[] points=new Point2[14];
		app.formula.TextUtil2.copyItems(points,marker,destPoint);
		canvas.onPoints(points,destPoint);
		d.f.a.i.image.Rectangle clipRect=app.formula.TextUtil.unionRects(points,destPoint);
		int index=0;
		// Points that lie on the union rectangle's bottom edge (type 4) or right edge (type 1) are
		// moved out by one pixel, so the clip rectangle built from them is one pixel larger on
		// that side.
		while (index<destPoint){
			int y=index;
			index++;
			if (edgeType==4 && points[y].getY()==clipRect.bottom()){
				points[y].setY(points[y].getY()+1);
			}
			if (edgeType==1 && points[y].getX()==clipRect.right()){
				points[y].setX(points[y].getX()+1);
			}
		}
		// Painting happens only when the marker polygon forms a region; the pen is saved and
		// restored around the clipped gradient fills.
		if (new RegionPath().addPolygon(marker,destPoint,1)){
			canvas.savePen();
			canvas.onClipRect(app.formula.TextUtil.unionRects(points,destPoint));
			d.f.a.i.image.Rectangle clipRect2;
			d.f.a.i.image.Rectangle rect2=this.getBounds();
			if (printMode2){
				int halfWidth;
				clipRect2=new d.f.a.i.image.Rectangle(rect2);
				clipRect2.setBottom(clipRect2.center().getY());
				if (printMode){
					halfWidth=app.drawing.ShapeDrawer.scaleDp(1);
					if (edgeType==4){
						clipRect2.extendBottom(halfWidth);
					}else if (edgeType==8){
						clipRect2.extendBottom(-halfWidth);
					}
				}
				halfWidth=(int)clipRect2.heightValue();
				canvas.drawGradientPolygon(marker,halfWidth,ColorParser.getCachedColor(accentColor),ColorParser.getCachedColor(fillColor));
				// The second pass starts where the first pass's half ended.
				rect2.setTop(clipRect2.bottom());
			}
			int clipHeight=(int)rect2.heightValue();
			canvas.drawGradientPolygon(marker,clipHeight,ColorParser.getCachedColor(accentColor),ColorParser.getCachedColor(fillColor));
			canvas.restorePaint(-1);
			ok=true;
		}else {
			ok=false;
		}
		return ok;
	}

	/**
	 * A tab with no owner, or whose owner does not allow scaling, is always selectable; otherwise
	 * both the owner's canCopy and the tab's enabled flag must hold.
	 */
	public boolean canSelect(){
		if (this.isOwnerAttached()){
			if (!this.owner.canCopy())return false;
			return this.enabled;
		}
		return true;
	}

	public boolean isOwnerAttached(){
		app.sheet.Element element=this.owner;
		if (element==null) return false;
		return element.allowsScale();
	}

	/**
	 * Follows the same pattern as canSelect, but uses the owner's isAvailable and the tab's
	 * clickable flag.
	 */
	public boolean canClick(){
		if (this.isOwnerAttached()){
			if (!this.owner.isAvailable())return false;
			return this.clickable;
		}
		return true;
	}

	/**
	 * Publishes "ownerName.tabId" as the _TABID_ variable, then runs the script. If the script has
	 * block 32, it runs through the async task when the owner's count is 1 and directly otherwise.
	 * Without block 32, block 1 runs instead.
	 */
	public void activate(){
		NoOpHooks.doNothing();
		String tabId=String.format("%s.%s",this.owner.getName(),this.getTabId());
		getPageView().setVariable("_TABID_",new CellValue(tabId));
		app.sheet2.Script script=this.tabManager;
		if (script!=null && this.owner!=null){
			if (script.hasItems(32)){
				if (this.owner.count==1){
					scheduleClickTask();
				}else {
					this.tabManager.runBlockForForm(this.owner,32,false);
				}
			}else {
				this.tabManager.runBlockForForm(this.owner,1,false);
			}
		}
	}

	/**
	 * Paints one tab. It builds the tab outline as a polygon in markers2, which holds up to 15
	 * points. For the selected tab the polygon continues around the owner's rectangle, so the tab
	 * and panel share one outline. For example, an unclipped top tab has 6 points and selection
	 * adds 9, giving 15. A clipped top tab has 5 points, giving 14.
	 */
	public void draw(CanvasPainter view,boolean selected){
		Point2[] points;
		Point2[] markers;
		int scale=app.drawing.ShapeDrawer.getDefaultScale();
		int thickness=app.drawing.ShapeDrawer.scaleDp(2);
		d.f.a.i.image.Rectangle bounds=this.computeBounds(selected);
		d.f.a.i.image.Rectangle ownerRect=this.owner.getBoundsCopy2();
		boolean clipTrack=false;
		// Cut the tab at the edge of the visible strip
		if (this.owner.needsScrolling()){
			int clipLeft=this.owner.getAvailableSpace();
			if (bounds.right()>clipLeft){
				// A tab that starts at or past the visible limit is not drawn at all; one that
				// crosses the limit is cut there, and clipTrack drops the rounded corners on the
				// cut side.
				if (bounds.left()+thickness>=clipLeft)return;
				bounds.setRight(clipLeft);
				clipTrack=true;
			}
		}
		// Selected tabs use colour slots 2 and 3 and depth slot 1; unselected tabs use slots 0 and
		// 1 and depth slot 0. The gradient is attempted only when fill and accent differ.
		long fillColor=ColorPalette.resolveColor(this.owner.tabColors[selected?2:0]);
		long accentColor=ColorPalette.resolveColor(this.owner.tabColors[selected?3:1]);
		int depth=this.owner.marks[selected?1:0];
		boolean useOuterStyle2=fillColor!=accentColor;
		Point2[] markers2=new Point2[15];
		int edgeType=this.owner.alignment;
		boolean useOuterStyle3;
		int pointCount;
		if (edgeType==1){
			markers2[0]=new Point2(bounds.right(),bounds.top());
			markers2[1]=new Point2(bounds.left()+thickness,bounds.top());
			markers2[2]=new Point2(bounds.left(),bounds.top()+thickness);
			markers2[3]=new Point2(bounds.left(),bounds.bottom()-thickness);
			markers2[4]=new Point2(bounds.left()+thickness,bounds.bottom());
			markers2[5]=new Point2(bounds.right(),bounds.bottom());
			boolean drawPending=useOuterStyle2;
			if (useOuterStyle2){
				drawPending=drawOutline(view,1,markers2,6,fillColor,accentColor,depth,selected);
			}
			pointCount=6;
			markers=markers2;
			useOuterStyle3=drawPending;
			if (selected){
				markers[6]=new Point2(bounds.right(),ownerRect.bottom()-thickness);
				markers[7]=new Point2(bounds.right()+thickness,ownerRect.bottom());
				markers[8]=new Point2(ownerRect.right()-thickness,ownerRect.bottom());
				markers[9]=new Point2(ownerRect.right(),ownerRect.bottom()-thickness);
				markers[10]=new Point2(ownerRect.right(),ownerRect.top()+thickness);
				markers[11]=new Point2(ownerRect.right()-thickness,ownerRect.top());
				markers[12]=new Point2(bounds.right()+thickness,ownerRect.top());
				markers[13]=new Point2(bounds.right(),ownerRect.top()+thickness);
				markers[14]=new Point2(bounds.right(),bounds.top());
				pointCount=15;
				useOuterStyle3=drawPending;
			}
		}else if (edgeType==2){
			markers2[0]=new Point2(bounds.left(),bounds.top());
			markers2[1]=new Point2(bounds.right()-thickness,bounds.top());
			markers2[2]=new Point2(bounds.right(),bounds.top()+thickness);
			markers2[3]=new Point2(bounds.right(),bounds.bottom()-thickness);
			markers2[4]=new Point2(bounds.right()-thickness,bounds.bottom());
			markers2[5]=new Point2(bounds.left(),bounds.bottom());
			boolean result=useOuterStyle2;
			if (useOuterStyle2){
				result=drawOutline(view,2,markers2,6,fillColor,accentColor,depth,selected);
			}
			pointCount=6;
			markers=markers2;
			useOuterStyle3=result;
			if (selected){
				markers[6]=new Point2(bounds.left(),ownerRect.bottom()-thickness);
				markers[7]=new Point2(bounds.left()-thickness,ownerRect.bottom());
				markers[8]=new Point2(ownerRect.left()+thickness,ownerRect.bottom());
				markers[9]=new Point2(ownerRect.left(),ownerRect.bottom()-thickness);
				markers[10]=new Point2(ownerRect.left(),ownerRect.top()+thickness);
				markers[11]=new Point2(ownerRect.left()+thickness,ownerRect.top());
				markers[12]=new Point2(bounds.left()-thickness,ownerRect.top());
				markers[13]=new Point2(bounds.left(),ownerRect.top()+thickness);
				markers[14]=new Point2(bounds.left(),bounds.top());
				pointCount=15;
				useOuterStyle3=result;
			}
		}else if (edgeType!=8){
			markers2[0]=new Point2(bounds.left(),bounds.bottom());
			markers2[1]=new Point2(bounds.left(),bounds.top()+thickness);
			markers2[2]=new Point2(bounds.left()+thickness,bounds.top());
			points=markers2;
			pointCount=3;
			if (clipTrack){
				points=markers2;
				pointCount=3;
				markers2[3]=new Point2(bounds.right(),bounds.top());
				pointCount=4;
			}
			if (!clipTrack){
				points[pointCount]=new Point2(bounds.right()-thickness,bounds.top());
				pointCount++;
			}
			if (!clipTrack){
				points[pointCount]=new Point2(bounds.right(),bounds.top()+thickness);
				pointCount++;
			}
			markers=markers2;
			points[pointCount]=new Point2(bounds.right(),bounds.bottom());
			pointCount++;
			useOuterStyle3=useOuterStyle2;
			if (useOuterStyle2){
				useOuterStyle3=drawOutline(view,4,points,pointCount,fillColor,accentColor,depth,selected);
			}
			if (selected){
				markers[pointCount]=new Point2(ownerRect.right()-thickness,bounds.bottom());
				markers[pointCount+1]=new Point2(ownerRect.right(),bounds.bottom()+thickness);
				markers[pointCount+2]=new Point2(ownerRect.right(),ownerRect.bottom()-thickness);
				markers[pointCount+3]=new Point2(ownerRect.right()-thickness,ownerRect.bottom());
				markers[pointCount+4]=new Point2(ownerRect.left()+thickness,ownerRect.bottom());
				markers[pointCount+5]=new Point2(ownerRect.left(),ownerRect.bottom()-thickness);
				markers[pointCount+6]=new Point2(ownerRect.left(),bounds.bottom()+thickness);
				markers[pointCount+7]=new Point2(ownerRect.left()+thickness,bounds.bottom());
				markers[pointCount+8]=new Point2(bounds.left(),bounds.bottom());
				pointCount+=9;
			}
		}else {
			markers2[0]=new Point2(bounds.right(),bounds.top());
			pointCount=1;
			if (clipTrack){
				markers2[1]=new Point2(bounds.right(),bounds.bottom());
				pointCount=2;
			}
			if (!clipTrack){
				markers2[pointCount]=new Point2(bounds.right(),bounds.bottom()-thickness);
				pointCount++;
			}
			if (!clipTrack){
				markers2[pointCount]=new Point2(bounds.right()-thickness,bounds.bottom());
				pointCount++;
			}
			markers2[pointCount]=new Point2(bounds.left()+thickness,bounds.bottom());
			pointCount++;
			markers2[pointCount]=new Point2(bounds.left(),bounds.bottom()-thickness);
			pointCount++;
			markers2[pointCount]=new Point2(bounds.left(),bounds.top());
			pointCount++;
			useOuterStyle3=useOuterStyle2;
			if (useOuterStyle2){
				useOuterStyle3=drawOutline(view,8,markers2,pointCount,fillColor,accentColor,depth,selected);
			}
			markers=markers2;
			if (selected){
				markers[pointCount]=new Point2(ownerRect.left()+thickness,bounds.top());
				markers[pointCount+1]=new Point2(ownerRect.left(),bounds.top()-thickness);
				markers[pointCount+2]=new Point2(ownerRect.left(),ownerRect.top()+thickness);
				markers[pointCount+3]=new Point2(ownerRect.left()+thickness,ownerRect.top());
				markers[pointCount+4]=new Point2(ownerRect.right()-thickness,ownerRect.top());
				markers[pointCount+5]=new Point2(ownerRect.right(),ownerRect.top()+thickness);
				markers[pointCount+6]=new Point2(ownerRect.right(),bounds.top()-thickness);
				markers[pointCount+7]=new Point2(ownerRect.right()-thickness,bounds.top());
				markers[pointCount+8]=new Point2(bounds.right(),bounds.top());
				pointCount+=9;
			}
		}
		// After a successful gradient, the selected tab's panel area beyond the tab edge is filled
		// with the owner's decoration colour.
		if (selected && useOuterStyle3){
			d.f.a.i.image.Rectangle clipSource=new d.f.a.i.image.Rectangle(ownerRect);
			edgeType=this.owner.alignment;
			if (edgeType==1){
				clipSource.setLeft(bounds.right());
			}else if (edgeType==2){
				clipSource.setRight(bounds.left());
			}else if (edgeType!=8){
				clipSource.setTop(bounds.bottom());
			}else {
				clipSource.setBottom(bounds.top());
			}
			view.fillRect(clipSource,ColorPalette.resolveColor(this.owner.decoration.primaryColor));
		}
		app.sheet2.ViewState holder=new app.sheet2.ViewState(this.owner.border);
		if (!selected){
			holder.color=this.owner.unselectedFrameColor;
		}
		holder.paintFrame(view);
		view.savePen();
		// Pen kind 5 is used when the gradient was drawn; otherwise the outline is drawn with a
		// solid fill-colour pen.
		if (useOuterStyle3){
			view.setPenKind(5);
		}else {
			view.resetPen(fillColor);
		}
		view.drawPolygonOutline(markers,pointCount);
		view.restorePaint(-1);
		holder.drawPending(view);
		bounds.shiftTop(scale);
		// The icon is capped at 16x16 units before scaling, placed 8*scale from the left and
		// centred vertically, and painted only if it ends before the tab's right edge. The text
		// always starts after the icon width plus 4*scale.
		d.f.a.i.image.ImageLoader drawable=this.icon;
		if (drawable!=null){
			d.f.a.i.image.Rectangle iconBounds=new d.f.a.i.image.Rectangle(bounds);
			app.drawing.Point2 iconSize=this.icon.getSize();
			int iconX=iconSize.x;
			if (iconX>16){
				iconX=16;
			}
			iconSize.x=iconX;
			iconX=iconSize.y;
			if (iconX>16){
				iconX=16;
			}
			iconSize.y=iconX;
			iconSize.x*=scale;
			iconSize.y*=scale;
			iconBounds.shiftLeft(scale*8);
			iconBounds.setRight(iconBounds.left()+iconSize.x);
			int topOffset=(iconBounds.heightInt()-iconSize.y)/2;
			if (topOffset<0)topOffset = 0;
			iconBounds.shiftTop(topOffset);
			iconBounds.setBottom(iconBounds.top()+iconSize.y);
			if (iconBounds.right()<bounds.right()){
				this.icon.drawIcon(getPageView(),view,iconBounds,fillColor,isOwnerAttached(),fillColor);
			}
			bounds.shiftLeft(iconBounds.width()+(scale*4));
		}
		app.sheet2.TextStyle textStyle=this.owner.style;
		int fontStyle=textStyle.flags;
		if (selected)fontStyle|=1;
		app.sheet2.FontCache fontCache=app.sheet2.FontCache.get(textStyle.fontFamily,textStyle.fontSize,fontStyle);
		String labelText=this.label;
		if (app.formula.TextUtil2.isNullOrEmpty(labelText))labelText=this.title;

		int strokeWidth=view.setPenMode(1);
		view.setTextStyle(fontCache.handle);
		long textColor=ColorPalette.resolveColor(selected?this.owner.selectedTextColor:textStyle.color);
		// Text format 37 is the default. Labels of alignments that share a bit with 140 become
		// multi-line: they are measured with format 1024 and centred vertically with at least
		// scale of top padding. They use format 4 inside narrowed bounds when wider than the tab
		// minus 4*thickness, and format 5 otherwise.
		int pointCount2=37;
		if ((this.owner.alignment&140)!=0){
			if (!app.formula.TextUtil2.isNullOrEmpty(labelText))
				labelText=app.formula.TextUtil2.replaceLiteral(labelText,"\\n","\r\n");
			d.f.a.i.image.Rectangle measureRect=new d.f.a.i.image.Rectangle(0,0,0,0);
			view.drawTextAligned(labelText,measureRect,1024);
			int topPad=(bounds.heightInt()-measureRect.heightInt())/2;
			if (topPad<scale)topPad = scale;
			bounds.shiftTop(topPad);
			if (measureRect.width()>bounds.width()-(thickness*4)){
				bounds.shiftLeft(thickness*2);
				bounds.extendRight(-2*scale);
				pointCount2=4;
			}else {
				pointCount2=5;
			}
		}
		// A tab that cannot be selected gets an 0xFFFFFF copy of the label offset by scale, and
		// the label itself is then drawn in the fixed colour 8355711.
		if (!this.canSelect()){
			d.f.a.i.image.Rectangle shadowBounds=new d.f.a.i.image.Rectangle(bounds);
			shadowBounds.offset(scale,scale);
			view.setColorValue(0xFFFFFF);
			view.drawTextAligned(labelText,shadowBounds,pointCount2);
			textColor=8355711;
		}
		view.setColorValue(textColor);
		view.drawTextAligned(labelText,bounds,pointCount2);
		view.saveTextStyle();
		// Restores the pen mode returned by setPenMode(1), so later painting is unaffected.
		view.setPenMode(strokeWidth);
	}

	/**
	 * Reloads the script from the current url; an empty url is left alone, and the existing script
	 * stays as it is.
	 */
	public void reloadUrl(){
		if (!app.formula.TextUtil2.isNullOrEmpty(this.url)){
			setUrl(this.url);
		}
	}

	/**
	 * Fields are read in stream order: tabId, title, url, then index. This is not the bit order,
	 * because FLAG_INDEX is a lower bit than FLAG_URL. Strings are decoded with
	 * FileManager.decodeStringFromStream.
	 */
	public void readFields(app.formula.BinaryReader reader){
		int flags=reader.readSignedShort();
		if ((flags&FLAG_TAB_ID)!=0){
			this.tabId=app.file.FileManager.decodeStringFromStream(reader);
		}
		if ((flags&FLAG_TITLE)!=0){
			this.title=app.file.FileManager.decodeStringFromStream(reader);
		}
		if ((flags&FLAG_URL)!=0){
			this.url=app.file.FileManager.decodeStringFromStream(reader);
		}if ((flags&FLAG_INDEX)!=0){
			this.index=reader.readSignedShort();
		}
		new app.file.FileManager(reader);
	}

	/**
	 * Cancels any pending icon load first. An empty path clears both the icon and iconPath. A new
	 * loader is created only when there is none or the path differs ignoring case, and iconPath is
	 * recorded only if that loader was created.
	 */
	public void setIconPath(String path){
		this.stopIconLoad();
		if (app.formula.TextUtil2.isNullOrEmpty(path)){
			this.icon=null;
			this.iconPath="";
		}else {
			if (this.icon==null || app.formula.TextUtil2.compareIgnoreCase(path,this.iconPath)!=0){
				this.iconPath="";
				this.icon=d.f.a.i.image.ImageLoader.fromPath(path);
				if (this.icon!=null){
					this.iconPath=path;
				}
			}
		}
	}

	public void setOwner(TabContainer tabContainer){
		this.owner = tabContainer;
	}

	public void setOffset(int offset){
		this.offset=offset;
	}

	/**
	 * Always returns true. The script is cleared first, so an empty url leaves the tab with none.
	 * Otherwise the script is loaded under the id "ownerName.tabId", which requires owner to be
	 * set.
	 */
	public boolean setUrl(String url){
		this.url=url;
		this.tabManager=null;
		if (!app.formula.TextUtil2.isNullOrEmpty(url)){
			String tabId=String.format("%s.%s",this.owner.getName(),this.tabId);
			this.tabManager=app.sheet2.Script.loadScript(getPageView(),this.url,tabId);
		}
		return true;
	}

	/**
	 * Stores the script-expanded title in label and reports whether the expansion changed the
	 * text.
	 */
	public boolean refreshTitle(){
		this.label=app.sheet2.Script.expandBuffer(getPageView(),new StringBuffer(this.title));
		return !this.label.equals(this.title);
	}


	public void setTabWidth(int tabWidth){
		this.tabWidth=tabWidth;
	}

	/**
	 * Shows a loading dialog titled with the tab id, then starts TabClickTask after 20 ms. new
	 * Handler() binds to the calling thread's Looper, so this must run on a thread that has one.
	 */
	public void scheduleClickTask(){
		NoOpHooks.doNothing();
		TabRenderer task;
		Progress dialog=DeviceHelper.createLoadingDialog(getPageView(),getTabId());
		dialog.show();
		task=this;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				new TabClickTask(dialog,task).execute(task);
			}
		},20);
	}

	public void stopIconLoad(){
		d.f.a.i.image.ImageLoader image=this.icon;
		if (image!=null){
			image.setPending(true);
		}
	}

	/**
	 * doInBackground only passes the tab through; block 32 runs in onPostExecute on the UI thread,
	 * and the dialog is dismissed there or on cancellation.
	 */
	class TabClickTask extends AsyncTask<Object,String,Object>{
		TabRenderer tab=null;
		Progress loadCallback;

		public TabClickTask(Progress progress,TabRenderer tabRenderer){
			TempFiles.logMessage("======= TabClickAsyncTask");
			this.tab=tabRenderer;
			this.loadCallback=progress;
		}

		 @Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... args) {
			return args[0];
		}

		 @Override
		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(Object result) {

			TabRenderer renderer=(TabRenderer)result;
			if (renderer!=null){
				// tabManager is dereferenced here without a null check; activate only schedules
				// this task when the script is non-null.
				renderer.tabManager.runBlockForForm(renderer.owner,32,false);
			}
			if (loadCallback!=null){
				loadCallback.dismiss();
				loadCallback=null;
			}
		}

		@Override
		protected void onCancelled() {
			if (loadCallback!=null){
				loadCallback.dismiss();
				loadCallback=null;
			}
		}
	}
}
