/*
 * Stand-in helper: starts a stand-in server on 127.0.0.1 at the port the app's settings name, or on a
 * free port when another run on this machine holds it (tests then give the app the port they get).
 */
package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;

final class Ports {
    private Ports() {
    }

    /** A started server whose every request goes to handler. */
    static HttpServer serve(int port, String name, HttpHandler handler) throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            System.err.println("[standin] port " + port + " is taken; " + name + " listens on " + server.getAddress().getPort());
        }
        server.createContext("/", handler);
        server.start();
        return server;
    }
}
