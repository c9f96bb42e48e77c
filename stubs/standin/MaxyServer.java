/*
 * Stand-in: the MAXY monitoring server (R.string.maxy_server_url, port 18086). MAXY reaches it only
 * with a valid licence, which the app has not; the stand-in takes each request, answers it with an
 * empty 200 and counts it (received()), so a run can check that nothing arrives.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public final class MaxyServer {
    public static final int PORT = 18086;
    private static HttpServer server;
    private static final AtomicInteger received = new AtomicInteger();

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

    /** How many requests it has taken. */
    public static int received() {
        return received.get();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        received.incrementAndGet();
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }
}
