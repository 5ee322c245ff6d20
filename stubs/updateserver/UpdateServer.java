package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the game's update server (not rebuilt here), on loopback. GET /version answers the
 * newest version that its starter gives: {"version":N,"url":"http://127.0.0.1:port/name.apk",
 * "auto":true|false}; GET /name.apk serves that file with its Content-Length.
 */
public final class UpdateServer {

    public static HttpServer start(final int version, final boolean auto, final File apk) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body;
                if (path.equals("/version")) {
                    body = ("{\"version\":" + version + ",\"url\":\"" + base + apk.getName() + "\",\"auto\":" + auto + "}")
                            .getBytes("UTF-8");
                } else if (path.equals("/" + apk.getName())) {
                    body = Files.readAllBytes(apk.toPath());
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }
}
