// Stand-in for the SDK's back end (region, config, A/B config, tracking, analytics, pay log, files): a small local server.
package backend;

import com.beldedor.channel.crypto.Crypto;
import com.sm.avid.decode.AvidDecode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves what its config file (JSON, re-read on every request) gives. Keys, all optional:
 * region, config_ver, online_config, abt_config, tracking_config, user_id, fail (paths answered
 * with 500), no_range (file paths answered whole with 200 even to a Range request), no_length
 * (file paths answered without a content length, chunked). Files come from
 * {config folder}/files/name.
 */
public class BackendServer {
    private final File configFile;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<String[]> requests = new CopyOnWriteArrayList<String[]>();

    private BackendServer(File configFile) throws IOException {
        this.configFile = configFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts on a free port and points the SDK at it (system property beldedor.server.url). */
    public static BackendServer start(File configFile) {
        try {
            BackendServer backend = new BackendServer(configFile);
            backend.server.start();
            System.setProperty("beldedor.server.url", backend.url());
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("back end did not start", e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Each request as {path+query, body as received, body decoded}, in order of arrival. */
    public List<String[]> requests() {
        return requests;
    }

    private JSONObject config() {
        try {
            if (configFile != null && configFile.isFile()) {
                return new JSONObject(new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            System.err.println("BackendServer: bad config file " + configFile + ": " + e);
        }
        return new JSONObject();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            requests.add(new String[]{ex.getRequestURI().getRawPath() + (query == null ? "" : "?" + query),
                    body, decode(path, body)});

            JSONObject cfg = config();
            JSONArray fail = cfg.optJSONArray("fail");
            for (int i = 0; fail != null && i < fail.length(); i++) {
                if (path.equals(fail.optString(i))) {
                    send(ex, 500, "fail");
                    return;
                }
            }
            if (path.startsWith("/files/")) {
                sendFile(ex, new File(new File(configFile.getAbsoluteFile().getParentFile(), "files"),
                        path.substring("/files/".length())), listed(cfg.optJSONArray("no_range"), path),
                        listed(cfg.optJSONArray("no_length"), path));
                return;
            }
            switch (path) {
                case "/region":
                    send(ex, 200, cfg.optString("region", "us"));
                    break;
                case "/config/check":
                    send(ex, 200, status200().put("ver", cfg.opt("config_ver")).toString());
                    break;
                case "/config":
                    send(ex, 200, AvidDecode.encodeTextForString(
                            status200().put("data", cfg.opt("online_config")).toString(), null));
                    break;
                case "/abt":
                    send(ex, 200, AvidDecode.encodeTextForString(
                            status200().put("data", cfg.opt("abt_config")).toString(), null));
                    break;
                case "/log":
                case "/pay/log":
                    send(ex, 200, status200().toString());
                    break;
                case "/channel/data":
                    send(ex, 200, new JSONObject().put("content", "ok")
                            .put("date", System.currentTimeMillis()).toString());
                    break;
                case "/channel/config":
                    String userId = cfg.optString("user_id", "");
                    if (userId.isEmpty()) {
                        userId = UUID.randomUUID().toString().replace("-", "");
                    }
                    send(ex, 200, new JSONObject().put("success", true).put("userId", userId)
                            .put("statusCode", 200).toString());
                    break;
                case "/channel/tracking":
                    Object tracking = cfg.opt("tracking_config");
                    send(ex, 200, tracking == null ? "null" : tracking.toString());
                    break;
                case "/channel/install":
                    send(ex, 200, "ok");
                    break;
                default:
                    send(ex, 404, "not found");
            }
        } catch (Exception e) {
            System.err.println("BackendServer: " + e);
            try {
                send(ex, 500, String.valueOf(e));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static JSONObject status200() throws org.json.JSONException {
        return new JSONObject().put("status", 200);
    }

    /** The request body as the endpoint's encoding gives it back, or as received. */
    private static String decode(String path, String body) {
        String decoded = null;
        if (path.equals("/log") || path.startsWith("/config")) {
            decoded = AvidDecode.decodeTextForString(body, null);
        } else if (path.startsWith("/channel/")) {
            decoded = Crypto.decrypt(body);
        }
        return decoded == null ? body : decoded;
    }

    private static boolean listed(JSONArray paths, String path) {
        for (int i = 0; paths != null && i < paths.length(); i++) {
            if (path.equals(paths.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whole file with 200, or from byte N (to byte M) with 206 for "Range: bytes=N-" ("bytes=N-M");
     * noRange answers as a server without ranges does (whole file, 200), noLength sends no length.
     */
    private static void sendFile(HttpExchange ex, File file, boolean noRange, boolean noLength) throws IOException {
        if (!file.isFile()) {
            send(ex, 404, "not found");
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        String range = ex.getRequestHeaders().getFirst("Range");
        if (noRange || range == null || !range.startsWith("bytes=")) {
            send(ex, 200, data, noLength);
            return;
        }
        String spec = range.substring("bytes=".length());
        long start = Long.parseLong(spec.substring(0, spec.indexOf('-')).trim());
        String last = spec.substring(spec.indexOf('-') + 1).trim();
        long end = last.isEmpty() ? data.length - 1 : Math.min(Long.parseLong(last), data.length - 1);
        if (start >= data.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(ex, 416, new byte[0]);
            return;
        }
        byte[] part = new byte[(int) (end - start + 1)];
        System.arraycopy(data, (int) start, part, 0, part.length);
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        send(ex, 206, part, noLength);
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        send(ex, code, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] data) throws IOException {
        send(ex, code, data, false);
    }

    private static void send(HttpExchange ex, int code, byte[] data, boolean noLength) throws IOException {
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : noLength ? 0 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }
}
