// Stands in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1
// (the JDK's com.sun.net.httpserver) that answers the app's GraphQL endpoint (POST /graphql/),
// the legacy AppCall API (POST /graphql/appcall) and the H5 site (GET /m/...). The session is a
// cookie (ydn_session, kept 30 days) issued on first contact. Replies are single-line JSON.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    private static final String COOKIE = "ydn_session";
    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Backend backend;

    private StandInServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
        this.backend = new Backend("http://127.0.0.1:" + http.getAddress().getPort() + "/m/");
    }

    /** Starts the server on 127.0.0.1 at port (0 = any free port). */
    public static StandInServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        StandInServer server = new StandInServer(http, pool);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The GraphQL endpoint the app posts to. */
    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/graphql/";
    }

    /** Base of the H5 site. */
    public String webUrl() {
        return "http://127.0.0.1:" + port() + "/m/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code issued to mobile, or null. */
    public String lastSmsCode(String mobile) {
        synchronized (backend) {
            return backend.lastSmsCode(mobile);
        }
    }

    /** Publishes version num of the app (way 1 = download in the browser, else in the app). */
    public void setAppVersion(String num, int way) {
        synchronized (backend) {
            backend.setAppVersion(num, way);
        }
    }

    /** The app logs (add_app_log) stored so far, oldest first, as JSON objects {message, data, level, path, user, time}. */
    public List<String> appLogs() {
        synchronized (backend) {
            List<String> out = new ArrayList<>();
            for (com.google.gson.JsonObject log : backend.appLogs()) out.add(log.toString());
            return out;
        }
    }

    /** The images the app uploaded (upload_qr_image), oldest first. */
    public List<byte[]> qrImages() {
        synchronized (backend) {
            return new ArrayList<>(backend.qrImages);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Stand-in server at http://127.0.0.1:" + server.port() + "/ (API " + server.apiUrl() + ", H5 " + server.webUrl() + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            synchronized (backend) {
                Backend.Session session = null;
                for (String id : sessionCookies(exchange.getRequestHeaders().get("Cookie"))) {
                    session = session == null ? backend.session(id) : session;
                }
                if (session == null) {
                    session = backend.newSession();
                    exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session.id + "; Max-Age=2592000; Path=/");
                }
                if (path.startsWith("/graphql") && !exchange.getRequestMethod().equals("POST")) {
                    send(exchange, 405, JSON, Backend.GSON.toJson(Backend.o("errors", Backend.arr(Backend.o("message", "Only POST is accepted")))).getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/graphql")) {
                    String reply = path.endsWith("/appcall") ? backend.appcall(session, body) : backend.graphql(session, body);
                    send(exchange, 200, JSON, reply.getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/m/") || path.equals("/m")) {
                    send(exchange, 200, "text/html; charset=utf-8", backend.page(session, path.length() > 3 ? path.substring(3) : "").getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, JSON, Backend.GSON.toJson(Backend.o("errors", Backend.arr(Backend.o("message", "Internal error: " + e)))).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The ydn_session values of the Cookie headers ("a=1; ydn_session=x"). */
    private static List<String> sessionCookies(List<String> headers) {
        List<String> ids = new ArrayList<>();
        for (String header : headers == null ? new ArrayList<String>() : headers) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE)) ids.add(kv[1].trim());
            }
        }
        return ids;
    }
}
