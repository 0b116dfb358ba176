// Stand-in for the app's servers: their data, in memory, seeded from the JSON files and images in stubs/data.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * stubs/data/NAME.json becomes the mutable seed NAME (array(NAME) or object(NAME)); each file in
 * stubs/data/files becomes a stored file whose id is its file name. Everything is read again by load().
 */
final class StubData {

    /** A stored file, served at /v1/tfs/{id}. */
    static final class StoredFile {
        final String type;
        final byte[] data;

        StoredFile(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    private static final Map<String, JsonElement> SEEDS = new HashMap<>();
    private static final Map<String, StoredFile> FILES = new HashMap<>();
    /** The push device tokens: "appAlias/userId" -> the udid of the device that user's app last bound. */
    private static final Map<String, String> DEVICES = new HashMap<>();
    /** The pushes waiting for each device udid, oldest first. */
    private static final Map<String, JsonArray> PUSHES = new LinkedHashMap<>();
    private static long lastId;

    private StubData() {
    }

    static Path dir() {
        return Paths.get(System.getProperty("stubs.data", "stubs/data")).toAbsolutePath();
    }

    static synchronized void load() {
        SEEDS.clear();
        FILES.clear();
        DEVICES.clear();
        PUSHES.clear();
        lastId = 90000;
        try (Stream<Path> list = Files.list(dir())) {
            for (Path p : (Iterable<Path>) list::iterator) {
                String name = p.getFileName().toString();
                if (name.endsWith(".json")) {
                    SEEDS.put(name.substring(0, name.length() - 5),
                            JsonParser.parseString(Files.readString(p, StandardCharsets.UTF_8)));
                }
            }
            Path files = dir().resolve("files");
            if (Files.isDirectory(files)) {
                try (Stream<Path> images = Files.list(files)) {
                    for (Path p : (Iterable<Path>) images::iterator) {
                        String name = p.getFileName().toString();
                        FILES.put(name, new StoredFile(typeOf(name), Files.readAllBytes(p)));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static synchronized JsonArray array(String name) {
        return SEEDS.get(name).getAsJsonArray();
    }

    static synchronized JsonObject object(String name) {
        return SEEDS.get(name).getAsJsonObject();
    }

    /** The first object of the array whose string member key equals value, or null. */
    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A fresh id for a new record, above every seeded id. */
    static synchronized String newId() {
        return String.valueOf(++lastId);
    }

    /** Keeps a file and returns its id, e.g. "T90001.jpg" (the extension of fileName, if any). */
    static synchronized String putFile(String fileName, String type, byte[] data) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String id = "T" + newId() + (dot < 0 ? "" : fileName.substring(dot).toLowerCase());
        FILES.put(id, new StoredFile(type != null ? type : typeOf(id), data));
        return id;
    }

    static synchronized StoredFile file(String id) {
        return FILES.get(id);
    }

    static String typeOf(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        return type != null ? type : "application/octet-stream";
    }

    /** Binds the user of the app appAlias (e.g. "JINGJIREN_APP") to a device: its pushes go there. */
    static synchronized void bindDevice(String appAlias, String userId, String deviceToken) {
        DEVICES.put(appAlias + "/" + userId, deviceToken);
    }

    /** The device token bound to the user of the app appAlias, or null. */
    static synchronized String deviceOf(String appAlias, String userId) {
        return DEVICES.get(appAlias + "/" + userId);
    }

    /**
     * Queues a push for the device: type "notification" or "message", the title it shows, and content,
     * the JSON the app's receiver reads (a notice or a message), wrapped as the push SDK carries it:
     * extras = a string holding ["{\"Content\":\"<content as a string>\"}"].
     */
    static synchronized void push(String deviceToken, String type, String title, JsonObject content) {
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("Content", content.toString());
        JsonArray extras = new JsonArray();
        extras.add(wrapper.toString());
        JsonObject push = new JsonObject();
        push.addProperty("id", Long.parseLong(newId()));
        push.addProperty("type", type);
        push.addProperty("title", title);
        push.addProperty("extras", extras.toString());
        PUSHES.computeIfAbsent(deviceToken, k -> new JsonArray()).add(push);
    }

    /** Queues a push for the device of the user of the app appAlias; false when none is bound. */
    static synchronized boolean pushToUser(String appAlias, String userId, String type, String title, JsonObject content) {
        String device = deviceOf(appAlias, userId);
        if (device != null) {
            push(device, type, title, content);
        }
        return device != null;
    }

    /** The pushes waiting for the device, which leave its queue. */
    static synchronized JsonArray takePushes(String deviceToken) {
        JsonArray pushes = PUSHES.remove(deviceToken);
        return pushes != null ? pushes : new JsonArray();
    }
}
