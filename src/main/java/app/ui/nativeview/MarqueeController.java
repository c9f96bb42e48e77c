/*
 * Builds a scrolling text view that mirrors one field's text and style and places it over the
 * field's screen bounds. The constructor picks the parent container, creates the view with an id,
 * a content description and a display-scaled speed, and records the field's text color in a
 * static. updateMarquee copies the text, bold flag, color and size, sets a rounded fill or
 * transparent stroke background colored by resolveColor, then works out an absolute position from
 * bounds, margins, padding and scroll offsets and adds the view. onShow runs updateMarquee, onHide
 * detaches the view, and the statics lastText, lastTextSize and cachedColor are shared by every
 * instance.
 */
package app.ui.nativeview;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import app.drawing.ShapeDrawer;
import app.drawing.Point2;
import app.sheet2.ColorPalette;
import app.settings.AppSettings;
import app.tree.EditBox;
import app.host.AppHost;
import app.device.ColorParser;
import d.f.a.i.image.Rectangle;
import app.ui.widget.callback.PanelCallback;
import app.ui.nativeview.util.IdGenerator;
import app.draw.style.Region;
import app.grid.view.Sized;
import app.core.widgets.marquee.MarqueeTextView;
import com.calralix.core.jcore.ui.PanelHelper;

public class MarqueeController implements PanelCallback,Sized{

	EditBox page;
	/**
	 * The container this controller adds its marquee to, chosen when it is built.
	 */
	private ViewGroup container;
	/**
	 * Shared by all instances; updateMarquee stores the field text here before a lone newline is
	 * blanked, so it can hold "\n".
	 */
	static String lastText="";
	/**
	 * Shared by all instances; holds the text size last applied by updateMarquee.
	 */
	public static int lastTextSize;
	/**
	 * Shared by all instances; each new controller overwrites it with its own field's text color.
	 */
	public static long cachedColor;
	public int textColor;
	public int textSize;
	public MarqueeTextView marquee;
	
	public MarqueeController(final EditBox page) {
		
		PanelHelper.showPanelForced(false, true);
		
		this.page=(EditBox)page;

		// the marquee goes into the view host when the active element has a data source
		if(page.getFocusedField().getActiveElement()!=null&&page.getFocusedField().getActiveElement().dataSource!=null&&page.getFocusedField().getActiveElement().dataSource.active||page.getFocusedField().getActiveElement()!=null&&page.getFocusedField().getActiveElement().dataSource!=null){

			container = page.getFocusedField().getViewHost();
		}
		else{

			// Used when there is no active element or the active element has no data source.
			container = page.getFocusedField().getEngine().getContentLayout();
		}
		
		marquee=new MarqueeTextView(page.getFormView().getContext());

		marquee.setId(IdGenerator.next());

		// The description is "MarqueeView_" followed by the field name, e.g. "MarqueeView_Title"
		// for a field named Title.
		marquee.setContentDescription("MarqueeView_"+page.getFieldName());
		
		// Speed is inversely proportional to the display's pixel scale: a scale of 4 gives 25.
		marquee.setSpeed(100.0f/AppHost.pixelScale);
		
		cachedColor=page.textMetrics.color;
	}

	/**
	 * Fill color of the field, blended with its border color when selection is transparent.
	 */
	public static long resolveColor(EditBox page){
		
		long fillColorValue = page.getSelectColor();

		// A select color of 0 falls back to the resolved background color whether or not the color
		// is locked, because the locked branch and the zero check load the same value; -1 falls
		// back the same way.
		if(fillColorValue == 0L){
			
			if(page.isColorLocked()) {

				fillColorValue = ColorPalette.resolveColor(page.background.color);
			}

			if (fillColorValue == 0L){
				
				fillColorValue = ColorPalette.resolveColor(page.background.color);
			}

		}else if(fillColorValue==-1L){

			fillColorValue = ColorPalette.resolveColor(page.background.color);

		}

		// Every result, fallbacks included, passes through resolveColor here, so a fallback value
		// is resolved twice.
		fillColorValue = ColorPalette.resolveColor(fillColorValue);

		if(AppSettings.isTransparentSelect()){

			long borderColorValue;

			// Alternate rows use the second background color only when one exists; otherwise the
			// first background color serves as the border.
			if(page.isAlternate() && page.background.hasSecondColor()) {

				borderColorValue = page.background.secondColor;
			}
			else
				borderColorValue = page.background.color;

			borderColorValue = ColorPalette.resolveColor(borderColorValue);

			// The blend is skipped when the border equals 16777215L or already matches the fill,
			// and the fill is returned unchanged.
			if(borderColorValue != 16777215L && borderColorValue != fillColorValue)
			fillColorValue = ColorPalette.blend(fillColorValue, borderColorValue);
		}

		return fillColorValue;
	}
	
	@Override
	public int getSize() {
		
		// Returns -1 for every instance; nothing is measured.
		return -1;
	}
	
	/**
	 * Style the marquee from the field and add it over the field's bounds.
	 */
	public void updateMarquee(){

		if(page == null || marquee == null)
		return;

		Region font = new Region(page.getFontHandle());

		int type = this.page.getType();

		// Only types 2, 9 and 24 get a marquee; any other type returns before the view is touched.
		if(type!=2&&type!=9&&type!=24)
		return;
		
		// Empty text returns before lastText or the view changes.
		if(page.isEmptyText())
		return;

		String source=page.getText();

		lastText=source;
		
		// A lone newline is shown as an empty marquee.
		if(source.equals("\n")){

			source="";
		}
			
			marquee.setText(""+(source));

			// Bit 1 of the font flags picks the default bold typeface; when the bit is clear, the
			// typeface is left as it was.
			if((font.flags & 1)!=0){
				
				Typeface face=Typeface.defaultFromStyle(Typeface.BOLD);

				marquee.setCustomTypeface(face);
			}

			this.textColor = ColorParser.getCachedColor(page.getTextColor());

			// The size comes from the font offset converted by toDpTruncated, and lastTextSize
			// receives the same value.
			this.textSize=AppHost.toDpTruncated(font.getOffset());

			marquee.setTextSize(this.textSize);

			lastTextSize=this.textSize;

			page.getForm().updateLayout();

			marquee.setTextColor(this.textColor);

			int topShift = 0;
			
			if(!page.background.isTransparent()) {

				// The corner radius is half the scaled radiusUnits but never below minRadius,
				// which is built from scaleDp(6) plus three times the border size; e.g. a radius
				// of 4 with minRadius 10 becomes 10.
				float radius = AppHost.toScaledInt(page.getFocusedField().radiusUnits)/2;
				
				float minRadius = (float) (AppHost.toScaledInt(ShapeDrawer.scaleDp(6)+page.getBorderSize()*3));

				if (!(radius > minRadius))
				radius = minRadius;

				final PaintDrawable formDrawable=new PaintDrawable(ColorParser.getCachedColor(Long.valueOf(resolveColor(page))));
				
				formDrawable.setCornerRadius(radius);
				
				formDrawable.getPaint().setStyle(Paint.Style.FILL);
				
				marquee.setBackgroundDrawable(formDrawable);
			}else{
				
				// For a transparent field, the stroke drawable's paint color is then set to
				// TRANSPARENT, so the resolved color is not shown.
				marquee.setBackgroundColor(Color.TRANSPARENT);
				
				final PaintDrawable formDrawable=new PaintDrawable(ColorParser.getCachedColor(Long.valueOf(resolveColor(page))));
				
				formDrawable.getPaint().setStyle(Paint.Style.STROKE);
				
				formDrawable.getPaint().setStrokeWidth(1.0f);
				
				formDrawable.getPaint().setColor(Color.TRANSPARENT);
				
				marquee.setBackgroundDrawable(formDrawable);
			}
			
			page.setDataId(4294967295L);

			// Padding insets the marquee on all four sides; a positive spacing that scales to 0
			// pixels is raised to 1 so some inset remains.
			int contentPadding=AppHost.toScaledInt(page.spacing);
			
			if(contentPadding==0&&page.spacing>0)
			contentPadding=1;

			int styleFlags = page.styleFlags;

			if((styleFlags&1)<=0&&(styleFlags&0x40)<=0){
				
				int alignFlag=styleFlags&2;
			}

			if((styleFlags&4)==0&&(styleFlags&0x80)==0){
				
				int alignFlag=styleFlags&8;
			}
			
			Rectangle r;

			// Each of the four margins adjusts the bounds, the right and bottom ones passed as
			// negated values.
			r=page.getBoundsCopy();
			
			r.shiftLeft(page.margins.left());
			
			r.extendRight(-page.margins.right());
			
			r.shiftTop(page.margins.top());
			
			r.extendBottom(-page.margins.bottom());
			
			
			AppHost.toScaledInt(page.iconCache.getSize().x);
			
			AppHost.toScaledInt(page.iconCache.getSize().y);
			
			AppHost.toScaledInt(page.iconCache.getSize().x);
			
			AppHost.toScaledInt(page.iconCache.getSize().y);
			
			Rect boundsR=AppHost.scaleLayoutRect(r).getRect();

			// Both offsets start from the form's scroll offsets.
			int offsetX=(int)page.getForm().scrollOffsetX;
			
			int offsetY=(int)page.getForm().scrollOffsetY;
			
			// In active mode, a scroll pane's scroll is added to X and subtracted from Y; without
			// a pane, a field for which isLocked4 holds uses its data source offsets the same way.
			// E.g. scrollX 30 and scrollY 50 with form offsets 0 give offsetX 30 and offsetY -50.
			if(page.getFocusedField().hasActiveMode()){

				if(page.getFocusedField().scrollPane!=null){
					
					int inset=page.getFocusedField().scrollPane.getScrollX();
					
					offsetX+=inset;
					
					inset=page.getFocusedField().scrollPane.getScrollY();
					
					offsetY-=inset;
				}
				else if(page.getFocusedField().isLocked4()){
					
					int translate = (int) page.getFocusedField().dataSource.offsetX;
					
					offsetX+=translate;
					
					translate=(int) page.getFocusedField().dataSource.offsetY;
					
					offsetY-=translate;
				}
			}
			
			// the vertical offset is skipped only for an unlocked active element in mode 1
			if(page.getFocusedField().getActiveElement()==null||page.getFocusedField().getActiveElement().state.mode!=1||page.getFocusedField().getActiveElement().state.locked)
			topShift = offsetY;

			page.getForm().dirtyFlag = true;
			
			Point2 offsetPoint = page.getFocusedField().getOffsetPoint();
			
			// Under the same condition that made the constructor choose the view host, the active
			// element's scaled left and top are subtracted from the offset point.
			if(page.getFocusedField().getActiveElement()!=null && page.getFocusedField().getActiveElement().dataSource!=null) {
				
				offsetPoint.moveX(-AppHost.toScaledInt(page.getFocusedField().getActiveElement().getBoundsCopy().left()));

				offsetPoint.moveY(-AppHost.toScaledInt(page.getFocusedField().getActiveElement().getBoundsCopy().top()));
				
			}
			
			// Width and height lose the padding twice, and left and top gain it once; X always
			// includes offsetX, while Y includes it only through topShift. E.g. a 100 by 40 rect
			// at (10,20) with padding 2 and zero offsets gives a 96 by 36 view at (12,22).
			container.addView(marquee,new AbsoluteLayout.LayoutParams(boundsR.width()-(contentPadding*2),boundsR.height()-(contentPadding*2),boundsR.left+offsetPoint.x+contentPadding+offsetX,boundsR.top+offsetPoint.y+topShift+contentPadding));
	}

	public void setText(String text){

		// Ignored until both page and marquee exist; lastText is not updated here.
		if(this.marquee!=null&&this.page!=null){

			this.marquee.setText(text);
		}
	}

	/** Places the marquee over the field. */
	@Override
	public void onShow() {
		// Each call adds the marquee to its container again, so onHide must have detached it since
		// the previous call; Android's addView rejects a child that already has a parent.
		updateMarquee();
	}

	/** Takes the marquee off the screen. */
	@Override
	public void onHide() {
		// The instanceof test also covers a null parent, so hiding a detached marquee does
		// nothing.
		if (marquee != null && marquee.getParent() instanceof ViewGroup)
			((ViewGroup) marquee.getParent()).removeView(marquee);
	}

	/** The marquee shows only while its field's sheet is selected. */
	@Override
	public void onSelectionChanged(boolean selected) {
		// INVISIBLE keeps the view in its container and keeps its layout space.
		if (marquee != null)
			marquee.setVisibility(selected ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
	}
}
