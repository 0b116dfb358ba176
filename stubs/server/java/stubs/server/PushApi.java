// Stand-in for the app's push servers (mobileapi.example, im.example): device tokens and the per-device push queue.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * State in the seed "account": deviceTokens {"appAlias/userId": token} and pushQueues {token: [push...]}.
 * Other endpoints queue pushes for a user with push(deviceToken(app, user), ...).
 */
final class PushApi {

    private PushApi() {
    }

    static void register(Router router) {
        router.add("POST", "/push/device-token", PushApi::bind);
        router.add("GET", "/push/device-token", PushApi::token);
        router.add("GET", "/cloudpush/messages", PushApi::messages);
        router.add("POST", "/push/remote-login", PushApi::remoteLogin);
    }

    private static JsonObject state(String name) {
        return StubData.object("account").getAsJsonObject(name);
    }

    /** The token bound to the user in the app, or null. */
    static String deviceToken(String appAlias, String userId) {
        return Request.str(state("deviceTokens"), appAlias + "/" + userId);
    }

    /**
     * Queues a push for the device: type "notification" or "message"; content is the JSON the app parses
     * (a PushInfo or a message), wrapped in extras as ["{\"Content\":\"<content>\"}"].
     */
    static void push(String deviceToken, String type, String title, JsonObject content) {
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("Content", content.toString());
        JsonArray extras = new JsonArray();
        extras.add(wrapper.toString());
        JsonObject item = new JsonObject();
        item.addProperty("id", Long.parseLong(StubData.newId()));
        item.addProperty("type", type);
        item.addProperty("title", title);
        item.addProperty("extras", extras.toString());
        JsonObject queues = state("pushQueues");
        if (!queues.has(deviceToken)) {
            queues.add(deviceToken, new JsonArray());
        }
        queues.getAsJsonArray(deviceToken).add(item);
    }

    /** {appAlias, userId, deviceToken}: pushes for the user go to that device from now on. */
    static Object bind(Request request) {
        JsonObject body = request.json();
        String appAlias = Request.str(body, "appAlias");
        String userId = Request.str(body, "userId");
        String token = Request.str(body, "deviceToken");
        if (appAlias == null || userId == null || token == null || token.isEmpty()) {
            return Reply.fail("-1042", "missing parameter");
        }
        state("deviceTokens").addProperty(appAlias + "/" + userId, token);
        return Reply.ok();
    }

    static Object token(Request request) {
        JsonObject reply = Reply.ok();
        String token = deviceToken(request.param("appAlias"), request.param("userId"));
        if (token != null) {
            reply.addProperty("deviceToken", token);
        }
        return reply;
    }

    /** The device's queued pushes, each handed out once. */
    static Object messages(Request request) {
        JsonObject reply = Reply.ok();
        JsonArray queue = (JsonArray) state("pushQueues").remove(String.valueOf(request.param("udid")));
        reply.add("data", queue != null ? queue : new JsonArray());
        return reply;
    }

    /** {appName, deviceToken}: tells that device its account has logged in elsewhere (notice type 2). */
    static Object remoteLogin(Request request) {
        String token = Request.str(request.json(), "deviceToken");
        if (token == null || token.isEmpty()) {
            return Reply.fail("-1042", "missing deviceToken");
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("notificationType", 2);
        notice.addProperty("title", "异地登录");
        notice.addProperty("message", "您的账号已在其他设备登录");
        push(token, "notification", "异地登录", notice);
        return Reply.ok();
    }
}
