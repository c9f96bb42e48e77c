/*
 * Keeps query state in static fields: the query text, the last result, the current database name,
 * and value stores taken from FormView when the class loads. Callers record an outcome with
 * setResultCode or setResultText (or their setError aliases), and getStatusMessage and isOk both
 * read that single lastResult, so the latest setter wins. dispatchRequest routes values whose
 * section is "App" to the HTTP store and all others to the SQL parameter store, where getParam
 * reads them back. checkDbFile turns a dotted name into an ini file, section and key for
 * AppSettings.
 */
package app.api;

import app.formula.CellValue;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.settings.AppSettings;
import app.sheet2.MacroStore;
import app.ui.screen.FormView;
import app.util.TextUtils2;

public class SqlFacade {
    static CellValue queryText;
    static CellValue lastResult;
    static String currentDb;
    static MacroStore httpParamSource;
    static MacroStore sqlParamSource;
    static MacroStore fileParamSource;
    static String[] errorMessages;
    static String[] statusNames;

    public static String errorMessage(int code) {
        // Only codes 0 to 3 index the four-slot errorMessages array; any other code yields
        // TextUtils2.emptyString() instead of an index failure.
        if (code < 0 || code > 3) {
            return TextUtils2.emptyString();
        }

        return errorMessages[code];
    }

    public static String getStatusMessage() {
        // A kind-2 result is mapped through statusNames, so code 3 gives "NOT SUPPORT", while 8 or
        // -1 fall back to the value's own text.
        if (lastResult.getKind() == 2) {
            int code = lastResult.toInt();
            if (code < 0 || code >= 8) {
                return lastResult.toText();
            }
            return statusNames[code];
        }
        return lastResult.toText();
    }

    public static String getParam(String name) {
        MacroStore source;

        // The name "_HTTPPARAM_", in any case, is read as key "HttpParam" from the HTTP store;
        // every other name, null included, goes to the SQL parameter store.
        if (name != null
                && TextUtil2.compareIgnoreCase(name, "_HTTPPARAM_") == 0) {
            source = httpParamSource;
            name = "HttpParam";
        }else {
            source = sqlParamSource;
        }

        return source.getValue(name).toText();
    }

    public static String getQueryText() {
        return queryText.toText();
    }

    public static String getCurrentDb() {
        return currentDb;
    }

    public static boolean isOk() {
        String text;

        text = getStatusMessage();
        // True only for "OK" in any case, so setResultCode(0) and setResultText("ok") both count
        // as success.
        if (TextUtil2.isNullOrEmpty(text))
            return false;

        return TextUtil2.compareIgnoreCase(text, "OK") == 0;
    }

    public static boolean applyAppPrefix(String path, CellValue value) {
        StringBuffer section, key;

        if (path == null)
            return false;

        // A path with no '.' cannot carry a section, so it is rejected before splitting.
        if (TextUtil2.substringFromChar(path, '.') == null) {
            return false;
        }

        section = new StringBuffer();
        key = new StringBuffer();
        TextUtils2.splitName(path, section, key, true);

        if (TextUtil2.compareBufferIgnoreCase(section, "App") != 0) {
            return false;
        }

        // The value is stored under the key part only, leaving the section out.
        httpParamSource.setValueFromBuffer(key, value);

        return true;
    }

    public static void setResultCode(int code) {
        lastResult = new CellValue(code);
    }

    public static void setResultText(String text) {
        lastResult = new CellValue(text);
    }

    public static void dispatchRequest(String name, String text) {
        CellValue value;

        value = new CellValue(text);
        value.isArray();

        // App-section names are consumed here and never reach the SQL parameter store.
        if (applyAppPrefix(name, value))
            return;

        sqlParamSource.setValue(name, value);
    }

    public static boolean checkDbFile(String value, String appPath) {
        StringList parts;
        String iniPath, sectionName;

        int count;

        parts = new StringList();
        TextUtil.splitOnString(value, parts, "\\.");

        count = parts.count();
        // A name with fewer than two parts has no section and key, so nothing is applied.
        if (count < 2) {
            return false;
        }

        // With three or more parts the first one names the ".inf" file to use.
        iniPath = AppSettings.serverFile;
        if (count > 2) {
            iniPath = parts.getItem(0) + ".inf";
            parts.removeAt(0);
        }

        // With a file prefix removed, "cfg.a.b" uses section "a" and key "b" in "cfg.inf"; parts
        // after those two are ignored.
        sectionName = parts.getItem(0);
        return AppSettings.applyIniEntry(sectionName, parts.getItem(1), appPath, iniPath);
    }

    public static void clearQueryText() {
        setQueryText("");
    }

    public static void setQueryText(String text) {
        queryText = new CellValue(text);
    }

    public static void setCurrentDb(String db) {
        // A null name leaves the previous database name in place.
        if (db == null)
            return;

        currentDb = db;
    }

    static {
        currentDb = "";
        httpParamSource = FormView.appValues;
        sqlParamSource = FormView.inputParams;
        fileParamSource = FormView.globals;
        errorMessages = new String[4];
        lastResult = new CellValue();
        queryText = new CellValue();
        statusNames = new String[]{
                "OK",
                "ERROR",
                "NOT FOUND",
                "NOT SUPPORT",
                "SYNTAX ERROR",
                "INVALID SQL",
                "QUERY FAILED",
                "EXECUTE FAILED"
        };
    }

    public static void setErrorCode(int code) {
        setResultCode(code);
    }

    public static void setErrorMessage(String text) {
        setResultText(text);
    }
}
