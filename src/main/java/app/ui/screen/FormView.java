package app.ui.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;

import app.draw.canvas.PageView;
import app.drawing.Point2;
import app.file.FileManager;
import app.formula.FormulaStack;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.ObjectList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.host.AppHost;
import app.settings.AppSettings;
import app.host.BuilderLayout;
import app.host.ViewResources;
import app.sheet.Element;
import app.sheet.ElementList;
import app.sheet.PageElement;
import app.sheet.SheetView;
import app.sheet.ViewHistory;
import app.sheet2.MacroStore;
import app.sheet2.Script;
import app.sheet2.TextStyle;
import app.draw.canvas.CanvasPainter;
import d.f.a.i.image.Rectangle;
import com.calralix.core.jcore.mink.MinkActionBridge;
import com.calralix.core.jcore.ui.DialogHelper;
import com.zalmera.onehrdev.R;

/**
 * The screen view that the host creates (FormView.create): it opens a screen file (.mvf) into
 * pages of elements, keeps the screen's variables, and is the form the scripts read and write
 * (getValue, setVariable, handleCommand).
 */
public class FormView extends PageView {
   /** The form created last; the app has one at a time. */
   public static FormView instance;
   public static FormView currentForm;
   public static FormView current;

   /** The canvas a CanvasPainter draws on when it is made without one: a bitmap-less canvas that painters measure on. */
   public static Canvas screenInfo = new Canvas();
   public static final ArrayList<String> errorMessages = new ArrayList<>();
   public static MacroStore appValues = new MacroStore();
   public static MacroStore inputParams = new MacroStore();
   public static MacroStore globals = new MacroStore();
   public static boolean nativeInputEnabled = true;
   public static int runningQueryCount;
   public static int frameCount;
   public static int status;
   public static String userId = "";
   public static String userPassword = "";
   public static String userNo = "";
   public static String groupId = "";
   public static String loadingFile = "";
   public static String currentTitle = "";

   public SharedPreferences store;
   public ViewResources contextHolder;
   /** The same ViewResources as contextHolder, under the name MinkActionBridge reads. */
   public ViewResources jContext;
   public ViewResources hostActivity;
   public static String httpHeader = "";
   public int keyboardHeight;
   public int activeCount;
   public Script script;
   public String documentPath = "";
   public ViewHistory viewHistory;
   public PageElement currentFrame;
   private final MacroStore variables = new MacroStore();
   /** The view the host puts on screen: the root layout that holds the form. */
   public View view;
   public int gestureState;
   public int mode;
   public Element focus;
   /** True while a screen file is being read (FileLoadTask). */
   public boolean loading;
   /** When the open screen was read (System.currentTimeMillis). */
   public long startTime;
   public int pageIndex;
   /** A mode that elements and editors set around a change (1: a single-item update, no notices). */
   public int limitValue;
   /** Raised by the host when the panels are to be hidden on the next drag. */
   public boolean dirtyFlag;
   /** True while a grid row is being drawn. */
   public boolean drawing;
   public SheetView activeSheet;
   public int formFlags;
   public boolean demoMode;
   public int orientation;
   /** The orientation the device was last turned to (Configuration.ORIENTATION_*). */
   public static int orientationDefault;

   public final Context context;

   public FormView(ViewResources context) {
      super(context);
      this.context = context.getContext();
      this.contextHolder = context;
      this.jContext = context;
      this.hostActivity = context;
      this.owner = context;
      // The page's touches (PageView.onDown / handleTouchUp) go to its InputController, which works on this form.
      this.inputController.setScene(this);
   }

   public static FormView create(ViewResources context, AppHost host, int width, int height) {
      FormView form = new FormView(context);
      form.host = host;
      form.activity = context.getActivity();
      form.store = context.getContext().getSharedPreferences("LORSANIX_SETTING", Context.MODE_PRIVATE);
      wndWidth = width;
      wndHeight = height;
      instance = form;
      currentForm = form;
      current = form;
      return form;
   }

   public static FormView getInstance() {
      return instance;
   }

   public ViewResources getJContext() {
      return this.contextHolder;
   }

   public Activity getHostActivity() {
      return this.contextHolder == null ? null : this.contextHolder.getActivity();
   }

   /**
    * A notification or deep link for the running screen: its text becomes the screen variable
    * _NOTIFY_, which the screen's scripts read, and the screen is drawn again.
    */
   public static void showNotification(String text) {
      FormView form = currentForm;
      if (form == null) {
         return;
      }
      form.setNamedValue("_NOTIFY_", text == null ? "" : text);
      form.postInvalidate();
   }

   // ----- screen files

   /**
    * Opens a screen file: the file must exist and start with the screen header
    * (FileManager.isValidHeader); its records become the pages, the script section named after
    * the screen is loaded, the first page is shown and the script's OnOpen block (25) runs.
    * A missing or bad file reports the code's own message (5153) and gives false.
    */
   public boolean openDocument(String path) {
      File file = new File(path);
      if (!file.isFile() || file.length() < 8) {
         TextUtil.drawMessageArgs(this, 5153, 0, path);
         return false;
      }
      BinaryReader reader = new BinaryReader(file);
      if (!FileManager.isValidHeader(reader)) {
         TextUtil.drawMessageArgs(this, 5153, 0, path);
         return false;
      }
      ViewHistory pages = this.preloaded.remove(path);
      if (pages == null) {
         pages = new ViewHistory(this);
         pages.readFrom(reader);
      }
      pages.setHost(this);
      this.viewHistory = pages;
      this.documentPath = path;
      currentTitle = FileManager.getBaseName(path);
      this.startTime = System.currentTimeMillis();
      // The screen's script is the section of the script file named after the screen.
      this.script = Script.loadScript(this, AppSettings.scriptFile, currentTitle);
      showPage(0);
      postEvent(25);
      return true;
   }

   /** Draws the current page: its elements, those that scroll and then the fixed ones. */
   @Override
   public void onPageDrawn(d.f.a.i.image.CanvasHolder holder) {
      ElementList elements = getElementList();
      if (elements == null) {
         return;
      }
      Rectangle clip = new Rectangle();
      initCanvasState(clip);
      CanvasPainter painter = new CanvasPainter(holder);
      elements.layoutElements(painter, clip, false);
      elements.layoutElements(painter, clip, true);
   }

   public ViewHistory getViewHistory() {
      return this.viewHistory;
   }

   public int getPageCount() {
      return this.viewHistory == null ? 0 : this.viewHistory.size();
   }

   /** Makes page index the current one; its elements become the screen's controls. */
   public boolean showPage(int index) {
      if (this.viewHistory == null || index < 0 || index >= this.viewHistory.size()) {
         return false;
      }
      PageElement page = this.viewHistory.getView(index);
      if (page == null) {
         return false;
      }
      this.currentFrame = page;
      this.pageIndex = index;
      this.viewHistory.setViewIndex(index);
      ElementList elements = page.getElements();
      if (elements != null) {
         elements.setDocument(this);
         // A tab bar on the page marks the tab of the page shown.
         for (int i = 0; i < elements.count(); i++) {
            if (elements.getItem(i) instanceof app.tree.TabContainer) ((app.tree.TabContainer) elements.getItem(i)).selectTabById(index, 0, false);
         }
      }
      postInvalidate();
      return true;
   }

   public ElementList getElementList() {
      return this.currentFrame == null ? null : this.currentFrame.getElements();
   }

   /** The control of the current page with this name (case ignored), or null. */
   public Element findControl(String name) {
      ObjectList elements = getElementList();
      if (elements == null || name == null) {
         return null;
      }
      for (int i = 0; i < elements.count(); i++) {
         Object item = elements.getItem(i);
         if (item instanceof Element && TextUtil2.compareIgnoreCase(((Element) item).getName(), name) == 0) {
            return (Element) item;
         }
      }
      return null;
   }

   public Element findByName(String name) {
      return findControl(name);
   }

   /** The cell of this name in a grid of the current page (a cell's name is a screen name), or null. */
   public app.tree.Cell findCell(String name) {
      ObjectList elements = getElementList();
      for (int i = 0; elements != null && i < elements.count(); i++) {
         Object item = elements.getItem(i);
         app.tree.Cell cell = item instanceof SheetView ? ((SheetView) item).findCellByText(name, true) : null;
         if (cell != null) {
            return cell;
         }
      }
      return null;
   }

   /** A control by name, in the given list or else on the current page. */
   public Element findElement(String name, ElementList within, boolean anyPage) {
      if (within != null) {
         for (int i = 0; i < within.count(); i++) {
            Object item = within.getItem(i);
            if (item instanceof Element && TextUtil2.compareIgnoreCase(((Element) item).getName(), name) == 0) {
               return (Element) item;
            }
         }
      }
      return findControl(name);
   }

   public Element findNamedControlNear(Element near, String name) {
      return findControl(name);
   }

   public int getItemCount() {
      return this.limitValue;
   }

   public int getLimit() {
      return this.limitValue;
   }

   public void setLimitValue(int value) {
      this.limitValue = value;
   }

   public int getPageIndex() {
      return this.pageIndex;
   }

   /** The page a tab shows (the screen's pages are its tabs' pages). */
   public int getCurrentPage() {
      return this.pageIndex;
   }

   public int getActivePage() {
      return this.pageIndex;
   }

   public void setActivePage(int index) {
      showPage(index);
   }

   public boolean showPage(int index, boolean redraw) {
      boolean shown = showPage(index);
      if (shown && redraw) {
         refreshLayout();
      }
      return shown;
   }

   public long getStartTime() {
      return this.startTime;
   }

   public boolean isBusy() {
      return this.loading;
   }

   /** The form is on screen (attached and visible). */
   public boolean isShowing() {
      return isShown();
   }

   public Element getFocusedField() {
      return this.focus;
   }

   public void setFocusedView(Element element) {
      this.focus = element;
   }

   public void setCurrentControl(Element element) {
      this.focus = element;
   }

   public SheetView getActiveSheet() {
      return this.activeSheet;
   }

   public void setActiveSheet(SheetView sheet) {
      this.activeSheet = sheet;
   }

   /** A sheet of the current page by name, or null. */
   public SheetView findView(String name) {
      Element control = findControl(name);
      return control instanceof SheetView ? (SheetView) control : null;
   }

   public SheetView findSheet(String name) {
      return findView(name);
   }

   /** Puts a sheet in place of another on the document's pages. */
   public boolean replaceView(SheetView old, SheetView replacement) {
      if (this.viewHistory == null || old == null || replacement == null) {
         return false;
      }
      this.viewHistory.replaceComponent(old, replacement);
      postInvalidate();
      return true;
   }

   /** The layout that holds the form and its native views. */
   public ViewGroup getMainLayout() {
      return getContentLayout();
   }

   /** The layout above it (the root the scroll view sits in). */
   public ViewGroup getOverlayLayout() {
      return getRootLayout();
   }

   // ----- native views of the screen's elements: in the content layout, which scrolls with the
   // form, or, for an element of fixed width, in the root layout above it

   private ViewGroup layoutFor(boolean fixed) {
      return fixed ? getRootLayout() : getContentLayout();
   }

   /** Shows a native view on top, in the layout its element's kind asks for. */
   public void bringViewsToFront(View view, boolean fixed) {
      ViewGroup target = layoutFor(fixed);
      if (view == null || target == null) {
         return;
      }
      if (view.getParent() != target) {
         detachView(view, fixed);
         target.addView(view);
      }
      view.bringToFront();
   }

   public void attachView(View view, int index) {
      bringViewsToFront(view, false);
   }

   /** Takes a native view off the screen. */
   public void detachView(View view, boolean fixed) {
      if (view != null && view.getParent() instanceof ViewGroup) {
         ((ViewGroup) view.getParent()).removeView(view);
      }
   }

   public void detachView(View view, int index) {
      detachView(view, false);
   }

   public void removeView(View view, boolean fixed) {
      detachView(view, fixed);
   }

   public void releaseViews(View view, boolean fixed) {
      detachView(view, fixed);
   }

   /** Puts the soft keyboard away before a gesture on a grid. */
   public void releaseUi() {
      android.view.inputmethod.InputMethodManager input = (android.view.inputmethod.InputMethodManager)
            getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (input != null) {
         input.hideSoftInputFromWindow(getWindowToken(), 0);
      }
   }

   /** A swipe on a grid ("left", "right", "up", "down") is the form's swipe. */
   public void onGesture(String direction) {
      onSwipe(direction);
   }

   public Element getFocusedElement() {
      return this.focus;
   }

   public void setFocusedElement(Element element) {
      this.focus = element;
   }

   /** Moves a control; -1 keeps that coordinate. */
   public void setControlPosition(String name, int left, int top) {
      Element control = findControl(name);
      if (control == null) {
         return;
      }
      Rectangle box = control.getBoundsCopy();
      int width = box.width();
      int height = box.heightInt();
      if (left >= 0) {
         box.setLeft(left);
         box.setRight(left + width);
      }
      if (top >= 0) {
         box.setTop(top);
         box.setBottom(top + height);
      }
      control.setBounds(box);
      postInvalidate();
   }

   /** Resizes a control; -1 keeps that size. */
   public void setControlSize(String name, int width, int height) {
      Element control = findControl(name);
      if (control == null) {
         return;
      }
      Rectangle box = control.getBoundsCopy();
      if (width >= 0) {
         box.setRight(box.left() + width);
      }
      if (height >= 0) {
         box.setBottom(box.top() + height);
      }
      control.setBounds(box);
      postInvalidate();
   }

   public void setVisibleByName(String name, int visible) {
      Element control = findControl(name);
      if (control != null) {
         control.visible = visible != 0;
         control.onVisibility(visible != 0);
         postInvalidate();
      }
   }

   public void setEnabledByName(String name, int enabled) {
      Element control = findControl(name);
      if (control != null) {
         control.onEnabled(enabled != 0);
         postInvalidate();
      }
   }

   public void repaint(Rectangle area) {
      invalidateRect(area, false);
   }

   public void updateLayout() {
      refreshLayout();
   }

   public void refreshState() {
      postInvalidate();
   }

   public boolean dispatchTouch(android.view.MotionEvent event) {
      return onTouchEvent(event);
   }

   // ----- variables

   public boolean hasVariable(String name) {
      return !TextUtil2.isNullOrEmpty(name) && this.variables.exists(name);
   }

   /**
    * A variable, or a control's value: "name.@Prop" reads the property of control (else grid cell)
    * name, and a name that is no variable but a control gives the control's value. Never null.
    */
   public CellValue getValue(String name) {
      if (TextUtil2.isNullOrEmpty(name)) {
         return new CellValue();
      }
      if (this.variables.exists(name)) {
         return new CellValue(this.variables.getValue(name));
      }
      int dot = name.indexOf('.');
      String controlName = dot > 0 ? name.substring(0, dot) : name;
      String property = dot > 0 ? name.substring(dot + 1) : "@Value";
      Element control = findControl(controlName);
      CellValue result = new CellValue();
      if (control != null && property.length() > 0 && property.charAt(0) == '@') {
         control.readAttribute(property, result);
         return result;
      }
      app.tree.Cell cell = control == null && property.startsWith("@") ? findCell(controlName) : null;
      if (cell != null && cell.getAttribute(property, result)) {
         return result;
      }
      if (globals.exists(name)) {
         return new CellValue(globals.getValue(name));
      }
      return result;
   }

   public CellValue lookup(String name) {
      return getValue(name);
   }

   public CellValue getVariable(String name) {
      return getValue(name);
   }

   public CellValue getValueOf(String name) {
      return getValue(name);
   }

   public CellValue evaluate(String expression) {
      return CellValue.parse(this, expression);
   }

   public void setVariable(String name, CellValue value) {
      if (TextUtil2.isNullOrEmpty(name)) {
         return;
      }
      this.variables.setValue(name, value == null ? new CellValue() : new CellValue(value));
   }

   public void setVariable(String name, int value) {
      setVariable(name, new CellValue(value));
   }

   public void setValue(String name, CellValue value) {
      setVariable(name, value);
   }

   public void setNamedValue(String name, CellValue value) {
      setVariable(name, value);
   }

   public void setNamedValue(String name, String value) {
      setVariable(name, new CellValue(value));
   }

   public void setStringValue(String name, String value) {
      setVariable(name, new CellValue(value));
   }

   /**
    * A script's "control.@Prop = value" or "control.Method(value)": the control of that name takes
    * it, else "cell.@Prop = value" the grid cell of that name. False when there is no such control
    * or cell, or the control does not know the property.
    */
   public boolean handleCommand(String name, CellValue value, int flags) {
      if (TextUtil2.isNullOrEmpty(name)) {
         return false;
      }
      int dot = name.indexOf('.');
      if (dot <= 0) {
         return false;
      }
      Element control = findControl(name.substring(0, dot));
      String member = name.substring(dot + 1);
      app.tree.Cell cell = control == null && member.startsWith("@") ? findCell(name.substring(0, dot)) : null;
      if (cell != null) {
         cell.setProperty(member, value == null ? new CellValue() : value);
         postInvalidate();
         return true;
      }
      if (control == null) {
         return false;
      }
      if (member.length() > 0 && member.charAt(0) == '@') {
         boolean done = control.applyAttribute(member, value == null ? new CellValue() : value);
         postInvalidate();
         return done;
      }
      return control.handleCommand(member, value, flags);
   }

   // ----- the form on screen

   /**
    * Builds the views the form lives in (root layout, scroll view, content layout, the form) for
    * the window size, before a screen file is opened.
    */
   public boolean initLayout() {
      if (this.rootLayout == null) {
         this.rootLayout = new BuilderLayout(getContext());
      }
      setupLayout(wndWidth, wndHeight);
      this.view = this.rootLayout;
      return true;
   }

   /** The layout that native views of the screen's elements are added to. */
   public ViewGroup getContentView() {
      return getContentLayout();
   }

   public ViewGroup getDecorView() {
      return getRootLayout();
   }

   public void adjustActiveCount(boolean up) {
      this.activeCount = Math.max(0, this.activeCount + (up ? 1 : -1));
   }

   public int getMode() {
      return this.mode;
   }

   public void setMode(int mode) {
      this.mode = mode;
   }

   public Element getFocus() {
      return this.focus;
   }

   public Element getFocused() {
      return this.focus;
   }

   public void setFocus(Element element) {
      this.focus = element;
   }

   /** Draws the form again (the level says how much changed; the whole form is drawn). */
   public void update(int level) {
      postInvalidate();
   }

   public void onLayoutSettled() {
      requestLayout();
      postInvalidate();
   }

   /** An event of the screen (127 a finished download, ...): the script's block for its code. */
   public boolean dispatchEvent(int code) {
      return postEvent(code);
   }

   /** Runs the screen script's block for an event code, when the script has one. */
   public boolean postEvent(int code) {
      return this.script != null && this.script.hasBlock(code) && this.script.runBlock(code, false);
   }

   /** Forgets the open screen before another is opened. */
   public void resetState() {
      this.viewHistory = null;
      this.currentFrame = null;
      this.focus = null;
      this.mode = 0;
   }

   /** Back to the screen's first page. */
   public void restoreRoot() {
      showPage(0);
   }

   public void setDemoMode(boolean demoMode) {
      this.demoMode = demoMode;
   }

   /** Sets (value 1) or clears (0) a flag of the form. */
   public boolean applyFlag(int flag, int value) {
      if (value != 0) {
         this.formFlags |= flag;
      } else {
         this.formFlags &= ~flag;
      }
      postInvalidate();
      return true;
   }

   public boolean hasFlag(int flag) {
      return (this.formFlags & flag) != 0;
   }

   /** The extent of the current page's elements in layout units (right, bottom), (0, 0) without any. */
   public Point2 getContentSize() {
      ElementList elements = getElementList();
      return elements == null ? new Point2(0, 0) : elements.computeBounds().bottomRight();
   }

   public Point2 bindings() {
      return getContentSize();
   }

   public void refreshLayout() {
      requestLayout();
      postInvalidate();
   }

   public void updateOrientation() {
      this.orientation = getResources().getConfiguration().orientation;
   }

   /** The activity goes to the background: the form's timers stop. */
   public void pauseObjects() {
      cancelTimers();
   }

   public void resumeObjects() {
      postInvalidate();
   }

   /**
    * A touch inside an embedded view that scrolls itself (a document viewer): the form's scroll
    * view keeps off the gesture until the finger lifts.
    */
   public void onScrollTouch(android.view.MotionEvent event) {
      releaseScrollIntercept(event);
   }

   // ----- the activity hands these on

   /** Results of the screen commands' activities (gallery, camera, scan, ...). */
   public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
      FormView form = currentForm;
      if (form != null && form.activity != null) {
         MinkActionBridge.handleActivityResult(form.activity, requestCode, resultCode, data);
      }
   }

   public static void setOrientationDefault(int orientation) {
      orientationDefault = orientation;
      if (currentForm != null) {
         currentForm.updateOrientation();
         currentForm.refreshLayout();
      }
   }

   /**
   * The activity's keys: the form's own touch notice (999999) is taken; Back asks whether to close
   * the app; a typed character, Backspace (8) and Enter (13) go to the current form (handleKeyEvent). Other keys are left to the activity.
   */
   public static boolean onKeyDown(int keyCode, KeyEvent event, FragmentActivity activity) {
      app.settings.Keyboard.onKeyEvent(event); // the modifier state the screens test (Keyboard.getKeyState)
      if (keyCode == 999999) {
         return true;
      }
      if (keyCode == KeyEvent.KEYCODE_BACK && activity != null) {
         DialogHelper.showExitDialog(activity, activity.getString(R.string.app_label), activity.getString(R.string.exitMessage));
         return true;
      }
      int key = keyCode == KeyEvent.KEYCODE_DEL ? 8 : keyCode == KeyEvent.KEYCODE_ENTER ? 13 : event != null ? event.getUnicodeChar() : 0;
      if (currentForm != null && event != null && key != 0) {
         return currentForm.handleKeyEvent(key, event.getMetaState(), event.getRepeatCount());
      }
      return false;
   }

   // ----- members the screen commands (com.calralix MinkActionBridge, GpsHelper, ContactCallback) call

   /** The host that holds the app's server addresses (Mink, update). */
   public AppHost getCoreView() {
      return this.host;
   }

   /** The control a command's result is bound to ("binding|value"), by name; null when there is none. */
   public Element getBinding(String name) {
      return findControl(name);
   }

   /** The sign pad saved its image: the form is drawn again. */
   public void onSignCompleted() {
      postInvalidate();
   }

   /** The Mink user saved on the device is the form's user: the login counts as complete (push taps open the screen). */
   public void onLoginRestored() {
      com.dalvevan.GlobalCommonData.instance().setLoginCompleted(true);
   }

   /** The raw size of the layout alternative that ItemCollection.findBestFit chose for this screen. */
   public Point2 bounds = new Point2(0, 0);

   // ----- the inline editors' state (com.calralix InlineEditor, EditTextController)

   /** The inline editor open over a field while the soft keyboard is up; null without one. */
   public com.calralix.core.jcore.ui.InlineEditor activeEditor;
   public boolean keyboardOpen;
   /** Non-zero: an inline editor fits itself above the soft keyboard (added to the height left above it). */
   public int keyboardMode;
   /** Raised when an inline editor moved or resized, so the form lays out again. */
   public boolean layoutDirty;
   /** Set while an inline editor changes its field's height or text. */
   public boolean locked;
   /** Set while an inline editor writes its text into the field. */
   public boolean updating;

   /** Measures and draws text for the form's cells when they have no canvas of their own. */
   public CanvasPainter painter = new CanvasPainter();
   /** The default text style that rich text in an editor starts from. */
   public TextStyle defaultTextStyle = new TextStyle();
   /** Meta keys held down (KeyEvent.META_* bits), as the last key event gave them. */
   public int metaState;
   /** Depth of searches running over the form's trees (beginSearch/endSearch). */
   public int searchDepth;
   /** What the user may do with the form's tree rows. */
   public boolean editAllowed = true;
   public boolean removeAllowed = true;
   public boolean moveAllowed = true;
   /** Data models (queries) the form's controls hold open. */
   public final ArrayList<SqlQueryEditor> models = new ArrayList<>();

   public void beginSearch() {
      searchDepth++;
   }

   public void endSearch() {
      if (searchDepth > 0) {
         searchDepth--;
      }
   }

   public boolean canEdit() {
      return editAllowed;
   }

   public boolean canRemove() {
      return removeAllowed;
   }

   public boolean canMove() {
      return moveAllowed;
   }

   public boolean isShiftPressed() {
      return (metaState & KeyEvent.META_SHIFT_ON) != 0;
   }

   public boolean isCtrlPressed() {
      return (metaState & KeyEvent.META_CTRL_ON) != 0;
   }

   public boolean isMetaPressed() {
      return (metaState & KeyEvent.META_META_ON) != 0;
   }

   /** True when the focused sheet takes input. */
   public boolean isCurrentEditable() {
      return activeSheet != null && activeSheet.allowsInput();
   }

   /** True when a sheet has the selection. */
   public boolean isSelectionValid() {
      return activeSheet != null;
   }

   /** A new data model of levels levels that the form keeps open until releaseModel. */
   public SqlQueryEditor createModel(int levels) {
      SqlQueryEditor model = new SqlQueryEditor(levels);
      models.add(model);
      return model;
   }

   public void releaseModel(SqlQueryEditor model) {
      models.remove(model);
   }

   /** The loading dialog shown while the form waits for a download or a query (DeviceHelper.createLoadingDialog). */
   public common.dialog.Progress progress;
   /** Set while a press is captured: the moves and the release go to the pressed control. */
   public boolean capturing;

   /** True while a cell's inline editor is open. */
   public boolean isEditing() {
      return activeEditor != null;
   }

   public void beginCapture() {
      capturing = true;
   }

   /** Ends the capture of a press. */
   public void onClose() {
      capturing = false;
   }

   /** The sheet that has the input. */
   public Element getActiveField() {
      return activeSheet;
   }

   /** The button cell under point in the sheets of the current page, or null. */
   public app.tree.ButtonWidget findHandler(Point2 point) {
      ElementList elements = getElementList();
      for (int i = 0; elements != null && i < elements.count(); i++) {
         Object item = elements.getItem(i);
         if (item instanceof SheetView) {
            app.tree.Cell cell = ((SheetView) item).findCellByCriteria(point);
            if (cell instanceof app.tree.ButtonWidget) {
               return (app.tree.ButtonWidget) cell;
            }
         }
      }
      return null;
   }

   /** The indexes of the current page's controls into list. */
   public void collectElementIds(app.formula.NumberList list) {
      ElementList elements = getElementList();
      for (int i = 0; elements != null && i < elements.count(); i++) {
         list.addLong(i);
      }
   }

   /** The control of the current page at index, or null. */
   public Element getItemAt(int index) {
      ElementList elements = getElementList();
      return elements == null || index < 0 || index >= elements.count() ? null : elements.getItem(index);
   }

   /** Marks the form's content as changed since it was loaded. */
   public void markModified() {
      dirtyFlag = true;
   }

   /** The visible area of the form in layout units, from (0, 0). */
   public void getViewBounds(Rectangle rect) {
      rect.setRectFrom(new Rectangle(0, 0, AppHost.toPlatformUnits(getWidth()), AppHost.toPlatformUnits(getHeight())));
   }

   /** The control named by the part of name before its first '.', the rest into member; null without such a control. */
   public Element resolveItem(String name, StringBuffer member) {
      member.setLength(0);
      int dot = name.indexOf('.');
      if (dot < 0) {
         return findControl(name);
      }
      member.append(name.substring(dot + 1));
      return findControl(name.substring(0, dot));
   }

   /** The data model (query object) of the control of that name on the current page, or null. */
   public SqlQueryEditor findObject(String name) {
      Element control = findControl(name);
      return control == null ? null : control.getModel();
   }

   /** Removes page index from the screen's pages (a closed tab); the current page stays shown. */
   public void deletePage(int index) {
      if (viewHistory != null && index >= 0 && index < viewHistory.size()) {
         viewHistory.removeViews(index, 1);
         if (index < pageIndex) {
            pageIndex--;
            viewHistory.setViewIndex(pageIndex);
         }
      }
   }

   /** The pointer shape the form asks for (4 while a query runs); a touch screen shows none, so it is only kept. */
   public int cursor;

   public void setCursor(int shape) {
      cursor = shape;
   }

   public int getCursor() {
      return cursor;
   }

   /** True while a screen is open and running (its controls take touches and run their events). */
   public boolean isRunning() {
      return viewHistory != null;
   }

   /**
   * Hands a key to the focused (else the active) grid's selected cell: EditBox.handleKey types a character in, 8
   * takes one back. Enter (13; also an edit box editor's Done and Next) moves on to the grid's next cell that takes
   * input, entered as a tap enters it (SheetView.isInside). Space on a button or check box presses and releases it
   * (ButtonWidget.handleNavKey, handleKeyRelease: a click). False when no cell takes the key.
   */
   public boolean handleKeyEvent(int key, int flags, int repeat) {
      Element target = focus != null ? focus : activeSheet;
      app.tree.Cell cell = target instanceof SheetView ? ((SheetView) target).activeCell : null;
      if (key == 32 && cell instanceof app.tree.ButtonWidget && cell.handleNavKey(32)) {
         cell.handleKeyRelease(32);
         return true;
      }
      if (cell != null && key != 13) {
         return cell.handleKey(key);
      }
      while (cell != null && (cell = ((SheetView) target).getNext(cell, false)) != null) {
         if (cell.isInteractive()) {
            ((SheetView) target).selectCell(cell);
            cell.onEnter();
            return true;
         }
      }
      return false;
   }

   /** The id of the last background query that finished uncancelled. */
   public int threadId;

   // ----- the record selection of a named control's data model (Element properties 265, 268, 270, 271)

   /** The marked rows of the named control's model (filtered: only the rows its filter shows); 0 without a model. */
   public int selectCount(String name, boolean filtered) {
      SqlQueryEditor model = findObject(name);
      return model == null ? 0 : model.countSelectedRowsIn(filtered);
   }

   /** Mode 0 clears the marks of the named control's model, any other mode marks all its rows. */
   public void selectChildren(String name, int mode) {
      SqlQueryEditor model = findObject(name);
      if (model != null) model.selectAllRows(mode);
   }

   public boolean hasChildrenSelected(String name) {
      return selectCount(name, false) > 0;
   }

   /** Marks row of the named control's model alone. */
   public void setChildSelected(String name, int row) {
      SqlQueryEditor model = findObject(name);
      if (model != null) model.selectRow(findControl(name), row);
   }

   /** True when a row below the model's current row (one of its children) is marked. */
   public boolean hasSelectedParent(String name) {
      SqlQueryEditor model = findObject(name);
      return model != null && model.hasLaterSelectedRow(model.currentRow);
   }

   /** The text of the variable (or control value) of that name (Element property 365). */
   public String getTextOfField(String name) {
      return getValue(name).toText();
   }

   /** An editor entered while the form runs: rich text typed there starts again from the default style. */
   public void resetDefaultTextStyle() {
      this.defaultTextStyle = new TextStyle();
   }
   // ----- members the screen's controls (app.sheet) call

   /** Set by a group's native panel at level 1 while it is pinned. */
   public boolean pinnedFlag;
   /** Rows and columns a grid made on the form starts with. */
   public int firstRow;
   public int lastRow;
   /** 1: the run-mode hit test first looks for a group or a changed sub-element. */
   public int tag;
   /** The colour palette of the form's controls (0: the default one). */
   public int paletteId;

   public int getPaletteId() {
      return paletteId;
   }

   /** A control of level n belongs to page n: it fits only while that page is shown. */
   public boolean isPageAllowed(int level) {
      return level == pageIndex;
   }

   /**
    * Loads the page of a screen file (a name relative to the open screen's folder) into a group:
    * its elements become the group's children, placed inside the group's box (or sized around
    * them when the group has no size). Page level when the file has it, else the first page.
    */
   public boolean insertPage(String name, int level, Object unused, app.sheet.GroupElement group) {
      File file = new File(name);
      if (!file.isAbsolute() && documentPath.length() > 0) {
         file = new File(new File(documentPath).getParentFile(), name);
      }
      if (!file.isFile()) {
         return false;
      }
      BinaryReader reader = new BinaryReader(file);
      if (!FileManager.isValidHeader(reader)) {
         return false;
      }
      ViewHistory pages = new ViewHistory(this);
      pages.readFrom(reader);
      PageElement page = pages.getView(level >= 0 && level < pages.size() ? level : 0);
      ElementList elements = page == null ? null : page.getElements();
      if (elements == null || elements.count() < 1) {
         return false;
      }
      elements.setDocument(this);
      Rectangle box = group.getBoundsCopy();
      group.attachChildren(elements, new Point2(box.width(), box.heightInt()), new Point2(0, 0));
      return true;
   }

   /** The form lets go of a control taken off it (focus, active sheet, pressed control). */
   public void unregisterElement(Element element) {
      if (focus == element) focus = null;
      if (activeSheet == element) activeSheet = null;
      if (pressedItem == element) pressedItem = null;
   }

   /** The name of the layout settings of the open screen (Layout/<name>.inf): the screen's name. */
   public String getLayoutName() {
      return currentTitle;
   }

   /** The key of a control in the layout settings: its index on the current page ("-1" when it is on none). */
   public String indexOfElement(Element element) {
      ElementList elements = getElementList();
      return String.valueOf(elements == null ? -1 : elements.indexOf(element));
   }

   /** A control's content changed: the form counts as modified and the control is drawn again. */
   public void notifyChanged(Element element) {
      markModified();
      repaint(element.getBoundsCopy());
   }

   /** Controls that show another control's data are drawn again. */
   public void refreshLinks() {
      postInvalidate();
   }

   /** A control changed its size: it is drawn again. */
   public void refreshWidget(Element element) {
      repaint(element.getBoundsCopy());
   }

   /** The controls moved: the form lays out again. */
   public void removeUnused() {
      refreshLayout();
   }

   /** Controls moved (realigned to a reference, a menu resized): the form is drawn again where they were and are. */
   public void clearSearchHistory() {
      postInvalidate();
   }

   /** A running screen keeps its layout (a field's maximum length holds, scaled text keeps its box's width). */
   public boolean isFixedLayout() {
      return isRunning();
   }

   /** A pressed item may follow the finger while no gesture has locked the form. */
   public boolean isTouchAllowed() {
      return !isLocked();
   }

   /** The controls of the current page bound to sheet's data model (its record's fields) into list; visibleOnly skips hidden ones. */
   public void fillValues(SheetView sheet, ObjectList list, boolean visibleOnly) {
      ElementList elements = getElementList();
      SqlQueryEditor model = sheet.getModel();
      for (int i = 0; elements != null && model != null && i < elements.count(); i++) {
         Element item = elements.getItem(i);
         if (item != null && item != sheet && item.getModel() == model && (!visibleOnly || item.visible)) {
            list.addAndGetIndex(item);
         }
      }
   }

   /** Repeating timers of the controls (a marquee's steps), by id; each tick is onTick(id). */
   private final java.util.HashMap<Integer, Runnable> timers = new java.util.HashMap<>();
   private final android.os.Handler timerHandler = new android.os.Handler(android.os.Looper.getMainLooper());

   /** Starts timer id, every ms milliseconds (the previous timer of that id stops); gives the id. */
   public int forwardEvent(final int id, final int ms, Object unused) {
      cancelTimer(id);
      Runnable tick = new Runnable() {
         public void run() {
            onTick(id);
            timerHandler.postDelayed(this, ms);
         }
      };
      timers.put(id, tick);
      timerHandler.postDelayed(tick, ms);
      return id;
   }

   public void cancelTimer(int id) {
      Runnable tick = timers.remove(id);
      if (tick != null) timerHandler.removeCallbacks(tick);
   }

   /** Where the finger last went down on the form, in layout units (unchanged before any touch). */
   public void getLocation(Point2 point) {
      if (downPoint != null) {
         point.set(AppHost.toPlatformUnits(downPoint.x), AppHost.toPlatformUnits(downPoint.y));
      }
   }
   /**
    * The view of a pivot's result, put in place of its source sheet on the page: a copy of the
    * source's layout and options over a new data model whose columns are the pivot's fields
    * (columns: SymbolName, their captions from labels: Target; the row fields first, then the
    * column fields, then the data fields). Null when no screen is open.
    */
   public SheetView buildPivotView(ObjectList columns, ObjectList labels, ObjectList rowFields, ObjectList columnFields, SheetView source, boolean unused) {
      SqlQueryEditor model = createModel(9);
      for (int i = 0; i < columns.count(); i++) {
         app.sheet2.SymbolName column = new app.sheet2.SymbolName((app.sheet2.SymbolName) columns.getItem(i));
         Object label = i < labels.count() ? labels.getItem(i) : null;
         if (label instanceof app.sheet2.Target && ((app.sheet2.Target) label).label != null) {
            column.caption = ((app.sheet2.Target) label).label;
         }
         model.columns.addAndGetIndex(column);
      }
      model.columnCount = model.columns.count();
      model.valid = true;
      SheetView view = new SheetView(source);
      view.model = model;
      if (!replaceView(source, view)) {
         releaseModel(model);
         return null;
      }
      return view;
   }

   /** How image elements get their pictures: from URLs, from files (decoded by path, rotated as their EXIF says), and whether the host tracks the paths of images still loading (imagePending). Nothing sets them by default: pictures are then decoded at once. */
   public boolean urlImages;
   public boolean fileImages;
   public boolean imagePathsTracked;
   /** True while an image element takes a picture that was just loaded (the host waits for it). */
   public boolean imagePending;

   public boolean usesUrlImages() {
      return this.urlImages;
   }

   public boolean usesFileImages() {
      return this.fileImages;
   }

   public boolean tracksImagePaths() {
      return this.imagePathsTracked;
   }

   /** Screens read ahead by a background task (the host's PRELOAD list), by path: openDocument takes them from here. */
   public final java.util.concurrent.ConcurrentHashMap<String, ViewHistory> preloaded = new java.util.concurrent.ConcurrentHashMap<>();

   /** Reads a screen file ahead, so that opening it later needs no parsing. */
   public void loadSession(String path) {
      BinaryReader reader = new BinaryReader(new File(path));
      if (FileManager.isValidHeader(reader)) {
         ViewHistory pages = new ViewHistory(this);
         pages.readFrom(reader);
         this.preloaded.put(path, pages);
      }
   }

   /** Runs a deferred formula on the UI thread (CallbackTask); its result goes to the variable named id, when there is one. */
   public void runCallback(String id, app.formula.FormulaStack callback) {
      CellValue result = callback == null ? new CellValue() : callback.evaluate(this, 0);
      if (!TextUtil2.isNullOrEmpty(id)) {
         setVariable(id, result);
      }
   }

   /** Does the layout and drawing still pending now, before a script is deferred (DelayedLoadTask). */
   public void flushPending() {
      if (this.layoutDirty) {
         this.layoutDirty = false;
         refreshLayout();
      }
      invalidate();
   }
}
