// Stand-in for the app's API server: a small HTTP server on 127.0.0.1 that answers the legacy
// "api.php?method=Module.method" calls and the page API's "/hop/<action>" calls in the app's
// envelope {"status": 200, "result": {...}}, computing each answer from the records it keeps.
package com.selrovik.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {

    /** Handles one API method. */
    public interface Handler {
        JSONObject handle(Request request) throws JSONException;
    }

    /** An answer with a status other than 200. */
    public static class ApiError extends RuntimeException {
        public final int status;

        public ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public final Store store;
    private final Map<String, Handler> mHandlers = new HashMap<String, Handler>();
    private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
    private HttpServer mServer;

    public ApiServer(Store store) {
        this.store = store;
        new PassportApi(this);
        new PushApi(this);
        new AppStateApi(this);
        new PageApi(this);
        new SocialApi(this);
        new MessageApi(this);
        RecipeApi recipes = new RecipeApi(this);
        new FavoriteApi(this, recipes);
        new AlbumApi(this);
        new FriendsApi(this);
        new SearchApi(this);
        new PublishApi(this);
        new CreateRecipeApi(this);
        new StoreApi(this);
        new HomeApi(this);
        new LeftoversApi(this);
        new ScreensApi(this, recipes);
        new VideoApi(this, recipes);
        new CommunityApi(this, recipes);
    }

    public void on(String method, Handler handler) {
        mHandlers.put(method, handler);
    }

    /** The handler of a method registered before, or null. */
    public Handler handler(String method) {
        return mHandlers.get(method);
    }

    /** Serves the bytes at /files/<name> and returns their URL. */
    public String putFile(String name, byte[] bytes) {
        synchronized (mFiles) {
            mFiles.put(name, bytes);
        }
        return getUrl() + "/files/" + name;
    }

    public ApiServer start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        mServer.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        mServer.start();
        return this;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            byte[] bytes;
            synchronized (mFiles) {
                bytes = mFiles.get(path.substring(7));
            }
            reply(exchange, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes, "application/octet-stream");
            return;
        }
        Request request = Request.read(exchange);
        String method = path.startsWith("/hop/") ? path.substring(5) : request.get("method");
        Handler handler = method == null ? null : mHandlers.get(method);
        JSONObject envelope = new JSONObject();
        try {
            if (handler == null) {
                throw new ApiError(404, "unknown method " + method);
            }
            JSONObject result;
            synchronized (store) {
                result = handler.handle(request);
            }
            if (result != null && result.has(Request.RAW_BYTES)) {
                reply(exchange, 200, (byte[]) result.get(Request.RAW_BYTES), result.optString(Request.RAW_TYPE, "image/png"));
                return;
            }
            envelope.put("status", 200);
            envelope.put("result", result == null ? new JSONObject() : result);
        } catch (ApiError e) {
            try {
                envelope.put("status", e.status);
                envelope.put("result", new JSONObject().put("errormsg", e.getMessage()));
            } catch (JSONException ignored) {
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        reply(exchange, 200, envelope.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void reply(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Runs the server: main [port] [seed.json] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Store store = args.length > 1 ? Store.fromJson(new String(Files.readAllBytes(new File(args[1]).toPath()), StandardCharsets.UTF_8)) : new Store();
        ApiServer server = new ApiServer(store).start(port);
        System.out.println("recipe.test.host=" + server.getUrl());
    }
}
