/* Stand-in for the app's server (the real one can't be had here): answers POST /ieye-appserver/<path> with the app's JSON envelope, state in memory, seeded from seed.json. */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Each area's routes class registers its paths with {@link #route}; a path that needs a login
 * answers "unauthorized" without a known x-auth-token ("U0013" for an expired one). Requests run
 * one at a time, so what one request changes, the next one sees. GET /files/<name> serves the
 * pictures (.png, one colour per name) and pages (.html) that seed URLs point at.
 */
public final class StandInServer {

    /** Answers one area's paths; throws {@link Reply.Refused} to refuse. Returns the reply's data. */
    public interface Handler {
        Object handle(Call call);
    }

    private static final class Route {
        final Handler handler;
        final boolean login;

        Route(Handler handler, boolean login) {
            this.handler = handler;
            this.login = login;
        }
    }

    private static final String PREFIX = "/ieye-appserver/";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Route> routes = new HashMap<>();
    final Store store;
    final Auth auth = new Auth();

    private StandInServer(HttpServer http) {
        this.http = http;
        this.store = new Store(baseUrl());
        // One routes class per area; a new area adds its class here.
        AccountRoutes.register(this);
        StartRoutes.register(this);
        ContentRoutes.register(this);
        DoctorRoutes.register(this);
        CouponRoutes.register(this);
        AskRoutes.register(this);
        PayRoutes.register(this);
        ArchiveRoutes.register(this);
        ExploreRoutes.register(this);
        OrderRoutes.register(this);
        ServiceRoutes.register(this);
        NewsRoutes.register(this);
        PersonalRoutes.register(this);
        TestRoutes.register(this);
        MallRoutes.register(this);
    }

    /** Starts on the port (0 = any free port), on the loopback address. */
    public static StandInServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            final StandInServer server = new StandInServer(http);
            http.createContext(PREFIX, new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    server.answer(exchange);
                }
            });
            http.createContext("/files/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    server.file(exchange);
                }
            });
            http.setExecutor(server.pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not listen on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The SMS code last made for the phone (and printed), or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            return auth.lastCode(phone);
        }
    }

    /** The data in memory (take its lock when changing it from outside a request). */
    public Store store() {
        return store;
    }

    /** How long SMS codes stay valid (default 5 minutes). */
    public StandInServer codeLifetime(long millis) {
        auth.codeLifetime = millis;
        return this;
    }

    /** How long login tokens stay valid (default 30 days). */
    public StandInServer tokenLifetime(long millis) {
        auth.tokenLifetime = millis;
        return this;
    }

    /** Registers paths (relative to /ieye-appserver/) answered by the handler. */
    public void route(Handler handler, boolean login, String... paths) {
        for (String path : paths) {
            routes.put(path, new Route(handler, login));
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String reply;
        synchronized (store) {
            String session = auth.session(exchange.getRequestHeaders().getFirst("Cookie"));
            if (session == null) {
                exchange.getResponseHeaders().add("Set-Cookie",
                        "SESSION=" + auth.newSession() + "; Path=/ieye-appserver; HttpOnly");
            }
            reply = reply(exchange.getRequestMethod(), path, body,
                    exchange.getRequestHeaders().getFirst("x-auth-token"));
        }
        send(exchange, 200, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private String reply(String method, String path, String text, String token) {
        Route route = routes.get(path);
        String code;
        String message;
        Object data = null;
        if (!"POST".equals(method)) {
            code = Reply.METHOD_NOT_ALLOWED;
            message = "只接受 POST";
        } else if (route == null) {
            code = Reply.NOT_FOUND;
            message = "接口不存在: " + path;
        } else {
            try {
                Call call = call(path, text, token, route.login);
                data = route.handler.handle(call);
                code = Reply.OK;
                message = call.message;
            } catch (Reply.Refused refused) {
                code = refused.code;
                message = refused.getMessage();
                data = refused.data;
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = Reply.SERVER_ERROR;
                message = "服务器内部错误: " + e;
            }
        }
        System.out.println("[stand-in] " + path + " -> " + code);
        return Reply.envelope(code, message, data);
    }

    private Call call(String path, String text, String token, boolean login) {
        JSONObject body;
        try {
            Object parsed = text.trim().isEmpty() ? null : JSON.parse(text);
            body = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
        } catch (RuntimeException e) {
            throw Reply.refuse(Reply.PARAM_ERROR, "请求数据不是 JSON");
        }
        if (token != null && (token.trim().isEmpty() || "null".equals(token))) {
            token = null;
        }
        Auth.Token known = auth.token(token);
        JSONObject user = null;
        if (known != null && !known.expired()) {
            user = store.find("accounts", "userId", known.userId);
        }
        if (login && user == null) {
            if (known != null && known.expired()) {
                throw Reply.refuse(Reply.TOKEN_EXPIRED, "登录已过期，请重新登录");
            }
            throw Reply.refuse(Reply.UNAUTHORIZED, "请先登录");
        }
        return new Call(path, body, token, user);
    }

    private void file(HttpExchange exchange) throws IOException {
        readAll(exchange.getRequestBody());
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        if (name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Color colour = new Color(name.hashCode() & 0xFFFFFF);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, colour.getRGB());
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        } else if (name.endsWith(".html")) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                    + "</title></head><body><h1>" + name + "</h1></body></html>";
            send(exchange, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Starts on args[0] (default 8080) and keeps running. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = start(port);
        System.out.println("Stand-in for the app's server listening on " + server.baseUrl()
                + PREFIX + " (app.base_url=" + server.baseUrl() + ")");
    }
}
