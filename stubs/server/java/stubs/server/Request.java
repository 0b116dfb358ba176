// Stand-in for the app's servers: one request as the endpoints read it (path, parameters, JSON or multipart body).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Request {

    /** One part of a multipart/form-data body. */
    static final class Part {
        final String name;
        final String fileName;
        final String type;
        final byte[] data;

        Part(String name, String fileName, String type, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.type = type;
            this.data = data;
        }
    }

    private final HttpExchange exchange;
    private final byte[] body;
    private final Map<String, String> params = new LinkedHashMap<>();
    private Map<String, String> pathParams = Map.of();

    Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.body = exchange.getRequestBody().readAllBytes();
        parseForm(exchange.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text());
        }
    }

    String method() {
        return exchange.getRequestMethod();
    }

    String path() {
        return exchange.getRequestURI().getPath();
    }

    String host() {
        return header("Host");
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    byte[] body() {
        return body;
    }

    String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** A path parameter ({name} in the route), else a query or form parameter; null when absent. */
    String param(String name) {
        return pathParams.containsKey(name) ? pathParams.get(name) : params.get(name);
    }

    void setPathParams(Map<String, String> values) {
        pathParams = values;
    }

    /** The JSON object in the body; for a body that isn't one, the query and form parameters as an object. */
    JsonObject json() {
        String text = text().trim();
        if (text.startsWith("{")) {
            return JsonParser.parseString(text).getAsJsonObject();
        }
        JsonObject o = new JsonObject();
        params.forEach(o::addProperty);
        return o;
    }

    /** A string member of json(), or null when it is absent or JSON null. */
    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The parts of a multipart/form-data body, in order; empty for any other body. */
    List<Part> parts() {
        List<Part> parts = new ArrayList<>();
        String type = header("Content-Type");
        Matcher b = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (b == null || !type.startsWith("multipart/") || !b.find()) {
            return parts;
        }
        // ISO-8859-1 maps bytes to chars one to one, so the file bytes survive the string split.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String[] chunks = all.split(Pattern.quote("--" + b.group(1)));
        for (int i = 1; i < chunks.length; i++) {
            String chunk = chunks[i];
            int end = chunk.indexOf("\r\n\r\n");
            if (chunk.startsWith("--") || end < 0) {
                continue;
            }
            String head = new String(chunk.substring(0, end).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String content = chunk.substring(end + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.add(new Part(attribute(head, "name"), attribute(head, "filename"),
                    headerLine(head, "Content-Type"), content.getBytes(StandardCharsets.ISO_8859_1)));
        }
        return parts;
    }

    private static String attribute(String head, String name) {
        Matcher m = Pattern.compile("[;\\s]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String headerLine(String head, String name) {
        for (String line : head.split("\r\n")) {
            if (line.regionMatches(true, 0, name + ":", 0, name.length() + 1)) {
                return line.substring(name.length() + 1).trim();
            }
        }
        return null;
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
    }
}
