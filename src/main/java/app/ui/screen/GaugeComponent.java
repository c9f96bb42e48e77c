/*
 * Shows a gauge element as an embedded web view. buildHtml cleans the layout markup held in
 * state.extra and fills it, along with the scaled size and the numeric value, into placeholders of
 * an HTML template file. It then writes the result to a work file and records that file's URL in
 * pageUrl. Each draw calls initWebView, which on first use copies cookies for the core view's URL,
 * enables JavaScript, loads the page and adds the web view to the view host at the element's
 * scaled bounds. The loaded flag then gates reloads and layout updates.
 */
package app.ui.screen;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import com.dalvevan.comm.CGlobalCookie;
import com.calralix.core.jcore.ui.PageWebView;

import app.sheet.Element;
import app.settings.KeyCodes;
import app.settings.AppSettings;
import app.settings.NoOpHooks;
import app.settings.UnitConverter;
import app.sheet2.Script;
import app.sheet2.TextStyle;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.formula.CellValue;
import app.formula.BinaryReader;
import app.formula.StringList;
import app.file.FileManager;
import app.host.AppHost;
import app.host.TempFiles;
import app.ui.nativeview.util.IdGenerator;
import app.draw.canvas.CanvasPainter;
import app.draw.canvas.PageView;
import d.f.a.i.image.Rectangle;
import model.data.Item;
import app.drawing.Point2;

import java.lang.reflect.Method;
import java.util.Locale;

public class GaugeComponent extends Element implements  KeyCodes  {

	/**
	 * title serves as the element name, summary selects the form script and extra holds the layout
	 * markup used by buildHtml.
	 */
	public Item state;
	boolean scrollDisabled;
	/**
	 * Engine frame count when the page was last built; initWebView rebuilds only when the current
	 * count differs.
	 */
	int lastStateId;

	/**
	 * Copies the listed state fields into a new Item instead of sharing the source's, and gives
	 * the copy its own web view; viewId, loaded and pageUrl are not copied, so the copy builds its
	 * page on first draw.
	 */
	public GaugeComponent(GaugeComponent src) {
		super(src);
		state = new Item();
		state.title = src.state.title;
		state.summary = src.state.summary;
		state.width = src.state.width;
		state.flags = src.state.flags;
		state.extra = src.state.extra;
		this.formScript = src.formScript;
		this.value = src.value ;
		htmlSource=src.htmlSource;
		webView = new PageWebView(getEngine().getJContext().getContext(),this);
		scrollDisabled= false ;
	}

	/**
	 * value starts at -1 and htmlSource is empty, so buildHtml uses the default template until the
	 * '@' source property is set.
	 */
	public GaugeComponent(PageView doc) {
		super(doc);
		state = new Item();
		htmlSource="";
		viewId = 0;
		loaded=false;
		this.formScript = null ;
		webView = new PageWebView(getEngine().getJContext().getContext(),this);
		value=-1;
		scrollDisabled = false;
	}

	@Override
	public int getType2() {return 53 ;}
	private final int defaultMargin=  16;
	/**
	 * Rebuilds the page file and repositions the view only after initWebView has finished setup;
	 * it does not reload the page.
	 */
	public void onBoundsChanged(boolean changed) {
		if (webView != null && loaded) {
			buildHtml();
			onShow();
		}
	}
	/**
	 * Succeeds only when the superclass allows editing, state is enabled and startDrag succeeds;
	 * the script is looked up first so block 39 can run last.
	 */
	public boolean beginEdit(int mode) {
		if (!super.beginEdit(mode))
			return false;
		this.formScript = Script.findScriptForForm(this, state.summary);
		if (!canCopy())
			return false;
		if (!startDrag())
			return false;
		Script script = this.formScript;
		if (script != null)
			script.runBlockForForm(this, 39, false);
		return true;
	}
	@Override
	public boolean canHandle(int id) {
		return startDrag();
	}
	@Override
	public void onFocus(boolean isFocus) {
		state.setEnabled(isFocus);
	}
	/**
	 * Only when the element is being hidden and the document has a non-zero duration does it
	 * record whether the document can scroll.
	 */
	@Override
	public void onVisibility(boolean visible) {
		PageView doc= this.getDocument();
		if (  doc != null ){
			if ( doc.getDuration() !=0  && NoOpHooks.isAlwaysTrue(doc.getDuration()) ){
				if ( visible == true ) return;
				else {
					scrollDisabled= doc.canScroll();
				}
			}
		}
	}

	@Override
	public boolean isSelectable() {
		return false;
	}
	@Override
	public String getName() {
		return state.title;
	}
	@Override
	public void setName(String name ) {
		state.title = name ;
	}
	@Override
	public boolean canCopy() {
		return state.isEnabled();
	}
	@Override
	public CellValue createAttribute(String attr, int args) {
		// An unknown '@' name falls through to the "Value" check and then yields an empty value.
		if (attr != null && attr.charAt(0) == '@'){
			CellValue value = new CellValue() ;
			if (  readAttribute(attr,value ))
				return value ;
		}
		if (
				TextUtil2.compareIgnoreCase(attr, "Value") == 0 ) {
			return new CellValue(value);
		}
		return CellValue.empty();
	}

	@Override
	public boolean handleCommand(String attr, CellValue value, int args) {
		// Setting "Value" to a different number stores it and calls startDrag; an equal number
		// still returns true, but without that call.
		if (attr != null && !attr.isEmpty() && attr.charAt(0) == '@'){
			return applyAttribute(attr, value ); 
		}

		if (
				TextUtil2.compareIgnoreCase(attr, "Value") == 0 ) {
			if (this.value != value.toDouble()){
				this.value = value.toDouble();
				startDrag();
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean isValidName(String newTitle) {
		return this.canCopy();
	}
	@Override
	public boolean isAllowedName(String newTitle) {
		// Accepting a name resets value to 0 and disables state as side effects.
		value=0;
		onFocus(false);
		return true;
	}
	public double value ;
	public String getDisplayText() { return state.summary;}
	@Override
	public String getDefaultText(String data) {	return state.summary; }
	@Override
	public boolean setValueFlag(String data, String summary, boolean allowUndo) {
		// Re-resolving the script from the new summary keeps getFormatter in step with it.
		state.summary = summary;
		this.formScript =Script.findScriptForForm(this, state.summary);
	  
		return true;
	}
	@Override
	public Script getFormatter() { return formScript; }

	 
	@Override
	public Script getStyleFormatter() {
	   // The lookup runs lazily, and only when a summary exists.
	   if (this.formScript == null && !TextUtil2.isNullOrEmpty(this.state.summary)) {
		   this.formScript = Script.findScriptForForm(this, state.summary);
	   }
	   
	   return this.formScript;
	 }

	public Script formScript;

	// runs the form's script block 102 before the page is rebuilt
	public boolean resize(){
		if (formScript == null) 		formScript =Script.findScriptForForm(this, state.summary);

		if ( this.formScript!= null &&  this.formScript .hasItems(102)){
			StringBuffer sb = new StringBuffer();
			// Fetches entries of block 102 one index at a time into one buffer until
			// getTextFromFormAt returns false; a false checkBuffer result stops resize before
			// refresh.
			for (int i = 0 ; formScript.getTextFromFormAt(this, 102, sb, i); i++){
				if (!checkBuffer(sb))  return false ;
			}
		} 
		return refresh();
	}
	/**
	 * Accepts every buffer, so resize's loop ends only when the entries run out.
	 */
	public boolean checkBuffer(StringBuffer sb) {
		return true;
	}

	@Override
	public void loadState(BinaryReader is) {
		super.loadState(is);
		state.read(is);
		TextStyle fontDefinition2 = new TextStyle();
		fontDefinition2.readFrom(is);
	}
	/**
	 * Set only at the end of initWebView's full setup.
	 */
	boolean loaded;
	String  htmlSource;
	public boolean buildHtml( ) {
	  String html;
	  // Comments, a trailing "; " and CRLF pairs are removed, and double quotes become single
	  // quotes, before the markup goes into the template.
	  html= TextUtil.stripCommentsEx(state.extra,false , false);
	  html= TextUtil2.trimTrailingString(html, "; ");
	  html = TextUtil2.replaceLiteral(html,"\r\n","");
	  html = TextUtil2.replaceLiteral(html,"\"","'");
	  // drop spaces and tabs that follow a '>'
	  int c ;
	  // One pass removes only one whitespace character after each '>': ">  \t<" changes in two
	  // passes, and a third pass finds nothing and ends the loop.
	  do {
		c = 0 ;
		if (html.contains("> "))
			c++;
		if (html.contains(">\t"))
			c++;
		html = TextUtil2.replaceLiteral(html, "> ", ">");
		html = TextUtil2.replaceLiteral(html, ">\t", ">");
	  } while(c >=1);


	  // Locale.US keeps '.' as the decimal separator, and %f gives six decimals, so 42.5 becomes
	  // "42.500000".
	  String  value = String.format(Locale.US, "%f",this.value);
	  
	  String path =  htmlSource ;
	  // An empty htmlSource selects the default template; a failed read returns false and leaves
	  // pageUrl unchanged.
	  if ( path.isEmpty())
		  path = "rMateGuage.htm";
	  path =AppSettings.resolveDataPath(path);
	  StringList sb = new StringList();
	  if (!FileManager.readLinesInto(path, sb))
		  return  false;

	  String source =  TextUtil.joinList(sb, "\r\n");
	  String width ="";
	  // Each dimension is the scaled size minus 10, as text, so a scaled width of 300 becomes
	  // "290".
	  width += app.host.AppHost.toScaledInt(this.getWidth()) - 10;
	  String height ="";
	  height += app.host.AppHost.toScaledInt(this.getHeight()) - 10;
	  source = source.replace("{@Width}",width).replace("{@Height}", height).replace("{@Layout}", html)
			  .replace("{@Data}", value);
	  // The work file is named after getName().
	  path =AppSettings.resolveWorkFile(getName()+".htm");
 	  FileManager.writeFile(path , source , 2);
	pageUrl = path.startsWith("http")? path : ("file://"+path);
	  return true ;
  }

	int viewId  ;
	String pageUrl;
	public PageWebView webView ;
  
  /**
   * Keeps each navigation inside this web view and syncs cookies once a page finishes; sync errors
   * are logged rather than thrown.
   */
  private class  GaugeWebClient extends WebViewClient  {
  	  @Override 
  	  public boolean shouldOverrideUrlLoading(WebView view, String url) { 
  	      view.loadUrl(url);
  	      return true; 
  	  } 
  	  @Override
  	  public void onPageFinished(WebView view, String url) {
  		  try {
  		   	CookieSyncManager.getInstance().sync();
  		  } catch (Exception e) {
  			  TempFiles.logException(e);  
  		  }
  		  super.onPageFinished(view, url); 
  	  }
  	} 

  /**
   * With no view under viewId in the host, this runs full setup. With a view present and loaded
   * set, it reloads only if the frame count has moved and then updates the layout. With a view
   * present but not loaded, it falls through to setup without rebuilding the file.
   */
  public void initWebView(){
  	if (getViewHost().findViewById(viewId)==null){
  		this.buildHtml();
  	} else if ( loaded == true ) {
  		// rebuild the page only when the engine's frame count changed
  		if ( this.lastStateId != this.getEngine().frameCount)
  		{
	  	    this.webView.loadUrl("");
	        buildHtml();
	        // lastStateId is updated before the reload, so later draws at the same frame count
	        // skip it.
	        this.lastStateId = this.getEngine().frameCount;
  			this.webView.loadUrl( pageUrl );
  		}
  		this.onShow();

  		return ;
  	}
	this.lastStateId = this.getEngine().frameCount;
  	CookieSyncManager.createInstance(this.getEngine().getJContext().getContext());
  	CookieManager cookieManager = CookieManager.getInstance();
  	String url = this.getEngine().getCoreView().getMinkUrl();
  	String domain;
  	if (!( url == null || url.isEmpty())){
  		// scheme and host, up to and including the first '/' after them
  		int slash = url.indexOf("/", 9);
  		domain = slash < 0 ? url : url.substring(0, slash + 1);

  		// Each ';'-separated piece is set on its own, since setCookie takes one cookie string per
  		// call.
  		String[] cookieStr =CGlobalCookie.getCookie().split(";");
  		for (String cookie : cookieStr) {
  			cookieManager.setCookie(domain , cookie);    
  		}

  		try{
  			CookieSyncManager.getInstance().sync(); 
  		}catch(Exception e) { TempFiles.logException(e);}
  	} 
  	webView.getSettings().setJavaScriptEnabled(true);
        if( Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) { 
            Class<?> clazz = webView.getSettings().getClass();
            try {
                // The setting is reached by reflection and set to false, and any lookup or invoke
                // failure is logged while setup continues.
                Method m=clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class); //需要API 16
                if(m != null) {
                  m.invoke(webView.getSettings(), false);  
                }

            } catch(Exception e) {
                TempFiles.logException(e);
            }
        }

  	 webView.loadUrl( pageUrl );

  	 webView.setTag("Guage"+ this.getName());
  	 webView.setWebViewClient(new GaugeWebClient( ) ); 
  	 // The new id is what the first check in initWebView finds on later draws.
  	 viewId = IdGenerator.nextId()  ;
  	 webView.setId(viewId );

   	// Scaled bounds are placed relative to the origin: bounds starting at 120,80 with an origin of
   	// 20,30 put the view at 100,50.
   	Rect r= AppHost.scaleLayoutRect(this.getBoundsCopy()).toRect();

	 if (this.getViewHost() != null) {
		Point2 origin = this.getOrigin();
		try{
			// Detaching from any earlier parent comes first, because adding a view that already
			// has a parent throws.
			if ( webView.getParent()!=null)
			((ViewGroup)webView.getParent()).removeView(webView);
		 }catch (Exception e) {}
    	this.getViewHost().addView( webView ,
    			new AbsoluteLayout.LayoutParams( 
    					r.width() ,
    					r.height() , 
    					r.left - origin.x, 
    					r.top  - origin.y) );
  	}
  	loaded = true; //该属性意味着所有流程皆走完

  }
  @Override
  public void drawWithBounds(CanvasPainter painter, Rectangle bounds) {
    if ( this.border.count >=UnitConverter.intPointsToTwips(2) )
  	 super.drawWithBounds( painter,bounds);

  	 // Every draw goes through initWebView, which does the full setup or the reload check.
  	 initWebView();
	}
  @Override
  public void onShow(){
  	// The view is moved only while it is enabled and shown; failures are logged.
  	if (webView!= null && this.loaded ) {
  		Rect r= AppHost.scaleLayoutRect(this.getBoundsCopy()).toRect();

  		try {
			Point2 origin = this.getOrigin();
  			if (webView.isEnabled() && webView.isShown())
  			this.getViewHost().updateViewLayout(
  					webView ,
  					new AbsoluteLayout.LayoutParams( 
  							r.width(), 
  							r.height(), 
  							r.left - origin.x, 
  							r.top - origin.y ) );
  		} catch (Exception e){ TempFiles.logException(e);}
    }
  }
  @Override
  public void onHide(){
  	if ( webView == null && this.webView== null) 
  		return ;
  	try {
  	 // Removing the view while loaded stays set means the next draw finds no view and runs full
  	 // setup with a new id.
  	 if (this.getViewHost() != null)
  	  this.getViewHost().removeView(webView);
	} catch (Exception e) { TempFiles.logException(e);}
  }
  @Override
  public void onSelectionChanged(boolean selected) {
  	if ( webView == null)	  return ;
  	   // Hides the view instead of removing it, so its page and layout are kept.
  	   webView.setVisibility(selected? View.VISIBLE : View.INVISIBLE);
	}

  public boolean refresh(){
  	// pageUrl is reloaded even when buildHtml returns false, in which case it still points at the
  	// last file written.
  	buildHtml();
	if (webView != null)
  	webView.loadUrl(pageUrl );
  	return true;
   }

  @Override
  public boolean readAttribute(String attr, CellValue value) {
	if (super.readAttribute(attr, value)== true)
            return true;

  	// Code 522 reads the template path and 327 the layout markup; any other code returns false.
  	if (attr != null && attr.charAt(0) == '@'){
		String text = "";
  		int k = Script.getPropertyCode(attr.substring(1));
              switch(k) {

              default:
                return false;

  			case (522):
  			     text = htmlSource; 
  			     break;
  			case (327):
      			text = state.extra;
                break;

  		};
  		value.setText( text ); 
  		return true;
  	}

  	return false;
  }
  @Override
  public boolean setMarked(String ref , boolean marked) {
	  super.setMarked(ref , marked);
	  // checkFits runs only on marking and only when the element is available.
	  startIfVisible(marked);
	  return true ;
  }
  public void startIfVisible(boolean canStart){
	  if (canStart && this.isAvailable()) this.checkFits();
  }
  @Override
  public boolean scaleBy(Point2 start, double dx, double dy) {
		if (!(super.scaleBy(start , dx, dy ))) return false;
		return true ;
		}
  public void moveBy(Point2 position) {
	  // This compares references, so an equal but separate Point2 still moves the element; the
	  // page is rebuilt only while state is enabled.
	  if (getExtent() == position)
		  return;
	  super.moveBy(position);
	  if (!canCopy())
		  return;
	  refresh();
  }
  @Override
  public boolean  applyAttribute(String name, CellValue value) {
	  if (super.applyAttribute(name, value) == true)
		  return true;

	  if (name != null && name.charAt(0) == '@'){
        int k = Script.getPropertyCode(name.substring(1));
        switch(k) { 		

        default:
			// Unknown codes strip the '@' and anything from the first '.' on, so
			// "@DisableScroll.x" becomes "DisableScroll", which sets touch interception.
			int n= name.indexOf(".");
			if ( n > 0)
			name = name.substring(1 ,n);
			else {
			name = name.substring(1 );
			}

			if ( name.equalsIgnoreCase("DisableScroll")){
				this.webView.interceptTouch = value.toBoolean();
				return true;
			}
			return false;

  		case (327):
  			state.extra = value.toText();
			return true;

        case (522):
  			htmlSource = value.toText();
  			return true;
        }
       
  		  
  	}
    return false;
  }
  @Override
  public boolean acceptLink(String target, int style){
  	// Following a link enables state and returns resize's result.
  	onFocus(true);
    return resize();
  	
  }
  @Override
  public PageView getDocument(){return null;}
  
}
