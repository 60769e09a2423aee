/*
 * Stand-in for the servers the app names by host: the promotion server (www.promo-apps.example)
 * and the ad service (hosts under .example). One HTTP server on 127.0.0.1; the JVM's
 * http.proxyHost/http.proxyPort point every plain-HTTP request at it, and it answers GET with the
 * file stubs/<host>/<path> (the query is not part of the name), gzipped when the client accepts
 * gzip. A file <path>.redirect answers 302 with the URL it holds. A missing file answers 404.
 * Every request's URL is kept in order in requests.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public final class StubServer {
    /** The folder the answers come from: stubs/ of the project. */
    public static final File ROOT = new File("stubs");
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once per JVM and points the JVM's HTTP proxy at it. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StubServer::answer);
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add("http://" + host + path + (query == null ? "" : "?" + query));
        File file = new File(new File(ROOT, host), path);
        File redirect = new File(file.getPath() + ".redirect");
        try (exchange) {
            if (redirect.isFile()) {
                exchange.getResponseHeaders().set("Location",
                        new String(Files.readAllBytes(redirect.toPath()), StandardCharsets.UTF_8).trim());
                exchange.sendResponseHeaders(302, -1);
            } else if (!file.isFile() || !file.getCanonicalPath().startsWith(ROOT.getCanonicalPath())) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
                boolean gzip = accept != null && accept.contains("gzip");
                if (gzip) {
                    exchange.getResponseHeaders().set("Content-Encoding", "gzip");
                }
                exchange.sendResponseHeaders(200, 0);
                OutputStream out = gzip ? new GZIPOutputStream(exchange.getResponseBody())
                        : exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        }
    }
}
