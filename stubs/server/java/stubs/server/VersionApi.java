// Stand-in for the app's update server (app-update.example): the version check and the release files.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Releases are the seed "releases": {appAlias, platformType, version, forceUpdate, versionInfo}. Each
 * one's file is built from it (a small zip standing in for the APK) and served at its updateUrl.
 */
public final class VersionApi {

    private static final String DOWNLOAD = "http://app-update.example/download/";

    private VersionApi() {
    }

    static void register(Router router) {
        router.add("POST", "/api/version/UpdateURL", VersionApi::check);
        router.add("GET", "/download/{file}", VersionApi::download);
    }

    /**
     * Adds a release (e.g. a newer one for a test) until the next reset; returns its updateUrl.
     * forceUpdate is "1" for a release the user must install, "0" otherwise.
     */
    public static String addRelease(String appAlias, String platformType, String version, String forceUpdate,
                                    String versionInfo) {
        JsonObject release = new JsonObject();
        release.addProperty("appAlias", appAlias);
        release.addProperty("platformType", platformType);
        release.addProperty("version", version);
        release.addProperty("forceUpdate", forceUpdate);
        release.addProperty("versionInfo", versionInfo);
        synchronized (StubData.class) {
            StubData.array("releases").add(release);
        }
        return DOWNLOAD + fileName(release);
    }

    /** Body {currentVersion, appAlias, platformType}; data = the newer releases for them, newest first. */
    static Object check(Request request) {
        JsonObject body = request.json();
        String current = Request.str(body, "currentVersion");
        List<JsonObject> newer = new ArrayList<>();
        for (JsonElement e : StubData.array("releases")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("appAlias").getAsString().equals(Request.str(body, "appAlias"))
                    && r.get("platformType").getAsString().equalsIgnoreCase(String.valueOf(Request.str(body, "platformType")))
                    && compare(r.get("version").getAsString(), current) > 0) {
                newer.add(r);
            }
        }
        newer.sort((a, b) -> compare(b.get("version").getAsString(), a.get("version").getAsString()));
        JsonArray data = new JsonArray();
        for (JsonObject r : newer) {
            JsonObject info = new JsonObject();
            info.addProperty("version", r.get("version").getAsString());
            // In MB: the app shows it followed by "MB".
            info.addProperty("appSize", String.format(Locale.ROOT, "%.2f", Math.ceil(apk(r).length / 10485.76) / 100));
            info.addProperty("forceUpdate", r.get("forceUpdate").getAsString());
            info.addProperty("versionInfo", r.get("versionInfo").getAsString());
            info.addProperty("updateUrl", DOWNLOAD + fileName(r));
            data.add(info);
        }
        return Reply.data(data);
    }

    static Object download(Request request) {
        for (JsonElement e : StubData.array("releases")) {
            if (fileName(e.getAsJsonObject()).equals(request.param("file"))) {
                return Reply.bytes(200, "application/vnd.android.package-archive", apk(e.getAsJsonObject()));
            }
        }
        return null;
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"); a missing part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static String fileName(JsonObject release) {
        return release.get("appAlias").getAsString() + "-" + release.get("platformType").getAsString() + "-"
                + release.get("version").getAsString() + ".apk";
    }

    /** The release file: a zip (as an APK is) holding a note of what it stands in for. */
    private static byte[] apk(JsonObject release) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("release.txt");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("stand-in for " + fileName(release) + "\n" + release.get("versionInfo").getAsString() + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }
}
