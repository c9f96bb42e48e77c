/*
 * Stand-in: the upload server of the FileUpload command (com.dalvevan.uploader, the URL a screen
 * passes; 127.0.0.1:18085). It reads the multipart/form-data POST that CMultipartFormRequester sends
 * and stores each file part under dir() (system property standin.upload.dir, by default
 * <java.io.tmpdir>/standin-upload) as "<n>_<file name>". It answers one line a stored file,
 * "<field>=<stored name>", which the app joins with "^" into the command's result.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UploadServer {
    public static final int PORT = 18085;
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
    private static final AtomicInteger counter = new AtomicInteger();
    private static HttpServer server;

    private UploadServer() {
    }

    /**
     * Starts the server once on 127.0.0.1:18085, the port the app's settings name, and answers the
     * port it listens on. When another run on this machine holds that port, it takes a free one
     * (tests give the app the address they get here).
     */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = Ports.serve(PORT, "UploadServer", UploadServer::handle);
        }
        return server.getAddress().getPort();
    }

    /** Where the received files are stored. */
    public static File dir() {
        return new File(System.getProperty("standin.upload.dir",
                new File(System.getProperty("java.io.tmpdir"), "standin-upload").getPath()));
    }

    private static void handle(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        byte[] body = ex.getRequestBody().readAllBytes();
        StringBuilder answer = new StringBuilder();
        int status = 200;
        if (!"POST".equals(ex.getRequestMethod()) || b < 0) {
            status = 400;
            answer.append("multipart/form-data POST expected");
        } else {
            byte[] delimiter = ("--" + type.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                int next = indexOf(body, delimiter, start);
                if (next < 0) {
                    break;
                }
                store(Arrays.copyOfRange(body, start + 2, next - 2), answer);
                at = next;
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** One part: its headers, a blank line, its content. Only parts with a file name are stored. */
    private static void store(byte[] part, StringBuilder answer) throws IOException {
        int split = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (split < 0) {
            return;
        }
        Matcher m = NAME.matcher(new String(part, 0, split, StandardCharsets.UTF_8));
        if (!m.find() || m.group(2) == null) {
            return;
        }
        String base = new File(m.group(2).replace('\\', '/')).getName();
        String stored = counter.incrementAndGet() + "_" + base;
        File dir = dir();
        dir.mkdirs();
        Files.write(new File(dir, stored).toPath(), Arrays.copyOfRange(part, split + 4, part.length));
        if (answer.length() > 0) {
            answer.append('\n');
        }
        answer.append(m.group(1)).append('=').append(stored);
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
