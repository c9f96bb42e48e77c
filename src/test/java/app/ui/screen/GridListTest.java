package app.ui.screen;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.device.AppBootstrap;
import app.formula.CellValue;
import app.grid.view.LoadMoreListView;
import app.grid.view.RowView;
import app.grid.view.SideIndex;
import app.drawing.Point2;
import app.host.AppHost;
import app.host.ViewResources;
import app.settings.AppSettings;
import app.sheet.SheetView;
import app.sheet2.PivotTable;
import app.sheet2.Script;
import app.tree.Cell;
import app.tree.ItemList;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import standin.HttpDataSource;
import support.pager.widget.PagerView;

/** Grids and pagers: Start's grid given a native view kind through the screen file (its view type), as FormView draws it (ViewDispatcher). */
@RunWith(RobolectricTestRunner.class)
public class GridListTest {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get(); // the pager's fragments need one
    FormView form = FormView.create(new ViewResources(activity), null, 480, 800);

    @After
    public void tearDown() {
        HttpDataSource.stop();
    }

    /** Start.mvf whose grid's options (after its script name) add the style (if any) and the view type, opened and drawn. */
    private SheetView open(int style, int viewType, String select) throws Exception {
        assertTrue(form.initLayout());
        AppHost.activity = activity;
        AppBootstrap.initialize(activity);
        AppSettings.switchSettingsFolder(AppHost.getAppDir(activity));
        File view = new File(AppHost.getAppDir(activity), "View");
        File screen = new File(view, "Start.mvf"); // its name names the form's script section too
        String start = new String(Files.readAllBytes(screen.toPath()), ISO_8859_1);
        String options = style != 0 ? "\43\0\1\0\5\0Start" + (char) style + "\0" : viewType == 2 ? "\45\0\1\0\5\0Start\1\0" : "\41\0\1\0\5\0Start"; // a list: its first row (lblTitle) a title row
        start = start.replace("\1\0\1\0\5\0Start\7\0", options + (char) viewType + "\0\7\0");
        int grid = start.indexOf("grdForm"), tab = start.indexOf("tabMain", grid);
        // A list's rows are the records' rows of kind 1 (RowAdapter): each grid row is a short, its options (mask 1 adds the kind), an empty text, its cell count (one).
        if (viewType == 2) start = start.substring(0, grid) + start.substring(grid, tab).replace("\0\0\1\0\0\0\1\0\0\0\376", "\1\0\1\0\1\0\0\0\1\0\0\0\376") + start.substring(tab);
        Files.write(screen.toPath(), start.getBytes(ISO_8859_1));
        File inf = new File(AppHost.getAppDir(activity), "Data/Script.inf");
        Files.write(inf.toPath(), new String(Files.readAllBytes(inf.toPath()), ISO_8859_1).replace("select NAME, QTY", select).getBytes(ISO_8859_1));
        Script.clearScriptCache();
        AppSettings.writeIniValue(AppSettings.myFormPath, "Database", "DB1", "http,http://127.0.0.1:" + HttpDataSource.start() + "/sql.jsp");
        PivotTable.reset();
        assertTrue(form.openDocument(screen.getAbsolutePath()));
        activity.setContentView(form.view);
        ShadowLooper.idleMainLooper();
        form.layout(0, 0, 480, 800);
        form.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
        return (SheetView) form.findControl("grdForm");
    }

    /**
     * View type 2: the grid's select fills its native list (NativeList) with a row for each record, as high as the
     * record's rows of kind 1 (RowAdapter), its cells placed inside the row below the title row (NativeList.setListener); a tap there selects the record.
     */
    @Test
    public void listGridShowsItsRecordsARowEach() throws Exception {
        SheetView grid = open(0, 2, "select QTY, NAME as edtName"); // the edit box shows the name
        ListView list = (ListView) grid.dataSource.getRootView();
        assertSame(grid.getContainer(), list.getParent());
        assertTrue(form.handleCommand("grdForm.@Refresh", new CellValue(1), 0));
        ShadowLooper.idleMainLooper();
        ListAdapter records = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter(); // below them, the list's "more" row
        assertEquals(3, records.getCount());
        list.setSelection(1);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RowView pear = (RowView) list.getChildAt(0);
        assertEquals(1, pear.getId());
        assertTrue(pear.getHeight() > 0);
        // the name box stands where the screen puts it below the record's first cell, and shows the row's record
        Cell name = null, date = null;
        for (Cell cell : (Iterable<Cell>) pear.rows) if ("edtName".equals(cell.getFieldName())) name = cell; else if ("edtDate".equals(cell.getFieldName())) date = cell;
        assertEquals("Pear", name.getValue().toText());
        Cell first = ((ItemList) grid.templateRows.getItem(0)).getItem(0), dated = ((ItemList) grid.templateRows.getItem(1)).getItem(0);
        assertEquals(0, name.getBounds().top()); // the record's first row, at the list row's top
        assertEquals(dated.getBounds().top() - first.getBounds().top(), date.getBounds().top());
        Rect box = AppHost.scaleLayoutRect(name.getBounds()).getRect();
        assertTrue(box.bottom < pear.getHeight());
        Bitmap shown = Bitmap.createBitmap(pear.getWidth(), pear.getHeight(), Bitmap.Config.ARGB_8888);
        pear.draw(new Canvas(shown));
        assertTrue(shown.getPixel(box.centerX(), box.centerY()) != 0); // the box is painted there
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, box.centerX(), pear.getTop() + box.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, box.centerX(), pear.getTop() + box.centerY(), 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, grid.selectedRow);
        assertEquals("edtName", grid.cellId);
    }

    /** View type 2: the list's letter index (SideIndex), its list made taller, shows as many letters as the taller strip holds (20 px each). */
    @Test
    public void sideIndexFitsItsLettersToTheNewListHeight() throws Exception {
        SheetView grid = open(0, 2, "select QTY, NAME as edtName");
        SideIndex index = new SideIndex(activity, (LoadMoreListView) grid.dataSource.getRootView());
        index.attachTo(grid.getContainer(), new Rect(0, 0, 400, 300), new Point2(0, 0));
        ShadowLooper.idleMainLooper();
        Vector<String> names = new Vector<>();
        for (char c = 'A'; c <= 'Z'; c++) names.add(c + "pple");
        index.setItems(names); // 26 initials in 15 slots: every second one
        index.updateLayout(grid.getContainer(), new Rect(0, 0, 400, 600), new Point2(0, 0));
        index.setIndexVisible(true);
        ArrayList<View> letters = new ArrayList<>();
        grid.getContainer().findViewsWithText(letters, "listSideView", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(26, letters.size());
    }

    /** Style 64 (pager) and view type 1 (a page/total text): the select's records a page each (PagerController). */
    @Test
    public void pagerGridShowsARecordAPageAndItsPageText() throws Exception {
        SheetView grid = open(64, 1, "select NAME, QTY");
        PagerView pages = (PagerView) grid.painter.container.getChildAt(0);
        TextView text = (TextView) grid.painter.container.getChildAt(1);
        // the grid's select brings the three records of ITEMS: a page each (a page the rows of one record)
        assertTrue(form.handleCommand("grdForm.@Refresh", new CellValue(1), 0));
        ShadowLooper.idleMainLooper();
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(grid.templateRows.count(), grid.painter.visiblePages);
        assertEquals("1/3", text.getText().toString());
        pages.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals("2/3", text.getText().toString());
        assertEquals(1, grid.anchorIndex);
    }

    /** Style 64: the pager's pages the system restores with a new activity (rotation) have no pager: they are dropped, and the activity is not restarted. */
    @Test
    public void pagerPagesRestoredWithANewActivityAreDroppedNotRestartingIt() throws Exception {
        open(64, 1, "select NAME, QTY");
        assertTrue(form.handleCommand("grdForm.@Refresh", new CellValue(1), 0));
        ShadowLooper.idleMainLooper();
        android.os.Bundle saved = new android.os.Bundle();
        new android.app.Instrumentation().callActivityOnSaveInstanceState(activity, saved);
        FragmentActivity restored = Robolectric.buildActivity(FragmentActivity.class).setup(saved).get();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertTrue(restored.getSupportFragmentManager().getFragments().isEmpty());
    }

    /** Style 64: a drag on the pager that ends in a cancel (the scroll host took it) leaves the next tap a tap: it reaches the grid's OnClick. */
    @Test
    public void aTapOnThePagerAfterACancelledDragRunsOnClick() throws Exception {
        SheetView grid = open(64, 1, "select NAME, QTY");
        assertTrue(form.handleCommand("grdForm.@Refresh", new CellValue(1), 0));
        ShadowLooper.idleMainLooper();
        PagerView pages = (PagerView) grid.painter.container.getChildAt(0);
        Rect ok = grid.findCellByText("btnOk", true).getBounds().getRect(), box = AppHost.scaleLayoutRect(grid.getBoundsCopy()).getRect();
        float x = AppHost.toPixelFloat(ok.centerX()) - box.left, y = AppHost.toPixelFloat(ok.centerY()) - box.top; // the button, in the pager's first page
        long t = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + 100, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_CANCEL, x, y + 100, 0));
        ShadowLooper.idleMainLooper();
        assertFalse(form.hasVariable("Tapped"));
        t = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(form.hasVariable("Tapped"));
    }

    /** View type 1: the grid is shown by its native grid view (GridController); a tap there on its button runs OnClick. */
    @Test
    public void tapOnTheNativeGridViewReachesItsButton() throws Exception {
        SheetView grid = open(0, 1, "select NAME, QTY");
        assertTrue(grid.scrollPane.isBlocked().isShown());
        Rect ok = grid.findCellByText("btnOk", true).getBounds().getRect();
        float x = AppHost.toPixelFloat(ok.centerX()), y = AppHost.toPixelFloat(ok.centerY());
        long t = SystemClock.uptimeMillis();
        form.view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        form.view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(form.hasVariable("Tapped"));
    }
}
