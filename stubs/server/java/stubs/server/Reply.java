// Stand-in for the app's servers: a reply (status, content type, bytes) and the {"code": ...} JSON envelopes.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class Reply {

    final int status;
    final String type;
    final byte[] body;

    private Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    static Reply bytes(int status, String type, byte[] body) {
        return new Reply(status, type, body);
    }

    static Reply json(int status, JsonElement json) {
        return new Reply(status, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** {"code":"0"}: the app's OK. Callers add their data beside the code. */
    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        return o;
    }

    /** {"code":"0","data":data}: the app's OK with its data. */
    static JsonObject data(JsonElement data) {
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    /** {"code":code,"msg":msg} with one of the codes of the app's Constants.ResponseCode. */
    static JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }
}
