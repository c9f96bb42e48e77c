/*
 * Stand-in: the screen and file server that the form engine syncs from (MyForm.inf [Control]
 * HomeDir/ImageHome and R.string.remote_dir point at http://127.0.0.1:18082).
 * Serves a folder of screens, data files and images; /Files.inf lists every file as
 * "name=size;yyyyMMdd:HHmmss" under its folder's section, /Filev.inf gives the newest change as
 * [Files.inf] Update=. (Uploads go to UploadURL over the Mink protocol, so the Mink server
 * stand-in receives them.)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FileServer {
    public static final int PORT = 18082;
    private static HttpServer server;
    private static File root;

    private FileServer() {
    }

    /** Serves the app's own screens, data files and images (src/main/basic, or -Dstandin.files). */
    public static synchronized int start() throws IOException {
        return start(new File(System.getProperty("standin.files", "src/main/basic")));
    }

    /** Serves the given folder (a running server switches to it) and answers the port (PORT, or a free one when another run holds it). */
    public static synchronized int start(File folder) throws IOException {
        root = folder.getAbsoluteFile();
        if (server == null) {
            server = Ports.serve(PORT, "FileServer", FileServer::get);
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void get(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
        if (path.contains("..")) {
            send(ex, 403, new byte[0]);
            return;
        }
        File file = new File(root, path);
        if (file.isFile()) {
            send(ex, 200, Files.readAllBytes(file.toPath()));
        } else if (path.equalsIgnoreCase("/Files.inf")) {
            send(ex, 200, fileList().getBytes(StandardCharsets.UTF_8));
        } else if (path.equalsIgnoreCase("/Filev.inf")) {
            send(ex, 200, ("[Files.inf]\r\nUpdate=" + stamp(newest(root)) + "\r\n").getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, new byte[0]);
        }
    }

    /** Every file below the root under its folder's section, e.g. [View] Start.mvf=1234;20260101:120000. */
    static String fileList() {
        Map<String, List<File>> sections = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        collect(root, "", sections);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, List<File>> section : sections.entrySet()) {
            text.append('[').append(section.getKey()).append("]\r\n");
            for (File f : section.getValue()) {
                text.append(f.getName()).append('=').append(f.length()).append(';').append(stamp(f.lastModified())).append("\r\n");
            }
        }
        return text.toString();
    }

    private static void collect(File dir, String section, Map<String, List<File>> sections) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, section.isEmpty() ? f.getName() : section + "/" + f.getName(), sections);
            } else if (!section.isEmpty()) {
                sections.computeIfAbsent(section, k -> new ArrayList<>()).add(f);
            }
        }
    }

    private static long newest(File dir) {
        long newest = 0L;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                newest = Math.max(newest, f.isDirectory() ? newest(f) : f.lastModified());
            }
        }
        return newest;
    }

    private static String stamp(long millis) {
        return new SimpleDateFormat("yyyyMMdd:HHmmss").format(new Date(millis));
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
