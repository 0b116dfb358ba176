// Stand-in for the app's servers: routes each request by method and path pattern, whatever its Host.
package stubs.server;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Routes like "GET /v1/tfs/{id}"; {name} matches one path segment and becomes a request parameter. */
final class Router {

    interface Handler {
        /** Returns a JsonElement (sent as JSON, status 200), a Reply, or null for 404. */
        Object handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(path.substring(last)));
            pattern = Pattern.compile(regex.toString());
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /** A path without {name} goes before every path with one (GET /broker/customers before GET /broker/{id}). */
    void add(String method, String path, Handler handler) {
        Route route = new Route(method, path, handler);
        routes.add(route.names.isEmpty() ? (int) routes.stream().filter(r -> r.names.isEmpty()).count() : routes.size(),
                route);
    }

    void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            reply = "OPTIONS".equals(request.method()) ? Reply.bytes(204, null, new byte[0]) : dispatch(request);
        } catch (Exception e) {
            reply = Reply.json(500, Reply.fail("-2000", String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        exchange.getResponseHeaders().set("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, OPTIONS");
        exchange.getResponseHeaders().set("Access-Control-Allow-Headers", "*");
        // No keep-alive: a client must never reuse a connection that this server has already dropped.
        exchange.getResponseHeaders().set("Connection", "close");
        if (reply.type != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(Request request) throws Exception {
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(request.path());
            if (!route.method.equals(request.method()) || !m.matches()) {
                continue;
            }
            Map<String, String> values = new LinkedHashMap<>();
            for (int i = 0; i < route.names.size(); i++) {
                values.put(route.names.get(i), m.group(i + 1));
            }
            request.setPathParams(values);
            Object result;
            synchronized (StubData.class) {
                result = route.handler.handle(request);
            }
            if (result instanceof Reply) {
                return (Reply) result;
            }
            if (result instanceof JsonElement) {
                return Reply.json(200, (JsonElement) result);
            }
            break;
        }
        return Reply.json(404, Reply.fail("-2000", "not found: " + request.method() + " " + request.path()));
    }
}
