// Stand-in for the app's servers (mobileapi.example, the image hosts, app-update.example), which can't be had.
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * One small HTTP server on 127.0.0.1 that answers for every host the app names (stubs/hosts maps them
 * here). Requests are routed by method and path, whatever the Host. State is in memory, seeded from
 * stubs/data (system property stubs.data) at each start and reset().
 */
public final class StubServer {

    static final Router ROUTER = new Router();

    static {
        VersionApi.register(ROUTER);
        FileApi.register(ROUTER);
        CityApi.register(ROUTER);
        UserApi.register(ROUTER);
        PushApi.register(ROUTER);
        CustomersApi.register(ROUTER);
        ChatApi.register(ROUTER);
        MeApi.register(ROUTER);
        HousesApi.register(ROUTER);
        PublishApi.register(ROUTER);
    }

    private static HttpServer server;

    private StubServer() {
    }

    /** The port given by the system property stubs.port, 80 when unset. */
    public static int port() {
        return Integer.getInteger("stubs.port", 80);
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already running on port " + server.getAddress().getPort());
        }
        reset();
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", ROUTER::handle);
        s.start();
        server = s;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Drops every change made since the start and loads the seeds again. */
    public static void reset() {
        StubData.load();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : port();
        start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + port + " (data: " + StubData.dir() + ")");
    }
}
