// Stand-in for the app's account server (mobileapi.example): the broker's own profile, store and ranking.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Users are UserApi's (the seed "users"; face is an image id, sex "0"|"1"), so login and GET /broker/{id} see
 * every change made here; stores are the seed "stores": {storeCode, storeName, agencyName, cityID}.
 */
final class MeApi {

    private MeApi() {
    }

    static void register(Router router) {
        router.add("PUT", "/users/password", MeApi::password);
        router.add("PUT", "/users/name", MeApi::name);
        router.add("PUT", "/users/tel", MeApi::tel);
        router.add("PUT", "/users/sex", MeApi::sex);
        router.add("PUT", "/users/face", MeApi::face);
        router.add("GET", "/agency", MeApi::agency);
        router.add("PUT", "/broker/store-code", MeApi::bindStore);
        router.add("GET", "/broker/sort", MeApi::sort);
    }

    private static String s(JsonObject o, String name) {
        return Request.str(o, name);
    }

    /** Body {tel, oldPassword, newPassword, roleID}. */
    static Object password(Request request) {
        JsonObject body = request.json();
        JsonObject u = UserApi.userByTel(s(body, "tel"));
        if (u == null || !s(u, "password").equals(s(body, "oldPassword"))) {
            return Reply.fail("-1046", "wrong old password");
        }
        String password = s(body, "newPassword");
        if (password == null || password.length() < 6) {
            return Reply.fail("-1040", "password too short");
        }
        u.addProperty("password", password);
        return Reply.ok();
    }

    /** Body {userId, name, roleID}. */
    static Object name(Request request) {
        JsonObject body = request.json();
        JsonObject u = UserApi.userById(s(body, "userId"));
        String name = s(body, "name");
        if (u == null || name == null || name.trim().isEmpty()) {
            return Reply.fail("-1033", "cannot rename");
        }
        u.addProperty("name", name);
        return Reply.ok();
    }

    /** Body {oldTel, newTel, roleID}: the new number must be a mobile that no one has. */
    static Object tel(Request request) {
        JsonObject body = request.json();
        JsonObject u = UserApi.userByTel(s(body, "oldTel"));
        String tel = s(body, "newTel");
        if (UserApi.userByTel(tel) != null) {
            return Reply.fail("-1022", "tel registered");
        }
        if (u == null || tel == null || !tel.matches("1\\d{10}")) {
            return Reply.fail("-1032", "cannot change tel");
        }
        u.addProperty("tel", tel);
        return Reply.ok();
    }

    /** Body {userId, sex}: sex is "0" or "1", kept as sent. */
    static Object sex(Request request) {
        JsonObject body = request.json();
        JsonObject u = UserApi.userById(s(body, "userId"));
        String sex = s(body, "sex");
        if (u == null || !("0".equals(sex) || "1".equals(sex))) {
            return Reply.fail("-1048", "cannot change sex");
        }
        u.addProperty("sex", sex);
        return Reply.ok();
    }

    /** Body {userId, face}: face is the image URL .../v1/tfs/<id> of an uploaded file; the id is kept. */
    static Object face(Request request) {
        JsonObject body = request.json();
        JsonObject u = UserApi.userById(s(body, "userId"));
        String face = String.valueOf(s(body, "face"));
        String id = face.substring(face.lastIndexOf('/') + 1);
        if (u == null || StubData.file(id) == null) {
            return Reply.fail("-1035", "cannot change face");
        }
        u.addProperty("face", id);
        return Reply.ok();
    }

    /** Query storeCode; {"agencyName"} of the store, or -1015 for an unknown code. */
    static Object agency(Request request) {
        JsonObject store = StubData.find(StubData.array("stores"), "storeCode", request.param("storeCode"));
        if (store == null) {
            return Reply.fail("-1015", "no store " + request.param("storeCode"));
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("agencyName", s(store, "agencyName"));
        return reply;
    }

    /** Body {brokerId (the user id), storeCode}: the broker joins the store and its city. */
    static Object bindStore(Request request) {
        JsonObject body = request.json();
        JsonObject u = UserApi.userById(s(body, "brokerId"));
        JsonObject store = StubData.find(StubData.array("stores"), "storeCode", s(body, "storeCode"));
        if (u == null) {
            return Reply.fail("-1031", "no broker");
        }
        if (store == null) {
            return Reply.fail("-1015", "no store");
        }
        u.addProperty("storeCode", s(store, "storeCode"));
        u.addProperty("cityID", s(store, "cityID"));
        return Reply.ok();
    }

    /**
     * Query brokerId, startIndex, count: the brokers of that broker's store, most houses published
     * (second-hand and rental) first; data = ChartsInfo rows of the page, with the counts of CustomersApi.steps.
     */
    static Object sort(Request request) {
        JsonObject me = UserApi.userById(request.param("brokerId"));
        String code = me == null ? null : s(me, "storeCode");
        JsonObject store = StubData.find(StubData.array("stores"), "storeCode", code);
        if (store == null) {
            return Reply.fail("-1015", "no store");
        }
        List<JsonObject> brokers = new ArrayList<>();
        for (JsonElement e : StubData.array("users")) {
            if (code.equals(s(e.getAsJsonObject(), "storeCode"))) {
                brokers.add(e.getAsJsonObject());
            }
        }
        brokers.sort((a, b) -> houses(s(b, "userId")) - houses(s(a, "userId")));
        int start = Integer.parseInt(request.param("startIndex"));
        int end = Math.min(brokers.size(), start + Integer.parseInt(request.param("count")));
        JsonArray data = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonObject b = brokers.get(i);
            JsonObject row = new JsonObject();
            String name = s(b, "name");
            row.addProperty("brokerName", name == null || name.isEmpty() ? s(b, "tel") : name);
            row.addProperty("companyName", s(store, "agencyName") + s(store, "storeName"));
            row.addProperty("rank", String.valueOf(i + 1));
            row.addProperty("header", s(b, "face"));
            row.addProperty("houseCount", String.valueOf(houses(s(b, "userId"))));
            int[] steps = CustomersApi.steps(s(b, "userId"));
            row.addProperty("reportCount", String.valueOf(steps[0]));
            row.addProperty("lookingCount", String.valueOf(steps[1]));
            row.addProperty("bookingCount", String.valueOf(steps[2]));
            data.add(row);
        }
        return Reply.data(data);
    }

    private static int houses(String userId) {
        int n = 0;
        for (String seed : new String[] {"used-houses", "rental-houses"}) {
            for (JsonElement e : StubData.array(seed)) {
                if (userId.equals(s(e.getAsJsonObject(), "publisherId"))) {
                    n++;
                }
            }
        }
        return n;
    }
}
