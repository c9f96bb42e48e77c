/*
 * Stand-in: the small database behind the stand-in servers (the Mink server's screen SQL and the
 * HTTP data source). An in-memory H2 database, loaded once from stubs/standin/data/sample.sql.
 */
package standin;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public final class SampleDb {
    private static Connection connection;

    private SampleDb() {
    }

    /** The shared connection; the first call creates the database from sample.sql. */
    public static synchronized Connection get() throws SQLException {
        if (connection == null || connection.isClosed()) {
            org.h2.Driver.load(); // registered for this class loader too (another Robolectric sandbox has its own)
            connection = DriverManager.getConnection("jdbc:h2:mem:sample;MODE=MySQL;DB_CLOSE_DELAY=-1");
            File script = new File(System.getProperty("standin.dir", "stubs/standin"), "data/sample.sql");
            try (Statement s = connection.createStatement()) {
                s.execute("DROP ALL OBJECTS");
                s.execute("RUNSCRIPT FROM '" + script.getAbsolutePath().replace("'", "''") + "'");
            }
        }
        return connection;
    }
}
