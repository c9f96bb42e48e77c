/*
 * Stand-in: the HTTP data source that screens query (a PivotTable source of type 4: GET
 * url?cmd=select&pos=N&param=..&sql=.., default page sql.jsp; the parameter names are those of
 * the [HTTPKEY] section, here their defaults). Runs the SQL on SampleDb. A select answers with a
 * tab-separated table (a header line of column names, then one line a row, from row pos on; lines end
 * with "\n", as TextDbTable.loadRows splits them); cmd=execute answers nothing when it ran
 * (HttpPoster.postRequest reads any text as the statement's error); a statement that is not a select
 * under cmd=select (the app sends every statement so) answers its update count as a one-column table
 * (COUNT), which the app's select path reads as done; a failing statement answers an HTML page with
 * "[Error] -1 message"; cmd=httpkey answers the server's key (SERVER_KEY), RC4-encrypted with the
 * default HTTP key (the sample settings set no [Database] HttpKey) and Base64-encoded, as the app's
 * TextUtils2.decodeKey reads it. Parameters come in the query string or a form-encoded body.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

public final class HttpDataSource {
    public static final int PORT = 18083;
    public static final String SERVER_KEY = "SampleServer";
    private static HttpServer server;

    private HttpDataSource() {
    }

    /** Starts the server (on PORT, or a free port when another run holds it) and answers its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = Ports.serve(PORT, "HttpDataSource", HttpDataSource::handle);
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        q.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String cmd = q.getOrDefault("cmd", "select");
        String sql = q.getOrDefault("sql", "").trim();
        int pos = 0;
        try {
            pos = Math.max(0, Integer.parseInt(q.getOrDefault("pos", "0").trim()));
        } catch (NumberFormatException e) {
            pos = 0;
        }
        String body;
        try {
            body = "httpkey".equalsIgnoreCase(cmd) ? encodedKey()
                    : "execute".equalsIgnoreCase(cmd) || !sql.regionMatches(true, 0, "select", 0, 6) ? execute(sql, cmd) : select(sql, pos);
        } catch (SQLException e) {
            // an HTML page, which the app's reader (HttpPoster.sendRequest) takes as no result and shows
            body = "<html><body>[Error] -1 " + e.getMessage().replace('\n', ' ').replace("&", "&amp;").replace("<", "&lt;") + "</body></html>";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The key both sides share when no HttpKey is set: the app's default key (TextUtils2.getKey(0)). */
    static final String HTTP_KEY = "ExampleVendor" + "\\/:*?\"<>|" + "ExampleProduct" + "[]{}:#$";

    static String encodedKey() {
        byte[] data = SERVER_KEY.getBytes(StandardCharsets.UTF_8);
        int[] box = new int[256];
        for (int i = 0; i < 256; i++) {
            box[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + box[i] + HTTP_KEY.charAt(i % HTTP_KEY.length())) & 255;
            int t = box[i]; box[i] = box[j]; box[j] = t;
        }
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 255;
            j = (j + box[i]) & 255;
            int t = box[i]; box[i] = box[j]; box[j] = t;
            data[n] ^= (byte) box[(box[i] + box[j]) & 255];
        }
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    static String execute(String sql, String cmd) throws SQLException {
        synchronized (SampleDb.class) {
            try (Statement s = SampleDb.get().createStatement()) {
                int count = s.executeUpdate(sql);
                return "execute".equalsIgnoreCase(cmd) ? "" : "COUNT\n" + count + "\n";
            }
        }
    }

    static String select(String sql, int pos) throws SQLException {
        StringBuilder sb = new StringBuilder();
        synchronized (SampleDb.class) {
            try (Statement s = SampleDb.get().createStatement(); ResultSet rs = s.executeQuery(sql)) {
                ResultSetMetaData md = rs.getMetaData();
                int n = md.getColumnCount();
                for (int i = 1; i <= n; i++) {
                    sb.append(i > 1 ? "\t" : "").append(md.getColumnLabel(i));
                }
                sb.append('\n');
                for (int row = 0; rs.next(); row++) {
                    if (row < pos) {
                        continue;
                    }
                    for (int i = 1; i <= n; i++) {
                        String v = rs.getString(i);
                        sb.append(i > 1 ? "\t" : "").append(v == null ? "" : v.replace('\t', ' ').replace("\r", "").replace('\n', ' '));
                    }
                    sb.append('\n');
                }
            }
        }
        return sb.toString();
    }
}
