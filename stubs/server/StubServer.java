package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Server stand-in for the app's back end (which can't be had): a small HTTP server on 127.0.0.1
 * built on the JDK's com.sun.net.httpserver. It holds its data in a {@link Store} seeded from
 * stubs/server/seed/*.json and answers the paths that the parts' *Routes classes register.
 * Start from the command line with {@code java server.StubServer <port>}, or in-process with
 * {@link #start(int)}.
 */
public final class StubServer {

    /** The routes classes looked up by reflection, each with a static register(StubServer). */
    static final String[] ROUTES = {"HostRoutes", "CommonRoutes", "ZljcRoutes", "AqjcRoutes", "ZlysRoutes",
            "JlpzRoutes", "JzqyRoutes", "WzysRoutes", "TzglRoutes"};

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** The same routes under their own spelling, for two paths that differ only in case. */
    private final Map<String, Handler> exactRoutes = new ConcurrentHashMap<>();
    private final Map<String, Handler> prefixRoutes = new ConcurrentHashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Store store = new Store();
    private final Path root;
    private HttpServer http;
    private ExecutorService pool;
    private boolean verbose;

    private StubServer(Path root) {
        this.root = root;
    }

    /** Binds 127.0.0.1:port (0 = a free port), loads the seed data and registers every routes class. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(findRoot());
        s.store.load(s.root == null ? null : s.root.resolve("stubs/server/seed"));
        for (String name : ROUTES) {
            Class<?> c;
            try {
                c = Class.forName("server." + name, true, StubServer.class.getClassLoader());
            } catch (ClassNotFoundException absent) {
                continue;
            }
            try {
                Method m = c.getMethod("register", StubServer.class);
                m.invoke(null, s);
            } catch (Exception e) {
                System.err.println("StubServer: " + name + ".register failed: " + e);
            }
        }
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        s.verbose = true;
        System.out.println("Stub server listening on " + s.url() + " (project dir " + s.root + ")");
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    /** The address the client reached this server at (its Host header), else url(). */
    public String baseUrl(Request r) {
        return r != null && r.host() != null && !r.host().isEmpty() ? "http://" + r.host() : url();
    }

    /** A path this server serves ("/files/a.zip") as a full URL for the client; full URLs pass unchanged. */
    public String absolute(Request r, String path) {
        if (path == null || path.isEmpty() || path.toLowerCase().startsWith("http")) return path;
        return baseUrl(r) + (path.startsWith("/") ? path : "/" + path);
    }

    public Store store() {
        return store;
    }

    /** The project directory (holding stubs/ and src/), or null when it can't be found. */
    public Path projectDir() {
        return root;
    }

    /** "METHOD path" of each request served so far, oldest first. */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /**
     * Registers a handler. The path is matched ignoring case (the exact spelling wins where
     * two paths differ only in case), a leading "/" optional; a path ending in "/*" matches every
     * path under it.
     */
    public void route(String path, Handler h) {
        String p = normalize(path);
        if (p.endsWith("/*")) {
            prefixRoutes.put(p.substring(0, p.length() - 1), h);
        } else {
            routes.put(p, h);
            exactRoutes.put(normalize(path, false), h);
        }
    }

    static String normalize(String path) {
        return normalize(path, true);
    }

    static String normalize(String path, boolean ignoreCase) {
        String p = path == null ? "" : ignoreCase ? path.trim().toLowerCase() : path.trim();
        p = p.replaceAll("/{2,}", "/");
        while (p.startsWith("/")) p = p.substring(1);
        while (p.length() > 1 && p.endsWith("/") && !p.endsWith("/*")) p = p.substring(0, p.length() - 1).trim();
        return p;
    }

    private Handler lookup(String exact) {
        Handler h = exactRoutes.get(exact);
        if (h != null) return h;
        String p = exact.toLowerCase();
        h = routes.get(p);
        if (h != null) return h;
        String best = null;
        for (String prefix : prefixRoutes.keySet()) {
            if (p.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
        }
        return best == null ? null : prefixRoutes.get(best);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            java.net.URI uri = ex.getRequestURI();
            String path = uri.getPath();
            // "//api/x" parses as authority "api" and path "/x": put the first segment back.
            if (uri.getScheme() == null && uri.getAuthority() != null) path = "//" + uri.getAuthority() + path;
            byte[] body = readAll(ex.getRequestBody());
            Request req = new Request(ex.getRequestMethod(), path, uri.getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), body, ex.getRequestHeaders().getFirst("Host"));
            log.add(ex.getRequestMethod() + " " + path);
            if (verbose) System.out.println(ex.getRequestMethod() + " " + path + " " + req.params().keySet());
            Handler h = lookup(normalize(path, false));
            reply = h == null ? Reply.status(404, "no such path: " + path) : h.handle(req);
            if (reply == null) reply = Reply.status(500, "handler gave no reply");
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The project directory: system property stubserver.root, else the first parent of user.dir holding stubs/server. */
    private static Path findRoot() {
        String prop = System.getProperty("stubserver.root");
        if (prop != null) return Paths.get(prop).toAbsolutePath();
        Path p = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
        for (; p != null; p = p.getParent()) {
            if (Files.isDirectory(p.resolve("stubs/server"))) return p;
        }
        return null;
    }
}
