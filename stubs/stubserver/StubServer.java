/*
 * Stand-in for the servers the app names by host: the promotion server (www.promo-apps.example)
 * and the ad service (hosts under .example). One HTTP server on 127.0.0.1; the JVM's
 * http.proxyHost/http.proxyPort point every plain-HTTP request at it, and it answers GET with the
 * file stubs/<host>/<path> (the query is not part of the name), gzipped when the client accepts
 * gzip. A file <path>.redirect answers 302 with the URL it holds. A missing file answers 404.
 * HTTPS (for the hosts in HTTPS_HOSTS): https.proxyHost/https.proxyPort point at a CONNECT tunnel
 * to an HTTPS server with the same answers, whose certificate keytool makes at start and which
 * HttpsURLConnection's default socket factory trusts.
 * Every request's URL is kept in order in requests.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.security.KeyStore;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StubServer {
    /** The folder the answers come from: stubs/ of the project. */
    public static final File ROOT = new File("stubs");
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The hosts the code reaches over HTTPS: the names in the HTTPS server's certificate. */
    static final String[] HTTPS_HOSTS = {"api.searchads.example"};
    private static final char[] PASSWORD = "stubserver".toCharArray();
    private static HttpServer server;
    private static HttpsServer secure;
    private static ServerSocket tunnels;

    private StubServer() {
    }

    /** Starts the servers once per JVM and points the JVM's HTTP and HTTPS proxies at them. */
    public static synchronized void start() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StubServer::answer);
            server.start();
            SSLContext ssl = sslContext();
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
            secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            secure.setHttpsConfigurator(new HttpsConfigurator(ssl));
            secure.createContext("/", StubServer::answer);
            secure.start();
            tunnels = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            daemon(() -> {
                while (true) {
                    Socket client = tunnels.accept();
                    daemon(() -> tunnel(client));
                }
            });
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
    }

    /** A key and self-signed certificate for HTTPS_HOSTS, made by the JDK's keytool, both to serve and to trust. */
    private static SSLContext sslContext() throws Exception {
        File store = new File(Files.createTempDirectory("stubserver").toFile(), "stub.p12");
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + HTTPS_HOSTS[0], "-ext", "SAN=dns:" + String.join(",dns:", HTTPS_HOSTS),
                "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool: " + output);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return ssl;
    }

    interface Task {
        void run() throws Exception;
    }

    private static void daemon(Task task) {
        Thread thread = new Thread(() -> {
            try {
                task.run();
            } catch (Exception e) {
                // the connection has ended
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers a proxy's CONNECT and then carries the bytes both ways between the client and the HTTPS server. */
    private static void tunnel(Socket client) throws Exception {
        try (client; Socket target = new Socket(InetAddress.getLoopbackAddress(), secure.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            for (int last = 0, c; last != 0x0d0a0d0a && (c = in.read()) != -1; ) {
                last = last << 8 | c;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> in.transferTo(target.getOutputStream()));
            target.getInputStream().transferTo(client.getOutputStream());
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add((exchange instanceof HttpsExchange ? "https://" : "http://") + host + path
                + (query == null ? "" : "?" + query));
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
