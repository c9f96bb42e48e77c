/*
 * Hosts a form-rendering page view inside an Android activity. The constructor reads launch
 * parameters, derives data folders, measures the screen, builds the FormView, publishes device
 * facts as page variables and opens the home page. The static scale fields (pixelScale, unitBase,
 * density, statusBarHeight) are shared by every static conversion helper, so those conversions
 * only match the current page after layoutPage has set pixelScale. onPause and onResume pause and
 * resume page objects and cookie sync, and onResume also runs the one deferred layout pass that
 * the constructor arms through pendingRestore. clearSession and shutdown drop the page view and
 * empty process-wide caches, while handleWatermark and a system UI visibility listener adjust an
 * overlay and the usable height.
 */
package app.host;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalvevan.GlobalCommonData;
import com.dalvevan.comm.CMinkUtils;
import com.dalvevan.listener.IGCMListener;
import com.calralix.core.jcore.mink.MinkActionBridge;
import com.calralix.core.jcore.ui.ItemCollection;
import com.calralix.core.jcore.ui.PanelHelper;

import app.drawing.Point2;
import app.tree.EditBox;
import app.sql.TextDbTable;
import app.settings.AppSettings;
import app.settings.UnitConverter;
import app.file.FileManager;
import d.f.a.i.task.FileLoadTask;
import d.f.a.i.task.LoadListener;
import common.dialog.Progress;
import d.f.a.i.image.ImageLoader;
import d.f.a.i.image.Rectangle;
import app.ui.nativeview.RotatedTextView;
import app.ui.screen.FormView;
import app.ui.screen.PageLoader;
import app.device.DeviceHelper;
import app.drawing.Point2;
import app.sheet.ViewHistory;
import app.sheet2.ArrayValue;
import app.sheet2.CacheEntry;
import app.sheet2.DocumentLoader;
import app.sheet2.FontRegistry;
import app.sheet2.Script;
import app.formula.PrimitiveValue;
import app.formula.TextUtil;
import d.f.b.b.Cleaner;
import d.f.b.b.Flags;
import com.zalmera.onehrdev.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Hashtable;

/**
 * Most state is static and shared by every instance, including the activity, the scale factors and
 * the status bar height. A second AppHost therefore overwrites what the first one set.
 */
public class AppHost {

    public static String senderId;
    /**
     * Set from the "page_ani" launch parameter in loadParams.
     */
    private static String pageAnimation;
    public static final char separatorChar = File.separatorChar;

    public static float scaleFactor = 1.0f;
    public static IGCMListener gcmListener = null;
    public static Typeface userTypeface = null;
    public static boolean loadMaster = true;
    public static Activity lastActivity = null;
    public static Activity activity = null;
    /**
     * This value is subtracted from the display height to get the usable page height. On API 28+
     * updateOrientation sets it to 0 in portrait when the status bar counts as tall.
     */
    public static  int statusBarHeight = 0;
    public static boolean useDim = true;
    static ViewResources viewResources = null;
    static FontRegistry fontRegistry = null;
    public static String appId = "";
    public static String sqlJsp = "";
    public static boolean useExternalDir = true;
    public static boolean hasKeyboard   = false;
    /**
     * Holds -1 until a constructor records the status height passed to it. Landscape restores
     * statusBarHeight from this copy.
     */
    static int savedStatusBarHeight = -1;
    static boolean autoRotate =true;
    /**
     * Device pixels per page unit. layoutPage sets it to widthPixels / ptWidth. Every scaling
     * helper multiplies or divides by it, so before the first layout it stays at 1.
     */
    public static float    pixelScale = 1.0f;
    public static float widthRatio  = 1.0f;
    public static float density = 1.0f;
    /**
     * The divisor between page units and the scaled values. For example, toDp(300) gives 300 / 15
     * = 20.
     */
    public static int unitBase = 15;
    public static DisplayMetrics displayMetrics = null;
    static int keyboardOffset = 0;
    /**
     * Horizontal dots per inch relative to the 160 dpi baseline, refreshed in updateScreenMetrics.
     */
    public static float xdpiRatio = 0.0f;

    /**
     * Page width relative to 320 units. A 360-unit layout gives 1.125.
     */
    public static float densityRatio = 1.0f;
    /**
     * -1 means no theme has been recorded. applyTheme returns early for -1, so the constructor's
     * first call changes nothing until a theme id is stored.
     */
    public static int themeId = -1;

    FormView pageView = null;
    /**
     * Armed at the end of the constructor and consumed by the first restoreState, so onResume lays
     * the page out only once.
     */
    private boolean pendingRestore = false;
    private String rootPath = "";
    private String remoteDir = "";
    private String minkUrl = "";
    private String updateUrl = "";
    private String workDir = "";
    private String imageDir = "";
    private String serverType = "";
    public String appName;

    public AppHost self = null;
    public String viewDir = "";
    /**
     * Only the constructor sets this, copying it from the display width.
     */
    public int widthPixelsScaled = 0;
    /**
     * The display height minus statusBarHeight, plus the navigation bar height while keyboardShown
     * is true. It is recomputed by updateScreenMetrics and by the visibility listener.
     */
    public int heightPixelsScaled = 0;
    /**
     * Default code that the PLATFORM_CODE parameter replaces and that the constructor passes to
     * MinkActionBridge.
     */
    public String platformCode = "2000012";
    public String osVersion = "";
    public String appVersion = "";
    public boolean watermarkEnabled = false;
    String notifyText = "";
    boolean bothPlatforms =false;
    /**
     * The activity's requested orientation captured during construction.
     */
    public int savedOrientation = -1;
    /**
     * The scaled watermark height from the last SHOW command. It is 0 after any other command or a
     * parse failure.
     */
    public int watermarkHeight = 0;

    public String lastCommand = "";
    RotatedTextView watermarkView = null;
    ProgressDialog progressDialog  = null;
    public boolean activeFlag = true;
    private  Hashtable params;
    /**
     * Despite its name, the visibility listener sets this from bit 2 of the system UI visibility,
     * the hide-navigation flag. When it is true, the navigation bar height is added to the usable
     * height.
     */
    boolean keyboardShown = false;
    /**
     * The layout index chosen by findBestFit in layoutPage. 0 means the page's own size was used.
     */
    public int layoutMode = 0;

    /**
     * Skipped for a null activity, -1 or API below 13. currentTheme is only recorded, and
     * R.style.AppTheme is what gets applied.
     */
    public static void applyTheme(Activity activity, int currentTheme) {
        if (activity ==null)
            return;

        if (currentTheme == -1 )
            return;

        if (Build.VERSION.SDK_INT< Build.VERSION_CODES.HONEYCOMB_MR2) {
            return;
        }
        // The id is stored in the static field, so the next AppHost constructor passes it back in
        // here.
        themeId = currentTheme;
        activity.setTheme(R.style.AppTheme);


    }

    /** The activity that hosts the screens. */
    public static Context getContext() {
        return activity;
    }

    public Hashtable getParams() {
        return params;
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getMinkUrl() {
        return minkUrl;
    }

   public String getRemoteDir() {
        return remoteDir;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getViewDir() {
        return viewDir;
    }

    public ViewGroup getContentView() {

        // The page view is detached from any previous parent first, because a View can have only
        // one parent and re-adding it would throw.
        ViewGroup parent = (ViewGroup) pageView.view.getParent();
        if (parent != null) {
            parent.removeView(pageView.view);
        }

        // The page sits in a full-size inner layout, and the watermark layer is added to the
        // RelativeLayout after it so it draws on top. Each call builds a new RotatedTextView,
        // which replaces the one handleWatermark talks to.
        if (watermarkEnabled) {// watermark enabled
            LinearLayout layout = new LinearLayout(activity);
            layout.setContentDescription("WaterMakr Layter");
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            watermarkView = new RotatedTextView(activity,
                    0,0,0,0,0,0, 0, 0,"");

            watermarkView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            layout.addView(watermarkView);
            RelativeLayout wrapper = new RelativeLayout(activity);
            LinearLayout inner = new LinearLayout(activity);
            inner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            pageView.view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            inner.addView(pageView.view);
            wrapper.addView(inner);
            wrapper.addView(layout);
            return wrapper;
        } else {
            return (ViewGroup) pageView.view;
        }
    }

    public String getWorkDir() {
        return workDir;
    }

    public AppHost(Activity acivity, Hashtable params, int statusHeight) {


        // The static activity must be set before applyTheme and loadParams, since getDefaultDir
        // and the package-name fallback for appId both read it.
        this.activity = acivity;
        applyTheme(activity, themeId);

        // loadParams must run before initPaths because it fills rootPath. It also stores params
        // before getParam is used.
        loadParams(params);
        // The same third argument is kept as both savedStatusBarHeight and statusBarHeight.
        // updateOrientation later restores statusBarHeight from savedStatusBarHeight.
        savedStatusBarHeight = statusHeight;
        statusBarHeight = statusHeight;

        // On API 28+ a tall status bar may be zeroed here, before updateScreenMetrics subtracts it
        // from the usable height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (isTallStatusBar(statusHeight)) {
               updateOrientation();
            }

        }

        this.params= params;
        this.self = this;
        this.osVersion = Build.VERSION.RELEASE;
        viewResources = new ViewResources(acivity);
        initPaths();

        // This has to run before FormView.create, which receives heightPixelsScaled and relies on
        // displayMetrics being filled.
        updateScreenMetrics();

        this.widthPixelsScaled = this.displayMetrics.widthPixels;

        pageView = FormView.create(viewResources , this, this.widthPixelsScaled, this.heightPixelsScaled);


        PageLoader.stopAll();

        MinkActionBridge.init(pageView);
        MinkActionBridge.coreView = pageView;

        GlobalCommonData.instance().setAppId(appId);

        MinkActionBridge.setDeviceLanguage(acivity);
        MinkActionBridge.applyLanguageFromSettings();

        MinkActionBridge.initHelper(acivity);

        MinkActionBridge.applyLanguageFromSettings();
        MinkActionBridge.setPlatformCode(platformCode);

        // When the server check fails, construction stops here. The page variables, home page and
        // preload are skipped, and pendingRestore stays false, so onResume lays nothing out.
        if (MinkActionBridge.pingServer(acivity) == false) {
            return;
        }

        pageView.setVariable("_OS_",  new PrimitiveValue("android"));
        pageView.setVariable("_OSVERSION_", new PrimitiveValue(osVersion));
        pageView.setVariable("_MIAPSVERSION_", new PrimitiveValue("1.x"));
        pageView.setVariable("_DEBUG_", new PrimitiveValue(""));
        pageView.setVariable("_PRODUCTMODEL_", new PrimitiveValue(android.os.Build.MODEL));
        pageView.setVariable("_MANUFACTURER_", new PrimitiveValue(android.os.Build.MANUFACTURER));
        pageView.setVariable("_DEVICEID_", new PrimitiveValue(CMinkUtils.getDeviceID(acivity)));
        pageView.setVariable("_APPNAME_", new PrimitiveValue(acivity.getPackageName()));
        pageView.setVariable("_LOCALLANGUAGE_", new PrimitiveValue(DeviceHelper.getLanguage()));
        pageView.setVariable("_PHONENO_", new PrimitiveValue(CMinkUtils.getDevicePhoneNumber(acivity)));

        // _GCMID_ is written three times and only the last write counts. When SQLJSP is "true"
        // (any case), the id comes from the sender id; otherwise it comes from the default
        // registration.
        pageView.setVariable("_GCMID_", new PrimitiveValue(DeviceHelper.getGcmRegId(acivity)));

        if (sqlJsp.equalsIgnoreCase("TRUE")) {
            pageView.setVariable("_GCMID_", new PrimitiveValue(DeviceHelper.getRegIdForSender(acivity, AppHost.senderId)));
        } else {
            pageView.setVariable("_GCMID_", new PrimitiveValue(DeviceHelper.getGcmRegId(acivity)));
        }



        // The device id array is read by index 0 to 3. Any exception, including a shorter array,
        // is logged and skips the ids that remain.
        try {
            String[] deviceIdData = DeviceHelper.getDeviceIds(acivity);
            pageView.setVariable("_IMEI_", new PrimitiveValue(deviceIdData[0]));
            pageView.setVariable("_IMSI_", new PrimitiveValue(deviceIdData[1]));
            pageView.setVariable("_MACADDR_", new PrimitiveValue(deviceIdData[2]));
            pageView.setVariable("_ANDROIDID_", new PrimitiveValue(deviceIdData[3]));
        } catch (Exception ex) {
            TempFiles.logException(ex);
        }

        pageView.updateOrientation();

        pageView.setVariable("_ScreenW_", new PrimitiveValue(displayMetrics.widthPixels));
        // The height variable is the raw display height minus the status bar. It does not add the
        // navigation bar the way heightPixelsScaled can.
        pageView.setVariable("_ScreenH_", new PrimitiveValue(displayMetrics.heightPixels - statusBarHeight));


        this.savedOrientation = acivity.getRequestedOrientation();
        // A stored keyboard height in the client settings file takes priority. A non-numeric value
        // leaves keyboardHeight as it was, and an empty value falls back to the device estimate.
        String keyboardHeightValue = AppSettings.readIniValueFull("system", "keyboardheight", "", AppSettings.clientFile);

        if (!keyboardHeightValue.isEmpty()) {
            try {
                pageView.keyboardHeight = Integer.parseInt(keyboardHeightValue);
            } catch (Exception exx) {
            }
        } else {
            pageView.keyboardHeight = getKeyboardHeight();
        }

        this.pageView.setNamedValue("_NOTIFY_", this.notifyText);
        // The "home_file" parameter has to be present. Calling toString on a missing value throws
        // before the page opens.
        loadHomeFile(this.params.get("home_file").toString());


        // PRELOAD holds a comma-separated list of files handed to a FileLoadTask. For example
        // "a.mvf,b.mvf" becomes two entries.
        String preloadStr = getParam("PRELOAD");
        if (preloadStr.length() >0) {
            String[] files = preloadStr.split(",");
            TempFiles.logMessage("===== " + preloadStr);
            FileLoadTask task = new FileLoadTask(pageView);
            task.execute(files);
        }
        pendingRestore = true;
    }

    /**
     * This uses integer division and ignores pixelScale. For example, 29 gives 1 and 300 gives 20.
     */
    public static int toDp(int pixels) {
        return 	pixels / unitBase;
    }

    public static int toDpFloat(double pixels) {
        float pixelsF = (float) pixels;
        return 	toDpRounded(pixelsF);
    }

    /**
     * The result is round(value * pixelScale / unitBase). With pixelScale 3, 100 gives 300 / 15 =
     * 20.
     */
    public static int toDpRounded(float pixels) {
        return 	 Math.round(pixels * pixelScale / unitBase);
    }

    /**
     * The result is truncated, not rounded. At density 2.75, 100 gives 36.
     */
    public static int  pixelsToDip(float pixels ) {
        return (int) (pixels / AppHost.density);
    }

    /**
     * This uses the system resources' densityDpi rather than the host's displayMetrics. At 480
     * dpi, 24 gives 72.
     */
    public static int dpToPixels(float dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.densityDpi / 160f));
    }

    /**
     * Each edge is converted in place with toPlatformUnits, the inverse of toDpRounded.
     */
    public static void scaleRect(Rect aRect) {
        aRect.set(toPlatformUnits(aRect.left),
                toPlatformUnits(aRect.top),
                toPlatformUnits(aRect.right),
                toPlatformUnits(aRect.bottom));
    }

    /**
     * Width and height are passed as the third and fourth values and converted the same way as the
     * left and top coordinates.
     */
    public static void scaleBounds(Rectangle rect) {
        rect.setFromDoubles(toPlatformUnits(rect.left()),
                toPlatformUnits(rect.top()),
                toPlatformUnits((float)rect.widthValue()),
                toPlatformUnits((float)rect.heightValue()));

    }

    public static Rect toDpRect(Rect pixelsRect) {
        return new Rect(AppHost.toDpRounded(pixelsRect.left),
                AppHost.toDpRounded(pixelsRect.top),
                AppHost.toDpRounded(pixelsRect.right),
                AppHost.toDpRounded(pixelsRect.bottom));
    }


    /**
     * A status bar is tall when it is higher than 24 dp on a device that is not a tablet. Any
     * exception counts as not tall.
     */
    @TargetApi(28)
    public boolean isTallStatusBar(int height) {
        try {
            return height > AppHost.dpToPixels(24)
                    && DeviceHelper.isTablet(activity) ==false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Points are converted to 96 dpi pixels and then multiplied by unitBase. For example, 12 pt
     * gives 16, which gives 240.
     */
    public static int pointsToPixels(float points) {
        final int dpi = 96;
        float pixels = points * dpi / 72;
        pixels =    pixels * unitBase;
        return  Math.round(pixels);
    }

    public static  int toDevicePixels(int platformPixels ) {
        return AppHost.toPlatformUnits(platformPixels);
    }

    /**
     * This is the same formula as toDpRounded, but it takes an int.
     */
    public static int toScaledInt(int pixels) {
        float pixelsF = (float) (pixels * pixelScale);
        return 	 Math.round(pixelsF / unitBase );
    }

    public static Rectangle scaleLayoutRect(Rectangle rect) {
        Rectangle result = new Rectangle(
                toScaledInt(rect.getRect().left),
                toScaledInt(rect.getRect().top),
                toScaledInt(rect.getRect().right),
                toScaledInt(rect.getRect().bottom));
        return result;
    }

    /**
     * It prefers the platform's config_showNavigationBar resource. Without that resource, it
     * assumes a navigation bar whenever the hardware back or home key is missing.
     */
    public static boolean hasNavigationBar(Context context) {
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return context.getResources().getBoolean(id);
        } else {
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
            return !hasBackKey || !hasHomeKey;
        }
    }

    /**
     * The passed point is changed in place and then returned.
     */
    public static Point2 scaleSize(Point2 pt) {
        pt.setX(toScaledInt(pt.getX()));
        pt.setY(toScaledInt(pt.getY()));
        return pt;
    }

    /**
     * Each edge is scaled with toPxFloat and rounded up. With pixelScale 3, 7 gives 1.4, which
     * becomes 2.
     */
    public static Rectangle scaleRectCeil(Rectangle rect) {
        Rectangle result = new Rectangle(
                Math.ceil(toPxFloat(rect.getRect().left)),
                Math.ceil(toPxFloat(rect.getRect().top)),
                Math.ceil(toPxFloat(rect.getRect().right)),
                Math.ceil(toPxFloat(rect.getRect().bottom)));
        return result;
    }

    public void shutdown() {


        try {
            // The session is cleared on the calling thread, and MinkActionBridge cleanup runs on a
            // new background thread. Exceptions from either start are swallowed.
            clearSession();

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    MinkActionBridge.cleanup();

                }
            });

            thread.start();


        } catch (Exception ex) {

        }
    }

    /**
     * Gives the app-usable display size, which leaves out system decorations.
     */
    public static Point getDisplaySize(final Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        final Point outPoint = new Point();
        display.getSize(outPoint);
        return outPoint;
    }

    public static Point getRealDisplaySize(final Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        final Point outPoint = new Point();
        // API 17+ reports the real size directly. API 14 to 16 uses the reflective raw width and
        // height getters. Older levels or a failed reflection return (0, 0).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(outPoint);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                outPoint.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                outPoint.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            } catch (NoSuchMethodException e) {
            }
        }
        return outPoint;
    }

    public static  Point getNavigationBarSize(Context context) {
        Point displaySize = getDisplaySize(context);
        Point realSize = getRealDisplaySize(context);
        // A wider real display means the navigation bar is on the side, so its width is the
        // difference. A taller real display means the bar is at the bottom. When neither differs,
        // the result is (0, 0).
        if (displaySize.x < realSize.x) {
            return new Point(realSize.x - displaySize.x, displaySize.y);
        } else if (displaySize.y < realSize.y) {
            return new Point(displaySize.x, realSize.y - displaySize.y);
        }
        return new Point();
    }

    private String getUrlPath(String url) {
        try {
            URL uri = new URL(url);
            return uri.getPath();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    private void loadHomeFile(String homeFile) {
        try {
            loadStartPage(homeFile);
        } catch (Exception ex) {
            TempFiles.logException(ex);
        }
    }

    private void initPaths() {
        // These paths depend on rootPath being set by loadParams first. An empty root gives
        // "/View/" and the like.
        viewDir = rootPath + "/View/";
        workDir = rootPath + "/Work/";
        imageDir = rootPath + "/Image/";
    }

    public void exitApp() {
         // The activity is reached through FormView.currentForm because shutdown has just set
         // pageView to null.
         shutdown();
        FormView.currentForm.getJContext().getActivity().finish();
    }

    public void onPause() {
        this.activeFlag = false;
        PanelHelper.hidePanels();


        if (this.pageView !=null) {
            // Page objects are paused only when a page exists, since clearSession or a failed
            // construction can leave pageView null.
            this.pageView.pauseObjects();
        }

        try {
            // Cookie sync errors are ignored so that pause handling carries on.
            CookieSyncManager.getInstance().stopSync();
        } catch (Exception ex) {
        }


    }

    public void onResume() {

        this.activeFlag = true;
        if (this.pageView !=null) {
            this.pageView.resumeObjects();
        }

        try {
            CookieSyncManager.getInstance().startSync();
        } catch (Exception ex) {
        }

        // Performs the deferred first layout if the constructor armed it.
        restoreState();
    }

    public void loadParams(Hashtable<String, Object> params) {
        this.params = params;
        // rootPath comes from the static activity and useExternalDir, not from the parameters.
        this.rootPath = getDefaultDir();

        this.remoteDir = getParam("remote_dir");
        this.serverType = this.getParam("server_type");
        this.minkUrl = this.getParam("mink_url");
        this.updateUrl = this.getParam("update_url");
        this.appName = this.getParam("app_name");
        // senderId is static, so the last loaded parameter set decides it for every instance.
        this.senderId  = this.getParam("SENDER_ID");

        notifyText = this.getParam("_NOTIFY_");
        pageAnimation = this.getParam("page_ani");
        // A listener or typeface is taken only when the key is present, so earlier static values
        // survive a set that lacks them.
        if (this.params.get("GCM_LST") != null) {

            this.gcmListener = (IGCMListener)this.params.get("GCM_LST");
        }
        if (this.params.get("USER_FONT") != null) {
            userTypeface = (Typeface) this.params.get("USER_FONT");
        }

        if (this.params.get("APP_ID") != null) {
            AppHost.appId = (String) this.params.get("APP_ID");
        }

        // Without an APP_ID, the package name becomes the app id.
        if (AppHost.appId == null || AppHost.appId.isEmpty()) {
            AppHost.appId = activity.getPackageName();
        }

        // The mere presence of LOAD_MASTER, whatever its value, turns loadMaster off.
        if (this.params.get("LOAD_MASTER") != null) {
            AppHost.loadMaster = false;
        }

        if (this.params.get("PLATFORM_CODE") != null) {
             platformCode = this.getParam("PLATFORM_CODE");
        }

        if (this.getParam("P_T_BOTH").equalsIgnoreCase("true")) {
            this.bothPlatforms = true;
        }

        if (this.getParam("WATERMARK").equalsIgnoreCase("true")) {
            this.watermarkEnabled = true;
        }

        sqlJsp = this.getParam("SQLJSP");

        // parseBoolean of the empty string is false, so a missing USE_DIM turns dimming off.
        this.useDim = Boolean.parseBoolean(this.getParam("USE_DIM"));

        try {
            // If package lookup fails, the error is logged and appVersion keeps its previous
            // value.
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (Exception ex) {
            TempFiles.logException(ex);
        }
    }

    public static String getDefaultDir() {
        return AppHost.getDirPath(activity, AppHost.useExternalDir);
    }

    public static String getAppDir(Activity activity) {

        return AppHost.getDirPath(activity, true);

    }

    /**
     * With fromExtBase, the external files folder is preferred and internal storage is the
     * fallback; otherwise the order is reversed. A null activity or any exception gives an empty
     * string.
     */
    public static String getDirPath(Activity activity, boolean fromExtBase) {

        if (activity == null)
            return "";

        try {

            if (fromExtBase) {
                if (activity.getExternalFilesDir(null) != null) {
                    return activity.getExternalFilesDir(null).getPath();
                } else {
                    //fall back situation
                    return activity.getFilesDir().getPath();
                }
            } else {
                if (activity.getFilesDir() != null) {
                    return activity.getFilesDir().getPath();
                } else {
                    //fall back situation
                    return activity.getExternalFilesDir(null).getPath();
                }
            }
        } catch (Exception ex) {
            TempFiles.logException(ex);
            return "";
        }
    }

    public void restoreState() {

        if (pendingRestore) {
            // The active count is reset before layout, and the current frame's layout states are
            // reused.
            pageView.activeCount = 0;
            applyLayout(pageView.currentFrame.states, pageView.viewHistory);
            pendingRestore =false;
        }
    }

    /**
     * Tablets get a fixed 430 pixels. Phones get half the display height, for example 960 on a
     * 1920-pixel display.
     */
    public int getKeyboardHeight() {
        int kbHeight = 0;
        boolean isBigDevice= false;

        isBigDevice =  DeviceHelper.isTablet(this.activity);
        if (isBigDevice) {
            kbHeight = 430;
        } else {
            kbHeight = this.displayMetrics.heightPixels / 2;
        }
        return kbHeight;

    }

    public void onStop() {


    }

    public void setBasePath(String path) {

        try {
            // When the package name differs from the fixed one, the activity is finished and sent
            // back, and none of the URLs change.
            if (this.activity.getPackageName().equalsIgnoreCase("kr.co.lorsanix.any") == false) { // exit app
                this.activity.finish();
                this.activity.moveTaskToBack(true);
              return;
            }

            this.remoteDir = path + this.getUrlPath(this.remoteDir);
            this.minkUrl = path + this.getUrlPath(this.minkUrl);
            this.updateUrl = path + this.getUrlPath(this.updateUrl);

            // MinkActionBridge is set up again so it works with the rewritten URLs.
            MinkActionBridge.init(pageView);
        } catch (Exception ex) {
           ex.printStackTrace();

        }

    }

    public void clearSession() {
        // After this, pageView is null, and getPageView, resizeHeight and the lifecycle methods
        // have to cope with that.
        this.pageView = null;
        this.fontRegistry = null;


        PageLoader.stopAll();

        FileManager.cleanCache(true);
        ImageLoader.clearCaches();
        Script.clearScriptCache();
        ArrayValue.clearValues(true);
        CacheEntry.clearAllCaches();
        TextDbTable.unloadAll();
        DocumentLoader.unloadAll();
        EditBox.resetMaxLength();
        AppSettings.clearImageCache();
        DeviceHelper.speak(null, null);

        // The extra cleaning step runs only when Flags reports it enabled.
        if (Flags.isEnabled()) {
            Cleaner.clean(AppHost.activity);
        }
    }

    public FormView getPageView() {
        return this.pageView;
    }

    /**
     * Returns -1 when the key is missing or not an integer.
     */
    public int getIntParam(String key) {
        try {
            return Integer.parseInt(params.get(key).toString());
        } catch (Exception ex) {
            return -1;
        }
    }

    public void updateScreenMetrics() {
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        this.displayMetrics = new DisplayMetrics();
        // The metrics are refilled from the default display every time, so rotation or resizing
        // shows up on the next call.
        activity.getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);

        this.density  = this.displayMetrics.density;
        this.xdpiRatio = (float) this.displayMetrics.xdpi / 160f;
        this.heightPixelsScaled = this.displayMetrics.heightPixels - statusBarHeight;

        // Example: with 1920 display pixels, a 72-pixel status bar and a 144-pixel navigation bar,
        // the height is 1848, or 1992 while keyboardShown is true.
        if (keyboardShown && hasNavigationBar(activity)) {
            heightPixelsScaled += getNavigationBarSize(this.activity).y;
        }

        if (pageView != null) {
            pageView.setVariable("_ScreenW_", new PrimitiveValue(this.displayMetrics.widthPixels));
            pageView.setVariable("_ScreenH_", new PrimitiveValue(this.heightPixelsScaled));
        }

        // Each call registers a fresh listener on the decor view, replacing the previous one.
        if (hasNavigationBar(activity)) {
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        // Height changes are suppressed while the host is paused or an input
                        // method is accepting text.
                        public boolean keepVisible() {
                            if (!activeFlag) return true;
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm.isAcceptingText()) {
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // On phones, the listener makes no change while two frames are shown
                            // side by side.
                            if (pageView != null && DeviceHelper.isTablet(activity) == false) {
                                if (FormView.frameCount == 2)
                                    return;
                            }

                            if (keepVisible()) { // SOFT INPUT IS SHOWN?
                                return;
                            }

                            // Bit 2 is the hide-navigation flag. When it is clear, the height goes
                            // back to display minus status bar; when it is set, the navigation bar
                            // height is added.
                            if ((visibility & 2) == 0) { // NAVI VISIBLE?
                                keyboardShown = false;
                                heightPixelsScaled = displayMetrics.heightPixels - statusBarHeight;
                                if (pageView == null) return;
                                pageView.refreshLayout();

                                pageView.setVariable("_ScreenH_",
                                        new PrimitiveValue(heightPixelsScaled));
                            } else {
                                keyboardShown = true;
                                heightPixelsScaled = displayMetrics.heightPixels -
                                        statusBarHeight + getNavigationBarSize(activity).y;
                                if (pageView == null) return;
                                pageView.refreshLayout();
                                pageView.setVariable("_ScreenH_",
                                        new PrimitiveValue(heightPixelsScaled));
                            }
                        }

                    }
            );
        }

    }

    /**
     * Returns an empty string rather than null for missing keys. Values that are not strings are
     * turned into text with toString.
     */
    public String getParam(String key) {

        Object value = this.params.get(key);

        if (value != null) {
            return value.toString();
        }
        return "";

    }

    public boolean loadStartPage(String startPage) {

        String fileName = "";

        // A new font registry is created for each start page, replacing the one clearSession
        // dropped.
        this.fontRegistry = new FontRegistry();

        AppSettings.setLoadMode(1);
        AppSettings.switchSettingsFolder(this.rootPath);
        // Pending data files are downloaded before the layout and document load, so the page opens
        // with the updated files.
        downloadPendingFiles();
        this.pageView.adjustActiveCount(false);

        this.pageView.resetState();

        // A failed initLayout ends the load before any file is resolved.
        if (!this.pageView.initLayout())
            return false;


        fileName = AppSettings.getViewPath(startPage);
        this.pageView.setDemoMode(false);

        try {
            if (!this.pageView.openDocument(fileName))
                return false;

        } catch (Exception e) {

            // Recovery after a failed open runs in steps. It deletes the local Start.mvf and shows
            // one message if the delete succeeded or another if it did not. It then copies
            // Start.mvf from the remote folder and retries the original file name once.
            String startPagePath = String.format("%s" + File.separatorChar + "View" + File.separatorChar + "Start.mvf", this.getRemoteDir());
            String localPath = String.format("%s" + File.separatorChar + "View" + File.separatorChar + "Start.mvf", AppSettings.localHome);
            try {

                File file = new File(localPath);

                if (file.delete()) {
                    TextUtil.drawMessageArgs(this.pageView, 5153, 5123, "파일의 변경된 오류가 발생했습니다.");
                } else {
                    TextUtil.drawMessageArgs(this.pageView, 5153, 5123, "파일이 경로에 없는 오류가 발생했습니다.");
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            FileManager.copyPath(startPagePath, localPath, 0, false);

            boolean opened;
            try {
                opened = this.pageView.openDocument(fileName);
            } catch (Exception ex) {
                // On the second failure, the file name is shown to the user, the exception is
                // logged and the load reports failure.
                TextUtil.drawMessageArgs(this.pageView, 5153, 5123, fileName);
                TempFiles.logExceptionMessage(ex, fileName);
                return false;
            }

            if (!opened)
                return false;
        }


        // Runs only after a successful open. These calls finish the page, and then the layout
        // matching the current screen is applied.
        this.pageView.restoreRoot();
        this.pageView.setDemoMode(true);
        this.pageView.markDrawn();
        this.pageView.adjustActiveCount(true);

            applyLayout(pageView.currentFrame.states, pageView.viewHistory);

            // The final flag call decides the result, so a false there fails the whole load even
            // though the page was opened.
            if (!this.pageView.applyFlag(16, 1))
                return false;

        return true;
    }

    /**
     * Downloads the data files that the settings' check found new or changed (AppSettings.fileEntries),
     * showing their count in the host's progress dialog.
     */
    private void downloadPendingFiles() {
        // The listener opens a progress dialog once the total is known. Each update sets the title
        // from the first element and, when there are at least three, the progress count and the
        // message.
        AppSettings.progressListener = new LoadListener() {
            @Override
            public void setTotal(int total) {
                Progress dialog = new Progress(activity, true);
                dialog.setMax(total);
                dialog.setCancelAllowed(false);
                dialog.show();
                progressDialog = dialog;
            }

            @Override
            public void update(String[] progress) {
                if (progressDialog == null) {
                    return;
                }
                progressDialog.setTitle(progress[0]);
                if (progress.length > 2) {
                    // The second element has to be numeric, or parseInt throws inside the
                    // listener.
                    progressDialog.setProgress(Integer.parseInt(progress[1]));
                    progressDialog.setMessage(progress[2]);
                }
            }
        };
        AppSettings.downloadPendingFiles();
        // The dialog is closed as soon as AppSettings.downloadPendingFiles returns, and the field
        // is cleared so a later load starts without a dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * A missing key raises an exception on toString, which is caught, so the result is false.
     */
    public boolean getBoolParam(String key) {
        Object value = params.get(key);
        try {
            return "true".equalsIgnoreCase(value.toString());
        } catch (Exception ex) {
            return false;
        }
    }

    public void applyLayout(ItemCollection itemCollection, ViewHistory viewHistory) {

        Point2 viewSize = getScreenSize();
        int frameCount = 1;

        // A screen wider than it is tall gets two frames, and any other shape gets one. The static
        // frameCount is also read by the visibility listener.
        if (viewSize.x > viewSize.y) { // fits both layouts

            frameCount = 2;
        } else {
            frameCount = 1;
        }

        FormView.frameCount = frameCount;
        layoutPage(itemCollection, viewHistory, frameCount);
    }

    /**
     * Computes value * pixelScale / unitBase without rounding. With pixelScale 3, 7 gives 1.4.
     */
    public static float toPxFloat(float points) {
        return (float) (points * pixelScale / unitBase);
    }

    /**
     * Gives raw display pixels; the status bar is not subtracted.
     */
    public Point2 getScreenSize() {
        return new Point2(this.displayMetrics.widthPixels, this.displayMetrics.heightPixels);
    }

    public void layoutPage(ItemCollection itemCollection, ViewHistory viewHistory, int frameCount) {
        // findBestFit returns a layout index at position 0 and that layout's width at position 1.
        // Index 0 means no alternate layout applies.
        int[] arLayout = itemCollection.findBestFit(this.pageView, this.getScreenSize(), frameCount, this.isBothPlatforms());

        Point2 size = this.pageView.getContentSize();

        float ptWidth = toDp(size.x);
        float ptHeight = toDp(size.y);
        float ptHeightActual;

        // When the content size converts to zero, device pixels are used as the page size, which
        // gives a pixelScale of 1 across the width.
        if (ptWidth == 0 || ptHeight == 0) {
            ptWidth = this.displayMetrics.widthPixels;
            ptHeight = this.displayMetrics.heightPixels - statusBarHeight;
        }
        layoutMode = arLayout[0];

        if (arLayout[0] != 0) {
            ptWidth = arLayout[1];
            viewHistory.setViewIndex(arLayout[0]);
        }

        // This sets the static scale that every conversion helper uses. For example, 1080 pixels
        // over a 360-unit page gives 3, and a densityRatio of 1.125.
        pixelScale = this.displayMetrics.widthPixels / ptWidth;

        this.widthRatio = (float) this.displayMetrics.widthPixels / ptWidth;
        this.densityRatio = (float) ptWidth / 320f;
        ptHeightActual = this.displayMetrics.heightPixels - statusBarHeight;

        // The measured height is the larger of the usable height and the content height in pixels.
        // For example, 800 units times 3 is 2400, which beats 1848.
        if (ptHeightActual <= ptHeight * pixelScale) {
            ptHeightActual = ptHeight * pixelScale;
        }

        pageView.setMeasure(new Point2(
                this.displayMetrics.widthPixels,
                (int) (ptHeightActual)));
    }

    private boolean isBothPlatforms() {
        return this.bothPlatforms && DeviceHelper.isTablet(activity);
    }

    /**
     * A PX dimension comes back unchanged, so the result is toScaledInt divided by density and
     * truncated. For example, 300 units at pixelScale 3 give 60, and at density 3 that gives 20.
     */
    public int dimensionToPixels(int pwidth) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, toScaledInt(pwidth), this.displayMetrics) / this.displayMetrics.density);
    }

    public void resizeHeight() {
        double ptHeight = 0;
        double ptHeightActual = 0;

        // Does nothing once the session is cleared.
        if (this.pageView == null) return;

        // Uses the same larger-height rule as layoutPage, but starts from heightPixelsScaled, so a
        // hidden navigation bar adds to the measure.
        ptHeight =    toDp(this.pageView.bindings().y);
        ptHeightActual = heightPixelsScaled;

        if (ptHeightActual <= ptHeight *pixelScale) {
            ptHeightActual = ptHeight *pixelScale;
        }
        this.pageView.setMeasureHeight((int) ptHeightActual);
    }

    public static float toScaledFloat(int points) {
        // The value is rounded before it becomes a float, so the fraction is lost. For example, 7
        // units at pixelScale 3 give 1.0.
        return Math.round(points * pixelScale / unitBase);
    }

    public static int roundFloat(float pt) {
        return  Math.round(pt);
    }

    public static int toDpScaled(float pixels) {
        return  toDpRounded(pixels);
    }

    /**
     * Only statusBarHeight changes here. heightPixelsScaled picks it up on the next
     * updateScreenMetrics or visibility change.
     */
    public void updateOrientation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)  {

            Configuration c = this.activity.getResources().getConfiguration();
            switch (c.orientation) {
                // Portrait zeroes statusBarHeight when isTallStatusBar passes. Landscape restores it
                // from savedStatusBarHeight. Only runs on API 28+.
                case Configuration.ORIENTATION_PORTRAIT:
                    if (isTallStatusBar(savedStatusBarHeight)) {
                        statusBarHeight = 0;
                    }
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    statusBarHeight = savedStatusBarHeight;
                    break;
                default:
                    break;
            }
        }
    }

    public static int toDpTruncated(double pixels) {
        // The formula matches toDpRounded, but the input is a double. Math.round returns a long,
        // which is cast to int.
        return  (int) (Math.round(pixels * pixelScale / unitBase));
    }

    public static int toScaledFloorInt(int pixels) {
        // Rounds down where toScaledInt rounds to nearest. For example, 7 units at pixelScale 3
        // give 1.
        return (int) Math.floor(pixels * pixelScale / unitBase);
    }

    public static int toPixelsTruncated(float pixels) {
        // Multiplies by density and truncates. For example, 10 at density 2.75 gives 27.
        return (int) (pixels * density);
    }

    public  static int toPlatformUnits(float pixels) {
        // This is the inverse of toDpRounded. For example, 40 pixels at pixelScale 3 give 40 / 3 *
        // 15 = 200.
        float pixelsF = (float) (pixels/ pixelScale  * unitBase);
        return   Math.round(pixelsF);
    }

    /** Device pixels to platform units, unrounded: the inverse of toPixelFloat. */
    public static float toPlatformPixels(float pixels) {
        return pixels / pixelScale * unitBase;
    }

    /** Platform units to device pixels, unrounded. */
    public static float toPixelFloat(int units) {
        return toPxFloat(units);
    }

    public boolean handleWatermark(String command) {
        try {
            // The command is recorded and the height reset before the checks, so a disabled
            // watermark still records the last command.
            lastCommand  = command;
            watermarkHeight = 0;

            if (!this.watermarkEnabled)
                return false;

            if (this.watermarkView == null)
                return false;

            // The SHOW prefix is matched in any case and the command is split on "|". The third
            // field is a point size converted to twips and then scaled; a missing or non-numeric
            // field leaves the height at 0.
            if (command.toUpperCase().startsWith("SHOW")) {
                String[] parts = command.split("\\|");

                try {
                watermarkHeight = toScaledInt(UnitConverter.intPointsToTwips(Integer.parseInt(parts[2].trim())));
                } catch (Exception ex) {
                    watermarkHeight = 0;
                }

                this.watermarkView.applyMessage(command,watermarkHeight);
            } else {
                this.watermarkView.hide();
            }
            return true;
        } catch (Exception ex) {
           // On failure the overlay is hidden if one exists, the error is logged and the method
           // returns false.
           if (this.watermarkEnabled && this.watermarkView != null) {
               watermarkView.hide();
            }
          TempFiles.logException(ex);
        }

        return false;
    }

    public void restartApp() {
        try {
            Intent mStartActivity = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage
                    (activity.getBaseContext().getPackageName() );

            // The launcher activity is restarted with CLEAR_TOP before the process exits. If there
            // is no launch intent, the exception is logged and the process keeps running.
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            activity.startActivity(mStartActivity);
            System.exit(0);

        } catch (Exception ex) {
        TempFiles.logException(ex);
        }
    }
}
