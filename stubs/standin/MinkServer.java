/*
 * Stand-in: the Mink server (the app's Mink connector URL, 127.0.0.1:18081). It reads the requests of
 * com.dalvevan.request.CMinkConnection: the <mink><cmd><unit><param> XML, deflated and encrypted as
 * the request's Content-Encoding says (defdes 3DES, defaes128, defaes256, with the com.minkutil
 * stand-in keys), and answers in the same encoding.
 *
 * Answers (from the database standin.SampleDb, tables MINK_*):
 * - a device whose MINK_DEVICE.STATUS is 'S' (stopped) or 'L' (lost) gets "[Error] -303 ..." or
 *   "[Error] -304 ..." for any request, as the real server ends the app on such a phone;
 * - licence check (target License): always refused, -306 (the licence server is not rebuilt);
 * - version check (AppVerChk): the row of MINK_APP_VERSION for the sw_name asked for;
 * - device registration (saveDeviceInfo / initDevice): stores the device in MINK_DEVICE;
 * - push receipt (runclass ...Device.receivePush): stores it in MINK_PUSH_RECEIPT;
 * - ping (runclass ...Ping.ping): RETURN true;
 * - the screens' SQL (unit mode select / execute): runs it on the database, a table (tab-separated for a screen's query, which sends pos=) or the count
 *   (for a screen's statement nothing: HttpPoster reads any text as its error; a screen's failing SQL gets "[Error] -200 message");
 * - the server's key (unit mode httpkey, for a secure source): "{key}", the key as the HTTP data source's httpkey gives it;
 * - file upload (unit mode Upload, params name/append/end/data): keeps the file's text by name and
 *   answers the number of characters stored so far (HttpPoster.uploadFile reads that plain number);
 * - any other class or mode: a -100 error naming it.
 * Replies are tables: <rcolhs><rcolh name=../></rcolhs><rcolbs><rcolb><f>..</f></rcolb></rcolbs>.
 */
package standin;

import com.minkutil.encryption.Encryption3Des;
import com.minkutil.encryption.EncryptionAES128;
import com.minkutil.encryption.EncryptionAES256;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.InflaterInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public final class MinkServer {
    public static final int PORT = 18081;
    private static HttpServer server;
    private static final Map<String, StringBuilder> uploads = new HashMap<>();

    private MinkServer() {
    }

    /**
     * Starts the server once on 127.0.0.1:18081, the port the app's settings name, and answers the
     * port it listens on. When another run on this machine holds that port, it takes a free one
     * (tests give the app the address they get here).
     */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = Ports.serve(PORT, "MinkServer", MinkServer::handle);
        }
        return server.getAddress().getPort();
    }

    /** The text of an uploaded file as stored so far, or null. */
    public static synchronized String uploaded(String name) {
        StringBuilder text = uploads.get(name);
        return text == null ? null : text.toString();
    }

    /** One request: the mink attributes, cmd target, unit mode and the params (unnamed ones under ""). */
    static final class Request {
        final Map<String, String> mink = new HashMap<>();
        String classId = "";
        String target = "";
        String mode = "";
        final Map<String, String> params = new HashMap<>();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String encoding = ex.getRequestHeaders().getFirst("Content-Encoding");
        byte[] body = ex.getRequestBody().readAllBytes();
        String answer;
        try {
            byte[] xml = inflate(decrypt(encoding, body));
            Request r = parse(xml);
            synchronized (MinkServer.class) {
                answer = answer(r);
            }
        } catch (UnsupportedOperationException e) {
            send(ex, 501, null, e.getMessage().getBytes(StandardCharsets.UTF_8), 0);
            return;
        } catch (Exception e) {
            answer = "[Error] -101 [-101] Bad request: " + e;
        }
        byte[] plain = answer.getBytes(StandardCharsets.UTF_8);
        send(ex, 200, encoding, encrypt(encoding, deflate(plain)), plain.length);
    }

    private static void send(HttpExchange ex, int status, String encoding, byte[] out, int plainLength) throws IOException {
        if (encoding != null) {
            ex.getResponseHeaders().set("Content-Encoding", encoding);
            ex.getResponseHeaders().set("Uncompressed-Content-Length", Integer.toString(plainLength));
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.syncml+xml");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---------------------------------------------------------------- answers

    static String answer(Request r) throws SQLException {
        Connection db = SampleDb.get();
        String deviceId = r.mink.getOrDefault("deviceid", "");
        String status = one(db, "SELECT STATUS FROM MINK_DEVICE WHERE DEVICE_ID = ?", deviceId);
        if ("S".equals(status)) {
            return "[Error] -303 [-303] This phone has been stopped.";
        }
        if ("L".equals(status)) {
            return "[Error] -304 [-304] This phone has been reported lost.";
        }
        if ("License".equalsIgnoreCase(r.target) || "checkLicense".equals(r.mode)) {
            return error(r, -306, "[-306] Invalid client key for license.");
        }
        if ("AppVerChk".equals(r.mode)) {
            return version(db, r);
        }
        if ("saveDeviceInfo".equals(r.mode) || "initDevice".equals(r.mode)) {
            return registerDevice(db, r, deviceId);
        }
        if ("runclass".equals(r.mode)) {
            String cls = r.params.getOrDefault("classname", "");
            String method = r.params.getOrDefault("methodname", "");
            if (cls.endsWith(".Ping") && "ping".equals(method)) {
                return table(r, List.of("RETURN"), List.of(List.of("true")));
            }
            if (cls.endsWith(".Device") && "receivePush".equals(method)) {
                try (PreparedStatement ps = db.prepareStatement(
                        "INSERT INTO MINK_PUSH_RECEIPT (DEVICE_ID, PUSH_TYPE, PUSH_ID, RECEIVED_AT) VALUES (?, ?, ?, CURRENT_TIMESTAMP)")) {
                    ps.setString(1, deviceId);
                    ps.setString(2, r.params.getOrDefault("type", ""));
                    ps.setString(3, r.params.getOrDefault("pushId", ""));
                    ps.executeUpdate();
                }
                return table(r, List.of("RETURN"), List.of(List.of("true")));
            }
            return error(r, -100, "[-100] Unknown class " + cls + "." + method);
        }
        if ("select".equals(r.mode) || "execute".equals(r.mode)) {
            return runSql(db, r);
        }
        if ("httpkey".equals(r.mode)) {
            return "{" + HttpDataSource.encodedKey() + "}"; // the server's key, as HttpPoster.resolveServer reads it
        }
        if ("Upload".equals(r.mode)) {
            String name = r.params.getOrDefault("name", "");
            if ("0".equals(r.params.get("append")) || !uploads.containsKey(name)) {
                uploads.put(name, new StringBuilder());
            }
            return Integer.toString(uploads.get(name).append(r.params.getOrDefault("data", "")).length());
        }
        return error(r, -100, "[-100] Unknown request " + r.target + "/" + r.mode);
    }

    private static String version(Connection db, Request r) throws SQLException {
        List<String> cols = List.of("app_version", "file_path", "url", "force_update_yn", "app_id");
        try (PreparedStatement ps = db.prepareStatement(
                "SELECT APP_VERSION, FILE_PATH, URL, FORCE_UPDATE_YN, SW_NAME FROM MINK_APP_VERSION WHERE SW_NAME = ? AND PLATFORM_CD = ?")) {
            ps.setString(1, r.params.getOrDefault("sw_name", ""));
            ps.setString(2, r.params.getOrDefault("platform_cd", ""));
            return table(r, cols, rows(ps.executeQuery()));
        }
    }

    private static String registerDevice(Connection db, Request r, String deviceId) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement(
                "MERGE INTO MINK_DEVICE (DEVICE_ID, USER_ID, MODEL, OS_VERSION, APP_NAME, PUSH_KEY, BUNDLE_ID) KEY (DEVICE_ID) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
            ps.setString(1, deviceId);
            ps.setString(2, r.mink.getOrDefault("userid", ""));
            ps.setString(3, r.params.getOrDefault("model", ""));
            ps.setString(4, r.params.getOrDefault("type", ""));
            ps.setString(5, r.params.getOrDefault("appName", ""));
            ps.setString(6, r.params.getOrDefault("pushKey", ""));
            ps.setString(7, r.params.getOrDefault("bundleId", ""));
            ps.executeUpdate();
        }
        return table(r, List.of("RETURN"), List.of(List.of("true")));
    }

    /** The screen's own SQL, as the screen wrote it. */
    private static String runSql(Connection db, Request r) {
        String sql = r.params.getOrDefault("", r.params.getOrDefault("sql", ""));
        try (Statement st = db.createStatement()) {
            if ("select".equals(r.mode)) {
                try (ResultSet rs = st.executeQuery(sql)) {
                    List<String> names = new ArrayList<>();
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        names.add(rs.getMetaData().getColumnLabel(i));
                    }
                    if (!r.params.containsKey("pos")) {
                        return table(r, names, rows(rs));
                    }
                    // a screen's query (HttpPoster: cmd=select&pos=..&sql=..) reads a tab-separated table
                    StringBuilder tsv = new StringBuilder(String.join("\t", names)).append('\n');
                    for (List<String> row : rows(rs)) {
                        tsv.append(String.join("\t", row)).append('\n');
                    }
                    return tsv.toString();
                }
            }
            int changed = st.executeUpdate(sql);
            // a screen's statement (HttpPoster.postRequest, pos=) reads an empty answer as done, any text as its error
            return r.params.containsKey("pos") ? "" : table(r, List.of("RETURN"), List.of(List.of(Integer.toString(changed))));
        } catch (SQLException e) {
            return r.params.containsKey("pos") ? "[Error] -200 " + e.getMessage() : error(r, -200, "[-200] " + e.getMessage());
        }
    }

    private static String one(Connection db, String sql, String value) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            ps.setString(1, value);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    private static List<List<String>> rows(ResultSet rs) throws SQLException {
        List<List<String>> rows = new ArrayList<>();
        int n = rs.getMetaData().getColumnCount();
        while (rs.next()) {
            List<String> row = new ArrayList<>();
            for (int i = 1; i <= n; i++) {
                String v = rs.getString(i);
                row.add(v == null ? "" : v);
            }
            rows.add(row);
        }
        return rows;
    }

    private static String head(Request r, int retcode) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><mink");
        for (String a : Arrays.asList("session", "version", "deviceid", "time", "userid", "password")) {
            sb.append(' ').append(a).append("=\"").append(esc(r.mink.getOrDefault(a, ""))).append('"');
        }
        return sb.append(" retcode=\"").append(retcode).append("\"><rcmd retcode=\"").append(retcode)
                .append("\"><runit mode=\"").append(esc(r.mode)).append("\">").toString();
    }

    static String table(Request r, List<String> cols, List<List<String>> rows) {
        StringBuilder sb = new StringBuilder(head(r, 0)).append("<rcolhs>");
        for (String c : cols) {
            sb.append("<rcolh name=\"").append(esc(c)).append("\"/>");
        }
        sb.append("</rcolhs><rcolbs>");
        for (List<String> row : rows) {
            sb.append("<rcolb>");
            for (String v : row) {
                sb.append(v.isEmpty() ? "<f/>" : "<f>" + esc(v) + "</f>");
            }
            sb.append("</rcolb>");
        }
        return sb.append("</rcolbs></runit></rcmd></mink>").toString();
    }

    static String error(Request r, int code, String message) {
        return head(r, code) + "<rparam>" + esc(message) + "</rparam></runit></rcmd></mink>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- request

    static Request parse(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setExpandEntityReferences(false);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        Request r = new Request();
        Element mink = doc.getDocumentElement();
        for (int i = 0; i < mink.getAttributes().getLength(); i++) {
            r.mink.put(mink.getAttributes().item(i).getNodeName(), mink.getAttributes().item(i).getNodeValue());
        }
        Element cmd = (Element) mink.getElementsByTagName("cmd").item(0);
        r.classId = cmd.getAttribute("classid");
        r.target = cmd.getAttribute("target");
        Element unit = (Element) cmd.getElementsByTagName("unit").item(0);
        r.mode = unit.getAttribute("mode");
        NodeList params = unit.getElementsByTagName("param");
        for (int i = 0; i < params.getLength(); i++) {
            Element p = (Element) params.item(i);
            if (!"result".equals(p.getAttribute("mode"))) {
                r.params.put(p.getAttribute("name"), p.getTextContent());
            }
        }
        return r;
    }

    // ---------------------------------------------------------------- bodies

    private static byte[] decrypt(String encoding, byte[] data) {
        if ("defdes".equals(encoding)) {
            return Encryption3Des.decrypt(data);
        } else if ("defaes128".equals(encoding)) {
            return EncryptionAES128.decrypt(data);
        } else if ("defaes256".equals(encoding)) {
            return EncryptionAES256.decrypt(data);
        }
        throw new UnsupportedOperationException("Content-Encoding not served by the stand-in: " + encoding);
    }

    private static byte[] encrypt(String encoding, byte[] data) {
        if ("defdes".equals(encoding)) {
            return Encryption3Des.encrypt(data);
        } else if ("defaes128".equals(encoding)) {
            return EncryptionAES128.encrypt(data);
        }
        return EncryptionAES256.encrypt(data);
    }

    private static byte[] inflate(byte[] data) throws IOException {
        try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    private static byte[] deflate(byte[] data) {
        Deflater d = new Deflater(Deflater.BEST_COMPRESSION);
        d.setInput(data);
        d.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[2048];
        while (!d.finished()) {
            out.write(buf, 0, d.deflate(buf));
        }
        return out.toByteArray();
    }
}
