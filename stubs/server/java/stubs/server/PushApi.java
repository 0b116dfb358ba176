// Stand-in for the app's push servers (mobileapi.example, im.example): device tokens and the per-device push queue.
package stubs.server;

import com.google.gson.JsonObject;

/**
 * Device tokens and push queues are kept by StubData (bindDevice, deviceOf, push, takePushes); other endpoints
 * queue pushes for a user with StubData.pushToUser.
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

    /** {appAlias, userId, deviceToken}: pushes for the user go to that device from now on. */
    static Object bind(Request request) {
        JsonObject body = request.json();
        String appAlias = Request.str(body, "appAlias");
        String userId = Request.str(body, "userId");
        String token = Request.str(body, "deviceToken");
        if (appAlias == null || userId == null || token == null || token.isEmpty()) {
            return Reply.fail("-1042", "missing parameter");
        }
        StubData.bindDevice(appAlias, userId, token);
        return Reply.ok();
    }

    static Object token(Request request) {
        JsonObject reply = Reply.ok();
        String token = StubData.deviceOf(request.param("appAlias"), request.param("userId"));
        if (token != null) {
            reply.addProperty("deviceToken", token);
        }
        return reply;
    }

    /** The device's queued pushes, each handed out once. */
    static Object messages(Request request) {
        return Reply.data(StubData.takePushes(request.param("udid")));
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
        StubData.push(token, "notification", "异地登录", notice);
        return Reply.ok();
    }
}
