/*
 * Shows a web page inside the element's box on a screen. loadState reads the element's record and
 * then the page address. onShow builds one WebView the first time, with JavaScript on and
 * "lorsanix:" links routed through ScriptCalls. It then detaches that view from any earlier
 * parent, places it at the element's scaled bounds, and loads the address with the form's
 * variables filled in. onHide only detaches the view, so the next onShow reuses the same WebView
 * and id.
 */
package app.ui.screen;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import app.draw.canvas.PageView;
import app.drawing.Point2;
import app.file.FileManager;
import app.formula.BinaryReader;
import app.host.AppHost;
import app.sheet.Element;
import app.sheet2.Script;
import app.ui.nativeview.util.IdGenerator;
import app.webview.ScriptCalls;

/**
 * Record 49: a web page shown in the element's box. The page address follows the element's own
 * record as a string; "[name]" parts are filled from the screen's variables when it is shown.
 */
public class WebFragmentView extends Element {
   /**
    * Stays "" until loadState runs. The copy constructor carries this string over, but not the
    * WebView, which each element builds for itself.
    */
   public String pageUrl = "";
   public WebView webView;
   private int webViewId;

   public WebFragmentView(PageView container) {
      super(container);
   }

   public WebFragmentView(WebFragmentView source) {
      super(source);
      this.pageUrl = source.pageUrl;
   }

   @Override
   public int getType2() {
      return 49;
   }

   @Override
   public void loadState(BinaryReader reader) {
      super.loadState(reader);
      // Must follow super.loadState, because the address string comes after the element's own
      // record in the stream.
      this.pageUrl = FileManager.decodeStringFromStream(reader);
   }

   /** The address with the screen's variables filled in. */
   public String getResolvedUrl() {
      FormView form = getEngine();
      // Without a form there are no variables to fill, so the raw address is returned.
      return form == null ? this.pageUrl : Script.expandText(form, this.pageUrl);
   }

   @Override
   public void onShow() {
      super.onShow();
      ViewGroup host = getViewHost();
      FormView form = getEngine();
      if (host == null || form == null) {
         return;
      }
      // The WebView and its id are created only once per element and reused on every later show.
      if (this.webView == null) {
         this.webView = new WebView(form.getContext());
         this.webView.getSettings().setJavaScriptEnabled(true);
         this.webView.setWebViewClient(new WebViewClient() {
            /** A "lorsanix:" link runs its screen command (ScriptCalls) and loads the answer back into the page. */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
               if (url.startsWith("lorsanix:")) {
                  view.loadUrl(ScriptCalls.buildInvocation(url));
                  return true;
               }
               return false;
            }
         });
         this.webViewId = IdGenerator.nextId();
         this.webView.setId(this.webViewId);
         this.webView.setContentDescription(getName() + " WebView");
      }
      // A view can have only one parent, and addView throws IllegalStateException otherwise, so it
      // is removed from the old host first.
      if (this.webView.getParent() != null) {
         ((ViewGroup) this.webView.getParent()).removeView(this.webView);
      }
      Rect bounds = AppHost.scaleLayoutRect(getBoundsCopy()).getRect();
      Point2 origin = getOrigin();
      // The position is the scaled bounds minus the element origin, plus the form's scroll offset.
      // For example, left 120, origin x 20 and scroll x 0 give x 100.
      host.addView(this.webView, new AbsoluteLayout.LayoutParams(bounds.width(), bounds.height(),
            bounds.left - origin.x + (int) form.scrollOffsetX, bounds.top - origin.y + (int) form.scrollOffsetY));
      this.webView.loadUrl(getResolvedUrl());
   }

   @Override
   public void onHide() {
      super.onHide();
      if (this.webView != null && this.webView.getParent() != null) {
         ((ViewGroup) this.webView.getParent()).removeView(this.webView);
      }
   }
}
