/*
 * Stand-in helper: binds a stand-in server on 127.0.0.1 at the port the app's settings name, or on a
 * free port when another run on this machine holds it (tests then give the app the port they get).
 */
package standin;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;

final class Ports {
    private Ports() {
    }

    static HttpServer bind(int port, String name) throws IOException {
        try {
            return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            System.err.println("[standin] port " + port + " is taken; " + name + " listens on " + server.getAddress().getPort());
            return server;
        }
    }
}
