/*
 * Checks that a TEXT_DB PivotTable answers selects over a CSV file and an XML file written into
 * the work folder, and over nested XML records whose rows also carry their parent's fields. It
 * also checks that a row SqliteAccess writes into Data/LORSANIX_CM.sqlit is read back through
 * source DB2. The activity built is LorsaNixActivity, so the settings and paths come from its own
 * start. PivotTable.reset() runs before the XML and DB2 queries.
 */
package app.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.database.SqliteAccess;
import app.host.AppHost;
import app.settings.AppSettings;
import app.sheet2.PivotTable;
import com.zalmera.onehrdev.LorsaNixActivity;
import standin.MinkServer;

/** The text database answers a select on a .csv file and on an .xml file (its records, and nested records with their parent's fields); SqliteAccess writes a row into Data/LORSANIX_CM.sqlit that the shipped source DB2 reads; on the form LorsaNixActivity opens. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
    @After
    public void tearDown() {
        AppHost.themeId = -1; // LorsaNixActivity's theme stays with the host class; the other tests' forms have none
    }

    @Test
    public void textDbSelectsFromCsvAndXmlAndSqliteAccessWritesARow() throws Exception {
        MinkServer.start();
        Activity activity = Robolectric.buildActivity(LorsaNixActivity.class).setup().get();
        String home = AppHost.getAppDir(activity);
        // Building the activity has already switched the settings to its app folder, so localHome
        // equals that folder.
        assertEquals(home, AppSettings.localHome);
        Files.write(new File(AppSettings.resolveWorkFile("fruit.csv")).toPath(),
                "NAME,QTY\nApple,10\nPear,5\nPlum,7\n".getBytes(StandardCharsets.UTF_8));

        PivotTable result = new PivotTable(PivotTable.TEXT_DB);
        // Worked: QTY > 6 keeps Apple (10) and Plum (7), drops Pear (5); ordered by NAME, Plum is
        // row 1.
        assertTrue(result.writeText(null, "select NAME from fruit where QTY > 6 order by NAME", 0));
        assertEquals(2, result.getRowCount());
        assertEquals("Plum", result.getValue("NAME", 1).toText());

        // PivotTable's static state is reset before the next query.
        PivotTable.reset();
        Files.write(new File(AppSettings.resolveWorkFile("shop.xml")).toPath(),
                "<shop><order no=\"7\"><line><sku>x</sku></line><line><sku>y</sku></line></order><order no=\"8\"><line><sku>z</sku></line></order></shop>".getBytes(StandardCharsets.UTF_8));
        PivotTable orders = new PivotTable(PivotTable.TEXT_DB);
        // Each order element is a record whose no attribute is a field, so two rows result, 7 then
        // 8.
        assertTrue(orders.writeText(null, "select no from shop", 0));
        assertEquals(2, orders.getRowCount());
        assertEquals("8", orders.getValue("no", 1).toText());
        PivotTable lines = new PivotTable(PivotTable.TEXT_DB);
        // The quoted name selects the line records under each order; only sku z matches, and it
        // sits in order 8, so its row's no is "8".
        assertTrue(lines.writeText(null, "select sku, no from 'shop:order.line' where sku = 'z'", 0));
        assertEquals(1, lines.getRowCount());
        assertEquals("8", lines.getValue("no", 0).toText());

        String db = home + "/Data/LORSANIX_CM.sqlit";
        assertTrue(SqliteAccess.runStatementOnFile(activity, "create table if not exists LORSANIX_CM (type text, col1 text, col2 text)", "db=" + db));
        // The doubled quote is SQL's escape inside a string literal, so the stored value has a
        // single apostrophe.
        assertTrue(SqliteAccess.runStatementOnFile(activity, "insert into LORSANIX_CM (type, col1, col2) values ('01', 'title', 'it''s here')", "db=" + db));
        PivotTable.reset();
        PivotTable row = new PivotTable();
        // PivotTable is reset again so this DB2 query starts from fresh static state.
        assertTrue(row.writeText(null, "DB2: select col2 from LORSANIX_CM where col1 = 'title'", 0));
        assertEquals(1, row.getRowCount());
        assertEquals("it's here", row.getValue("col2", 0).toText());
    }
}
