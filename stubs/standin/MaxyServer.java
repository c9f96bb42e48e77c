/*
 * Stand-in: the MAXY monitoring server (R.string.maxy_server_url, port 18086). A plain stand-in:
 * targetAppChk answers with logging on and this server's log address, setMaxyInfo and the log
 * collector take what is posted. Every request is kept in received(), newest last.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MaxyServer {
    public static final int PORT = 18086;
    private static HttpServer server;
    private static final List<String> received = new ArrayList<>();

    private MaxyServer() {
    }

    /** Starts the server once on 127.0.0.1:18086. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", MaxyServer::handle);
        server.start();
    }

    /** The requests received so far, each as "path?query body". */
    public static synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        synchronized (MaxyServer.class) {
            received.add(exchange.getRequestURI() + " " + body);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String answer = "{\"res\":\"ok\"}";
        if ("post=targetAppChk".equals(query)) {
            String base = "http://127.0.0.1:" + PORT;
            answer = "{\"res\":{\"LogAddr\":\"" + base + "/logCollect.maxy\",\"PageLogAddr\":\"" + base + "/pageInfoCollect.maxy\","
                    + "\"deviceId\":\"" + form.getOrDefault("deviceId", "").replace("\"", "") + "\",\"useYn\":\"Y\","
                    + "\"LoggingInterval\":\"10\",\"BundleUnits\":\"10\"}}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
