package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the school platform server the app calls (the real one can't be had). Listens on
 * 127.0.0.1 at every port the app's URLs name: HTTPS on 443 and 9898, HTTP on 80. The host names
 * reach it through the JVM's -Djdk.net.hosts.file=stubs/server/hosts; its certificate is trusted
 * through -Djavax.net.ssl.trustStore (both made by build/stub-cert.sh). Requests are routed by path,
 * whatever the host; a GET of an uploaded file's path serves its bytes.
 *
 * <p>System properties: stub.seed (default: stubs/server/seed.json), stub.address (the loopback
 * address to listen on, default 127.0.0.1; the hosts file must map the names to it), stub.keystore (default: keystore.jks beside the trust store, else
 * target/stub-server/keystore.jks).
 */
public final class StubServer {

    /** The endpoint files, one per app module; each puts its paths into the route table. */
    private static final Module[] MODULES = {new AccountHandler(), new MediaHandler(), new CoachHandler(), new MineHandler(), new MemberHandler(), new QaHandler(), new RecordHandler(), new CloudDiskHandler(), new HomeworkHandler(),
            new CoachLibraryHandler(), new CoachStatsHandler(), new CoachMessageHandler(), new CoachTemplateHandler(), new CoachStudentHandler()};
    private static final int[] HTTPS_PORTS = {443, 9898};
    private static final int[] HTTP_PORTS = {80};

    public interface Module {
        void register(Map<String, Endpoint> routes);
    }

    /** Computes the reply body (usually a {@link Call#ok} envelope) from the call and the state. */
    public interface Endpoint {
        JsonElement handle(Call call) throws Exception;
    }

    private static final Map<String, Endpoint> ROUTES = new HashMap<>();
    private static boolean running;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[stub-server] listening on 127.0.0.1, HTTPS 443/9898, HTTP 80");
        Thread.currentThread().join();
    }

    /** Starts the JVM's one server; later calls do nothing. */
    public static void start() {
        owner("serve");
    }

    /** Back to the seed: tokens, SMS codes and uploads are dropped. */
    public static void reset() {
        owner("reload");
    }

    /** The state (see {@link State}); from a Robolectric sandbox, a copy of it. */
    public static JsonObject db() {
        return owner() == StubServer.class ? State.db : JsonParser.parseString((String) owner("dump")).getAsJsonObject();
    }

    /**
     * Robolectric loads test classes again in its sandbox class loader, so this class can exist
     * twice in one JVM. The copy the application class loader holds owns the server; others defer to it.
     */
    private static Class<?> owner() {
        try {
            return Class.forName(StubServer.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            return StubServer.class;
        }
    }

    private static Object owner(String method) {
        try {
            Method m = owner().getDeclaredMethod(method);
            m.setAccessible(true);
            return m.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("stub server: " + method, e.getCause() != null ? e.getCause() : e);
        }
    }

    private static synchronized Object serve() throws Exception {
        if (running) {
            return null;
        }
        State.load(Path.of(System.getProperty("stub.seed", "stubs/server/seed.json")));
        for (Module m : MODULES) {
            m.register(ROUTES);
        }
        SSLContext ssl = sslContext(sibling("stub.keystore", "javax.net.ssl.trustStore", "keystore.jks",
                "target/stub-server/keystore.jks").toFile());
        for (int port : HTTPS_PORTS) {
            HttpsServer s = HttpsServer.create();
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            open(s, port);
        }
        for (int port : HTTP_PORTS) {
            open(HttpServer.create(), port);
        }
        running = true;
        return null;
    }

    private static synchronized Object reload() throws IOException {
        synchronized (State.class) {
            State.reload();
        }
        return null;
    }

    private static Object dump() {
        synchronized (State.class) {
            return State.db.toString();
        }
    }

    private static Path sibling(String property, String besideProperty, String name, String fallback) {
        String beside = System.getProperty(besideProperty);
        String path = System.getProperty(property,
                beside != null ? new File(beside).getAbsoluteFile().toPath().resolveSibling(name).toString() : fallback);
        return Path.of(path);
    }

    /**
     * The JDK's TLS, whatever providers are installed. Robolectric puts Conscrypt first among the
     * JVM's security providers, and JSSE's one-time set-up (run by the first engine) fails with it
     * (binary EC curves), so that set-up runs with the providers from outside the JDK set aside.
     */
    private static SSLContext sslContext(File keystore) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        Provider[] providers = Security.getProviders();
        for (Provider p : providers) {
            if (!p.getClass().getModule().isNamed()) {
                Security.removeProvider(p.getName());
            }
        }
        try {
            ssl.createSSLEngine();
        } finally {
            for (int i = 0; i < providers.length; i++) {
                if (!providers[i].getClass().getModule().isNamed()) {
                    Security.insertProviderAt(providers[i], i + 1);
                }
            }
        }
        return ssl;
    }

    private static void open(HttpServer server, int port) throws IOException {
        try {
            server.bind(new InetSocketAddress(InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1")), port), 0);
        } catch (BindException e) {
            throw new BindException("stub server: port " + port + " is taken (another stand-in running?)");
        }
        server.createContext("/", StubServer::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Call call = new Call(ex);
            synchronized (State.class) {
                Endpoint endpoint = ROUTES.get(call.path);
                Call.Part file = State.files.get(call.path);
                if (endpoint != null) {
                    out = endpoint.handle(call).toString().getBytes(StandardCharsets.UTF_8);
                } else if (file != null && "GET".equals(call.method)) {
                    out = file.bytes;
                    type = file.type != null ? file.type : "application/octet-stream";
                } else {
                    status = 404;
                    out = Call.reply(404, "接口不存在: " + call.path, null).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Call.Fail f) {
            status = f.status;
            out = Call.reply(f.code, f.getMessage(), null).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = Call.reply(500, String.valueOf(e), null).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }
}
