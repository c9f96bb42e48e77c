package app.ui.screen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.dalvevan.comm.CGlobalCookie;
import com.calralix.core.jcore.ui.PageWebView;

import app.draw.canvas.CanvasPainter;
import app.draw.canvas.DataFile;
import app.draw.canvas.PageView;
import app.drawing.Point2;
import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.FormulaStack;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.host.AppHost;
import app.host.TempFiles;
import d.f.a.i.image.Rectangle;
import app.messages.MessageHelper;
import app.settings.AppSettings;
import app.settings.KeyCodes;
import app.settings.NoOpHooks;
import app.sheet.Element;
import app.sheet2.FontRegistry;
import app.sheet2.PivotTable;
import app.sheet2.QualifiedName;
import app.sheet2.Script;
import app.sheet2.SymbolName;
import app.sheet2.TextStyle;
import app.ui.nativeview.util.IdGenerator;
import form.attributes.ControlAttributes;
import form.attributes.TextPair;
import app.util.TextUtils2;

import java.lang.reflect.Method;

public class WebChartView extends Element implements KeyCodes {

    private final int goneVisibility = View.GONE;

    /**
     * Element size recorded by renderPage's layout path; onSelectedChange skips regeneration while
     * the current width and height still equal it.
     */
    private Point2 viewSize;

    /**
     * Holds name, label (the script name), chartType, description, priority and the enabled,
     * read-only and hidden flags that choose code paths below.
     */
    public ControlAttributes chartState;

    public TextStyle textStyle;
    /**
     * Script found by chartState.label; it is null until one of the lazy lookups in acceptInt,
     * getStyleFormatter, sendData, parseData, isResizable or beginEdit assigns it.
     */
    public Script chartHandler;
    /**
     * Row source for both page builders; it stays null until parseData creates it through the
     * engine or setLayout installs one.
     */
    public SqlQueryEditor chartDelegate;
    public PageWebView webView;
    public int chartMode;
    /**
     * TextPair entries indexed like fieldList; value holds a series title and key its key, both
     * set by isResizable and read when series markup is expanded.
     */
    public ObjectList seriesItems;
    /**
     * keyList, fieldList and titleList are refilled by loadTitles from engine variables prefixed
     * with the element name.
     */
    public StringList keyList;
    public StringList fieldList;
    public StringList titleList;
    public String chartTitle;
    public boolean scrollDisabled;
    /**
     * Becomes true at the end of attachWebView's full setup; onShow and onSelectedChange do
     * nothing before that.
     */
    boolean loaded;
    /**
     * View ids issued by IdGenerator during setup; findViewById on these ids tells attachWebView
     * and onShow whether the views are still in the host.
     */
    int webViewId;
    int progressId;
    /**
     * FormView.frameCount at the last render; attachWebView regenerates the page when the two
     * differ.
     */
    int dataVersion;
    String chartUrl;
    /**
     * Template file name; an empty value makes each builder fall back to its own default template.
     */
    String chartResource;
    private ProgressBar progressBar;
    WebChromeClient chromeClient;

    /**
     * Starts with empty lists and titles, and builds a fresh WebView from the engine's activity,
     * so getEngine() must already work once super(container) returns.
     */
    public WebChartView(PageView container) {
        super(container);
        this.viewSize = new Point2();
        this.chartState = new ControlAttributes();
        this.chartHandler = new Script();
        this.loaded = false;
        this.webViewId = 0;
        this.progressId = 0;
        this.textStyle = new TextStyle();
        this.seriesItems = new ObjectList();
        this.keyList = new StringList();
        this.fieldList = new StringList();
        this.titleList = new StringList();
        this.chartTitle = "";
        this.chartResource = "";
        // Turns page JavaScript alerts and confirms into native dialogs and drives progressBar
        // from the load progress.
        this.chromeClient = new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                // A request to close the window steps back in history instead, when there is
                // history to go back to.
                if (window.canGoBack()) {
                    window.goBack();
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The dialog cannot be cancelled, so the JsResult is always resolved by the
                // button; returning true tells WebView the app has taken over the dialog.
                new AlertDialog.Builder(getEngine().getJContext().getActivity()).setMessage(message)
                        .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setCancelable(false).create().show();

                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            // 컨펌창
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Yes confirms and No cancels, so the page's confirm call receives true or false;
                // a non-cancellable dialog guarantees one of the two.
                new AlertDialog.Builder(view.getContext()).setMessage(message).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                }).setCancelable(false).create().show();

                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Below 100 the bar is shown and at exactly 100 it is hidden. progressBar is
                // assigned only in attachWebView, the same method that installs this client.
                if (progress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                progressBar.setProgress(progress);

            }

        };
        // Discards the Script created above; the handler stays null until a lookup by
        // chartState.label assigns it.
        this.chartHandler = null;
        this.chartDelegate = null;
        this.webView = new PageWebView(getEngine().getJContext().getActivity(), this);
        this.chartMode = 0;
        this.scrollDisabled = false;


    }

    /**
     * Copy constructor: the instance gets its own WebView, chrome client and empty lists, while
     * the fields assigned from source below hold the same objects as source.
     */
    public WebChartView(WebChartView source) {
        super(source);
        this.viewSize = new Point2();
        this.chartState = new ControlAttributes();
        this.chartHandler = new Script();
        this.loaded = false;
        this.webViewId = 0;
        this.progressId = 0;
        this.textStyle = new TextStyle();
        this.seriesItems = new ObjectList();
        this.keyList = new StringList();
        this.fieldList = new StringList();
        this.titleList = new StringList();
        this.chartTitle = "";
        this.chartResource = "";
        // Same dialog and progress handling as in the primary constructor.
        this.chromeClient = new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                if (window.canGoBack()) {
                    window.goBack();
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(getEngine().getJContext().getActivity()).setMessage(message)
                        .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setCancelable(false).create().show();

                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            // 컨펌창
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(view.getContext()).setMessage(message).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                }).setCancelable(false).create().show();

                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                progressBar.setProgress(progress);

            }

        };
        // These assignments replace the fresh objects created above, so attribute or style changes
        // made through either element are visible in both.
        this.chartState = source.chartState;
        this.textStyle = source.textStyle;
        this.chartHandler = source.chartHandler;
        this.chartDelegate = source.chartDelegate;
        this.webView = new PageWebView(getEngine().getJContext().getActivity(), this);
        this.chartMode = source.chartMode;
        this.chartResource = source.chartResource;
        this.scrollDisabled = false;


    }

    private boolean buildChartScript() {
        String chartKind = TextUtil.stripCommentsEx(this.chartState.chartType, false, false);
        // chart kinds that have their own package; everything else is in "corechart"
        String chartPackage = TextUtil2.compareIgnoreCase(chartKind, "AnnotationChart") != 0
                && TextUtil2.compareIgnoreCase(chartKind, "Calendar") != 0
                && TextUtil2.compareIgnoreCase(chartKind, "Gauge") != 0
                && TextUtil2.compareIgnoreCase(chartKind, "OrgChart") != 0
                && TextUtil2.compareIgnoreCase(chartKind, "Sankey") != 0
                && TextUtil2.compareIgnoreCase(chartKind, "Table") != 0
                && TextUtil2.compareIgnoreCase(chartKind, "Timeline") != 0
                && TextUtil2.compareIgnoreCase(chartKind, "TreeMap") != 0
                && TextUtil2.compareIgnoreCase(chartKind, "WordTree") != 0 ? "corechart" : chartKind.toLowerCase();
        // The description text is inserted unchanged as the @Options value.
        String options = TextUtil.stripCommentsEx(this.chartState.description, false, false);

        // The data string is built row by row. The delegate copies each row into the engine, then
        // script block 37 runs. Only the first row also emits a header of quoted column names.
        // Example: columns Name (type 0), Qty (non-zero type) and _RowID_, with rows A/3 and B/5,
        // give "['Name','Qty'], ['A', 3], ['B', 5]".
        String data = "";
        if (this.chartDelegate != null) {
            this.chartDelegate.rewind();
            int row = 0;
            while (!this.chartDelegate.isAtEnd()) {
                this.chartDelegate.copyValuesTo(this.getEngine());
                if (this.chartHandler != null) {
                    this.chartHandler.runBlockForForm(this, 37, false);
                }
                int size = this.chartDelegate.getSize();
                String header;
                if (row == 0) {
                    String names = "";
                    for (int i = 0; i < size; ++i) {
                        SymbolName column = this.chartDelegate.getColumn(i);
                        // The _RowID_ column is left out of both the header and the values,
                        // matching case-insensitively.
                        if (TextUtil2.compareIgnoreCase(column.name, "_RowID_") != 0) {
                            if (!names.isEmpty()) {
                                names += ",";
                            }
                            names += String.format("'%s'", column.name);
                        }
                    }
                    header = String.format("[%s]", names);
                } else {
                    header = "";
                }
                String values = "";
                for (int i = 0; i < size; ++i) {
                    SymbolName column = this.chartDelegate.getColumn(i);
                    if (TextUtil2.compareIgnoreCase(column.name, "_RowID_") != 0) {
                        // Double quotes inside values become single quotes before the text is
                        // embedded in the page.
                        String value = TextUtil2.replaceLiteral(this.chartDelegate.getRow(i).toText(), "\"", "'");
                        // A value with a non-zero data type and non-empty text is emitted bare.
                        // Type-0 columns and empty values are wrapped in single quotes, so an
                        // empty number becomes ''.
                        String item = column.getDataType() != 0 && !value.isEmpty() ? String.format("%s", value) : String.format("'%s'", value);
                        if (!values.isEmpty()) {
                            values += ", ";
                        }
                        values += item;
                    }
                }
                String rowText = "[" + values + "]";
                data += header + ", " + rowText;
                this.chartDelegate.nextRow();
                ++row;
            }
        }

        // With no resource set, the default template is used; resolveDataPath maps the name into
        // the data folder.
        String chartCode = this.chartResource;
        if (chartCode.isEmpty()) {
            chartCode = "GoogleChart.htm";
        }
        chartCode = AppSettings.resolveDataPath(chartCode);
        StringList lines = new StringList();
        if (!FileManager.readLinesInto(chartCode, lines)) {
            return false;
        }

        String chartScript = TextUtil.joinList(lines, "\r\n");
        // Size values are the scaled element size minus 10. For example, a scaled width of 400
        // gives "390".
        String width = "" + (app.host.AppHost.toScaledInt(getWidth()) - 10);
        String height = "" + (app.host.AppHost.toScaledInt(getHeight()) - 10);
        // String.replace substitutes every occurrence. @Data goes last, so row text is never
        // scanned for the other placeholders.
        chartScript = chartScript.replace("@Width", width);
        chartScript = chartScript.replace("@Height", height);
        chartScript = chartScript.replace("@ChartType", chartPackage);
        chartScript = chartScript.replace("@ChartKind", chartKind);
        chartScript = chartScript.replace("@Options", options);
        chartScript = chartScript.replace("@Data", data);
        chartCode = this.getName() + ".htm";
        chartCode = AppSettings.resolveWorkFile(chartCode);
        FileManager.writeFile(chartCode, chartScript, 2);
        if (!chartCode.startsWith("http")) {
            chartCode = "file://" + chartCode;
        }
        this.chartUrl = chartCode;
        return true;
    }

    private boolean renderPage() {

        // Blanks the current page before the file behind chartUrl is regenerated.
        if (this.webView != null) {
            this.webView.clearView();
            this.webView.loadUrl("about:blank");
        }

        if (this.chartState.isReadOnly()) {
            return this.buildChartScript();
        }

        // Cleanup order: a trailing "; " is trimmed, CRLFs removed and double quotes turned into
        // single quotes, so the layout fits into the template as one line.
        String builder = TextUtil.stripCommentsEx(this.chartState.description, false, false);
        builder = TextUtil2.trimTrailingString(builder, "; ");
        builder = TextUtil2.replaceLiteral(builder, "\r\n", "");
        builder = TextUtil2.replaceLiteral(builder, "\"", "'");
        int repeatStart = 0;
        // One replace pass can leave a new "> " behind, so passes repeat until none remains. For
        // example, ">   <" needs three passes to become "><".
        while (true) {
            int found = 0;
            found += ((builder.indexOf("> ") == -1) ? 0 : 1);
            found += ((builder.indexOf(">\t") == -1) ? 0 : 1);
            if (found == 0) {
                break;
            }
            builder = TextUtil2.replaceLiteral(builder, "> ", ">");
            builder = TextUtil2.replaceLiteral(builder, ">\t", ">");
        }

        // Each pass takes the first "{:" and the next "}" after it, evaluates the text between
        // them as an engine expression and splices the result in. For example, "w={:Total}" with
        // Total = 12 becomes "w=12". The search restarts from the beginning, so an inserted value
        // containing "{:" is evaluated too. The loop stops at the first "{:" with no closing
        // brace.
        while (true) {
            int start = builder.indexOf("{:");
            if (start < 0) {
                break;
            }
            int end;

            if ((end = builder.indexOf("}", start)) >= start + 2) {
                String key = TextUtil2.substringRange(builder, start + 2, end - start - 2);
                String value = this.getEngine().evaluate(key).toText();
                builder = TextUtil2.removeRange(builder, start, end - start + 1);
                builder = TextUtil2.insertAt(builder, start, value);
            } else {
                break;
            }
        }

        // {@Series} expansion runs only when the handler has block 99. For each field it sets
        // _SERIESNO_, _SERIESITEM_ and _SERIESTITLE_, runs the block and appends whatever text the
        // script left in _SERIES_.
        if (TextUtil2.indexOfString(builder, "{@Series}") >= 0) {
            String series = "";
            if (this.chartHandler != null && this.chartHandler.hasItems(99)) {
                for (int i = 0; i < this.fieldList.count(); ++i) {
                    TextPair item = this.getSeriesItem(i);
                    if (item != null) {
                        this.getEngine().setVariable("_SERIESNO_", new CellValue(i));
                        this.getEngine().setVariable("_SERIESITEM_", new CellValue(this.fieldList.getItem(i)));
                        this.getEngine().setVariable("_SERIESTITLE_", new CellValue(item.value));
                        this.chartHandler.runBlockForForm(this, 99, false);
                        series += this.getEngine().lookup("_SERIES_").toText();
                    }
                }
            }
            series = TextUtil2.replaceLiteral(series, "\"", "'");
            builder = TextUtil2.replaceLiteral(builder, "{@Series}", series);
        } else if (TextUtil2.indexOfString(builder, "<repeat>") >= 0) {

            repeatStart = TextUtil2.indexOfString(builder, "<repeat>");
            int repeatEnd = TextUtil2.indexOfString(builder, "</repeat>");
            final String subPrefix = TextUtil2.prefix(builder, repeatStart);
            final String subSuffix = TextUtil2.substringFrom(builder, repeatEnd + 9);
            final String repeatBody = TextUtil2.substringRange(builder, repeatStart + 8, repeatEnd - repeatStart - 8);
            String repeatResult = "";

            for (int i = 0; i < this.fieldList.count(); ++i) {

                TextPair item = this.getSeriesItem(i);
                String title = "";
                if (item != null) {
                    title = item.value;
                    // When block 99 exists, it runs with the series variables set and the title is
                    // read back from _SERIESTITLE_, so the script can rewrite it.
                    if (this.chartHandler != null && this.chartHandler.hasItems(99)) {
                        this.getEngine().setVariable("_SERIESNO_", new CellValue(i));
                        this.getEngine().setVariable("_SERIESITEM_", new CellValue(this.fieldList.getItem(i)));
                        this.getEngine().setVariable("_SERIESTITLE_", new CellValue(item.value));
                        this.chartHandler.runBlockForForm(this, 99, false);
                        title = this.getEngine().lookup("_SERIESTITLE_").toText();
                    }
                }

                final String step1 = TextUtil2.replaceLiteral(repeatBody, "{@Field}", this.fieldList.getItem(i));

                String lineTitle = TextUtil2.replaceLiteral(step1, "{@Title}", title != null ? title : "");


                repeatResult += lineTitle;
            }
            builder = subPrefix + TextUtil2.replaceLiteral(repeatResult, "\"", "'") + subSuffix;
        }

        // Rows become object literals joined by commas, for example {"Name":"A",
        // "Qty":3},{"Name":"B", "Qty":5}. Type-0 columns and empty values are double-quoted, so an
        // empty number becomes "". Script block 37 runs for each row, as in buildChartScript.
        String sqlResult = "";
        if (this.chartDelegate != null) {
            this.chartDelegate.rewind();
            while (!this.chartDelegate.isAtEnd()) {
                this.chartDelegate.copyValuesTo(this.getEngine());
                if (this.chartHandler != null) {
                    this.chartHandler.runBlockForForm(this, 37, false);
                }

                int fieldCount = this.chartDelegate.getSize();
                String chunk = "{";
                for (int j = 0; j < fieldCount; ++j) {
                    SymbolName symbolName = this.chartDelegate.getColumn(j);
                    if (symbolName != null && TextUtil2.compareIgnoreCase(symbolName.name, "_RowID_") != 0) {
                        String value = this.chartDelegate.getRow(j).toText();
                        value = TextUtil2.replaceLiteral(value, "\"", "'");
                        String pair = (0 == symbolName.getDataType() || TextUtil2.isNullOrEmpty(value)) ? String.format("\"%s\":\"%s\"", symbolName.name, value) : String.format("\"%s\":%s", symbolName.name, value);
                        if (chunk.length() > 1) {
                            chunk += ", ";
                        }
                        chunk += pair;
                    }
                }
                chunk += "}";
                if (!TextUtil2.isNullOrEmpty(sqlResult)) {
                    sqlResult += ",";
                }
                sqlResult += chunk;
                this.chartDelegate.nextRow();
            }

        }

        // This path has its own default template. A file that is missing or has no lines shows a
        // short toast and stops before chartUrl is changed.
        String chartCode = this.chartResource;
        if (chartCode.isEmpty()) {
            chartCode = "rMateChart.htm";
        }
        chartCode = AppSettings.resolveDataPath(chartCode);
        StringList templateLines = new StringList();
        if (!FileManager.readLinesInto(chartCode, templateLines)) {
            MessageHelper.showShortToast("Not Found Chart Resouce File");
            return false;
        }
        if (templateLines.size() == 0) {
            MessageHelper.showShortToast("Not Found Chart Resouce File");
            return false;
        }

        String chartScript = TextUtil.joinList(templateLines, "\r\n");
        String width = "" + (app.host.AppHost.toScaledInt(getWidth()) - 10);
        String height = "" + (app.host.AppHost.toScaledInt(getHeight()) - 10);
        // Records the size that onSelectedChange compares against.
        this.viewSize.set(getWidth(), getHeight());
        // Braced placeholders here differ from buildChartScript's @ forms, so a template suits
        // only one of the two paths.
        chartScript = chartScript.replace("{@Width}", "" + width);
        chartScript = chartScript.replace("{@Height}", "" + height);
        chartScript = chartScript.replace("{@Layout}", builder);
        chartScript = chartScript.replace("{@Data}", sqlResult);
        chartCode = this.getName() + ".htm";
        chartCode = AppSettings.resolveWorkFile(chartCode);
        FileManager.writeFile(chartCode, chartScript, 2);
        if (!chartCode.startsWith("http")) {
            chartCode = "file://" + chartCode;
        }
        this.chartUrl = chartCode;
        return false;
    }

    /**
     * Export goes through the delegate; with no delegate nothing is exported and false is
     * returned.
     */
    @Override
    public boolean acceptDrop(DataFile data, int mode, String format) {
        return null != this.chartDelegate && this.chartDelegate.exportTo(data, mode, format, this.getEngine());
    }

    @Override
    public int getType2() {
        return 45;
    }

    /**
     * Normalized, non-blank text is run as a command buffer against the delegate after its rows
     * are refreshed. A missing delegate or blank text returns false.
     */
    @Override
    public boolean acceptText(String text) {
        if (this.chartDelegate == null) {
            return false;
        }
        String trim;
        if (TextUtil2.isNullOrEmpty(trim = TextUtils2.normalizeString(text))) {
            return false;
        }
        this.chartDelegate.refreshRows();
        return this.chartDelegate.executeBuffer(this.getEngine(), new StringBuffer(trim));
    }

    /**
     * Paste is handed to the delegate's writeXml; with no delegate, false is returned.
     */
    @Override
    public boolean acceptPaste(DataFile data, int mode, String clipData) {
        return null != this.chartDelegate && this.chartDelegate.writeXml(data, mode, clipData, this.getEngine());
    }

    /**
     * Re-renders only after the first full attach, and only when the size differs from the one
     * recorded in renderPage. It then reloads the page and repositions the views through onShow.
     */
    @Override
    public void onSelectedChange(boolean selected) {
        if (this.webView != null && this.loaded) {
            if (this.viewSize.equalsPoint(new Point2(this.getWidth(), this.getHeight()))) {
                return;
            }
            this.renderPage();
            if (this.webView != null) {
                this.webView.loadUrl(this.chartUrl);
            }
            this.onShow();
        }
    }

    /**
     * Each step must succeed in turn: the base edit, the enabled check in canCopy and startDrag.
     * The handler is re-resolved from the label before script block 39 runs last.
     */
    @Override
    public boolean beginEdit(int editMode) {
        if (!super.beginEdit(editMode)) {
            return false;
        }
        this.chartHandler = Script.findScriptForForm(this, this.chartState.label);
        // A style whose font family equals FontRegistry.currentIndex() is switched to the index of
        // FontRegistry.emptyName(false).
        final int current = FontRegistry.indexOfName(FontRegistry.emptyName(false));
        if (this.textStyle.fontFamily == FontRegistry.currentIndex()) {
            this.textStyle.fontFamily = current;
        }
        if (!this.canCopy()) {
            return false;
        }
        if (!this.startDrag()) {
            return false;
        }
        if (this.chartHandler != null) {
            this.chartHandler.runBlockForForm(this, 39, false);
        }
        return true;
    }

    /**
     * This enabled flag is what canCopy and isValidName report; acceptLink sets it and
     * isAllowedName and refreshNow clear it.
     */
    @Override
    public void onFocus(boolean focused) {
        this.chartState.setEnabled(focused);
    }

    /**
     * scrollDisabled is updated only when hiding, and only when a document exists with a non-zero
     * duration that NoOpHooks.isAlwaysTrue accepts.
     */
    @Override
    public void onVisibility(boolean visible) {
        final PageView document = this.getDocument();
        if (null == document) {
            return;
        }
        if (0L == document.getDuration()) {
            return;
        }
        if (!NoOpHooks.isAlwaysTrue(document.getDuration())) {
            return;
        }
        if (visible) {
            return;
        }
        this.scrollDisabled = document.canScroll();
    }

    @Override
    public void fillState(TextStyle svgStyle) {
        svgStyle.merge(this.textStyle);
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    /**
     * The name also sets the generated page file, the WebView tag and the engine variable prefixes
     * read by loadTitles.
     */
    @Override
    public void setName(String name) {
        this.chartState.name = name;
    }

    /**
     * Enables the element, loads data through parseData, then isResizable reapplies series titles
     * and reloads the page; that last result is returned.
     */
    @Override
    public boolean acceptLink(final String targetName, final int linkAction) {
        this.onFocus(true);
        this.parseData();
        return this.isResizable();
    }

    @Override
    public boolean canCopy() {
        return this.chartState.isEnabled();
    }

    @Override
    public boolean isValidName(String name) {
        return this.canCopy();
    }

    @Override
    public boolean applyAttribute(final String name, final CellValue value) {
        if (super.applyAttribute(name, value)) {
            return true;
        }
        if (name == null || name.charAt(0) != '@') {
            return false;
        }
        int code = Script.getPropertyCode(name.substring(1));
        // 327: chart description, 522: chart resource file
        switch (code) {
            case 327:
                this.chartState.description = value.toText();
                return true;
            case 522:
                this.chartResource = value.toText();
                return true;

            default: {
                String property = name.substring(1);
                if (name.indexOf(".") > 0) {
                    property = name.substring(1, name.indexOf("."));
                }
                if (property.equalsIgnoreCase("DisableScroll")) {
                    this.webView.interceptTouch = value.toBoolean();
                    return true;
                }
                return false;
            }
        }
    }

    @Override
    public PageView getDocument() {
        return null;
    }

    @Override
    public SqlQueryEditor getLayout() {
        return this.chartDelegate;
    }

    /**
     * chartState.priority is also passed to PivotTable.parseTableType in parseData.
     */
    @Override
    public int getSpacing() {
        return this.chartState.priority;
    }

    @Override
    public boolean setMarked(final String name, final boolean marked) {
        super.setMarked(name, marked);
        return true;
    }

    @Override
    public boolean scaleBy(final Point2 origin, final double scaleX, final double scaleY) {
        if (!super.scaleBy(origin, scaleX, scaleY)) {
            return false;
        }
        return true;
    }

    @Override
    public String getName() {
        return this.chartState.name;
    }

    /**
     * The key code is not used; the result is whatever startDrag returns.
     */
    @Override
    public boolean canHandle(int keyCode) {
        return this.startDrag();
    }

    /**
     * == compares object identity, not coordinates. After the base move an enabled element either
     * calls startDrag when it has no delegate, or regenerates and reloads the page for the new
     * position.
     */
    @Override
    public void moveBy(app.drawing.Point2 ds) {
        if (getExtent() == ds) {
            return;
        }
        super.moveBy(ds);
        if (!this.canCopy()) {
            return;
        }
        if (this.chartDelegate == null) {
            this.startDrag();
        } else {
            reloadPage();
        }
    }

    /**
     * Runs the handler block numbered by code; with no handler found from the label, false is
     * returned.
     */
    @Override
    public boolean acceptInt(int code, String text) {
        if (this.chartHandler == null && !TextUtil2.isNullOrEmpty(this.chartState.label)) {
            this.chartHandler = Script.findScriptForForm(this, this.chartState.label);
        }
        if (this.chartHandler == null) {
            return false;
        }
        return this.chartHandler.runBlockForForm(this, code, false);
    }

    /**
     * Moves the web view and the 2-pixel progress bar to the scaled element bounds in the host's
     * AbsoluteLayout. Position is bounds minus element origin plus engine scroll offset; for
     * example, left 120, origin x 20 and scroll 0 give x = 100. Exceptions are logged, not raised.
     */
    @Override
    public void onShow() {
        if (this.webView == null) {
            return;
        }

        if (!this.loaded) {
            return;
        }

        Rect bounds = AppHost.scaleLayoutRect(this.getBoundsCopy()).getRect();
        try {
            app.drawing.Point2 point2 = getOrigin();

            if (webView.isEnabled() && webView.isShown() && getViewHost() != null) {
                getViewHost().updateViewLayout(webView, new AbsoluteLayout.LayoutParams(bounds.width(), bounds.height(), bounds.left - point2.x + (int) engine.scrollOffsetX,
                        bounds.top - point2.y + (int) engine.scrollOffsetY));

            }
            // The progress bar is repositioned only while it is still attached to the host under
            // progressId.
            if (progressBar != null && progressBar.isEnabled() && getViewHost().findViewById(progressId) != null) {

                getViewHost().updateViewLayout(progressBar, new AbsoluteLayout.LayoutParams(bounds.width(), 2,
                        bounds.left - point2.x + (int) engine.scrollOffsetX, bounds.top - point2.y + (int) engine.scrollOffsetY));

            }
        } catch (Exception e) {
            TempFiles.logException(e);
        }
    }

    /**
     * The name and refresh arguments are ignored; value becomes the label and the handler is
     * re-resolved from it at once.
     */
    @Override
    public boolean setValueFlag(String name, String value, final boolean refresh) {
        this.chartState.label = value;
        this.chartHandler = Script.findScriptForForm(this, value);
        return true;
    }

    /**
     * Removing the views means the next attachWebView call cannot find webViewId, so it renders
     * again and repeats the full setup.
     */
    @Override
    public void onHide() {
        if (this.webView == null) {
            return;
        }
        try {
            if (getViewHost() != null) {
                getViewHost().removeView(webView);
                if (progressBar != null) {
                    getViewHost().removeView(progressBar);
                }
            }
        } catch (Exception e) {
            TempFiles.logException(e);
        }
    }

    /**
     * Reads a cell through the delegate; with no delegate an empty CellValue is returned.
     */
    @Override
    public CellValue newAttribute(int index, QualifiedName qualifiedName) {
        if (this.chartDelegate == null) {
            return new CellValue();
        }
        return this.chartDelegate.cellAt(index, qualifiedName);
    }

    @Override
    public void onSelectionChanged(boolean selected) {
        if (this.webView == null) {
            return;
        }
        // INVISIBLE keeps the view's layout space while hiding it, unlike GONE.
        this.webView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public Script getFormatter() {
        return this.chartHandler;
    }

    @Override
    public void onEvent(int event, QualifiedName qualifiedName, FormulaStack formulaStack) {
        if (this.chartDelegate != null) {
            this.chartDelegate.writeRow(event, qualifiedName, formulaStack);
        }
    }

    @Override
    public Script getStyleFormatter() {
        if (this.chartHandler == null && !TextUtil2.isNullOrEmpty(this.chartState.label)) {
            this.chartHandler = Script.findScriptForForm(this, this.chartState.label);
        }
        return this.chartHandler;
    }

    /**
     * Rebuilds seriesItems from titleList, then regenerates and reloads the page when a delegate
     * exists. With no delegate it returns false after the titles are applied.
     */
    @Override
    public boolean isResizable() {

        this.clearSeries();
        if (this.chartHandler == null) {
            this.chartHandler = Script.findScriptForForm(this, this.chartState.label);
        }
        StringList list = new StringList();
        if (this.titleList.count() > 0) {
            list.copyFromStrings(this.titleList);
        }

        // Each entry fills the series item at the same index. "Sales=AMT" sets value "Sales" and
        // key "AMT", and "Cost" sets value "Cost" with an empty key.
        for (int i = 0; i < list.count(); i++) {
            final String item = list.getItem(i);

            final int index = TextUtils2.indexOfChar(item, '=');

            // "title=key" entries; entries without '=' have an empty key
            final String series = (index >= 0) ? TextUtil2.substringFrom(item, index + 1) : "";
            final String title = (index >= 0) ? item.substring(0, index) : item;
            final TextPair seriesItem = this.getSeriesItem(i);
            if (seriesItem != null) {
                seriesItem.key = series;
                seriesItem.value = title;
            }
        }
        if (this.chartDelegate == null) {
            return false;
        }
        return this.reloadPage();
    }

    /**
     * Reads the base element, then the attributes, then the text style only when
     * chartState.isHidden() is true, so the stream position after this call depends on that flag.
     */
    @Override
    public void loadState(BinaryReader reader) {
        super.loadState(reader);
        this.chartState.readFrom(reader);
        if (this.chartState.isHidden()) {
            this.textStyle.readFrom(reader);
        }
    }

    /**
     * When index is past the end, truncateTo(index + 1) is called before reading. A null entry is
     * replaced by a new TextPair stored at that index, so callers get a pair they can write into.
     */
    public TextPair getSeriesItem(int index) {
        if (index >= this.seriesItems.count()) {
            this.seriesItems.truncateTo(index + 1);
        }
        TextPair textPair = (TextPair) this.seriesItems.getItem(index);
        if (textPair == null) {
            textPair = new TextPair();
            this.seriesItems.setItem(index, textPair);
        }
        return textPair;
    }

    @Override
    public boolean applyProperties(TextStyle svgStyle, int mask) {
        this.textStyle.copyMasked(svgStyle, mask);
        return true;
    }

    /**
     * Mirrors applyAttribute for codes 327 and 522; DisableScroll has no read side and falls
     * through to false.
     */
    @Override
    public boolean readAttribute(String name, CellValue outValue) {
        if (super.readAttribute(name, outValue)) {
            return true;
        }
        if (name == null) {
            return false;
        }
        if (name.charAt(0) != '@') {
            return false;
        }
        int action = Script.getPropertyCode(name.substring(1));
        switch (action) {
            case 327:
                outValue.setText(chartState.description);
                return true;
            case 522:
                outValue.setText(chartResource);
                return true;

            default:
                return false;
        }
    }

    /**
     * Clears the enabled flag through isAllowedName and always returns true.
     */
    public boolean refreshNow() {
        return this.isAllowedName(null);
    }

    /**
     * Every draw also attaches or refreshes the native web view after the base painting.
     */
    @Override
    public void drawWithBounds(CanvasPainter painter, Rectangle rectangle) {
        super.drawWithBounds(painter, rectangle);
        this.attachWebView();
    }

    /**
     * Refills the title and field lists from engine variables named after the element. The first
     * word of <name>_TITLES_ becomes chartTitle, <name>_KEYS_ fills keyList and <name>_FIELDS_
     * fills fieldList. Titles come from <name>_TITLES_<chartTitle>, split on "{|}". For example,
     * Chart1_TITLES_ = "Main x" reads Chart1_TITLES_Main, and "Sales{|}Cost" gives Sales and Cost.
     * An empty title or fields variable returns false with the lists partly filled.
     */
    public boolean loadTitles() {
        this.keyList.clearAll();
        this.fieldList.clearAll();
        this.titleList.clearAll();
        this.chartTitle = "";

        String name = String.format("%s_TITLES_", getName());
        this.chartTitle = getEngine().lookup(name).toText();
        int space = TextUtil2.indexOfString(this.chartTitle, " ");
        if (space >= 0) {
            this.chartTitle = this.chartTitle.substring(0, space);
        }
        if (TextUtil2.isNullOrEmpty(this.chartTitle)) {
            return false;
        }
        name = String.format("%s_KEYS_", getName());
        TextUtil.splitBySpace(getEngine().lookup(name).toText(), this.keyList);
        name = String.format("%s_FIELDS_", getName());
        String text = getEngine().lookup(name).toText();
        if (TextUtil2.isNullOrEmpty(text)) {
            return false;
        }
        TextUtil.splitBySpace(text, this.fieldList);
        // The first field entry, parsed as an integer, turns on the prefix filter below when it is
        // greater than 1; removeSpan(0, 2) then drops the leading entries.
        boolean flag = TextUtil2.parseIntLenient(this.fieldList.getItem(0)) > 1;

        this.fieldList.removeSpan(0, 2);
        int last = this.fieldList.count() - 1;
        if (last >= 0 && TextUtil2.compareIgnoreCase(this.fieldList.getItem(last), "_RowID_") == 0) {
            this.fieldList.truncateTo(last);
        }
        if (flag) {
            name = this.fieldList.getItem(0);

            // Walking from the end down to index 1 lets entries be removed without shifting the
            // ones not yet visited; the first field is the reference and is never removed.
            for (int i = this.fieldList.lastIndex(); i > 0; --i) {
                text = this.fieldList.getItem(i);
                if (TextUtil2.prefixDiffers(text, name, name.length())) {
                    this.fieldList.removeAt(i);
                }
            }
        }

        name = String.format("%s_TITLES_%s", this.getName(), this.chartTitle);
        String titles = getEngine().lookup(name).toText();
        titles = TextUtil2.replaceLiteral(titles, "{|}", "\b");

        TextUtil.splitOnChar(titles, this.titleList, '\b');
        return true;
    }

    @Override
    public boolean isAllowedName(String name) {
        this.onFocus(false);
        return true;
    }

    /**
     * Returns 0 with no delegate; reset selects the blank-row count instead of the row count.
     */
    @Override
    public int measureWidth(boolean reset, boolean backward) {
        return (this.chartDelegate == null) ? 0 : (reset ? this.chartDelegate.countBlankRows(backward) : this.chartDelegate.countRows(backward));
    }

    /**
     * Releases the current model through the engine and drops it, after a refresh when it holds
     * records; parseData relies on this to swap models when the table type changes.
     */
    @Override
    public void onSelectAll() {
        this.refreshNow();
        if (this.chartDelegate == null) {
            return;
        }
        if (this.chartDelegate.hasRecords()) {
            this.chartDelegate.refresh();
        }
        this.getEngine().releaseModel(this.chartDelegate);
        this.chartDelegate = null;
    }

    /**
     * Three cases. If the view is not in the host, the page is rendered and loaded, then the full
     * setup below runs. If it is present and loaded, the page is regenerated only when
     * FormView.frameCount moved, the views are repositioned and the method returns. If it is
     * present but not loaded, the full setup runs using the existing chartUrl.
     */
    public void attachWebView() {


        if (getViewHost().findViewById(webViewId) == null) {
            this.renderPage();
            this.webView.loadUrl(this.chartUrl);
        } else if (this.loaded) {
            if (this.dataVersion != FormView.frameCount) {
                this.renderPage();
                this.dataVersion = FormView.frameCount;
                this.webView.loadUrl(this.chartUrl);

            }
            this.onShow();
            return;
        }

        this.dataVersion = FormView.frameCount;
        // CookieSyncManager.getInstance throws unless createInstance has run, so this call must
        // precede the sync calls here and in ChartPageClient.
        CookieSyncManager.createInstance(this.getEngine().getJContext().getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        String pageUrl = this.getEngine().getCoreView().getMinkUrl();
        if (pageUrl != null && !pageUrl.isEmpty()) {
            int index = pageUrl.indexOf("/", 9);
            pageUrl = index < 0 ? pageUrl : pageUrl.substring(0, index + 1);
            // The global cookie string is split on ';', and each piece is set separately for that
            // origin.
            String[] cookies = CGlobalCookie.getCookie().split(";");
            int length = cookies.length;
            int i = 0;

            while (i < length) {
                cookieManager.setCookie(pageUrl, cookies[i]);
                ++i;
            }

            try {
                CookieSyncManager.getInstance().sync();
            } catch (Exception e) {
                TempFiles.logException(e);
            }

        }

        this.webView.setWebChromeClient(this.chromeClient);
        // Through reflection on API 16 and later, this turns off universal access for file URLs,
        // so script in the local chart page cannot read content from any origin. Failures are
        // logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Class<?> clazz = this.webView.getSettings().getClass();
            try {
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(this.webView.getSettings(), false);
                }
            } catch (Exception e) {
                TempFiles.logException(e);
            }
        }

        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setTag("Chart" + this.getName());
        // A new id is issued on each setup; findViewById on it is how later draws and onShow find
        // this view.
        this.webViewId = IdGenerator.nextId();
        this.webView.setId(this.webViewId);
        this.webView.setContentDescription(this.getName() + " WebView chart");
        this.webView.setWebViewClient(new ChartPageClient());

        Rect bounds = AppHost.scaleLayoutRect(this.getBoundsCopy()).getRect();
        int scrollX = (int) engine.scrollOffsetX;
        int scrollY = (int) engine.scrollOffsetY;

        if (getViewHost() != null) {
            app.drawing.Point2 point2 = getOrigin();
            this.progressBar = new ProgressBar(this.getEngine().getJContext().getContext(), null, android.R.attr.progressBarStyleHorizontal);
            this.progressId = IdGenerator.nextId();
            this.progressBar.setId(this.progressId);
            this.progressBar.setMax(100);
            try {
                // addView throws for a view that still has a parent, so both views are detached
                // from any earlier parent first; errors here are ignored.
                if (this.webView.getParent() != null) {
                    ((ViewGroup) this.webView.getParent()).removeView(this.webView);
                }
                if (this.progressBar.getParent() != null) {
                    ((ViewGroup) this.progressBar.getParent()).removeView(this.progressBar);
                }
            } catch (Exception e) {

            }
            // Same placement as onShow: bounds minus origin plus scroll offset, with the progress
            // bar 2 pixels tall along the top edge.
            getViewHost().addView(webView, new AbsoluteLayout.LayoutParams(bounds.width(), bounds.height(), bounds.left - point2.x + scrollX, bounds.top
                    - point2.y + scrollY));

            getViewHost().addView(progressBar, new AbsoluteLayout.LayoutParams(bounds.width(), 2, bounds.left - point2.x
                    + (int) engine.scrollOffsetX, bounds.top - point2.y + (int) engine.scrollOffsetY));


        }

        this.webView.loadUrl(this.chartUrl);
        // Set after the first load, so later draws take the refresh-only branch.
        this.loaded = true;
    }

    /**
     * Regenerates and reloads the page; always returns true.
     */
    public boolean reloadPage() {
        this.renderPage();
        if (this.webView != null) {
            this.webView.loadUrl(this.chartUrl);
        }
        return true;
    }

    /**
     * Reads the texts of handler block code by index until getTextFromFormAt returns false, and
     * runs each non-empty one on the delegate. Returns false only when the handler or delegate is
     * missing, and true even when the block does not exist.
     */
    public boolean sendData(int code) {
        if (this.chartHandler == null && !TextUtil2.isNullOrEmpty(this.chartState.label)) {
            this.chartHandler = Script.findScriptForForm(this, this.chartState.label);
        }
        if (this.chartHandler == null || this.chartDelegate == null) {
            return false;
        }
        if (this.chartHandler.hasItems(code)) {
            final StringBuffer sb = new StringBuffer();
            int index;
            for (index = 0; this.chartHandler.getTextFromFormAt(this, code, sb, index); ++index) {
                if (TextUtil2.isEmptyBuffer(sb)) {
                    continue;
                }
                this.chartDelegate.executeBuffer(this.getEngine(), sb);
            }
            return true;
        }
        return true;
    }

    @Override
    public boolean handleRef(String name, int method, int visibility, StringList flags) {
        // An empty or null name falls back to the element name for the select.
        String seriesName = TextUtil2.isNullOrEmpty(name) ? this.chartState.name : name;
        if (this.chartDelegate != null && this.chartDelegate.hasRecords()) {
            // The mask clears bits 0x200 and 0x400 of method; for example, 0x601 becomes 0x001.
            return this.chartDelegate.applySelectWith(this.getEngine(), seriesName, method & 0xFFFFF9FF, visibility, flags);
        } else {
            // Without records the target is reset using the original name, possibly empty, and
            // false is returned.
            PivotTable.resetTarget(visibility, name, getEngine());
            return false;
        }
    }

    public void clearSeries() {
        this.seriesItems.clearAll();
    }

    /**
     * Loads rows in this order. Block 1 text is read as the query, block 25 runs, and the table
     * type is parsed. A delegate of a different type is released, and a missing one is created.
     * The query is written into the delegate, block 60's commands run through sendData and block
     * 26 runs last. False is returned when there is no handler, the query text is empty or no
     * model is created.
     */
    public boolean parseData() {
        if (this.chartDelegate != null) {
            this.chartDelegate.refresh();
        }
        if (this.chartHandler == null && !TextUtil2.isNullOrEmpty(this.chartState.label)) {
            this.chartHandler = Script.findScriptForForm(this, this.chartState.label);
        }
        if (this.chartHandler == null) {
            return false;
        }
        final StringBuffer sb = new StringBuffer();
        if (!this.chartHandler.getTextFromForm(this, 1, sb)) {
            return false;
        }
        if (TextUtil2.isNullOrEmpty(sb.toString())) {
            return false;
        }
        this.chartHandler.runBlockForForm(this, 25, false);
        int tableType = PivotTable.parseTableType(this.getEngine(), sb, this.chartState.priority);
        if (this.chartDelegate != null && this.chartDelegate.getMaxLevel() != tableType) {
            this.onSelectAll();
        }
        if (this.chartDelegate == null && null == (this.chartDelegate = this.getEngine().createModel(tableType))) {
            return false;
        }
        this.chartDelegate.writeBuffer(this.getEngine(), sb, 17);
        this.sendData(60);
        this.chartHandler.runBlockForForm(this, 26, false);
        return true;
    }

    public String getDisplayText() {
        return this.getDefaultText(null);
    }

    /**
     * Called from ChartPageClient on page start and finish.
     */
    public void setProgressVisible(boolean visible) {
        this.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The fallback is ignored; getDisplayText passes null and gets the label.
     */
    @Override
    public String getDefaultText(final String fallback) {
        return this.chartState.label;
    }

    @Override
    public void setLayout(SqlQueryEditor sqlQueryEditor) {
        this.chartDelegate = sqlQueryEditor;
    }

    /**
     * Shows the progress bar while a page loads, syncs cookies and hides the bar when it finishes.
     * Every navigation is loaded in this same view.
     */
    private class ChartPageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                // Cookies set during the page load are synced on finish; failures are logged so
                // the bar is still hidden.
                CookieSyncManager.getInstance().sync();
            } catch (Exception ex) {
                TempFiles.logException(ex);
            }

            super.onPageFinished(view, url);
            setProgressVisible(false);
        }

        @Override
        public void onPageStarted(WebView view, String url, final Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
            setProgressVisible(true);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true after loading the URL here keeps every link inside this web view
            // instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
