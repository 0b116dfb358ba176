// Stand-in for the app's account server (mobileapi.example): login, register, find password, broker profile, SMS codes.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Users are the seed "users" ({userId, tel, password, name, face, sex, role, roleName, storeCode, cityID,
 * roleID (absent = 6, agent)}); register appends to it. SMS codes are kept in the seed "account".
 */
final class UserApi {

    static final int AGENT = 6;

    private UserApi() {
    }

    static void register(Router router) {
        router.add("POST", "/users/login", UserApi::login);
        router.add("GET", "/users/tel-registered", UserApi::telRegistered);
        router.add("POST", "/users/register", UserApi::registerUser);
        router.add("PUT", "/users/find-password", UserApi::findPassword);
        router.add("GET", "/broker/{id}", UserApi::broker);
        router.add("GET", "/sms/code", UserApi::smsCode);
    }

    static JsonObject userByTel(String tel) {
        return tel == null ? null : StubData.find(StubData.array("users"), "tel", tel);
    }

    static JsonObject userById(String userId) {
        return userId == null ? null : StubData.find(StubData.array("users"), "userId", userId);
    }

    static int roleOf(JsonObject user) {
        return user.has("roleID") ? user.get("roleID").getAsInt() : AGENT;
    }

    /** {tel, password, roleID}: the user as UserInfo; -1046 unknown tel or wrong password, -1047 other role. */
    static Object login(Request request) {
        JsonObject body = request.json();
        JsonObject user = userByTel(Request.str(body, "tel"));
        if (user == null || !user.get("password").getAsString().equals(Request.str(body, "password"))) {
            return Reply.fail("-1046", "wrong tel or password");
        }
        if (!body.has("roleID") || body.get("roleID").getAsInt() != roleOf(user)) {
            return Reply.fail("-1047", "wrong role");
        }
        String userId = user.get("userId").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("roleId", userId);
        for (String key : new String[] {"name", "face", "sex", "tel", "role", "roleName"}) {
            data.add(key, user.get(key));
        }
        String token = StubData.deviceOf("JINGJIREN_APP", userId);
        data.addProperty("token", token != null ? token : "");
        JsonObject reply = Reply.data(data);
        reply.addProperty("msg", "OK");
        return reply;
    }

    static Object telRegistered(Request request) {
        JsonObject reply = Reply.ok();
        reply.addProperty("registered", userByTel(request.param("tel")) != null);
        return reply;
    }

    /** {tel, password, roleID}: a new user without store; -1022 tel taken, -1038 bad tel or empty password. */
    static Object registerUser(Request request) {
        JsonObject body = request.json();
        String tel = Request.str(body, "tel");
        String password = Request.str(body, "password");
        if (userByTel(tel) != null) {
            return Reply.fail("-1022", "tel exists");
        }
        if (tel == null || !tel.matches("1\\d{10}") || password == null || password.isEmpty()) {
            return Reply.fail("-1038", "register failed");
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", StubData.newId());
        user.addProperty("tel", tel);
        user.addProperty("password", password);
        user.addProperty("name", "");
        user.addProperty("face", "");
        user.addProperty("sex", "1");
        user.addProperty("role", "agent");
        user.addProperty("roleName", "经纪人");
        user.addProperty("storeCode", "");
        user.addProperty("cityID", "");
        user.addProperty("roleID", body.has("roleID") ? body.get("roleID").getAsInt() : AGENT);
        StubData.array("users").add(user);
        return Reply.ok();
    }

    /** {tel, password, roleID}: sets the new password (the app has checked the SMS code); -1031 unknown tel. */
    static Object findPassword(Request request) {
        JsonObject body = request.json();
        JsonObject user = userByTel(Request.str(body, "tel"));
        String password = Request.str(body, "password");
        if (user == null) {
            return Reply.fail("-1031", "no such user");
        }
        if (password == null || password.isEmpty()) {
            return Reply.fail("-1042", "no password");
        }
        user.addProperty("password", password);
        return Reply.ok();
    }

    /** The broker profile of user id: {brokerId, name, tel, face, sex, storeCode, storeName, cityID}. */
    static Object broker(Request request) {
        JsonObject user = userById(request.param("id"));
        if (user == null) {
            return Reply.fail("-1031", "no such broker");
        }
        String storeCode = user.get("storeCode").getAsString();
        JsonObject store = storeCode.isEmpty() ? null : StubData.find(StubData.array("stores"), "storeCode", storeCode);
        JsonObject data = new JsonObject();
        data.add("brokerId", user.get("userId"));
        for (String key : new String[] {"name", "tel", "face", "sex", "storeCode", "cityID"}) {
            data.add(key, user.get(key));
        }
        data.addProperty("storeName", store != null ? store.get("storeName").getAsString() : "");
        return Reply.data(data);
    }

    /** A new 4-digit code for tel, kept and returned in "data"; -1041 when tel is no mobile number. */
    static Object smsCode(Request request) {
        String tel = request.param("tel");
        if (tel == null || !tel.matches("1\\d{10}")) {
            return Reply.fail("-1041", "sms failed");
        }
        String code = String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
        StubData.object("account").getAsJsonObject("smsCodes").addProperty(tel, code);
        JsonObject reply = Reply.ok();
        reply.addProperty("data", code);
        return reply;
    }
}
