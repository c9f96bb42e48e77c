package app.settings;

import app.api.SqlFacade;
import app.device.ColorParser;
import app.drawing.DateTime;
import app.file.FileManager;
import app.formula.CellValue;
import app.formula.NumberList;
import app.formula.ObjectList;
import app.formula.ShortNumberList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.formula.TsvReader;
import app.host.AppHost;
import app.host.TempFiles;
import d.f.a.i.image.ImageLoader;
import app.draw.canvas.DataFile;
import app.draw.canvas.FileInfo2;
import app.host.store.SettingStore;
import d.f.a.i.task.LoadListener;
import app.ui.screen.FormView;
import app.ui.screen.HttpPoster;
import app.drawing.Point2;
import app.sheet2.ArrayValue;
import app.sheet2.CacheEntry;
import app.sheet2.ColorPalette;
import app.sheet2.FontRegistry;
import app.sheet2.FunctionTable;
import app.sheet2.PivotTable;
import app.util.TextUtils2;
import com.calralix.core.jcore.mink.MinkActionBridge;
import com.zalmera.onehrdev.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AppSettings implements KeyCodes {
    public static String siteId;
    public static String textCache;
    public static String fontName;
    public static String decimalFormat;
    public static String serverIniPath = "";
    public static String defineIniPath = "";
    public static String controlIniPath = "";
    public static String languageName = "";
    private static int timeTolerance = 10000;
    public static String companyId = "";
    public static LoadListener progressListener;
    public static String localHome = "";
    public static String remoteHome = "";
    public static String imageHome = "";
    public static String buttonDir = "";
    public static String systemHome = "";
    public static String windowsDir = "";
    public static String systemDir = "";
    public static String systemDrive = "";
    public static String helpDir = "";
    public static String workDir = "";
    public static String tempDir = "";
    public static String myFormPath = "";
    public static String currentConfigPath = "";
    public static String clientInfPath = "";
    public static String dateSeparator;
    public static String categoryMask;
    public static StringList menuIniFiles = new StringList();
    public static ObjectList iniFiles = new ObjectList();
    public static StringList fileListA = new StringList();
    public static StringList fileListB = new StringList();
    public static NumberList keyTable = new NumberList();
    public static NumberList valueTable = new NumberList();
    public static String dataFolder = "Data";
    public static String viewFolder = "View";
    public static String codeFolder = "Code";
    public static String workFolder = "Work";
    public static String reportFolder = "Report";
    public static String sysEnvSection = "sysEnv";
    public static String sysLmtSection = "sysLmt";
    public static String sysMsgSection = "sysMsg";
    public static String sysDocSection = "sysDoc";
    public static String sysApvSection = "sysApv";
    public static String sysApsSection = "sysAps";
    public static String myFormFile = "MyForm.inf";
    public static String clientFile = "Client.inf";
    public static String serverFile = "Server.inf";
    public static String defineFile = "Define.inf";
    public static String controlFile = "Control.inf";
    public static String scriptFile = "Script.inf";
    public static String configFile = "Config.inf";
    public static String sysAttachSection = "sysAttach";
    public static String userKey = "~User";
    public static String menuKey = "~Menu";
    public static String menuIdKey = "~MenuID";
    public static String signKey = "Sign";
    public static String userKeyDefault = "~User";
    public static String menuKeyDefault = "~Menu";
    public static String menuIdKeyDefault = "~MenuID";
    public static String signKeyDefault = "Sign";
    public static boolean serverMode = false;
    public static boolean serverFileFound = true;
    public static boolean defineFileFound = true;
    public static boolean controlFileFound = true;
    public static int loadState = -1;
    public static int loadMode = -1;
    public static int useLocal = -1;
    public static int lockLocal = -1;
    public static int useNull = -1;
    public static int encodeFlag = -1;
    public static int encodeMode = -1;
    public static int statusCache = -1;
    public static int httpRetryCount = -1;
    public static int useSysClient = -1;
    public static int useMbcs = -1;
    public static int useListComment = -1;
    public static int resizeRightGrid = -1;
    public static int caseSensitive = -1;
    public static int likeStar = -1;
    public static int trimData = -1;
    public static int useCodeItemLength = -1;
    public static int compareEmpty = -1;
    public static int sortByCellType = -1;
    public static int initByFormat = -1;
    public static int loadVersion = -1;
    public static int showImage = -1;
    public static int controlCache1 = -1;
    public static int controlCache2 = -1;
    public static int controlCache3 = -1;
    public static int controlCache4 = -1;
    public static int controlCache5 = -1;
    public static int controlCache6 = -1;
    public static int controlCache7 = -1;
    public static int autoResize = -1;
    public static int controlCache8 = -1;
    public static int keepGroupOnEdit = -1;
    public static int updateStatus = -1;
    public static int unicodeMaxLength = -1;
    public static int keepKeyColor = -1;
    public static int multiSelect = -1;
    public static int selectCheckText = -1;
    public static int resizeButton = -1;
    public static int sortList = -1;
    public static int sortButton = -1;
    public static int selectPartial = -1;
    public static int categoryTitle = -1;
    public static int categoryStyle = -1;
    public static int controlCache9 = -1;
    public static int clickBound = -1;
    public static int controlCache10 = -1;
    public static int transparentColor = -1;
    public static int fixedGraphText = -1;
    public static char overflowChar = '\u0001';
    public static int dateCache = -1;
    public static int startWeek = -1;
    public static int dateMode = -1;
    public static int zeroDate = -1;
    public static int workSaturday = -1;
    public static int findCode = -1;
    public static int autoHelp = -1;
    public static int helpMode = -1;
    public static int spaceHelp = -1;
    public static int enterHelp = -1;
    public static int tabHelp = -1;
    public static int f1Help = -1;
    public static int f2Help = -1;
    public static int focusHelp = -1;
    public static int helpCache1 = -1;
    public static int helpCache2 = -1;
    public static int helpCache3 = -1;
    public static int unit2 = -1;
    public static int upperCase = -1;
    public static int databaseCache1 = -1;
    public static int databaseCache2 = -1;
    public static boolean functionLoaded = false;
    public static int useLayout = -1;
    public static int layoutCache1 = -1;
    public static int layoutCache2 = -1;
    public static int layoutCache3 = -1;
    public static int invalidCharMode = 0;
    public static int invalidCharState = 0;
    public static int removeDownload = 1;
    public static boolean initialized = false;
    public static int xmlMode = -1;
    public static long focusColor = -99L;
    public static long keyColor = -99L;
    public static long focusFrameColor = -99L;
    public static long colorCache1 = -99L;
    public static long disableColor = -99L;
    public static long disableTextColor = -99L;
    public static long readOnlyColor = -99L;
    public static long readOnlyTextColor = -99L;
    public static long sort1Color = -99L;
    public static long sort2Color = -99L;
    public static long selectColor = -99L;
    public static long buttonColor = -99L;
    public static long colorCache2 = -99L;
    public static long colorCache3 = -99L;
    public static long textFillColor = -99L;
    public static long colorCache4 = -99L;
    public static long colorCache5 = -99L;
    public static String companyCache = "?";
    public static String starBullet = "?";
    public static String httpKey = "?";
    public static String viewFormat = "?";
    public static int useSystemFont = -1;
    public static int fontSize = -1;
    public static int minFontWidth = -1;
    public static int tabbedTextOut = -1;
    public static int lineSpace = -1;
    public static int editCache1 = -1;
    public static int markSize = -1;
    public static int editCache2 = -1;
    public static int editCache3 = -1;
    public static int editCache4 = -1;
    public static Point2 gridSize = new Point2(-1, -1);
    public static int numberDefaultInteger = -1;
    public static int transparentSelect = -1;
    public static int editCache5 = -1;
    public static int shadow = -1;
    public static int printValign = -1;
    public static int editCache6 = -1;
    public static int tboxScreen = -1;
    public static int editCache7 = -1;
    public static int tboxLineHeight = -1;
    public static boolean buttonImagesLoaded = false;
    public static ImageLoader[] buttonImages = new ImageLoader[18];
    static int codePage = 0;
    static boolean reloading = false;
    static String[] buttonNames = {"Combo", "List", "Date", "Code", "Spin", "Expand", "Collapse", "More", "Check1", "Check2",
            "Check3", "Check4", "Check5", "Radio1", "Radio2", "Radio3", "Radio4", "Time"};
    static StringList xmlNodeNames = new StringList();
    static StringList xmlNodeValues = new StringList();
    static StringList invalidChars = new StringList();
    static StringList functionNames = new StringList();
    static StringList localImageNames = new StringList();
    static String lastMaskKey = "";
    public static Vector fileEntries = new Vector<>();
    static Vector fileNames = new Vector<>();
    static Vector<String> infFiles = new Vector<>();
    static StringList decimalSections = new StringList();
    static ShortNumberList decimalSizes = new ShortNumberList();
    static ShortNumberList decimalDigits = new ShortNumberList();
    static ShortNumberList decimalFix = new ShortNumberList();
    static ShortNumberList decimalFmt = new ShortNumberList();
    static String[] screenSizes = {"320;480;Andro-1, iPhone-3, Optimus-1/Chic, Galaxy-Ace, Mirach-A",
            "480;800;Nexus-1/S, Galaxy-S/S2, Optimus-Q/2X, Vega-Racer/X, HTC", "600;960;iPhone-4, Galaxy-Tab",
            "720;1024;iPad, Optimus-LTE, Galaxy-HDLTE/Nexus", "800;1280;Galaxy-Note, Vega-LTE"};
    public static int screenSizeIndex = 0;
    static boolean screenSizeLoaded = false;

    public AppSettings() {
    }

    public static int readIntSetting(String key) {
        return readControlInt(key, 0);
    }

    public static String readClientText(String section, String key, String defaultValue) {
        initPaths();
        return TextUtils2.replaceAll2(readIniEntry(clientInfPath, section, key, defaultValue), AppHost.separatorChar + "n", "\r\n");
    }

    public static boolean isKeepGroupOnEdit() {
        if (keepGroupOnEdit < 0 && (keepGroupOnEdit = readControlInt("KeepGroupOnEdit", 1)) < 0) {
            keepGroupOnEdit = 1;
        }

        return keepGroupOnEdit != 0;
    }

    public static String expandPath(String path) {
        return expandPathMacros(path, false);
    }

    public static int readControlInt(String key, int defaultValue) {
        return readIntValue("Control", key, defaultValue);
    }

    public static String readControlFileValue(String section, String key) {
        return readControlFileValue(section, key, null);
    }

    public static boolean isTransparentSelect() {
        if (transparentSelect < 0 && (transparentSelect = readIntValue("Edit", "TransparentSelect", 1)) < 0) {
            transparentSelect = 1;
        }

        return transparentSelect != 0;
    }

    public static String expandPathMacros(String path, boolean systemOnly) {
        flush();
        String result = path.replaceAll("\\\\", "" + AppHost.separatorChar);
        if (result.indexOf('{') == -1) {
            return result;
        }
        if (TextUtil2.compareIgnoreCase(result, "{SystemHome}") >= 0) {
            result = TextUtils2.replaceAll2(result, "{SystemHome}", systemHome);
        }
        if (TextUtil2.compareIgnoreCase(result, "{MyDocuments}") >= 0) {
            result = TextUtils2.replaceAll2(result, "{MyDocuments}", workDir);
        }
        if (TextUtil2.compareIgnoreCase(result, "{My Documents}") >= 0) {
            result = TextUtils2.replaceAll2(result, "{My Documents}", workDir);
        }
        if (TextUtil2.compareIgnoreCase(result, "{TempDir}") >= 0) {
            result = TextUtils2.replaceAll2(result, "{TempDir}", tempDir);
        }
        if (TextUtil2.compareIgnoreCase(result, "{Windows}") >= 0) {
            result = TextUtils2.replaceAll2(result, "{Windows}", windowsDir);
        }
        if (TextUtil2.compareIgnoreCase(result, "{System}") >= 0) {
            result = TextUtils2.replaceAll2(result, "{System}", systemDir);
        }
        if (TextUtil2.compareIgnoreCase(result, "{SystemDrive}") >= 0) {
            result = TextUtils2.replaceAll2(result, "{SystemDrive}", systemDrive);
        }
        if (systemOnly) {
            return result;
        }
        if (TextUtil2.compareIgnoreCase(result, "{LocalHome}") >= 0) {
            result = TextUtils2.replaceAll2(result, "{LocalHome}", localHome);
        }
        if (TextUtil2.compareIgnoreCase(result, "{RemoteHome}") >= 0) {
            result = TextUtils2.replaceAll2(result, "{RemoteHome}", remoteHome);
        }
        if (TextUtil2.compareIgnoreCase(result, "{HomeDir}") >= 0) {
            result = TextUtils2.replaceAll2(result, "{HomeDir}", remoteHome);
        }
        if (TextUtil2.compareIgnoreCase(result, "{HelpDir}") >= 0) {
            result = TextUtils2.replaceAll2(result, "{HelpDir}", helpDir);
        }
        return TextUtil2.compareIgnoreCase(result, "{WorkDir}") >= 0 ? TextUtils2.replaceAll2(result, "{WorkDir}", workDir) : result;
    }

    public static int readControlFlag(String key, boolean defaultValue) {
        return readControlInt(key, defaultValue ? 1 : 0);
    }

    public static String readControlFileValue(String section, String key, String defaultValue) {
        initPaths();
        return readIniEntry(getControlIniPath(), section, key, defaultValue);
    }

    public static boolean isInitByFormat() {
        if (initByFormat < 0 && (initByFormat = readControlFlag("InitByFormat", false)) < 0) {
            initByFormat = 0;
        }

        return initByFormat != 0;
    }

    public static void writeIniValue(String path, String section, String key, String value) {
        writeIniValue(path, section, key, value, false);
    }

    public static String readIniSetting(String section, String key) {
        return readIniSetting(section, key, null, null);
    }

    public static String readDefineFileValue(String section, String key) {
        return readDefineFileValue(section, key, null);
    }

    public static boolean isLikeStar() {
        if (likeStar < 0 && (likeStar = readControlFlag("LikeStar", false)) < 0) {
            likeStar = 0;
        }

        return likeStar != 0;
    }

    public static void writeIniValue(String path, String section, String key, String value, boolean flag) {
        if (path != null && !TextUtil2.isNullOrEmpty(path)) {
            initPaths();
            for (int i = 0; i < iniFiles.count(); i++) {
                IniFile iniFile = (IniFile) iniFiles.getItem(i);
                if (iniFile != null && TextUtil2.compareIgnoreCase(iniFile.path, path) == 0) {
                    if (section.equalsIgnoreCase("lorsanix") && path.toLowerCase().indexOf("client.inf") > 0) {
                        SettingStore.put(FormView.instance.store, key, value);
                    }
                    iniFile.putValue(section, key, value, flag);
                    return;
                }
            }
            IniFile iniFile = new IniFile();
            iniFiles.addAndGetIndex(iniFile);
            iniFile.load(path);
            iniFile.putValue(section, key, value, flag);
        }
    }

    public static String readIniSetting(String section, String key, String defaultValue) {
        return readIniSetting(section, key, defaultValue, null);
    }

    public static String readDefineFileValue(String section, String key, String defaultValue) {
        initPaths();
        return readIniEntry(getDefineIniPath(), section, key, defaultValue);
    }

    public static int getLockLocal() {
        if (lockLocal < 0 && (lockLocal = readControlInt("LockLocal", 1)) < 0) {
            lockLocal = 1;
        }

        return lockLocal;
    }

    public static void writeClientValue(String section, String key, String value) {
        writeClientValue(section, key, value, false);
    }

    public static String readIniSetting(String section, String key, String defaultValue, String fileName) {
        if (!TextUtil2.isNullOrEmpty(fileName) && TextUtil2.isNullOrEmpty(FileManager.getFileExtension(fileName))) {
            fileName = fileName + ".inf";
        }
        key = TextUtils2.trimChar(key, ' ');
        if (TextUtil2.compareIgnoreCase(section, "Option") == 0) {
            return readClientText(section, key);
        }
        if (TextUtil2.isNullOrEmpty(fileName) || TextUtil2.compareIgnoreCase(fileName, serverFile) == 0) {
            ArrayValue env = ArrayValue.find(null, sysEnvSection);
            if (env != null) {
                String value = env.get(String.format("%s.%s", section, key)).asString();
                return !TextUtil2.isNullOrEmpty(value) ? value : defaultValue;
            }
        }
        return readIniEntry(mapIniPath(resolveIniPath(fileName)), section, key, defaultValue);
    }

    public static void loadKeyValueLists(String path, String sectionName, StringList keys, StringList values) {
        initPaths();
        keys.clearAll();
        values.clearAll();
        IniSection iniSection = findSection(path, sectionName);
        if (iniSection != null) {
            for (Map.Entry<String, String> entry : iniSection.getValues().entrySet()) {
                keys.addAndGetIndex(entry.getKey());
                values.addAndGetIndex(entry.getValue());
            }
        }
    }

    public static boolean isMultiSelect() {
        if (multiSelect < 0 && (multiSelect = readControlInt("MultiSelect", 1)) < 0) {
            multiSelect = 0;
        }

        return multiSelect != 0;
    }

    public static void writeClientValue(String section, String key, String value, boolean flag) {
        String text = TextUtils2.replaceAll2(TextUtils2.trimChar(TextUtil2.nonNull(value), '\r'), "\n", AppHost.separatorChar + "n");
        writeIniValue(clientInfPath, section, key, text, flag);
    }

    public static String resolveDataPath(String fileName) {
        return readWithDefault(dataFolder, fileName);
    }

    public static String resolveIniPath(String fileName) {
        initPaths();
        if (fileName != null && !TextUtil2.isNullOrEmpty(fileName)) {
            if (TextUtil2.compareIgnoreCase(fileName, myFormFile) == 0) {
                return myFormPath;
            }
            if (TextUtil2.compareIgnoreCase(fileName, clientFile) == 0) {
                return clientInfPath;
            }
            if (TextUtil2.compareIgnoreCase(fileName, defineFile) == 0) {
                return defineIniPath;
            }
            if (TextUtil2.compareIgnoreCase(fileName, controlFile) == 0) {
                return controlIniPath;
            }
            return resolveDataPath(fileName);
        }
        return serverIniPath;
    }

    public static boolean isNumberDefaultInteger() {
        if (numberDefaultInteger < 0 && (numberDefaultInteger = readIntValue("Edit", "NumberDefaultInteger", 1)) < 0) {
            numberDefaultInteger = 1;
        }

        return numberDefaultInteger != 0;
    }

    public static void flush() {
    }

    public static String getViewFormat() {
        if (viewFormat == "?") {
            viewFormat = readSettingValue("Date", "ViewFormat");
        }

        return viewFormat;
    }

    public static IniSection findSection(String path, String sectionName) {
        if (path != null && !TextUtil2.isNullOrEmpty(path) && sectionName != null && !TextUtil2.isNullOrEmpty(sectionName)) {
            int i;
            for (i = 0; i < iniFiles.count(); i++) {
                IniFile iniFile = (IniFile) iniFiles.getItem(i);
                if (iniFile != null && iniFile.path.trim().equals(path.trim())) {
                    return iniFile.findSection(sectionName);
                }
            }
            if (i >= iniFiles.count()) {
                IniFile iniFile = new IniFile();
                iniFiles.addAndGetIndex(iniFile);
                if (iniFile.load(path)) {
                    return iniFile.findSection(sectionName);
                }
            }
        }
        return null;
    }

    public static boolean isRemoveDownloadEnabled() {
        return removeDownload != 0;
    }

    public static String normalizeFilePath(String path, boolean force) {
        if (TextUtil2.isNullOrEmpty(path)) {
            return path;
        }
        if (!force && FileManager.isAbsolutePath(path) && FileManager.getPathType(path) != 0) {
            return path;
        }
        if (!FileManager.isAbsolutePath(path)) {
            path = resolveWorkFile(path);
        }
        String dir = workDir;
        TextUtil2.prefixDiffers(path, dir, dir.length());
        return path;
    }

    public static String getDateSeparator() {
        if (TextUtil2.isNullOrEmpty(dateSeparator) && TextUtil2.isNullOrEmpty(dateSeparator = readIniSetting("Mask", "Date", "/"))) {
            dateSeparator = "/";
        }

        return dateSeparator;
    }

    public static long getReadOnlyColor() {
        if (readOnlyColor == -99L) {
            readOnlyColor = readColorSetting("ReadOnly");
        }

        return readOnlyColor;
    }

    public static boolean isResizeButton() {
        if (resizeButton < 0 && (resizeButton = readControlInt("ResizeButton", 0)) < 0) {
            resizeButton = 0;
        }

        return resizeButton != 0;
    }

    public static void initDecimalTables() {
        if (initialized) {
            return;
        }
        initialized = true;
        decimalSections.clearAll();
        decimalSizes.clearAll();
        decimalDigits.clearAll();
        decimalFix.clearAll();
        decimalFmt.clearAll();
        StringList keys = new StringList();
        StringList values = new StringList();
        loadKeyValueLists(myFormPath, "DecimalPoint", keys, values);

        for (int i = 0; i < keys.count(); i++) {
            int digits = 6;
            if (TextUtil2.compareIgnoreCase(keys.getItem(i), "DecimalSection") != 0 && TextUtil2.compareIgnoreCase(keys.getItem(i), "DecimalEntry") != 0
                    && TextUtil2.compareIgnoreCase(keys.getItem(i), "DecimalTitle") != 0) {
                StringList parts = new StringList();
                TextUtil.splitOnChar(values.getItem(i), parts, ';');
                parts.truncateTo(3);
                int fix = TextUtil2.parseIntLenient(parts.getItem(1));
                int format = TextUtil2.parseIntLenient(parts.getItem(2));
                String size = parts.getItem(0);
                int dot = TextUtil2.indexOfChar(size, '.');
                int integerSize;
                int fraction;
                if (dot >= 0) {
                    integerSize = TextUtil2.parseIntLenient(TextUtil2.prefix(size, dot));
                    dot++;
                    fraction = TextUtil2.parseIntLenient(TextUtil2.substringFrom(size, dot));
                } else {
                    integerSize = TextUtil2.parseIntLenient(size);
                    fraction = 0;
                }

                // the first section always has no integer size and at least the default digits
                if (decimalSections.count() < 1) {
                    integerSize = 0;
                    if (fraction >= 1) {
                        digits = fraction;
                    }
                } else {
                    digits = fraction;
                }

                decimalSections.addAndGetIndex(keys.getItem(i));
                decimalSizes.add(integerSize);
                decimalDigits.add(digits);
                decimalFix.add(fix);
                decimalFmt.add(format);
            }
        }

        if (decimalSections.count() > 0) {
            return;
        }
        StringList sectionNames = new StringList();
        StringList entries = new StringList();
        TextUtil.splitOnChar(readDefineFileValue("DecimalPoint", "DecimalSection"), sectionNames, ';');
        sectionNames.truncateTo(3);
        String titles = readDefineFileValue("DecimalPoint", "DecimalTitle");
        TextUtil.splitOnChar(TextUtil2.isNullOrEmpty(titles) ? "Normal;Type1;Type2;Type3;Type4;Type5" : titles, decimalSections, ';');
        if (decimalSections.count() > 10) {
            decimalSections.truncateTo(10);
        }

        decimalSizes.setSize(decimalSections.count());
        decimalDigits.setSize(decimalSections.count());
        decimalFix.setSize(decimalSections.count());
        decimalFmt.setSize(decimalSections.count());
        TextUtil.splitOnChar(readDefineFileValue("DecimalPoint", "DecimalEntry"), entries, ';');
        if (entries.count() < 1) {
            entries.addAndGetIndex("Default");
        }

        entries.truncateTo(decimalSections.count());
        String sizeSection = sectionNames.getItem(0);
        if (TextUtil2.isNullOrEmpty(sizeSection)) {
            sizeSection = "DecimalSize";
        }

        for (int i = 0; i < entries.count(); i++) {
            String entry = entries.getItem(i);
            if (TextUtil2.isNullOrEmpty(entry)) {
                entry = String.format("%d", Integer.valueOf(i));
            }

            String defaultValue = String.format("%d", Integer.valueOf(i == 0 ? 6 : 0));
            decimalDigits.setItem(i, TextUtil2.parseIntLenient(readIniSetting(sizeSection, entry, defaultValue)));
        }

        String fixSection = sectionNames.getItem(1);
        if (TextUtil2.isNullOrEmpty(fixSection)) {
            fixSection = "DecimalFix";
        }

        for (int i = 0; i < entries.count(); i++) {
            String entry = entries.getItem(i);
            if (TextUtil2.isNullOrEmpty(entry)) {
                entry = String.format("%d", Integer.valueOf(i));
            }

            decimalFix.setItem(i, TextUtil2.parseIntLenient(readIniSetting(fixSection, entry, "0")));
        }

        String fmtSection = sectionNames.getItem(2);
        if (TextUtil2.isNullOrEmpty(fmtSection)) {
            fmtSection = "DecimalFmt";
        }

        for (int i = 0; i < entries.count(); i++) {
            String entry = entries.getItem(i);
            if (TextUtil2.isNullOrEmpty(entry)) {
                entry = String.format("%d", Integer.valueOf(i));
            }

            decimalFmt.setItem(i, TextUtil2.parseIntLenient(readIniSetting(fmtSection, entry, "0")));
        }
    }

    public static int getDecimalFormatType(int index) {
        if (!initialized) {
            initDecimalTables();
        }

        if (index < 0 || index >= decimalSections.count()) {
            index = 0;
        }

        if (index < 1) {
            return 1;
        }
        return decimalFmt.getItem(index) == 2 ? 2 : 1;
    }

    public static long getReadOnlyTextColor() {
        if (readOnlyTextColor == -99L) {
            readOnlyTextColor = readColorSetting("ReadOnlyText");
        }

        return readOnlyTextColor;
    }

    public static boolean isResizeRightGrid() {
        if (resizeRightGrid < 0 && (resizeRightGrid = readControlInt("ResizeRightGrid", 1)) < 0) {
            resizeRightGrid = 1;
        }

        return resizeRightGrid != 0;
    }

    public static int getStartWeek() {
        if (startWeek < 0) {
            int value = readControlInt("StartWeek", 0);
            startWeek = value;
            if (value < 0 || value > 6) {
                startWeek = 0;
            }
        }

        return startWeek;
    }

    public static int getDecimalDigits() {
        return getDecimalDigitsAt(0);
    }

    public static String syncFile(String folder, String fileName) {
        String entry;
        String remotePath;
        String localPath;
        if (!TextUtil2.isNullOrEmpty(companyId)) {
            char sep = AppHost.separatorChar;
            entry = readFileEntry(String.format("%s" + sep + "%s", folder, companyId), fileName);
            if (!TextUtil2.isNullOrEmpty(entry)) {
                remotePath = String.format("%s" + sep + "%s" + sep + "%s" + sep + "%s", remoteHome, folder, companyId, fileName);
                localPath = String.format("%s" + sep + "%s" + sep + "%s" + sep + "%s", localHome, folder, companyId, fileName);
            } else {
                localPath = "";
                remotePath = "";
            }
        } else {
            entry = "";
            localPath = "";
            remotePath = "";
        }
        if (TextUtil2.isNullOrEmpty(remotePath)) {
            entry = readFileEntry(folder, fileName);
            char sep = AppHost.separatorChar;
            remotePath = String.format("%s" + sep + "%s" + sep + "%s", remoteHome, folder, fileName);
            localPath = String.format("%s" + sep + "%s" + sep + "%s", localHome, folder, fileName);
        }
        if (getLoadMode() > 1) {
            if (FileManager.copyFile(remotePath, localPath)) {
                return localPath;
            }
            return "";
        }
        long time = 0L;
        int semicolon = TextUtil2.indexOfChar(entry, ';');
        if (semicolon >= 0) {
            time = parseDateTime(TextUtil2.substringFrom(entry, semicolon + 1));
            entry = entry.substring(0, semicolon);
        }
        int size = TextUtil2.parseIntLenient(entry);
        if (time >= 1L && size >= 1) {
            FileInfo2 info = new FileInfo2();
            if (DataFile.exists(localPath, info)) {
                long savedTime = parseDateTime(readIniSetting(folder, fileName, "0", clientFile));
                if (info.size == size) {
                    int tolerance = timeTolerance;
                    if (time - tolerance <= savedTime && savedTime <= tolerance + time) {
                        return localPath;
                    }
                }
            }
            if (!FileManager.copyFileFlags(remotePath, localPath, size)) {
                return "";
            }
            if (!DataFile.exists(localPath, info)) {
                return "";
            }
            info.accessTime = info.modifiedTime = new DateTime(time);
            DataFile.applyFileInfo(localPath, info);
            writeIniSetting(folder, fileName, String.valueOf(time), clientFile);
            return localPath;
        }
        return "";
    }

    public static boolean isSelectCheckText() {
        if (selectCheckText < 0 && (selectCheckText = readControlInt("SelectCheckText", 0)) < 0) {
            selectCheckText = 0;
        }

        return selectCheckText != 0;
    }

    public static boolean isWorkSaturday() {
        if (workSaturday < 0 && (workSaturday = readControlFlag("WorkSaturday", true)) < 0) {
            workSaturday = 1;
        }

        return workSaturday != 0;
    }

    public static int getDecimalDigitsAt(int index) {
        if (!initialized) {
            initDecimalTables();
        }

        int i = index < 0 || index >= decimalSections.count() ? 0 : index;
        return decimalDigits.getItem(i);
    }

    public static String readFileEntry(String folder, String fileName) {
        if (loadVersion < 0) {
            loadVersion = readIntSetting("LoadVersion");
        }
        if (loadState < 0 || loadVersion != 0) {
            checkDataFiles();
        }
        if (loadState == 0) {
            return "";
        }
        char sep = AppHost.separatorChar;
        String listPath = String.format("%s" + sep + "Data" + sep + "Files.inf", localHome);
        String name = TextUtils2.replaceAll2(fileName, "/", "" + sep);
        int slash = TextUtil2.lastIndexOfChar(name, sep);
        if (slash > 0) {
            String prefix = folder + sep;
            folder = prefix + TextUtil2.prefix(name, slash);
            name = TextUtil2.substringFrom(name, slash + 1);
        }
        StringBuffer buffer = new StringBuffer();
        IniFileReader.readIniValue(folder, name, "", buffer, 260L, listPath);
        String value = new String(buffer);
        if (TextUtil2.indexOfAnyChar(value, ".:") >= 0) {
            return value;
        }
        int semicolon = TextUtil2.indexOfChar(value, ';');
        if (semicolon < 0) {
            return value;
        }
        return TextUtil2.substringFrom(buffer.toString(), semicolon + 1) + ";" + TextUtil2.prefix(buffer.toString(), semicolon);
    }

    public static boolean isServerMode() {
        return serverMode;
    }

    public static void downloadPendingFiles() {
        Vector entries = fileEntries;
        if (progressListener == null) {
            return;
        }
        try {
            FormView.loadingFile = "Files.inf";
            if (entries == null || entries.size() == 0) {
                return;
            }
            progressListener.setTotal(entries.size());
            Iterator iterator = entries.iterator();
            String[] parts = null;
            int count = 0;
            boolean mainFileChanged = false;
            while (iterator.hasNext()) {
                parts = iterator.next().toString().split("\f");
                String[] progress = new String[3];
                progress[0] = AppHost.activity.getResources().getString(R.string.downloadTitle);
                count++;
                progress[1] = "" + count;
                progress[2] = parts[1];
                progressListener.update(progress);
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    TempFiles.logException(e);
                }
                if (parts[0].toUpperCase().indexOf("MYFORM.INF") <= 0
                        && parts[0].toUpperCase().indexOf("SERVER.INF") <= 0
                        && parts[0].toUpperCase().indexOf("DEFINE.INF") <= 0) {
                    if (parts[0].toUpperCase().indexOf(".INF") > 0) {
                        infFiles.addElement(parts[1]);
                    }
                } else {
                    mainFileChanged = true;
                }
                FileManager.copyFile(parts[0], parts[1]);
                int index = count - 1;
                if (fileNames.elementAt(index) != null) {
                    String[] names = fileNames.elementAt(index).toString().split("\f");
                    writeIniSetting(names[0], names[1], names[2], clientFile);
                }
            }
            FormView.loadingFile = "";
            String[] progress = {FormView.instance.getResources().getString(R.string.downloadTitle), "" + count, parts[1]};
            progressListener.update(progress);
            if (infFiles.size() > 0) {
                flushSections();
            }
            if (mainFileChanged || infFiles.size() > 0) {
                reloadMainIniFiles();
            }
        } catch (Exception e) {
            TempFiles.logException(e);
        } finally {
            refreshSection();
            try {
                fileEntries.removeAllElements();
                fileNames.removeAllElements();
                fileEntries = null;
                fileNames = null;
            } catch (Exception ignored) {
            }
        }
    }

    public static int getDecimalFixMode(int index) {
        if (!initialized) {
            initDecimalTables();
        }

        if (index < 0 || index >= decimalSections.count()) {
            index = 0;
        }

        if (index < 1) {
            return 3;
        }
        int fix = decimalFix.getItem(index);
        return fix >= 1 && fix <= 2 ? fix : 3;
    }

    public static boolean ensureLayout(String path) {
        if (useLayout < 0) {
            useLayout = readIntSetting("UseLayout");
        }
        if (useLayout == 0) {
            return true;
        }
        if (TextUtil2.compareIgnoreCase(FileManager.getFileExtension(path), ".mvf") != 0) {
            return false;
        }
        String baseName = FileManager.getBaseName(path);
        if (TextUtil2.isNullOrEmpty(baseName)) {
            return false;
        }
        String layoutName = baseName + ".inf";
        boolean noCompany = TextUtil2.isNullOrEmpty(companyId);
        String remotePath = "";
        String entry;
        String localPath;
        if (!noCompany) {
            char sep = AppHost.separatorChar;
            entry = readFileEntry(String.format("%s" + sep + "%s", "Layout", companyId), layoutName);
            if (!TextUtil2.isNullOrEmpty(entry)) {
                remotePath = String.format("%s" + sep + "%s" + sep + "%s" + sep + "%s", remoteHome, "Layout", companyId, layoutName);
                localPath = String.format("%s" + sep + "%s" + sep + "%s" + sep + "%s", localHome, "Layout", companyId, layoutName);
            } else {
                localPath = "";
            }
        } else {
            entry = "";
            localPath = "";
        }
        if (TextUtil2.isNullOrEmpty(remotePath)) {
            entry = readFileEntry("Layout", layoutName);
            char sep = AppHost.separatorChar;
            remotePath = String.format("%s" + sep + "%s" + sep + "%s", remoteHome, "Layout", layoutName);
            localPath = String.format("%s" + sep + "%s" + sep + "%s", localHome, "Layout", layoutName);
        }
        if (getLoadMode() > 1) {
            return FileManager.copyPath(remotePath, localPath, 0, false);
        }
        long time = 0L;
        int semicolon = TextUtil2.indexOfChar(entry, ';');
        if (semicolon >= 0) {
            time = parseDateTime(TextUtil2.substringFrom(entry, semicolon + 1));
            entry = entry.substring(0, semicolon);
        }
        int size = TextUtil2.parseIntLenient(entry);
        if (time >= 1L && size >= 1) {
            FileInfo2 info = new FileInfo2();
            if (DataFile.exists(localPath, info) && info.modifiedTime.getTimeMillis() > time - timeTolerance) {
                return true;
            }
            FileManager.copyPath(remotePath, localPath, size, false);
            if (DataFile.exists(localPath, info)) {
                info.accessTime = info.modifiedTime = new DateTime(time);
                DataFile.applyFileInfo(localPath, info);
            }
            return true;
        }
        return false;
    }

    public static boolean isShowImage() {
        if (showImage < 0) {
            String value = readClientText("View", "Image");
            if (TextUtil2.isNullOrEmpty(value)) {
                value = readControlIniSetting("ShowImage", "1");
            }

            showImage = TextUtil2.parseIntLenient(value);
            if (showImage < 0) {
                showImage = 0;
            }
        }

        return showImage != 0;
    }

    public static String getDecimalFormatString() {
        if (decimalFormat.isEmpty()) {
            new String();
            decimalFormat = String.format("%%.%df", Integer.valueOf(getDecimalDigits()));
        }

        return decimalFormat;
    }

    public static String getLanguageCode() {
        if (TextUtil2.compareIgnoreCase(languageName, "English") == 0) {
            return "Eng";
        } else if (TextUtil2.compareIgnoreCase(languageName, "Korean") == 0) {
            return "Kor";
        } else if (TextUtil2.compareIgnoreCase(languageName, "Japanese") == 0) {
            return "Jpn";
        } else if (TextUtil2.compareIgnoreCase(languageName, "Chinese Traditional") == 0) {
            return "Cht";
        } else if (TextUtil2.compareIgnoreCase(languageName, "Chinese Simplified") == 0) {
            return "Chs";
        } else if (TextUtil2.compareIgnoreCase(languageName, "Chinese") == 0) {
            return "Chs";
        } else if (TextUtil2.compareIgnoreCase(languageName, "Russian") == 0) {
            return "Rus";
        } else if (TextUtil2.compareIgnoreCase(languageName, "Latin") == 0) {
            return "Lat";
        } else if (TextUtil2.compareIgnoreCase(languageName, "Vietnamese") == 0) {
            return "Vtn";
        } else if (TextUtil2.compareIgnoreCase(languageName, "Bengali") == 0) {
            return "Ben";
        } else if (TextUtil2.compareIgnoreCase(languageName, "Tai") == 0) {
            return "Tai";
        } else if (TextUtil2.compareIgnoreCase(languageName, "France") == 0) {
            return "Fra";
        } else if (TextUtil2.compareIgnoreCase(languageName, "Singapore") == 0) {
            return "Sgp";
        } else {
            int charset = getCharsetCode();
            switch (charset) {
                case 850:
                    return "Lat";
                case 866:
                    return "Rus";
                case 932:
                    return "Jpn";
                case 936:
                    return "Chs";
                case 949:
                    return "Kor";
                case 950:
                    return "Cht";
                case 1162:
                    return "Tai";
                case 1258:
                    return "Vtn";
                default:
                    return "Eng";
            }
        }
    }

    public static boolean isSortButton() {
        if (sortButton < 0 && (sortButton = readControlInt("SortButton", 1)) < 0) {
            sortButton = 1;
        }

        return sortButton != 0;
    }

    public static String getDefineIniPath() {
        return mapIniPath(defineIniPath);
    }

    public static String getMenuIni(int index) {
        if (menuIniFiles.count() < 1) {
            String[] prefixes = {"Menu", "Str", "Dlg", "Script"};
            menuIniFiles.truncateTo(4);
            String appDir = FileManager.getUserDir();
            int sepIndex = TextUtil2.lastIndexOfChar(appDir, AppHost.separatorChar);
            if (sepIndex >= 0) {
                appDir = appDir.substring(0, sepIndex);
            }
            initPaths();
            String code = getLanguageCode();
            for (int i = 0; i < 4; i++) {
                char sep = AppHost.separatorChar;
                String path = String.format("%s" + sep + "Data" + sep + "%s%s.inf", localHome, prefixes[i], code);
                // local file first (except scripts), then the application's language file, then English
                if (i < 3 && FileManager.getPathType(path) != 0
                        || FileManager.getPathType(path = String.format("%s" + sep + "Data" + sep + "%s%s.inf", appDir, prefixes[i], code)) != 0
                        || FileManager.getPathType(path = String.format("%s" + sep + "Data" + sep + "%sEng.inf", appDir, prefixes[i])) != 0) {
                    menuIniFiles.setItem(i, path);
                }
            }
        }
        return menuIniFiles.getItem(index);
    }

    public static boolean isSortByCellType() {
        if (sortByCellType < 0 && (sortByCellType = readControlFlag("SortByCellType", false)) < 0) {
            sortByCellType = 0;
        }

        return sortByCellType != 0;
    }

    public static long getDisableColor() {
        if (disableColor == -99L) {
            disableColor = readColorSetting("Disable");
        }

        return disableColor;
    }

    public static String getIniFileName(String fileName) {
        String prefix;
        if (TextUtil2.compareIgnoreCase(fileName, serverFile) == 0) {
            prefix = "Svr";
        } else if (TextUtil2.compareIgnoreCase(fileName, defineFile) == 0) {
            prefix = "Def";
        } else if (TextUtil2.compareIgnoreCase(fileName, controlFile) == 0) {
            prefix = "Ctl";
        } else if (TextUtil2.compareIgnoreCase(fileName, scriptFile) == 0) {
            prefix = "Scr";
        } else {
            prefix = "";
        }

        if (!TextUtil2.isNullOrEmpty(prefix)) {
            char sep = AppHost.separatorChar;
            String path = String.format("%s" + sep + "Data" + sep + "%s%s.inf", localHome, prefix, getLanguageCode());
            if (FileManager.getPathType(path) != 0) {
                return path;
            }
        }

        char sep = AppHost.separatorChar;
        return String.format("%s" + sep + "Data" + sep + "%s", localHome, fileName);
    }

    public static boolean isSortList() {
        if (sortList < 0 && (sortList = readControlInt("SortList", 1)) < 0) {
            sortList = 0;
        }

        return sortList != 0;
    }

    public static long getDisableTextColor() {
        if (disableTextColor == -99L) {
            disableTextColor = readColorSetting("DisableText");
        }

        return disableTextColor;
    }

    public static long getSelectColor() {
        if (selectColor == -99L) {
            String value = readSettingValue("Color", "Select");
            if (TextUtil2.compareIgnoreCase(value, "None") == 0) {
                selectColor = -1L;
            } else if (TextUtil2.compareIgnoreCase(value, "Rect") == 0) {
                selectColor = -2L;
            } else if (TextUtil2.compareIgnoreCase(value, "Hatch") == 0) {
                selectColor = -3L;
            } else {
                if (!TextUtil2.isNullOrEmpty(value)) {
                    selectColor = readColor("Select");
                }

                if ((int) selectColor < 0) {
                    selectColor = 0L;
                }
            }
        }

        return selectColor;
    }

    public static boolean isTabbedTextOut() {
        if (tabbedTextOut < 0 && (tabbedTextOut = readIntDefault0("Edit", "TabbedTextOut")) < 0) {
            tabbedTextOut = 0;
        }

        return tabbedTextOut != 0;
    }

    public static int getEncodeMode() {
        if (encodeMode < 0) {
            encodeMode = readControlInt("EncodeMode", 0);
        }
        if (encodeMode < 0) {
            encodeMode = 0;
        }
        return encodeMode;
    }

    public static String getCodeFilePath(String folder, String fileName) {
        char sep = AppHost.separatorChar;
        FileManager.prepareDirectory(String.format("%s" + sep + "%s", getLocalHome(), folder), false);
        String company = getCompanyFolder();
        if (!TextUtil2.isNullOrEmpty(company)) {
            FileManager.prepareDirectory(String.format("%s" + sep + "%s" + sep + "%s", getLocalHome(), folder, company), false);
            company = company + sep;
        }
        return String.format("%s" + sep + "%s" + sep + "%s%s", getLocalHome(), folder, company, fileName);
    }

    public static boolean isTransparentColor() {
        if (transparentColor < 0 && (transparentColor = readIntValue("Edit", "TransparentColor", 1)) < 0) {
            transparentColor = 1;
        }

        return transparentColor != 0;
    }

    public static long parseDateTime(String text) {
        if (TextUtil2.findChar(text, ':') == null) {
            return Long.parseLong(text);
        }
        return new DateTime(Integer.parseInt(text.substring(0, 4)), Integer.parseInt(text.substring(4, 6)),
                Integer.parseInt(text.substring(6, 8)), Integer.parseInt(text.substring(9, 11)),
                Integer.parseInt(text.substring(11, 13)), Integer.parseInt(text.substring(13, 15))).getTimeMillis();
    }

    public static String readSettingOrDefault(String section, String key) {
        return readSettingOrDefault(section, key, null);
    }

    public static boolean isTrimData() {
        if (trimData < 0 && (trimData = readControlFlag("TrimData", false)) < 0) {
            trimData = 0;
        }

        return trimData != 0;
    }

    public static String getFontName() {
        if (TextUtil2.isNullOrEmpty(fontName)) {
            fontName = FontRegistry.emptyName(isUseSystemFont());
            if (!isUseSystemFont()) {
                fontName = readSettingValue("Edit", "FontName", fontName);
            }

            fontName = TextUtils2.normalizeString(fontName);
        }

        return fontName;
    }

    public static String readSettingOrDefault(String section, String key, String defaultValue) {
        String value = readIniSetting(section, key);
        return TextUtil2.isNullOrEmpty(value) ? readSettingValue(section, key, defaultValue) : value;
    }

    public static boolean isUpdateStatus() {
        if (updateStatus < 0 && (updateStatus = readControlInt("UpdateStatus", 1)) < 0) {
            updateStatus = 1;
        }

        return updateStatus != 0;
    }

    public static int getFontSize() {
        if (fontSize < 0 && (fontSize = readIntValue("Edit", "FontSize", 9)) < 4) {
            fontSize = 9;
        }

        return fontSize;
    }

    public static int getShadowSize() {
        if (shadow < 0 && (shadow = readIntValue("Edit", "shadow", 4)) < 1) {
            shadow = 1;
        }

        return shadow;
    }

    public static boolean isUpperCase() {
        if (upperCase < 0 && (upperCase = readIntDefault0("Database", "UpperCase")) < 0) {
            upperCase = 0;
        }

        return upperCase != 0;
    }

    public static String getViewPath(String fileName) {
        return readWithDefault(viewFolder, fileName);
    }

    public static String getSiteId() {
        if (TextUtil2.isNullOrEmpty(siteId) && TextUtil2.isNullOrEmpty(siteId = readSettingValue("Setup", "_SITE_", "0"))) {
            siteId = "0";
        }

        return siteId;
    }

    public static boolean isUseCodeItemLength() {
        if (useCodeItemLength < 0 && (useCodeItemLength = readControlFlag("UseCodeItemLength", false)) < 0) {
            useCodeItemLength = 0;
        }

        return useCodeItemLength != 0;
    }

    public static long getFocusFrameColor() {
        if (focusFrameColor == -99L) {
            focusFrameColor = readColorSetting("FocusFrame");
        }

        return focusFrameColor;
    }

    public static long getSortColor(boolean second) {
        if (sort1Color == -99L) {
            sort1Color = readColorSetting("Sort1", 0L);
            sort2Color = readColorSetting("Sort2", ColorUtil.rgb(172, 168, 153));
        }

        return second ? sort2Color : sort1Color;
    }

    public static boolean isUseListComment() {
        if (useListComment < 0 && (useListComment = readIntValueBool("Edit", "UseListComment", false)) < 0) {
            useListComment = 0;
        }

        return useListComment != 0;
    }

    public static Point2 getGridSize() {
        if (gridSize.x < 0) {
            gridSize.y = 4;
            gridSize.x = 4;
            char[] chars = (gridSize.x + "," + gridSize.y).toCharArray();
            StringList parts = TextUtil.splitByChar(readSettingValue("Edit", "GridSize", new String(chars)), ',');
            parts.truncateTo(2);
            gridSize.x = TextUtil2.parseIntLenient(parts.getItem(0));
            gridSize.y = TextUtil2.parseIntLenient(parts.getItem(1));
            if (gridSize.x < 1) {
                gridSize.x = 1;
            }

            if (gridSize.y < 1) {
                gridSize.y = 1;
            }
        }

        return gridSize;
    }

    public static String getSqlText(String name) {
        if (TextUtil2.isNullOrEmpty(name)) {
            return name;
        }
        return readDefineFileValue("Sql", name);
    }

    public static boolean isUseLocal() {
        if (useLocal < 0 && (useLocal = readIntSetting("UseLocal")) < 0) {
            useLocal = 0;
        }

        return useLocal != 0;
    }

    public static String getLocalHome() {
        return localHome;
    }

    public static String getCustomStarBullet() {
        if (!starBullet.equals("?")) {
            return starBullet;
        } else {
            starBullet = readSettingValue("Edit", "StarBulletImage");
            if (!TextUtil2.isNullOrEmpty(starBullet)) {
                starBullet = expandPath(starBullet);
                starBullet = resolveButtonFile(starBullet);
                if (FileManager.getPathType(starBullet) == 0) {
                    starBullet = "";
                }
            }

            return starBullet;
        }
    }

    public static boolean isUseMbcs() {
        if (useMbcs < 0 && (useMbcs = readControlFlag("UseMBCS", false)) < 0) {
            useMbcs = 0;
        }

        return useMbcs != 0;
    }

    public static String readDatabaseValue(String key) {
        String value = readSettingValue("Database", key);
        return TextUtil2.isNullOrEmpty(value) ? readControlText(key) : value;
    }

    public static String readSettingValue(String section, String key) {
        return readSettingValue(section, key, "");
    }

    public static boolean isUseNull() {
        if (useNull < 0 && (useNull = readIntSetting("UseNull")) < 0) {
            useNull = 0;
        }

        return useNull != 0;
    }

    static String trimPath(String path) {
        String trimmed = path.trim();
        int length = trimmed.length();
        if (length < 4) {
            return trimmed;
        } else {
            char last = trimmed.charAt(length - 1);
            char beforeLast = trimmed.charAt(length - 2);
            // drop a single trailing separator, but keep doubled ones such as "//"
            if ((last == '/' || last == '\\') && last != beforeLast) {
                trimmed = trimmed.substring(0, length - 1);
            }

            return trimmed;
        }
    }

    public static String getHttpKey() {
        if (!httpKey.equals("?")) {
            return httpKey;
        } else {
            httpKey = readDatabaseValue("HttpKey");
            if (!httpKey.isEmpty()) {
                httpKey = TextUtils2.extractEncrypted(httpKey);
            }

            return httpKey;
        }
    }

    public static String readSettingValue(String section, String key, String defaultValue) {
        initPaths();
        return readIniEntry(myFormPath, section, key, defaultValue);
    }

    public static boolean isUseSysClient() {
        if (useSysClient < 0 && (useSysClient = readControlInt("UseSysClient", 0)) < 0) {
            useSysClient = 0;
        }

        if (useSysClient == 0) {
            return false;
        } else {
            String db = SqlFacade.getCurrentDb();
            return db != null && !TextUtil2.isNullOrEmpty(db);
        }
    }

    public static boolean isSelectPartial() {
        if (selectPartial < 0 && (selectPartial = readControlFlag("SelectPartial", true)) < 0) {
            selectPartial = 0;
        }

        return selectPartial != 0;
    }

    public static String resolveImagePath(String path) {
        if (isServerMode()) {
            return TextUtils2.emptyString();
        }
        if (loadState < 1) {
            return TextUtils2.emptyString();
        }
        String folder = "";
        char sep = AppHost.separatorChar;
        String name = TextUtils2.replaceAll2(path, "/", "" + sep);
        int slash = TextUtil2.lastIndexOfChar(name, sep);
        if (slash > 0) {
            folder = TextUtil2.prefix(name, slash);
            name = TextUtil2.substringFrom(name, slash + 1);
        }
        boolean separateImageHome = TextUtil2.compareIgnoreCase(remoteHome, imageHome) != 0;
        String imageFolder = "Image";
        if (!separateImageHome) {
            if (!TextUtil2.isNullOrEmpty(folder)) {
                folder = TextUtil2.insertCharAt(folder, 0, sep);
            }
            folder = TextUtil2.insertAt(folder, 0, "Image");
        }
        String listPath = String.format("%s" + sep + "%s" + sep + "Files.inf", localHome, !separateImageHome ? "Data" : imageFolder);
        if (FileManager.getPathType(listPath) == 0) {
            return TextUtils2.emptyString();
        }
        StringBuffer buffer = new StringBuffer();
        IniFileReader.readIniValue(folder, name, "", buffer, 260L, listPath);
        String value = new String(buffer);
        if (TextUtil2.indexOfAnyChar(value, ".:") >= 0) {
            return value;
        }
        int semicolon = TextUtil2.indexOfChar(value, ';');
        if (semicolon < 0) {
            return value;
        }
        return String.format("%s;%s", TextUtil2.substringFrom(value, semicolon + 1), TextUtil2.prefix(value, semicolon));
    }

    public static int getTboxLineHeight() {
        if (tboxLineHeight < 0 && (tboxLineHeight = TextUtil2.parseIntLenient(readSettingValue("TboxLine", "Height", "4"))) < 2) {
            tboxLineHeight = 2;
        }

        return tboxLineHeight;
    }

    public static boolean isUseSystemFont() {
        if (useSystemFont < 0 && (useSystemFont = readIntDefault0("Edit", "UseSystemFont")) < 0) {
            useSystemFont = 0;
        }

        return useSystemFont != 0;
    }

    public static int getDateMode() {
        if (dateMode < 0 && (dateMode = readControlFlag("DateMode", false)) < 0) {
            dateMode = 0;
        }

        return dateMode;
    }

    public static String resolveImageFile(String name) {
        String home = localHome;
        char sep = AppHost.separatorChar;
        String localPath = FileManager.identityPath(home + sep + "Image" + sep + name, false);
        if (FileManager.getPathType(localPath) != 0) {
            return localPath;
        }
        if (isServerMode()) {
            return localPath;
        }
        String resolved = readWithDefault("Image", name);
        if (!FileManager.isUrl(resolved)) {
            return resolved;
        }
        FileInfo2 info = new FileInfo2();
        String entry = resolveImagePath(name);
        int semicolon = TextUtil2.indexOfChar(entry, ';');
        long time;
        if (semicolon >= 0) {
            time = parseDateTime(TextUtil2.substringFrom(entry, semicolon + 1));
            entry = entry.substring(0, semicolon);
        } else {
            time = 0L;
        }
        int size = TextUtil2.parseIntLenient(entry);
        if (size != 0 && time != 0L && DataFile.exists(localPath, info)) {
            long modified = info.modifiedTime.getTimeMillis();
            if (info.size == size) {
                int tolerance = timeTolerance;
                if (time - tolerance <= modified && modified <= tolerance + time) {
                    return localPath;
                }
            }
        }
        if (time >= 1L && size >= 1 || !DataFile.exists(localPath, info)) {
            FileManager.prepareDirectory(localPath, true);
            String imageRoot = imageHome;
            String baseUrl = (TextUtil2.compareIgnoreCase(imageRoot, remoteHome) == 0 ? imageRoot + "/Image" : imageRoot) + "/";
            if (FileManager.copyFile(baseUrl + name, localPath)) {
                if (!DataFile.exists(localPath, info)) {
                    return "";
                }
                if (time > 0L) {
                    info.accessTime = info.modifiedTime = new DateTime(time);
                    DataFile.applyFileInfo(localPath, info);
                }
                return localPath;
            }
            return "";
        }
        return localPath;
    }

    public static int getTboxLineScreen() {
        if (tboxScreen < 0 && (tboxScreen = AppHost.pointsToPixels((float) TextUtil2.parseDoubleLenient(readSettingValue("TboxLine", "Screen", "1.5")))) < 1) {
            tboxScreen = 1;
        }

        return tboxScreen;
    }

    public static boolean checkFunction(String name) {
        if (!functionLoaded) {
            TextUtil.tokenizeInto(readSettingValue("Database", "Function"), functionNames);

            for (int i = functionNames.lastIndex(); i >= 0; i--) {
                if (functionNames.getItem(i).equals(",")) {
                    functionNames.removeAt(i);
                }
            }

            functionLoaded = true;
        }

        return TextUtil.indexOfString(functionNames, name) >= 0;
    }

    public static boolean loadFileList(String listPath) {
        fileEntries = new Vector<>();
        fileNames = new Vector<>();
        List<String> lines = TsvReader.readFileLines(listPath);
        if (lines == null) {
            return false;
        }
        boolean isLayout = false;
        String section = "";
        for (int i = 0; i < lines.size(); i++) {
            FileInfo2 info = new FileInfo2();
            String line = lines.get(i);
            char sep = AppHost.separatorChar;
            String text = line.replace('\\', sep);
            if (TextUtil2.lengthOf(text) >= 1) {
                if (text.charAt(0) == '[') {
                    int last = text.length() - 1;
                    if (last >= 0) {
                        text = text.substring(0, last);
                    }
                    if (!TextUtil2.isNullOrEmpty(text)) {
                        section = TextUtil2.removeCharAt(text, 0);
                    } else {
                        section = text;
                    }
                    int sepIndex = TextUtils2.indexOfChar(section, sep);
                    isLayout = TextUtil2.compareIgnoreCase(sepIndex >= 0 ? section.substring(0, sepIndex) : section, "Layout") == 0;
                } else if (!TextUtil2.isNullOrEmpty(section)) {
                    int equals = TextUtil2.lastIndexOfChar(text, '=');
                    if (equals >= 1) {
                        String value = TextUtil2.substringFrom(text, equals + 1);
                        String fileName = text.substring(0, equals);
                        if (TextUtil2.compareIgnoreCase(fileName, "Filev.inf") != 0 && TextUtil2.compareIgnoreCase(fileName, "Files.inf") != 0) {
                            int semicolon = TextUtil2.indexOfChar(value, ';');
                            if (semicolon >= 1) {
                                String timeText = TextUtil2.substringFrom(value, semicolon + 1);
                                int size = TextUtil2.parseIntLenient(value.substring(0, semicolon));
                                if (size >= 1 && !hasParentSegment(section) && !hasParentSegment(fileName)) {
                                    String remotePath = String.format("%s" + sep + "%s" + sep + "%s", remoteHome, section, fileName);
                                    int last = fileName.length() - 1;
                                    if (last >= 0 && fileName.charAt(last) == '_') {
                                        fileName = fileName.substring(0, last);
                                    }
                                    String localPath = String.format("%s" + sep + "%s" + sep + "%s", localHome, section, fileName);
                                    int dot = TextUtil2.lastIndexOfChar(fileName, '.');
                                    String extension;
                                    if (dot > 0) {
                                        dot++;
                                        extension = TextUtil2.substringFrom(fileName, dot);
                                    } else {
                                        extension = "";
                                    }
                                    if (TextUtil2.compareIgnoreCase(extension, "exe") != 0 && TextUtil2.compareIgnoreCase(extension, "dll") != 0
                                            && TextUtil2.compareIgnoreCase(extension, "ocx") != 0) {
                                        if (!isLayout) {
                                            long time = parseDateTime(timeText);
                                            long savedTime = parseDateTime(readIniSetting(section, fileName, "0", clientFile));
                                            if (DataFile.exists(localPath, info)) {
                                                int tolerance = timeTolerance;
                                                if (savedTime >= time - tolerance && savedTime <= tolerance + time && info.size == size) {
                                                    continue;
                                                }
                                            }
                                            if (!localPath.substring(localPath.length() - 6).equals(".local")
                                                    || !DataFile.exists(localPath, info)) {
                                                try {
                                                    if (localPath.substring(localPath.length() - 10).equals("Client.inf")) {
                                                        continue;
                                                    }
                                                } catch (Exception ignored) {
                                                }
                                                fileEntries.add(remotePath + "\f" + localPath);
                                                fileNames.add(section + "\f" + fileName + "\f" + timeText);
                                                if (DataFile.exists(localPath, info)) {
                                                    info.accessTime = info.modifiedTime = new DateTime(time);
                                                    DataFile.applyFileInfo(localPath, info);
                                                }
                                                if (TextUtil2.compareIgnoreCase(localPath, myFormPath) == 0) {
                                                    removeSection(myFormPath);
                                                }
                                            }
                                        }
                                    } else if (!DataFile.exists(localPath, info) || !timeText.equals(FileManager.getFileVersion(localPath))) {
                                        FileManager.copyFileFlags(remotePath, localPath, size);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    private static boolean hasParentSegment(String name) {
        for (String part : name.split("[/\\\\]")) {
            if (part.trim().equals("..")) {
                return true;
            }
        }
        return false;
    }

    public static String findImageFile(String folder, String fileName) {
        String path = expandPath(fileName);
        if (FileManager.isAbsolutePath(path)) {
            if (FileManager.getPathType(path) == 1) {
                return path;
            }
            return "";
        }
        if (folder == null || !TextUtil2.isNullOrEmpty(folder)) {
            folder = folder + AppHost.separatorChar;
        }
        StringList names = new StringList();
        if (!TextUtil2.isNullOrEmpty(FileManager.getFileExtension(path))) {
            names.addAndGetIndex(path);
        }
        for (int i = 0; i < names.count(); i++) {
            String found = resolveImageFile(folder + names.getItem(i));
            if (!TextUtil2.isNullOrEmpty(found)) {
                if (isServerMode()) {
                    return found;
                }
                if (FileManager.getPathType(found) == 1) {
                    return found;
                }
            }
        }
        return "";
    }

    public static long getTextFillColor() {
        if (textFillColor == -99L && (textFillColor = readColor("TextFill")) == -1L) {
            textFillColor = ColorUtil.rgb(204, 255, 204);
        }
        return textFillColor;
    }

    public static boolean isXmlMode() {
        if (xmlMode < 0) {
            if ((xmlMode = readControlInt("XmlMode", 0)) < 0) {
                xmlMode = 0;
            }
            loadKeyValueLists(myFormPath, "XmlNode", xmlNodeNames, xmlNodeValues);
        }
        return (xmlMode & 1) != 0;
    }

    public static void checkDataFiles() {
        loadState = 0;
        if (getLoadMode() < 0) {
            return;
        }
        if (getLoadMode() < 1 && TextUtil2.compareIgnoreCase(localHome, remoteHome) == 0) {
            return;
        }
        resetCaches();
        if (isServerMode()) {
            return;
        }
        if (TextUtil2.compareIgnoreCase(localHome, remoteHome) == 0) {
            return;
        }
        char sep = AppHost.separatorChar;
        String remoteVersion = String.format("%s" + sep + "Filev.inf", remoteHome);
        String localVersion = String.format("%s" + sep + "Data" + sep + "Filev.inf", localHome);
        if (!FileManager.copyPath(remoteVersion, localVersion, 0, false)) {
            return;
        }
        long updateTime;
        if (FileManager.getPathType(localVersion) != 0) {
            updateTime = readUpdateTime(localVersion);
        } else {
            updateTime = 0L;
        }
        String listPath = String.format("%s" + sep + "Data" + sep + "Files.inf", localHome);
        if (updateTime > 0L) {
            FileInfo2 info = new FileInfo2();
            if (getLoadMode() > 1 || !DataFile.exists(listPath, info) || info.modifiedTime.getTimeMillis() < updateTime - timeTolerance
                    || info.modifiedTime.getTimeMillis() > timeTolerance + updateTime) {
                FileManager.copyPath(String.format("%s/Files.inf", remoteHome), listPath, 0, false);
                if (DataFile.exists(listPath, info)) {
                    info.accessTime = info.modifiedTime = new DateTime(updateTime);
                    DataFile.applyFileInfo(listPath, info);
                }
            }
        }
        try {
            loadFileList(listPath);
        } catch (Exception e) {
            TempFiles.logException(e);
        }
        loadState = FileManager.getPathType(listPath);
    }

    public static int getHttpRetryCount() {
        if (httpRetryCount < 0) {
            if ((httpRetryCount = TextUtil2.parseIntLenient(readDatabaseValue("HttpConnectionRetry"))) < 0) {
                httpRetryCount = 0;
            }
            httpRetryCount++;
        }
        return httpRetryCount;
    }

    public static boolean isUnicodeMaxLength() {
        if (unicodeMaxLength < 0 && (unicodeMaxLength = readControlInt("UnicodeMaxLength", 0)) < 0) {
            unicodeMaxLength = 0;
        }

        return unicodeMaxLength != 0;
    }

    public static boolean isZeroDate() {
        if (zeroDate < 0 && (zeroDate = readControlFlag("ZeroDate", true)) < 0) {
            zeroDate = 1;
        }

        return zeroDate != 0;
    }

    public static void checkImageFiles() {
        if (TextUtil2.isNullOrEmpty(imageHome)) {
            imageHome = remoteHome;
        }
        if (TextUtil2.compareIgnoreCase(remoteHome, imageHome) == 0) {
            return;
        }
        if (TextUtil2.compareIgnoreCase(localHome, remoteHome) == 0) {
            return;
        }
        if (isServerMode()) {
            return;
        }
        char sep = AppHost.separatorChar;
        String remoteVersion = String.format("%s" + sep + "Filev.inf", imageHome);
        String localVersion = String.format("%s" + sep + "Image" + sep + "Filev.inf", localHome);
        FileManager.copyPath(remoteVersion, localVersion, 0, false);
        long updateTime;
        if (FileManager.getPathType(localVersion) != 0) {
            updateTime = readUpdateTime(localVersion);
        } else {
            updateTime = 0L;
        }
        String listPath = String.format("%s" + sep + "Image" + sep + "Files.inf", localHome);
        if (updateTime > 0L) {
            FileInfo2 info = new FileInfo2();
            if (!DataFile.exists(listPath, info) || info.modifiedTime.getTimeMillis() < updateTime - timeTolerance
                    || info.modifiedTime.getTimeMillis() > timeTolerance + updateTime) {
                FileManager.copyPath(String.format("%s/Files.inf", imageHome), listPath, 0, false);
                if (DataFile.exists(listPath, info)) {
                    info.accessTime = info.modifiedTime = new DateTime(updateTime);
                    DataFile.applyFileInfo(listPath, info);
                }
            }
        }
    }

    public static int readIntDefault0(String section, String key) {
        return readIntValue(section, key, 0);
    }

    public static int getUnit2() {
        if (unit2 < 0) {
            unit2 = TextUtil2.parseIntLenient(readIniSetting("Unit2", "right"));
        }
        if (unit2 < 1) {
            unit2 = 2;
        }
        return unit2;
    }

    public static boolean setupConfigPath(String configPath) {
        if (TextUtil2.isNullOrEmpty(configPath)) {
            configPath = String.format("%s" + AppHost.separatorChar + "%s", remoteHome, configFile);
        }
        if (currentConfigPath.equals(configPath)) {
            return true;
        }
        String dir = workDir;
        String baseDir = TextUtil2.isNullOrEmpty(dir) ? tempDir : dir;
        String tempPath = String.format("%s" + AppHost.separatorChar + "%s", baseDir, configFile);
        FileManager.copyPath(configPath, tempPath, 0, false);
        if (FileManager.getPathType(tempPath) == 0) {
            findOrCreateSection(myFormPath, false);
            return false;
        }
        currentConfigPath = configPath;
        if (isServerMode()) {
            removeSection(myFormPath);
            IniFile iniFile = new IniFile();
            iniFiles.addAndGetIndex(iniFile);
            iniFile.load(tempPath);
            iniFile.path = myFormPath;
        } else {
            IniFile iniFile = findOrCreateSection(myFormPath, false);
            if (iniFile != null) {
                iniFile.loadFrom(tempPath, true);
            }
        }
        FileManager.deleteFile(tempPath);
        return true;
    }

    public static boolean isFindCode() {
        if (findCode < 0 && (findCode = readIntValue("Code", "FindCode", 1)) < 0) {
            findCode = 0;
        }

        return findCode != 0;
    }

    public static int readIntValue(String section, String key, int defaultValue) {
        initPaths();
        return TextUtil2.parseIntLenient(readIniEntry(myFormPath, section, key, String.valueOf(defaultValue)));
    }

    public static String findVariantFile(String path) {
        String relative = TextUtil2.deleteRange(path, 0, localHome.length() + 1);
        char sep = AppHost.separatorChar;
        int sepIndex = TextUtil2.indexOfChar(relative, sep);
        if (sepIndex > 0) {
            relative = relative.substring(0, sepIndex);
        }
        if (TextUtil2.compareIgnoreCase(relative, viewFolder) != 0 && TextUtil2.compareIgnoreCase(relative, reportFolder) != 0
                && TextUtil2.compareIgnoreCase(relative, codeFolder) != 0) {
            return "";
        }
        int last = TextUtil2.lastIndexOfChar(path, sep);
        if (last > 0) {
            // the variant carries an '@' in front of the file name
            String variant = TextUtil2.insertCharAt(path, last + 1, '@');
            if (FileManager.getPathType(variant) == 1) {
                return variant;
            }
        }
        return "";
    }

    public static IniFile ensureSection(String path) {
        return findOrCreateSection(path, true);
    }

    public static boolean isPrintValign() {
        if (printValign < 0 && (printValign = TextUtils2.isTrue(readSettingValue("Print", "valign")) ? 1 : 0) < 0) {
            printValign = 0;
        }

        return printValign != 0;
    }

    public static int readIntValueBool(String section, String key, boolean defaultValue) {
        return readIntValue(section, key, defaultValue ? 1 : 0);
    }

    public static String mapIniPath(String path) {
        if (FileManager.isUrl(path)) {
            char sep = AppHost.separatorChar;
            String local = TextUtils2.replaceAll2(path, "/", "" + sep);
            int last = TextUtils2.lastIndexOfChar(local, sep);
            String name = last >= 0 ? TextUtil2.substringFrom(local, last + 1) : local;
            path = String.format("%s" + sep + "Data" + sep + "%s", localHome, name);
        }
        if (!serverFileFound && TextUtil2.compareIgnoreCase(path, serverIniPath) == 0) {
            return myFormPath;
        }
        if (!defineFileFound && TextUtil2.compareIgnoreCase(path, defineIniPath) == 0) {
            return myFormPath;
        }
        return !controlFileFound && TextUtil2.compareIgnoreCase(path, controlIniPath) == 0 ? myFormPath : path;
    }

    public static IniFile findOrCreateSection(String path, boolean reload) {
        if (!reload) {
            for (int i = 0; i < iniFiles.count(); i++) {
                IniFile iniFile = (IniFile) iniFiles.getItem(i);
                if (iniFile != null && TextUtil2.compareIgnoreCase(iniFile.path, path) == 0) {
                    return iniFile;
                }
            }
        } else {
            removeSection(path);
        }

        IniFile iniFile = new IniFile();
        iniFiles.addAndGetIndex(iniFile);
        iniFile.load(path);
        return iniFile;
    }

    public static long getButtonColor() {
        if (buttonColor == -99L) {
            buttonColor = TextUtil2.compareIgnoreCase(readSettingValue("Color", "Button"), "Metal") == 0 ? -2L : readColorSetting("Button", SystemInfo.getColor(15));
        }

        return buttonColor;
    }

    public static int getKeepKeyColor() {
        if (keepKeyColor < 0 && (keepKeyColor = readControlInt("KeepKeyColor", 0)) < 0) {
            keepKeyColor = 0;
        }

        return keepKeyColor;
    }

    public static String resolveWorkFile(String path) {
        initPaths();
        String normalized = FileManager.identityPath(path, false);
        char sep = AppHost.separatorChar;
        String name = TextUtil2.afterLast(normalized, sep);
        return String.format("%s" + sep + "%s", workDir, name);
    }

    public static void reportProgress(String message) {
        LoadListener listener = progressListener;
        if (listener != null) {
            listener.update(new String[]{message});
        }
    }

    public static ImageLoader getButtonImage(int index) {
        if (!buttonImagesLoaded) {
            buttonImagesLoaded = true;
            for (int i = 0; i < 18; i++) {
                buttonImages[i] = null;
                String value = readSettingValue("ButtonImage", buttonNames[i]);
                if (!TextUtil2.isNullOrEmpty(value)) {
                    String path = resolveButtonFile(expandPath(value));
                    if (FileManager.getPathType(path) != 0) {
                        buttonImages[i] = ImageLoader.fromPath(path);
                    }
                }
            }
        }
        if (index >= 0 && index < 18) {
            return buttonImages[index];
        }
        return null;
    }

    public static long getKeyColor() {
        if (keyColor == -99L) {
            if (TextUtil2.compareIgnoreCase(readSettingValue("Color", "Key"), "None") == 0) {
                keyColor = -1L;
            } else {
                keyColor = readColorSetting("Key", ColorUtil.rgb(255, 255, 192));
            }
        }

        return keyColor;
    }

    public static boolean isAutoHelp() {
        if (autoHelp < 0 && (autoHelp = readIntValue("Code", "AutoHelp", 1)) < 0) {
            autoHelp = 0;
        }

        return autoHelp != 0;
    }

    public static void flushSections() {
        try {
            for (String path : infFiles) {
                ensureSection(path);
            }

            resetSettings(true);
            infFiles.removeAllElements();
        } catch (Exception e) {
            TempFiles.logException(e);
        }
    }

    public static String resolveButtonFile(String name) {
        if (TextUtil2.isNullOrEmpty(buttonDir)) {
            return resolveImageFile(name);
        }
        char sep = AppHost.separatorChar;
        String path = FileManager.identityPath(String.format("%s" + sep + "%s" + sep + "%s", localHome, buttonDir, name), false);
        if (FileManager.getPathType(path) != 0) {
            return path;
        }
        isServerMode();
        return path;
    }

    public static String getLanguageName() {
        if (!TextUtil2.isNullOrEmpty(languageName)) {
            return languageName;
        }
        switch (getCharsetCode()) {
            case 850:
                return "Latin";
            case 932:
                return "Japanese";
            case 936:
                return "Chinese Simplified";
            case 949:
                return "Korean";
            case 950:
                return "Chinese Traditional";
            case 1162:
                return "Thai";
            case 1258:
                return "Vietnam";
            default:
                return "English";
        }
    }

    public static int getEnterHelp() {
        if (enterHelp < 0 && (enterHelp = readIntValue("Code", "EnterHelp", 0)) < 0) {
            enterHelp = 0;
        }

        return enterHelp;
    }

    public static void reloadMainIniFiles() {
        ensureSection(myFormPath);
        ensureSection(serverIniPath);
        ensureSection(defineIniPath);
        resetSettings(true);
    }

    public static String getCompanyId() {
        if (!TextUtil2.isNullOrEmpty(companyId)) {
            return companyId;
        }
        if (companyCache.equals("?")) {
            companyCache = readSettingValue("Database", "CompanyID");
        }
        return companyCache;
    }

    public static String readLayoutText(String layoutName, String key) {
        return TextUtils2.replaceAll2(readIniEntry(getLayoutIniPath(layoutName), layoutName, key), AppHost.separatorChar + "n", "\r\n");
    }

    public static boolean isF1Help() {
        if (isF2Help()) {
            return false;
        } else {
            if (f1Help < 0 && (f1Help = readIntValue("Code", "F1Help", 1)) < 0) {
                f1Help = 0;
            }

            return f1Help != 0;
        }
    }

    public static void clearIniFiles() {
        for (int i = 0; i < 18; i++) {
            buttonImages[i] = null;
        }
        for (int i = 0; i < iniFiles.count(); i++) {
            IniFile iniFile = (IniFile) iniFiles.getItem(i);
            if (iniFile.isUsable()) {
                iniFile.save();
            }
        }
        iniFiles.clearAll();
        menuIniFiles.clearAll();
        TextUtil.resetCache();
    }

    public static String getCategoryMask() {
        if (TextUtil2.isNullOrEmpty(categoryMask)) {
            if (TextUtil2.isNullOrEmpty(categoryMask = readIniSetting("Mask", "CategoryCount", "_(%d)"))) {
                categoryMask = "_(%d)";
            }
            categoryMask = TextUtils2.replaceAll2(categoryMask, "_", " ");
        }
        return categoryMask;
    }

    public static String getLayoutIniPath(String layoutName) {
        if (useLayout < 0) {
            useLayout = readIntSetting("UseLayout");
        }
        if (useLayout == 0) {
            return clientInfPath;
        }
        char sep = AppHost.separatorChar;
        String path = String.format("%s" + sep + "Layout" + sep + "%s.inf", localHome, layoutName);
        ensureFolder(path, true);
        return path;
    }

    public static boolean isF2Help() {
        if (f2Help < 0 && (f2Help = readIntDefault0("Code", "F2Help")) < 0) {
            f2Help = 0;
        }

        return f2Help != 0;
    }

    public static void stripInvalidChars(StringBuffer buffer) {
        if (invalidCharState == 0) {
            invalidCharState = 1;
            invalidChars.clearAll();
            String chars = readControlText("InvalidChar");

            for (int i = 0; i < chars.length(); i++) {
                String ch = chars.substring(i, i + 1);
                invalidChars.addAndGetIndex(ch);
            }
        }

        if (!TextUtil2.isEmptyBuffer(buffer) && invalidChars.count() >= 1) {
            for (int i = 0; i < invalidChars.count(); i++) {
                String text = buffer.toString().replace(invalidChars.getItem(i), "");
                buffer.setLength(0);
                buffer.append(text);
            }
        }
    }

    public static int getCategoryStyle() {
        if (categoryStyle < 0 && (categoryStyle = readControlInt("CategoryStyle", 0)) < 0) {
            categoryStyle = 0;
        }

        return categoryStyle;
    }

    public static int getLineSpace() {
        if (lineSpace < 0 && (lineSpace = readIntValue("Edit", "LineSpace", 25)) < 0) {
            lineSpace = 25;
        }

        return lineSpace;
    }

    public static boolean isFocusHelp() {
        if (focusHelp < 0 && (focusHelp = readIntDefault0("Code", "FocusHelp")) < 0) {
            focusHelp = 0;
        }

        return focusHelp != 0;
    }

    public static void removeSection(String path) {
        for (int i = 0; i < iniFiles.count(); i++) {
            IniFile iniFile = (IniFile) iniFiles.getItem(i);
            if (iniFile != null && TextUtil2.compareIgnoreCase(iniFile.path, path) == 0) {
                iniFiles.removeAt(i);
                i--;
            }
        }
    }

    public static long getFocusColor() {
        if (focusColor == -99L) {
            focusColor = TextUtil2.compareIgnoreCase(readSettingValue("Color", "Focus"), "None") == 0 ? -1L : readColorSetting("Focus", ColorUtil.rgb(255, 255, 192));
        }

        return focusColor;
    }

    public static int getLoadMode() {
        if (isServerMode()) {
            return 3;
        }
        if (loadMode == -1 && (loadMode = readControlInt("LoadMode", 0)) < 0) {
            loadMode = 0;
        }
        return loadMode;
    }

    public static int getHelpMode() {
        if (helpMode < 0 && (helpMode = readIntValue("Code", "HelpMode", 0)) < 0) {
            helpMode = 0;
        }

        return helpMode;
    }

    public static void resetCaches() {
        resetSettings(false);
    }

    public static int getCharsetCode() {
        if (codePage == 0) {
            int localeId = LocaleUtil.detectLocaleId();
            switch (localeId) {
                case 4:
                    codePage = 936;
                    break;
                case 10:
                    codePage = 850;
                    break;
                case 17:
                    codePage = 932;
                    break;
                case 25:
                    codePage = 866;
                    break;
                case 30:
                    codePage = 1162;
                    break;
                case 42:
                    codePage = 1258;
                    break;
                default:
                    codePage = 949;
            }
        }

        return codePage;
    }

    public static int getMarkSize() {
        if (markSize < 0) {
            int value = readIntValue("Edit", "MarkSize", 3);
            markSize = value;
            if (value < 2 || value > 8) {
                markSize = 3;
            }
        }

        return markSize;
    }

    public static boolean isSpaceHelp() {
        if (spaceHelp < 0 && (spaceHelp = readIntValue("Code", "SpaceHelp", 1)) < 0) {
            spaceHelp = 0;
        }

        return spaceHelp != 0;
    }

    public static void resetSettings(boolean reloadAll) {
        if (loadMode >= 0) {
            loadMode = -1;
        }

        serverFileFound = true;
        defineFileFound = true;
        controlFileFound = true;
        useLocal = -1;
        lockLocal = -1;
        useNull = -1;
        encodeFlag = -1;
        encodeMode = -1;
        statusCache = -1;
        httpRetryCount = -1;
        useSysClient = -1;
        useMbcs = -1;
        useListComment = -1;
        resizeRightGrid = -1;
        caseSensitive = -1;
        likeStar = -1;
        trimData = -1;
        useCodeItemLength = -1;
        compareEmpty = -1;
        sortByCellType = -1;
        initByFormat = -1;
        loadVersion = -1;
        showImage = -1;
        controlCache1 = -1;
        controlCache2 = -1;
        controlCache6 = -1;
        controlCache7 = -1;
        autoResize = -1;
        controlCache8 = -1;
        keepGroupOnEdit = -1;
        updateStatus = -1;
        unicodeMaxLength = -1;
        keepKeyColor = -1;
        multiSelect = -1;
        selectCheckText = -1;
        resizeButton = -1;
        sortList = -1;
        sortButton = -1;
        controlCache3 = -1;
        controlCache4 = -1;
        controlCache5 = -1;
        selectPartial = -1;
        categoryTitle = -1;
        categoryStyle = -1;
        controlCache9 = -1;
        clickBound = -1;
        controlCache10 = -1;
        transparentColor = -1;
        fixedGraphText = -1;
        dateCache = -1;
        startWeek = -1;
        dateMode = -1;
        zeroDate = -1;
        workSaturday = -1;
        overflowChar = '\u0001';
        findCode = -1;
        autoHelp = -1;
        helpMode = -1;
        spaceHelp = -1;
        enterHelp = -1;
        tabHelp = -1;
        f1Help = -1;
        f2Help = -1;
        focusHelp = -1;
        helpCache1 = -1;
        helpCache2 = -1;
        helpCache3 = -1;
        unit2 = -1;
        upperCase = -1;
        databaseCache1 = -1;
        databaseCache2 = -1;
        functionLoaded = false;
        useLayout = -1;
        layoutCache1 = -1;
        layoutCache2 = -1;
        layoutCache3 = -1;
        invalidCharState = 0;
        initialized = false;
        xmlMode = -1;
        focusColor = -99L;
        keyColor = -99L;
        focusFrameColor = -99L;
        colorCache1 = -99L;
        disableColor = -99L;
        disableTextColor = -99L;
        readOnlyColor = -99L;
        readOnlyTextColor = -99L;
        sort1Color = -99L;
        sort2Color = -99L;
        selectColor = -99L;
        buttonColor = -99L;
        colorCache2 = -99L;
        colorCache3 = -99L;
        textFillColor = -99L;
        colorCache4 = -99L;
        colorCache5 = -99L;
        companyCache = "?";
        starBullet = "?";
        httpKey = "?";
        viewFormat = "?";
        dateSeparator = "";
        categoryMask = "";
        siteId = "";
        textCache = "";
        fontName = "";
        decimalFormat = "";
        useSystemFont = -1;
        fontSize = -1;
        minFontWidth = -1;
        tabbedTextOut = -1;
        lineSpace = -1;
        editCache1 = -1;
        markSize = -1;
        editCache2 = -1;
        editCache3 = -1;
        editCache4 = -1;
        gridSize = new Point2(-1, -1);
        numberDefaultInteger = -1;
        transparentSelect = -1;
        editCache5 = -1;
        shadow = -1;
        printValign = -1;
        editCache6 = -1;
        tboxScreen = -1;
        editCache7 = -1;
        tboxLineHeight = -1;
        buttonImagesLoaded = false;

        for (int i = 0; i < 18; i++) {
            buttonImages[i] = null;
        }

        CellValue.initCompareMode();
        if (reloadAll) {
            ArrayValue.clearAll();
            FileManager.clearCache();
            remoteHome = "";
            initPaths();
            ColorPalette.reload(true);
            CacheEntry.clearAll();
            PivotTable.reset();
        }
    }

    public static long readColor(String key) {
        return readColor(key, null);
    }

    public static String readMask(String maskKey) {
        return readMask(maskKey, false);
    }

    public static int getTabHelp() {
        if (tabHelp < 0 && (tabHelp = readIntValue("Code", "TabHelp", 0)) < 0) {
            tabHelp = 0;
        }

        return tabHelp;
    }

    public static void saveIniFiles() {
        for (int i = 0; i < iniFiles.count(); i++) {
            IniFile iniFile = (IniFile) iniFiles.getItem(i);
            if (iniFile.isUsable()) {
                iniFile.save();
            }
        }
    }

    public static long readColor(String key, String section) {
        String value = readSettingValue(TextUtil2.isNullOrEmpty(section) ? "Color" : section, key);
        if (TextUtil2.isNullOrEmpty(value)) {
            return -1L;
        }
        return ColorParser.parseColor(null, value);
    }

    public static String readMask(String maskKey, boolean keepFunction) {
        String name = TextUtil2.substringFrom(maskKey, 1);
        if (TextUtil2.isNullOrEmpty(name)) {
            return "";
        }
        StringList tokens = new StringList();
        TextUtil.tokenizeInto(name, tokens);
        // a mask written as a function call is not looked up
        if (tokens.count() > 2 && tokens.getItem(1).equals("(") && FunctionTable.indexOf(tokens.getItem(0)) > 0) {
            if (keepFunction) {
                return name;
            }
            return "";
        }
        String mask = readIniSetting("Mask", name);
        if (TextUtil2.isNullOrEmpty(mask)) {
            if (TextUtil2.compareIgnoreCase(lastMaskKey, maskKey) != 0) {
                String.format("%s: not found in %s.GetAt(MASK)", maskKey, serverFile);
                lastMaskKey = maskKey;
            }
            return mask;
        }
        if (!keepFunction) {
            TextUtil.tokenizeInto(mask, tokens);
            if (tokens.count() > 2 && tokens.getItem(1).equals("(") && FunctionTable.indexOf(tokens.getItem(0)) > 0) {
                return "";
            }
        }
        return mask;
    }

    public static void initPaths() {
        if (reloading) {
            return;
        }
        if (!TextUtil2.isNullOrEmpty(remoteHome)) {
            return;
        }
        reloading = true;
        if (TextUtil2.isNullOrEmpty(localHome)) {
            localHome = TextUtil2.trimTrailing(FileManager.getUserDir());
        }

        char sep = AppHost.separatorChar;
        ensureFolder(myFormPath = String.format("%s" + sep + "Data" + sep + "%s", localHome, myFormFile));
        if (!TextUtil2.isNullOrEmpty(workDir = readControlText("WorkDir"))) {
            workDir = FileManager.identityPath(workDir = trimPath(workDir), true);
        }
        if (TextUtil2.isNullOrEmpty(workDir)) {
            workDir = localHome + sep + "Work";
        }

        ensureFolder(clientInfPath = String.format("%s" + sep + "%s", workDir, clientFile), true);
        if (TextUtil2.isNullOrEmpty(languageName = readClientText("Control", "Language"))) {
            languageName = readControlText("Language");
        }

        serverIniPath = getIniFileName(serverFile);
        defineIniPath = getIniFileName(defineFile);
        controlIniPath = getIniFileName(controlFile);
        ensureFolder(serverIniPath);
        ensureFolder(defineIniPath);
        ensureFolder(controlIniPath);
        serverFileFound = FileManager.getPathType(serverIniPath) != 0;
        defineFileFound = FileManager.getPathType(defineIniPath) != 0;
        controlFileFound = FileManager.getPathType(controlIniPath) != 0;
        remoteHome = readControlIniSetting("HomeDir", localHome);
        helpDir = readControlIniSetting("HelpDir", remoteHome);
        imageHome = readControlIniSetting("ImageHome", remoteHome);
        buttonDir = readControlText("ButtonDir");
        remoteHome = trimPath(remoteHome);
        helpDir = trimPath(helpDir);
        imageHome = trimPath(imageHome);
        buttonDir = trimPath(buttonDir);
        if (!TextUtil2.prefixDiffers(remoteHome, "www.", 4)) {
            remoteHome = TextUtil2.insertAt(remoteHome, 0, "http://");
        }

        if (!TextUtil2.prefixDiffers(imageHome, "www.", 4)) {
            imageHome = TextUtil2.insertAt(imageHome, 0, "http://");
        }

        if (!TextUtil2.prefixDiffers(buttonDir, "www.", 4)) {
            buttonDir = TextUtil2.insertAt(buttonDir, 0, "http://");
        }

        if (!isServerMode()) {
            userKey = readDefineFileValue("Default", "~User", "~User");
            menuKey = readDefineFileValue("Default", "~Menu", "~Menu");
            menuIdKey = readDefineFileValue("Default", "~MenuID", "~MenuID");
            signKey = readDefineFileValue("Default", "Sign", "Sign");
        }

        if (loadMode >= 0) {
            loadMode = -1;
        }

        CellValue.initCompareMode();
        HttpPoster.loadKeys(true);
        reloading = false;
    }

    public static void refreshSection() {
        for (int i = 0; i < iniFiles.count(); i++) {
            IniFile iniFile = (IniFile) iniFiles.getItem(i);
            if (iniFile.isUsable() && TextUtil2.compareIgnoreCase(iniFile.path, clientInfPath) == 0) {
                iniFile.save();
            }
        }
    }

    public static long readColorSetting(String key) {
        return readColorSetting(key, 0L);
    }

    public static int getMinFontWidth() {
        if (minFontWidth < 0 && (minFontWidth = readIntValue("Edit", "MinFontWidth", 50)) < 5) {
            minFontWidth = 5;
        }

        return minFontWidth;
    }

    public static boolean isAutoResize() {
        if (autoResize < 0 && (autoResize = readControlInt("AutoResize", 0)) < 0) {
            autoResize = 0;
        }

        return autoResize != 0;
    }

    public static void ensureFolder(String path) {
        ensureFolder(path, false);
    }

    public static long readColorSetting(String key, long defaultValue) {
        String value = readSettingValue("Color", key);
        boolean empty = TextUtil2.isNullOrEmpty(value);
        long zero = 0L;
        if (!empty) {
            if (value.equals("0")) {
                defaultValue = 0L;
            } else {
                defaultValue = readColor(key);
            }
        }
        return (int) defaultValue >= 0 ? defaultValue : zero;
    }

    public static int getDecimalSize(int index) {
        if (!initialized) {
            initDecimalTables();
        }
        if (index >= 1 && index < decimalSections.count()) {
            return decimalSizes.getItem(index);
        }
        return 0;
    }

    public static boolean isCaseSensitive() {
        if (caseSensitive < 0 && (caseSensitive = readControlFlag("CaseSensitive", false)) < 0) {
            caseSensitive = 0;
        }

        return caseSensitive != 0;
    }

    public static void ensureFolder(String path, boolean skipCheck) {
        if (TextUtil2.isNullOrEmpty(companyId)) {
            return;
        }
        if (FileManager.isUrl(path)) {
            return;
        }
        char sep = AppHost.separatorChar;
        int last = TextUtils2.lastIndexOfChar(path, sep);
        if (last < 0) {
            return;
        }
        String dir = TextUtil2.prefix(path, last);
        String name = TextUtil2.substringFrom(path, last);
        String companyPath = String.format("%s" + sep + "%s%s", dir, companyId, name);
        if (!skipCheck) {
            FileManager.getPathType(companyPath);
        }
    }

    public static String getCompanyFolder() {
        return companyId;
    }

    public static char getOverflowChar() {
        if (overflowChar == '\u0001') {
            overflowChar = '\0';
            String value = readControlText("Overflow");
            if (!TextUtil2.isNullOrEmpty(value)) {
                overflowChar = value.charAt(0);
            }
        }
        return overflowChar;
    }

    public static boolean isCategoryTitle() {
        if (categoryTitle < 0 && (categoryTitle = readControlInt("CategoryTitle", 1)) < 0) {
            categoryTitle = 0;
        }

        return categoryTitle != 0;
    }

    public static boolean writeIniSetting(String section, String key, String value, String fileName) {
        if (!TextUtil2.isNullOrEmpty(fileName) && TextUtil2.isNullOrEmpty(FileManager.getFileExtension(fileName))) {
            fileName = fileName + ".inf";
        }
        if (section != null && !TextUtil2.isNullOrEmpty(section)) {
            TextUtils2.trimChar(key, ' ');
            if (TextUtil2.compareIgnoreCase(section, "Option") == 0) {
                writeClientValue(section, key, value);
                return true;
            }
            if (TextUtil2.isNullOrEmpty(fileName) || TextUtil2.compareIgnoreCase(fileName, serverFile) == 0) {
                ArrayValue env = ArrayValue.find(null, sysEnvSection);
                if (env != null) {
                    String name = String.format("%s.%s", section, key);
                    if (TextUtil2.compare(value, env.get(name).asString()) == 0) {
                        return true;
                    }
                    return env.set(name, value);
                }
            }
            writeIniValue(mapIniPath(resolveIniPath(fileName)), section, key, value);
            return true;
        }
        return false;
    }

    public static String readControlText(String key) {
        return readControlIniSetting(key, null);
    }

    public static String getPassword() {
        return readControlText("Password").trim();
    }

    public static boolean isClickBound() {
        if (clickBound < 0 && (clickBound = readIntSetting("ClickBound")) < 0) {
            clickBound = 0;
        }

        return clickBound != 0;
    }

    public static boolean openProject(String home, String remote, String company) {
        if (home != null && !TextUtil2.isNullOrEmpty(home)) {
            String localPath = FileManager.identityPath(home, true);
            String remotePath = FileManager.normalizeUrl(remote);
            String companyText = TextUtils2.normalizeString(company);
            if (TextUtil2.indexOfIgnoreCase(companyText, "(CS)") >= 0) {
                flush();
                companyText = companyText.replace("(CS)", "");
            }
            if (FileManager.isUrl(localPath)) {
                localPath = localHome;
            }
            if (!TextUtil2.prefixDiffers(remotePath, "www.", 4)) {
                remotePath = TextUtil2.insertAt(remotePath, 0, "http://");
            }
            boolean loadConfig;
            String remoteDir;
            // a remote path ending in ".inf" names the config file to load
            if (remotePath.length() > 4 && TextUtil2.compareIgnoreCase(TextUtil2.right(remotePath, 4), ".inf") == 0) {
                int slash = TextUtil2.lastIndexOfChar(remotePath, '/');
                if (slash >= 0) {
                    loadConfig = TextUtil2.compareIgnoreCase(TextUtil2.substringFrom(remotePath, slash + 1), "NoConfig.inf") != 0;
                    remoteDir = remotePath.substring(0, slash);
                } else {
                    remoteDir = remotePath;
                    loadConfig = true;
                }
            } else {
                remoteDir = remotePath;
                loadConfig = true;
                remotePath = "";
            }
            boolean changed = loadConfig && !TextUtil2.isNullOrEmpty(remotePath) && TextUtil2.compareIgnoreCase(currentConfigPath, remotePath) != 0;
            serverMode = false;
            String work;
            if (TextUtil2.compareIgnoreCase(companyText, "(Server)") == 0) {
                serverMode = true;
                companyText = "";
                work = "";
            } else if (!TextUtil2.isNullOrEmpty(companyText)) {
                int length = companyText.length();
                // "(dir)" names a work directory instead of a company
                if (companyText.charAt(0) == '(' && companyText.charAt(length - 1) == ')') {
                    String dir = TextUtil2.mid(companyText, 1, length - 2);
                    if (FileManager.isUrl(dir)) {
                        dir = "";
                    }
                    work = !TextUtil2.isNullOrEmpty(dir) ? FileManager.identityPath(dir, true) : dir;
                    companyText = "";
                } else {
                    work = "";
                }
            } else {
                work = "";
            }
            if (TextUtil2.compareIgnoreCase(localHome, localPath) != 0) {
                ArrayValue.clearAll();
                FileManager.clearCache();
                if (TextUtil2.isNullOrEmpty(localPath)) {
                    return false;
                }
                if (!FileManager.prepareDirectory(localPath, false)) {
                    return false;
                }
                clearIniFiles();
                localHome = localPath;
                char sep = AppHost.separatorChar;
                myFormPath = String.format("%s" + sep + "Data" + sep + "%s", localHome, myFormFile);
                if (!isServerMode()) {
                    ensureSection(myFormPath);
                }
                changed = true;
            }
            if (TextUtil2.compareIgnoreCase(companyId, companyText) != 0) {
                ArrayValue.clearAll();
                companyId = companyText;
                ensureFolder(myFormPath);
                changed = true;
            }
            if (TextUtil2.isNullOrEmpty(remoteDir)) {
                remoteDir = readControlIniSetting("HomeDir", localHome);
            }
            if (TextUtil2.compareIgnoreCase(remoteHome, remoteDir) != 0) {
                ArrayValue.clearAll();
                remoteHome = remoteDir;
                changed = true;
            }
            workDir = work;
            if (TextUtil2.isNullOrEmpty(work)) {
                String dir = readControlText("WorkDir");
                if (!TextUtil2.isNullOrEmpty(dir)) {
                    workDir = FileManager.identityPath(dir, true);
                }
                if (TextUtil2.isNullOrEmpty(workDir)) {
                    workDir = localHome + AppHost.separatorChar + "Work";
                }
            }
            if (!isServerMode() && !changed) {
                return true;
            }
            checkDataFiles();
            if (loadConfig) {
                setupConfigPath(remotePath);
            } else {
                findOrCreateSection(myFormPath, false);
            }
            resetCaches();
            remoteHome = "";
            initPaths();
            removeDownload = readControlInt("RemoveDownload", 1);
            if (TextUtil2.compareIgnoreCase(remoteHome, remoteDir) != 0) {
                if (TextUtil2.compareIgnoreCase(imageHome, remoteHome) == 0) {
                    imageHome = remoteDir;
                }
                remoteHome = remoteDir;
            }
            if (!TextUtil2.isNullOrEmpty(work)) {
                workDir = work;
            }
            if (TextUtil2.isNullOrEmpty(workDir)) {
                workDir = localHome + AppHost.separatorChar + "Work";
            }
            ColorPalette.reload(true);
            CacheEntry.clearAll();
            try {
                PivotTable.reset();
            } catch (Exception ignored) {
            }
            HttpPoster.loadKeys(true);
            checkImageFiles();
            return true;
        }
        return false;
    }

    public static String readControlIniSetting(String key, String defaultValue) {
        return readSettingValue("Control", key, defaultValue);
    }

    public static String readWithDefault(String folder, String fileName) {
        String home = localHome;
        if (home == null || TextUtil2.isNullOrEmpty(home)) {
            System.exit(0);
        }
        initPaths();
        String name = FileManager.identityPath(fileName, false);
        if (TextUtil2.compareIgnoreCase(name, myFormFile) == 0) {
            return myFormPath;
        }
        if (TextUtil2.compareIgnoreCase(name, serverFile) == 0) {
            return serverIniPath;
        }
        if (TextUtil2.compareIgnoreCase(name, defineFile) == 0) {
            return defineIniPath;
        }
        if (TextUtil2.compareIgnoreCase(name, controlFile) == 0) {
            return controlIniPath;
        }
        if (TextUtil2.compareIgnoreCase(name, clientFile) == 0) {
            return clientInfPath;
        }
        int imageCompare = TextUtil2.compareIgnoreCase(folder, "Image");
        String root = "";
        String company;
        if (imageCompare == 0) {
            root = imageHome;
            company = companyId;
        } else if (TextUtil2.compareIgnoreCase(folder, "Log") == 0 || TextUtil2.compareIgnoreCase(folder, "Doc") == 0) {
            root = remoteHome;
            company = companyId;
        } else if (TextUtil2.compareIgnoreCase(folder, "Data") != 0 && TextUtil2.compareIgnoreCase(folder, "Cache") != 0) {
            if (TextUtil2.compareIgnoreCase(folder, "Work") == 0) {
                return resolveWorkFile(name);
            }
            company = "";
        } else {
            root = localHome;
            company = companyId;
        }
        if (!TextUtil2.isNullOrEmpty(root.trim())) {
            boolean remote = FileManager.isUrl(root);
            if (remote) {
                if (TextUtil2.compareIgnoreCase(folder, "Log") != 0) {
                    if (TextUtil2.compareIgnoreCase(folder, "Image") == 0) {
                        if (localImageNames.count() < 1) {
                            TextUtil.splitOnChar(readControlIniSetting("LocalImage", "Logo,Sign,Default"), localImageNames, ',');
                        }
                        int i;
                        for (i = 0; i < localImageNames.count() && TextUtil2.prefixDiffers(name, localImageNames.getItem(i), localImageNames.getItem(i).length()); i++) {
                        }
                        // images whose names start with a local prefix are kept locally
                        if (i < localImageNames.count()) {
                            root = localHome;
                            remote = false;
                        }
                    }
                } else {
                    root = localHome;
                    remote = false;
                }
            }
            char sep = AppHost.separatorChar;
            String path = String.format("%s" + sep + "%s", root, folder);
            if (!remote && !isServerMode()) {
                FileManager.prepareDirectory(path, false);
                if (!TextUtil2.isNullOrEmpty(company)) {
                    String companyDir = String.format("%s" + sep + "%s" + sep + "%s", root, folder, company);
                    FileManager.prepareDirectory(companyDir, false);
                    path = !TextUtil2.isNullOrEmpty(name) ? String.format("%s" + sep + "%s" + sep + "%s" + sep + "%s", root, folder, company, name) : companyDir;
                    if (FileManager.getPathType(path) == 1) {
                        return path;
                    }
                }
            }
            if (!TextUtil2.isNullOrEmpty(name)) {
                if (TextUtil2.compareIgnoreCase(folder, "Image") == 0 && TextUtil2.compareIgnoreCase(remoteHome, imageHome) != 0) {
                    path = String.format("%s" + sep + "%s", root, name);
                } else if (TextUtil2.compareIgnoreCase(folder, "Image") == 0) {
                    path = String.format("%s" + sep + "%s", folder, name);
                } else {
                    path = String.format("%s" + sep + "%s" + sep + "%s", root, folder, name);
                }
            }
            return path;
        }
        if (TextUtil2.isNullOrEmpty(name)) {
            return String.format("%s" + AppHost.separatorChar + "%s", localHome, folder);
        }
        String extension = TextUtil2.fromLastChar(fileName, '.');
        boolean viewFile;
        if (extension == null) {
            name = name + ".mvf";
            viewFile = true;
        } else if (TextUtil2.compareIgnoreCase(extension, ".mvf") != 0 && TextUtil2.compareIgnoreCase(extension, ".mrf") != 0) {
            viewFile = false;
        } else {
            viewFile = true;
        }
        if (viewFile) {
            char sep = AppHost.separatorChar;
            String remotePath = String.format("%s" + sep + "%s" + sep + "%s", remoteHome, folder, name);
            if (getLoadMode() > 0) {
                ensureLayout(name);
            }
            if (isServerMode()) {
                String workPath = String.format("%s" + sep + "%s", workDir, name);
                FileManager.copyFile(remotePath, workPath);
                return workPath;
            }
            if (TextUtils2.indexOfChar(name, sep) < 0 && !TextUtil2.prefixDiffers(name, "sys", 3)) {
                String dataPath = String.format("%s" + sep + "Data" + sep + "%s", localHome, name);
                FileManager.getPathType(dataPath);
                return dataPath;
            }
            if (!TextUtil2.isNullOrEmpty(companyId)) {
                String companyPath = String.format("%s" + sep + "%s" + sep + "%s" + sep + "%s", localHome, folder, companyId, name);
                String variant = findVariantFile(companyPath);
                if (!TextUtil2.isNullOrEmpty(variant)) {
                    return variant;
                }
                if (FileManager.getPathType(companyPath) == 1) {
                    return companyPath;
                }
            }
            String variant = findVariantFile(String.format("%s" + sep + "%s" + sep + "%s", localHome, folder, name));
            if (!TextUtil2.isNullOrEmpty(variant)) {
                return variant;
            }
            if (getLoadMode() > 0) {
                String synced = syncFile(folder, name);
                if (!TextUtil2.isNullOrEmpty(synced)) {
                    return synced;
                }
            }
        }
        char sep = AppHost.separatorChar;
        return String.format("%s" + sep + "%s" + sep + "%s", localHome, folder, name);
    }

    public static boolean isCompareEmpty() {
        if (compareEmpty < 0 && (compareEmpty = readControlFlag("CompareEmpty", true)) < 0) {
            compareEmpty = 1;
        }

        return compareEmpty != 0;
    }

    public static boolean setProject(String home, String remote, String company) {
        return openProject(home, remote, company);
    }

    public static String readControlDecoded(String key) {
        return readControlDecoded(key, null);
    }

    public static String readIniEntry(String path, String section, String key) {
        return readIniEntry(path, section, key, "");
    }

    public static boolean isSimpleEncode() {
        boolean encode = isEncode();
        if (!encode) {
            return false;
        }
        return encodeFlag == 1;
    }

    public static boolean changeLocalHome(String path) {
        if (path != null && !TextUtil2.isNullOrEmpty(path)) {
            if (FileManager.getPathType(path) == 0) {
                return false;
            }
            String normalized = FileManager.identityPath(path, true);
            if (TextUtil2.compareIgnoreCase(localHome, normalized) == 0) {
                return false;
            }
            clearIniFiles();
            ArrayValue.clearAll();
            FileManager.clearCache();
            resetCaches();
            localHome = normalized;
            remoteHome = "";
            initPaths();
            ColorPalette.reload(true);
            CacheEntry.clearAll();
            return true;
        }
        return false;
    }

    public static String readControlDecoded(String key, String defaultValue) {
        String value = readSettingValue("Control", key, defaultValue);
        return !TextUtil2.isNullOrEmpty(value) ? TextUtils2.normalizeText(TextUtils2.decodeText(value), 0) : value;
    }

    public static String readIniEntry(String path, String section, String key, String defaultValue) {
        IniSection iniSection = findSection(path, section);
        if (defaultValue == null) {
            defaultValue = "";
        }
        if (iniSection == null) {
            return defaultValue;
        }
        if (key != null && !TextUtil2.isNullOrEmpty(key)) {
            return iniSection.getValueOr(key, defaultValue);
        }
        return defaultValue;
    }

    public static boolean isEncode() {
        if (encodeFlag < 0) {
            encodeFlag = readControlInt("Encode", 0);
        }
        return encodeFlag != 0;
    }

    public static void setLanguage(String name) {
        if (TextUtil2.compareIgnoreCase(languageName, name) == 0) {
            return;
        }
        languageName = name;
        menuIniFiles.clearAll();
        serverIniPath = getIniFileName(serverFile);
        defineIniPath = getIniFileName(defineFile);
        controlIniPath = getIniFileName(controlFile);
        TextUtil.resetCache();
        MinkActionBridge.refreshLanguage();
    }

    public static String getControlIniPath() {
        return mapIniPath(controlIniPath);
    }

    public static String readClientText(String section, String key) {
        return readClientText(section, key, null);
    }

    public static boolean isFixedGraphText() {
        if (fixedGraphText < 0 && (fixedGraphText = readIntDefault0("Edit", "FixedGraphText")) < 0) {
            fixedGraphText = 0;
        }

        return fixedGraphText != 0;
    }

    public static void setLoadMode(int mode) {
        loadMode = mode;
    }

    /** The Update time ([Files.inf] Update=) of a Filev.inf, 0 when it has none. */
    private static long readUpdateTime(String versionPath) {
        StringBuffer buffer = new StringBuffer();
        IniFileReader.readIniValue("Files.inf", "Update", "", buffer, 260L, versionPath);
        try {
            return parseDateTime(buffer.toString().trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Makes path (the folder basic.zip was unpacked into: Data, View, Image, Work) the local home
     * and reads its settings: MyForm.inf, Client.inf, Server/Define/Control.inf, Config.inf from
     * the HomeDir that MyForm.inf names, and the file lists for the sync.
     */
    public static boolean switchSettingsFolder(String path) {
        return openProject(path, "", companyId);
    }

    /** Forgets the button images so they are loaded again on next use. */
    public static void clearImageCache() {
        buttonImagesLoaded = false;
        for (int i = 0; i < buttonImages.length; i++) {
            buttonImages[i] = null;
        }
        starBullet = "?";
    }

    public static String readIniValueFull(String section, String key, String defaultValue, String fileName) {
        return readIniSetting(section, key, defaultValue, fileName);
    }

    public static String readIniValue(String section, String key, String defaultValue) {
        return readIniSetting(section, key, defaultValue);
    }

    public static String readIniText(String section, String key) {
        return readIniSetting(section, key);
    }

    /** An entry of the given INI file, "" when it has none. */
    public static String readLayoutIni(String path, String section, String key) {
        return readIniEntry(path, section, key, "");
    }

    public static boolean applyIniEntry(String section, String key, String value, String fileName) {
        return writeIniSetting(section, key, value, fileName);
    }

    public static String getRawCompanyId() {
        return companyId;
    }

    public static String resolveButtonImage(String name) {
        return resolveButtonFile(name);
    }

    public static String resolveFileInDir(String folder, String fileName) {
        return findImageFile(folder, fileName);
    }

    public static String getLayoutFile(String layoutName) {
        return getLayoutIniPath(layoutName);
    }

    public static long getTextFill() {
        return getTextFillColor();
    }

    public static long readColorWithDefault(String key, long defaultValue) {
        return readColorSetting(key, defaultValue);
    }

    public static String readDataWithDefault(String section, String key) {
        return readSettingOrDefault(section, key);
    }

    public static String readControlSetting(String section, String key) {
        return readControlFileValue(section, key);
    }

    public static String readControlTrim(String key) {
        return readControlText(key).trim();
    }

    /** The company id is the client id (cid) of the HTTP data requests. */
    public static String getClientId() {
        return getCompanyId();
    }

    public static boolean isEncryptionEnabled() {
        return isEncode();
    }

    public static int getEncryptScope() {
        return getEncodeMode();
    }

    /** Colour of a button's badge ([Color] Badge), 0 for the text colour. */
    public static long getBadgeColor(boolean pressed) {
        return readColorSetting(pressed ? "BadgePressed" : "Badge", 0L);
    }

    /** Width of the underline of an input field ([Edit] LineWidth, at least 1). */
    public static int getLineWidth() {
        return Math.max(1, readIntValue("Edit", "LineWidth", 1));
    }

    /** A change from one blank value to another is no change unless [Control] CompareEmpty is set. */
    public static boolean ignoreBlankChanges() {
        return !isCompareEmpty();
    }

    /** The character that masks password fields ([Edit] PasswordChar, '*'); 0 shows the text. */
    public static char getPasswordChar() {
        String value = readSettingValue("Edit", "PasswordChar", "*");
        return TextUtil2.isNullOrEmpty(value) ? '\0' : value.charAt(0);
    }

    /** The text of a checked yes/no field ([Edit] YValue, "Y"). */
    public static String getYValue() {
        return readSettingValue("Edit", "YValue", "Y");
    }

    public static boolean isScrollText() {
        return readControlInt("ScrollText", 0) != 0;
    }

    public static boolean isLayoutOnLoad() {
        return readControlInt("LayoutOnLoad", 0) != 0;
    }

    public static String normalizePath(String path) {
        return expandPath(path);
    }

    /** A resource file named by a field: as it is when absolute, else looked up as an image. */
    public static String resolveResource(String path) {
        return FileManager.isAbsolutePath(path) ? path : resolveImageFile(path);
    }

    /** An [Options] entry named by a format pattern; the pattern itself when there is none. */
    public static String getOptionsValue(String key, boolean expand) {
        String value = readSettingValue("Options", key, key);
        return expand ? expandPath(value) : value;
    }

    public static String toAbsolutePath(String path) {
        return FileManager.normalizePath(localHome + AppHost.separatorChar + path);
    }
}
