/*
 * Checks that a script's blocks, loaded from an .inf file, set screen variables, that FormulaStack
 * formulas compute from those variables, and that a statement naming an unknown control is only
 * recorded in Script.lastError while the statements after it still run. Further tests run a block
 * for a cell of Start.mvf's grid, count DateDiff days across a clock change, sort rows with
 * TextUtil2.sortByColumns, rename a word inside an OptionSet value, and restore a CanvasPainter's
 * pen after a LineDecoration. Script.lastError and the default TimeZone are static, so the tests
 * clear or restore them.
 */
package app.sheet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TimeZone;

import app.device.AppBootstrap;
import app.draw.canvas.CanvasPainter;
import app.draw.style.SolidPen;
import app.drawing.DrawState;
import app.formula.CellValue;
import app.formula.FormulaStack;
import app.formula.NumberList;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil2;
import app.host.AppHost;
import app.host.ViewResources;
import app.settings.AppSettings;
import app.sheet.SheetView;
import app.ui.screen.FormView;

/** A screen's script block runs, a formula computes from the screen's values, a bad block is reported. */
@RunWith(RobolectricTestRunner.class)
public class ScriptTest {
    @Test
    public void eventHandlerAndFormulaRunAndABadBlockIsOnlyReported() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FormView form = FormView.create(new ViewResources(activity), null, 480, 800);
        File inf = new File(activity.getFilesDir(), "Order.inf");
        // OnClick's first statement names Missing, a control this bare form does not have, so
        // running that block takes the error path.
        Files.write(inf.toPath(), ("[Order]\n"
                + "OnLoad = qty = 12; if (qty > 10) { label = \"big\" } else { label = \"small\" }\n"
                + "OnClick = Missing.@Text = \"x\"; total = qty + 1\n").getBytes(StandardCharsets.UTF_8));

        Script script = Script.loadScript(form, inf.getPath(), "Order");
        // qty becomes 12, so the if takes its first branch and label is set to "big".
        assertTrue(script.runBlock(39, false));
        assertEquals("big", form.getValue("label").toText());

        FormulaStack formula = new FormulaStack();
        formula.compile(form, "qty * 2 + 1");
        // Worked: qty from the block just run is 12, so 12 * 2 + 1 = 25.
        assertEquals(25, formula.evaluate(form, 0).toInt());
        formula = new FormulaStack();
        formula.compile(form, "Format(qty, '%03d') & Format(qty / 8, ' %.2f')");
        // Worked: '%03d' pads 12 to "012"; 12 / 8 = 1.5 formatted as ' %.2f' gives " 1.50"; &
        // joins them into "012 1.50".
        assertEquals("012 1.50", formula.evaluate(form, 0).toText());

        // The failing assignment does not stop the block: lastError names it, and total = qty + 1
        // = 13 is still set.
        script.runBlock(32, false);
        assertTrue(Script.lastError, Script.lastError.contains("Missing.@Text"));
        assertEquals(13, form.getValue("total").toInt());
    }

    @Test
    public void handlerSetsAndReadsCellsOfTheStartScreensGrid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FormView form = FormView.create(new ViewResources(activity), null, 480, 800);
        form.initLayout();
        AppHost.activity = activity; // Start.mvf from the unpacked basic.zip, as the host opens it
        AppBootstrap.initialize(activity);
        AppSettings.switchSettingsFolder(AppHost.getAppDir(activity));
        // lastError is static and may hold an earlier test's message, so it is cleared to show
        // that opening Start.mvf reports nothing.
        Script.lastError = "";
        assertTrue(form.openDocument(new File(AppHost.getAppDir(activity), "View/Start.mvf").getAbsolutePath()));
        assertEquals("", Script.lastError);
        File inf = new File(activity.getFilesDir(), "Grid.inf");
        Files.write(inf.toPath(), ("[Grid]\nOnClick = lblTitle.@Text = \"Hello\"; shown = lblTitle.@Text + \"!\"; "
                + "btnOk.@Color = \"red\"; Nowhere.@Text = \"x\"\n"
                + "OnEnter = @Text = \"Done\"; lblTitle = \"Bye\"\n").getBytes(StandardCharsets.UTF_8));

        Script script = Script.loadScript(form, inf.getPath(), "Grid");
        // lblTitle is set through its grid cell and read back with "!", btnOk.@Color is kept as a
        // value, and Nowhere, which names no control, is only recorded.
        script.runBlock(32, false);
        SheetView grid = (SheetView) form.findControl("grdForm");
        assertEquals("Hello", grid.findCellByText("lblTitle", true).getDisplayText());
        assertEquals("Hello!", form.getValue("shown").toText());
        assertEquals("red", form.getValue("btnOk.@Color").toText());
        assertTrue(Script.lastError, Script.lastError.contains("Nowhere.@Text"));

        // a block run for a cell: '@Text' is the cell's; the cell of a variable's name takes its value
        script.runBlockForBook(grid.findCellByText("btnOk", true), 6, false);
        assertEquals("Done", form.getValue("btnOk.@Text").toText());
        // A bare cell name as the target sets both the cell's value and its displayed text.
        assertEquals("Bye", grid.findCellByText("lblTitle", true).getValue().toText());
        assertEquals("Bye", grid.findCellByText("lblTitle", true).getDisplayText());
    }

    @Test
    public void dateDiffCountsWholeDaysAcrossASpringClockChange() throws Exception {
        // TimeZone.setDefault changes the zone for the whole JVM, so the old zone is kept here and
        // put back in finally.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")); // clocks go forward on 2024-03-10
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FormView form = FormView.create(new ViewResources(activity), null, 480, 800);
            FormulaStack formula = new FormulaStack();
            formula.compile(form, "DateDiff(20240309, 20240311)");
            // The span holds one 23-hour day, so only 47 hours pass between the two dates, yet two
            // whole days are expected.
            assertEquals(2, formula.evaluate(form, 0).toInt());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void sortByColumnsKeepsRowsOfDifferentEarlierValuesInTheirOrder() {
        // The compare mode is static state that a settings load would set; no settings are loaded
        // here, so it is set before sorting.
        CellValue.initCompareMode(); // as the settings' load does
        ObjectList rows = new ObjectList();
        // Each row is a DrawState whose values hold the row's space-separated fields; for example,
        // "1 a 5" pushes "1", "a" and "5".
        for (String row : new String[] {"2 x 1", "1 x 3", "1 a 5"}) {
            DrawState state = new DrawState();
            for (String value : row.split(" ")) state.values.pushString(value);
            rows.add(state);
        }
        NumberList columns = new NumberList(), types = new NumberList(), descending = new NumberList();
        for (int column = 0; column < 3; column++) {
            columns.add(column);
            types.add(0);
            descending.add(0);
        }
        // Three ascending key columns of type 0: rows compare by the first field, then by the
        // second. Worked: "1 a" and "1 x" tie on "1" and are ordered by "a" < "x", and "2 x" comes
        // last.
        TextUtil2.sortByColumns(rows, columns, types, descending, 2);
        StringBuilder order = new StringBuilder();
        // Only the first two fields of each row go into the order string, enough to tell the rows
        // apart.
        for (Object row : rows) order.append(((DrawState) row).values.getItem(0).toText()).append(((DrawState) row).values.getItem(1).toText()).append(' ');
        assertEquals("1a 1x 2x ", order.toString());
    }

    @Test
    public void renamingAWordRewritesTheValueThatHoldsIt() {
        OptionSet options = new OptionSet();
        options.value = "qty + 1";
        // The old and new word lists line up by index; a true result means the value held "qty"
        // and was rewritten.
        assertTrue(options.matchesRange(new StringList(new String[] {"qty"}), new StringList(new String[] {"amount"})));
        assertEquals("amount + 1", options.value);
    }

    @Test
    public void aShadowPutsBackThePaintersPensWhenItEnds() {
        // A Canvas with no bitmap is enough, since only the painter's pen fields are checked.
        CanvasPainter painter = new CanvasPainter(new Canvas());
        painter.setPenWidth(1, 2, 0x123456L);
        painter.applySolidPen(new SolidPen(0xFF00L));
        LineDecoration shadow = new LineDecoration();
        shadow.mode = 1;
        // Whatever pen the shadow uses between begin and end, the checks after end expect the
        // width, cap and phase from setPenWidth and the alpha from the solid pen to be back.
        shadow.begin(painter, 3);
        shadow.end(painter);
        assertEquals(1, painter.pen.width);
        assertEquals(2, painter.pen.cap);
        assertEquals(0x123456L, painter.pen.phase);
        assertEquals(0xFF00L, painter.pen.alpha);
    }
}
