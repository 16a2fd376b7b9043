/*
 * Stand-in for the platform's server, for tests and the example only: an in-memory HTTP server on
 * 127.0.0.1 that answers the SDK's requests, computing each answer from the request. It is not the
 * real server, keeps nothing on disk and knows only the paths that the routes register.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    /** A route: the request's JSON body in, the whole answer out. */
    public interface Route {
        JSONObject handle(JSONObject request) throws Exception;
    }

    private static StandInServer sInstance;

    private final HttpServer mServer;
    private final Map<String, Route> mRoutes = new ConcurrentHashMap<>();

    /** Login tokens the core part issued: token -> user_id. The fuse part checks them. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    private StandInServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::serve);
        mServer.start();
        CoreRoutes.install(this);
        FuseRoutes.install(this);
    }

    /**
     * The one server of this process, started on the port the system property standin.port names
     * (the build reserves a free one and writes it into the game's config), else on a free port.
     */
    public static synchronized StandInServer getInstance() throws IOException {
        if (sInstance == null) {
            sInstance = new StandInServer(Integer.getInteger("standin.port", 0));
        }
        return sInstance;
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** Answers path with route from now on; gives back the route it had. */
    public Route route(String path, Route route) {
        return mRoutes.put(path, route);
    }

    /** A path answered by its own handler: pages and files rather than JSON. */
    public void page(String path, HttpHandler handler) {
        mServer.createContext(path, handler);
    }

    public static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
    }

    public static JSONObject fail(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] answer;
        int status = 200;
        try {
            Route route = mRoutes.get(exchange.getRequestURI().getPath());
            if (route == null) {
                status = 404;
                answer = fail(404, "no such path").toString().getBytes(StandardCharsets.UTF_8);
            } else {
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                JSONObject request = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
                answer = route.handle(request).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
