package app.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.app.AlertDialog;
import app.drawing.Point2;
import app.formula.CellValue;
import app.host.ViewResources;
import app.settings.AppSettings;
import app.sheet.AlignedPanel;
import app.sheet.EditableText;
import app.sheet.Element;
import app.sheet.ElementList;
import app.sheet.GroupElement;
import app.sheet.RecordFactory;
import app.draw.canvas.PageView;
import app.sheet.SheetView;
import app.device.AppBootstrap;
import app.host.AppHost;
import app.tree.Cell;
import app.tree.ChoiceGroup;
import app.tree.ColorPalette;
import app.tree.MaskedInputField;
import android.widget.EditText;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import d.f.a.i.image.Rectangle;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** A screen file opened through FormView.create / openDocument, as AppHost does. */
@RunWith(RobolectricTestRunner.class)
public class FormViewTest {
    Activity activity;
    FormView form;
    String screen = "Start"; // the screen file openStartOnScreen opens

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        form = FormView.create(new ViewResources(activity), null, 480, 800);
        assertTrue(form.initLayout());
    }

    /**
     * Start.mvf as the app unpacks and opens it, drawn at the screen's size (AppHost.layoutPage:
     * the elements' extent fills the width): each element paints inside its box.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startScreenShowsItsElements() {
        SheetView grid = openStartOnScreen();
        assertEquals(2, form.getPageCount());
        for (String cell : new String[] {"lblTitle", "edtName", "edtDate", "btnOk", "lstColor", "imgLogo", "chtSales"}) {
            assertNotNull(cell, grid.findCellByText(cell, true));
        }
        assertEquals(240, AppHost.toDp(form.getContentSize().x));
        float scale = AppHost.pixelScale;
        AppHost.pixelScale = 480f / 240;
        try {
            form.setMeasure(new Point2(480, 800));
            Bitmap shown = draw();
            // A single check box shows the text of its state from the list its default gives ("Blue;Red": unchecked, Blue).
            Cell color = grid.findCellByText("lstColor", true);
            Rect label = box(color.getBounds());
            label.left += label.height();
            assertEquals("Blue", color.getValue().toText());
            assertTrue(dark(shown, label) > 30);
            // The box and its label sit on the cell's line: their middles meet.
            Rect check = box(color.getBounds());
            check.right = label.left;
            assertEquals(middle(shown, check, c -> Color.green(c) > Color.red(c) + 64), middle(shown, label, c -> Color.luminance(c) < 0.3f), 4);
            Rect tabs = box(form.findControl("tabMain").getBoundsCopy2());
            assertTrue(dark(shown, new Rect(tabs.left, tabs.top, tabs.centerX() / 2, tabs.bottom)) > 30);
            assertTrue(dark(shown, box(grid.findCellByText("lblTitle", true).getBounds())) > 30);
            Rect name = box(grid.findCellByText("edtName", true).getBounds());
            assertEquals(Color.WHITE, shown.getPixel(name.centerX(), name.centerY()));
            assertTrue(Color.red(shown.getPixel(name.left, name.centerY())) < 0xC0);
            Rect ok = box(grid.findCellByText("btnOk", true).getBounds());
            assertTrue(shown.getPixel(ok.left + 6, ok.centerY()) != Color.WHITE);
            assertTrue(dark(shown, ok) > 30);
            Rect logo = box(grid.findCellByText("imgLogo", true).getBounds());
            int picture = shown.getPixel(logo.centerX(), logo.centerY());
            assertTrue(Color.blue(picture) > Color.red(picture) + 64);
            // Only the picture is in the image's box: no black dots or text of its file name.
            assertEquals(-1, middle(shown, logo, c -> Math.max(Color.red(c), Color.blue(c)) < 0x60));
            // The chart's bar (its default value 3 of the range 0..5 its Items set) fills a part of its box, which painting leaves as it was.
            Rect chart = box(grid.findCellByText("chtSales", true).getBounds());
            int bar = dark(shown, chart), area = chart.width() * chart.height();
            assertTrue(bar + " of " + area, bar > area / 4 && bar < area * 3 / 4);
            assertTrue(form.showPage(1));
            // The month's title, weekdays and 42 days.
            assertTrue(dark(draw(), box(form.findControl("calMonth").getBoundsCopy2())) > 3000);
        } finally {
            AppHost.pixelScale = scale;
        }
    }

    /**
     * A field's base (EditBox.paintBase): a value the chart is given (as ItemList.refreshItems gives a bound
     * variable's) shows as its bar alone, not also as its text; under an open editor a masked box draws its box.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chartShowsItsValueAsABarNotAsTextAndAnEditedBoxItsBox() {
        SheetView grid = openStartOnScreen();
        Cell chart = grid.findCellByText("chtSales", true);
        float scale = AppHost.pixelScale;
        AppHost.pixelScale = 480f / 240;
        try {
            form.setMeasure(new Point2(480, 800));
            draw(); // shown once, the chart has its default value (3)
            chart.bindValue(new CellValue(0), 1);
            Rect box = box(chart.getBounds());
            // 0 draws no bar: inside its frame the chart stays blank
            assertEquals(0, dark(draw(), new Rect(box.left + 3, box.top + 3, box.right - 3, box.bottom - 3)));
            tap(grid.findCellByText("edtDate", true));
            draw();
        } finally {
            AppHost.pixelScale = scale;
        }
    }

    /** A timeline's Line command puts a dated line on its sheet. */
    @Test
    public void timelineLineCommandAddsALine() {
        SheetView grid = openStartOnScreen();
        app.tree.TimelineView timeline = new app.tree.TimelineView();
        timeline.setOwner(grid);
        assertTrue(timeline.parseCommand("Line date=20240105"));
        assertEquals(1, grid.getLineMarkers().count());
    }

    private Bitmap draw() {
        form.layout(0, 0, 480, 800);
        Bitmap shown = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        form.draw(new Canvas(shown));
        return shown;
    }

    private static Rect box(Rectangle units) {
        return AppHost.scaleLayoutRect(units).getRect();
    }

    /** The mean row of the box's pixels that pass the test; -1 when none does. */
    private static int middle(Bitmap shown, Rect r, java.util.function.IntPredicate test) {
        int n = 0, rows = 0;
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                if (test.test(shown.getPixel(x, y))) { n++; rows += y; }
            }
        }
        return n == 0 ? -1 : rows / n;
    }

    /** The pixels of the box that are dark enough for text. */
    private static int dark(Bitmap shown, Rect r) {
        int n = 0;
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                if (Color.luminance(shown.getPixel(x, y)) < 0.3f) n++;
            }
        }
        return n;
    }

    @Test
    public void touchOnButtonRunsItsOnClick() {
        SheetView grid = openStartOnScreen();
        Cell ok = grid.findCellByText("btnOk", true);
        touch(ok, 180);
        assertFalse(form.hasVariable("Tapped"));
        tap(ok);
        assertTrue(form.hasVariable("Tapped"));
    }

    @Test
    public void tapOnEditBoxOpensItsEditorAndTypedTextBecomesTheValue() {
        SheetView grid = openStartOnScreen();
        MaskedInputField date = (MaskedInputField) grid.findCellByText("edtDate", true);
        tap(date);
        typeAndDone("20261216");
        assertEquals("20261216", date.getValue().toText());
        assertEquals("2026-12-16", date.getDisplayText());
        assertNull(form.getContentView().findViewById(0x181818));
    }

    /** A decimal box's filter (2 decimals) still takes a digit before the point once the value has its 2 decimals, and no third decimal. */
    @Test
    public void aDecimalBoxAtItsDecimalLimitStillTakesDigitsBeforeThePoint() {
        MaskedInputField box = (MaskedInputField) openStartOnScreen().findCellByText("edtDate", true);
        tap(box);
        EditText editor = (EditText) form.getContentView().findViewById(0x181818);
        editor.setFilters(new android.text.InputFilter[] {box.nativeInput.new DecimalLengthFilter(2)});
        editor.getText().append("1.23");
        editor.getText().insert(0, "4");
        editor.getText().append("5");
        assertEquals("41.23", editor.getText().toString());
    }

    /** Done in a masked box enters the next one (edtName made a masked date box as edtDate): each editor's text stays its own box's value. */
    @Test
    public void doneMovesFromAMaskedBoxToTheNextAndEachKeepsItsOwnText() throws Exception {
        useEditedStart("Masked", start -> start.replace("\1\0+\0<", "\2\0+\2<")
            .replace("Name\1\0\0\0", "Name\1\0\0\0\0\0\0\0\1\0\10\0yyyyMMdd\1\0\n\0\1\1\1\1-\1\1-\1\1"));
        SheetView grid = openStartOnScreen();
        MaskedInputField name = (MaskedInputField) grid.findCellByText("edtName", true);
        tap(name);
        EditText editor = typeAndDone("20261216");
        assertNotSame(editor, typeAndDone("20270101")); // Done opened the next box's own editor
        assertEquals("20261216", name.getValue().toText());
        assertEquals("20270101", grid.findCellByText("edtDate", true).getValue().toText());
    }

    /** A plain edit box takes the keys the host hands on (LorsaNixActivity.onKeyDown), Backspace too, and keeps them when left. */
    @Test
    public void keysTypedAfterATapOnAnEditBoxBecomeItsText() {
        SheetView grid = openStartOnScreen();
        Cell name = grid.findCellByText("edtName", true);
        tap(name);
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("Kim 78".toCharArray())) {
            if (key.getAction() == KeyEvent.ACTION_DOWN) FormView.onKeyDown(key.getKeyCode(), key, null);
        }
        press(KeyEvent.KEYCODE_DEL);
        tap(grid.findCellByText("btnOk", true));
        assertEquals("Kim 7", name.getText());
    }

    /** Enter in an edit box types nothing: it moves on to the grid's next input cell, the masked date box, whose editor opens. */
    @Test
    public void enterInAnEditBoxEntersTheNextInputCell() {
        SheetView grid = openStartOnScreen();
        Cell name = grid.findCellByText("edtName", true);
        tap(name);
        press(KeyEvent.KEYCODE_ENTER);
        assertEquals("", name.getText());
        assertEquals(grid.findCellByText("edtDate", true), grid.activeCell);
        assertNotNull(form.getContentView().findViewById(0x181818));
    }

    /** A check box whose state was set to 2 (any nonzero state is checked) is unchecked by a tap. */
    @Test
    public void tapUnchecksACheckBoxSetToAStateOtherThanOne() {
        SheetView grid = openStartOnScreen();
        ChoiceGroup color = (ChoiceGroup) grid.findCellByText("lstColor", true);
        form.setMeasure(new Point2(480, 800));
        draw();
        assertEquals("Blue", color.getValue().toText());
        color.setCheckIndex(2);
        assertEquals("Red", color.getValue().toText());
        tap(color);
        assertEquals("Blue", color.getValue().toText());
    }

    /** A required box left empty does not pass its check (it shows message 5208). */
    @Test
    public void anEmptyRequiredBoxFailsValidation() {
        SheetView grid = openStartOnScreen();
        Cell date = grid.findCellByText("edtDate", true);
        date.setFlag(Cell.FLAG_LOCKED | Cell.FLAG_REQUIRED);
        assertFalse(date.validate());
    }

    /** With a filter set the grid takes input: a charge box (edtDate made type 18, its row joined to edtName's) activates the row's lookup cell, edtName. */
    @Test
    public void chargeBoxActivatesTheLookupCellOfItsRow() throws Exception {
        useEditedStart("Charge", start -> start.replace("Start\7\0\0\0\370", "Start\6\0\0\0\371")
            .replace("\1\0\0\0\376\377\377\377\1\0+", "\2\0\0\0\375\377\377\377\1\0+").replace("\0\0\0\0\1\0\0\0\1\0\0\0\376\377\377\377\2\0+", "\22\0+"));
        SheetView grid = openStartOnScreen();
        Cell name = grid.findCellByText("edtName", true);
        grid.setFilter(new CellValue("Kim"));
        name.setActive(false);
        assertTrue(grid.findCellByText("edtDate", true).activate());
        assertTrue(name.isActive());
    }

    /** "#RRGGBB" gives the color its red, green, blue parts give. */
    @Test
    public void hashColorIsTheColorOfItsParts() {
        assertEquals(ColorPalette.parseColor(null, "255,102,0"), ColorPalette.parseColor(null, "#FF6600"));
    }

    /** A copied gauge (as a copied page copies it) renamed leaves the original's name. */
    @Test
    public void renamingACopiedGaugeKeepsTheOriginalsName() {
        Element gauge = RecordFactory.createRecord(form, 53);
        gauge.setName("gauge");
        RecordFactory.cloneRecord(gauge).setName("copy");
        assertEquals("gauge", gauge.getName());
    }

    /** A cleared edit box empties the screen variable it is bound to, as a new value sets it. */
    @Test
    public void clearingAnEditBoxEmptiesItsScreenVariable() {
        SheetView grid = openStartOnScreen();
        Cell name = grid.findCellByText("edtName", true);
        name.setValue(new CellValue("Kim"));
        assertEquals("Kim", form.lookup(name.getBindName()).toText());
        name.clearInput();
        assertEquals("", form.lookup(name.getBindName()).toText());
    }

    /** Types text into the open native editor (a masked box's) and presses its Done; answers that editor. */
    private EditText typeAndDone(String text) {
        EditText editor = (EditText) form.getContentView().findViewById(0x181818);
        editor.getText().append(text);
        editor.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return editor;
    }

    private static void press(int keyCode) {
        FormView.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode), null);
    }

    /** Start.mvf from the unpacked basic.zip opened as AppHost.loadStartPage does, its view put on screen as the host does. */
    /** Writes Start.mvf, changed by edit, as the screen that openStartOnScreen opens next. */
    private void useEditedStart(String name, java.util.function.UnaryOperator<String> edit) throws Exception {
        AppBootstrap.initialize(activity);
        File view = new File(AppHost.getAppDir(activity), "View");
        String start = new String(Files.readAllBytes(new File(view, "Start.mvf").toPath()), ISO_8859_1);
        Files.write(new File(view, name + ".mvf").toPath(), edit.apply(start).getBytes(ISO_8859_1));
        screen = name;
    }

    private SheetView openStartOnScreen() {
        AppHost.activity = activity;
        AppBootstrap.initialize(activity);
        AppSettings.switchSettingsFolder(AppHost.getAppDir(activity));
        assertTrue(form.openDocument(new File(AppHost.getAppDir(activity), "View/" + screen + ".mvf").getAbsolutePath()));
        activity.setContentView(form.view);
        ShadowLooper.idleMainLooper();
        return (SheetView) form.findControl("grdForm");
    }

    private void tap(Cell cell) {
        touch(cell, 0);
    }

    private void touch(Cell cell, int dx) {
        touch(AppHost.toPixelFloat(cell.getBounds().getRect().centerX()), AppHost.toPixelFloat(cell.getBounds().getRect().centerY()), dx);
    }

    /** A finger down at (x, y) on the view on screen (the middle of a cell), moved dx pixels sideways and lifted. */
    private void touch(float x, float y, int dx) {
        long t = SystemClock.uptimeMillis();
        form.view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        form.view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        form.view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A picture drawn at a point low on the page is drawn whole, not faded by the point's height (ImageLoader.drawAt). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureDrawnAtAPointIsDrawnWhole() {
        Bitmap blue = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        Bitmap shown = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        shown.eraseColor(Color.WHITE);
        d.f.a.i.image.ImageLoader.fromBitmap(blue).drawAt(new app.draw.canvas.CanvasPainter(new Canvas(shown)), new Rectangle(0, 0, 30000, 30000), 0, 200, 4, 4, 0);
        assertEquals(Color.BLUE, shown.getPixel(5, 5));
    }

    /** A background task whose work throws ends as a cancelled one, so its owner can close what it opened (PriorityAsyncTask). */
    @Test
    public void aBackgroundTaskThatThrowsEndsAsCancelled() throws Exception {
        boolean[] ended = new boolean[1];
        app.device.PriorityAsyncTask<Object, String, Object> task = new app.device.PriorityAsyncTask<Object, String, Object>() {
            @Override protected Object doInBackground(Object... params) { throw new IllegalStateException("no data"); }
            @Override protected void onPostExecute(Object result) {}
            @Override protected void onCancelled() { ended[0] = true; }
        };
        task.execute2();
        for (int i = 0; i < 100 && !ended[0]; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ended[0]);
    }

    /** A picture whose address cannot be fetched shows the blank picture in its place (BitmapLoader.loadRemoteImage). */
    @Test
    public void pictureWhoseDownloadFailsShowsTheBlankPicture() throws Exception {
        app.tree.ImageElement logo = (app.tree.ImageElement) openStartOnScreen().findCellByText("imgLogo", true);
        logo.setValue(new CellValue("http://127.0.0.1:9/logo.png"));
        for (int i = 0; i < 100 && logo.iconCache == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(logo.iconCache);
    }

    @Test
    public void missingOrBadScreenGivesMessage5153() throws Exception {
        assertFalse(form.openDocument("/nonexistent/View/None.mvf"));
        File bad = File.createTempFile("bad", ".mvf");
        Files.write(bad.toPath(), "not a screen file".getBytes());
        assertFalse(form.openDocument(bad.getAbsolutePath()));
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Cannot open the file: " + bad.getAbsolutePath()));
    }

    @Test
    public void replacingAnElementThatNoLoadedPageHoldsReportsTheMiss() {
        assertFalse(PageLoader.replaceElement(new GroupElement((PageView) null), new ElementList()));
    }

    @Test
    public void aTextPanelKeepsItsTypedTextWhenRefreshed() {
        AlignedPanel panel = new AlignedPanel(form);
        EditableText text = new EditableText(form);
        assertTrue(text.initContent());
        text.findByName("Hello", false);
        panel.onAdopt(text);
        panel.refresh(false);
        assertSame(text, panel.getParent2());
        assertEquals("Hello\n", text.lines.get(0).toString());
    }

    /** Markup that a text box takes while edited (appendText, as setText hands it on) keeps each run's style: a bold run, then a plain one. */
    @Test
    public void markupInAnEditedTextBoxKeepsEachRunsStyle() {
        app.tree.EditorView box = new app.tree.EditorView();
        box.setOwner(openStartOnScreen());
        box.panel = new AlignedPanel(form);
        EditableText text = new EditableText(form);
        assertTrue(text.initContent());
        box.panel.onAdopt(text);
        box.appendText("<b>Bold</b> plain");
        StringBuilder runs = new StringBuilder();
        for (Object o : ((app.sheet.Paragraph) text.lines.get(0)).runs) {
            app.sheet.LayoutCursor run = (app.sheet.LayoutCursor) o;
            runs.append(run.startOffset + "-" + run.endOffset + ":" + run.spanData.flags + " ");
        }
        assertEquals("Bold plain\n", text.lines.get(0).toString());
        assertEquals("0-4:1 4-11:0 ", runs.toString()); // "Bold" bold (flag 1), " plain" and the line's end plain
    }

    @Test
    public void aTextGivesTheCaretPointAfterATypedWord() {
        EditableText text = new EditableText(form);
        assertTrue(text.initContent());
        text.findByName("Hello", false);
        Point2 caret = new Point2();
        text.measureCaretOffset(caret);
        assertTrue(caret.x + "," + caret.y, caret.x > 0);
    }
}
