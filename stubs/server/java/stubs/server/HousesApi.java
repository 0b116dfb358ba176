// Stand-in for the app's servers: buildings, apartments, second-hand and rental houses, their pages and pictures.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Seeds "buildings" (with their apartments), "used-houses", "rental-houses", and "houses": {dynamics:[{dynamicId,
 * buildingId, buildingDynamic, time, praises:[{userId, userName}]}]}. A building's project manager is the party
 * of the seed "chat" whose buildingIds hold it; reports are the customers' transactions (CustomersApi). A building
 * or house may carry sold "1" (reports refused with -1060) and dealLimit (its price above it: -1062).
 * The detail pages /app/*.html are the files in stubs/data/app.
 */
final class HousesApi {

    private HousesApi() {
    }

    static void register(Router router) {
        router.add("GET", "/buildings/home", HousesApi::home);
        router.add("GET", "/buildings/intent", HousesApi::intent);
        router.add("GET", "/houses/simple-info", HousesApi::simpleInfo);
        router.add("GET", "/houses/detail", HousesApi::detail);
        router.add("GET", "/used-houses/similar", r -> similar(r, "used-houses"));
        router.add("GET", "/rent-houses/similar", r -> similar(r, "rental-houses"));
        router.add("POST", "/broker/addTranscation", HousesApi::addTransaction);
        router.add("GET", "/queryPositionInfo1", HousesApi::position);
        router.add("GET", "/project-manager/building/{id}", HousesApi::projectManager);
        router.add("GET", "/new-houses/project-dynamic", HousesApi::dynamics);
        router.add("POST", "/new-houses/project-dynamic/praise", r -> praise(r, true));
        router.add("PUT", "/new-houses/project-dynamic/cancel-praise", r -> praise(r, false));
        router.add("GET", "/app/{page}", HousesApi::page);
    }

    /** Buildings of cityId whose name or place contains key, by startIndex and count. */
    static Object home(Request r) {
        List<JsonObject> found = new ArrayList<>();
        String key = r.param("key") == null ? "" : r.param("key");
        for (JsonElement e : StubData.array("buildings")) {
            JsonObject b = e.getAsJsonObject();
            String text = str(b, "buildingName") + str(b, "county") + str(b, "businessDistrict") + str(b, "addressDetail");
            if (str(b, "cityId").equals(r.param("cityId")) && text.contains(key)) {
                found.add(b);
            }
        }
        return data(page(found, r));
    }

    /**
     * The houses a customer of type new|used|leased can be reported to in cityId, the nearest first for new
     * buildings; relation "1" where customerId is already reported.
     */
    static Object intent(Request r) {
        String type = r.param("type");
        String seed = seedOf(type);
        if (seed == null) {
            return Reply.fail("-1005", "house type");
        }
        String key = r.param("key") == null ? "" : r.param("key");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : StubData.array(seed)) {
            JsonObject h = e.getAsJsonObject();
            if (str(h, "cityId").equals(r.param("cityId")) && !"0".equals(str(h, "listed")) && name(h).contains(key)) {
                found.add(h);
            }
        }
        if (seed.equals("buildings")) {
            double lon = number(r.param("longitude"));
            double lat = number(r.param("latitude"));
            found.sort(Comparator.comparingDouble(b -> Math.pow(b.get("longitude").getAsDouble() - lon, 2)
                    + Math.pow(b.get("latitude").getAsDouble() - lat, 2)));
        }
        JsonArray list = new JsonArray();
        for (JsonObject h : page(found, r)) {
            JsonObject item = new JsonObject();
            item.addProperty("buildingID", id(h));
            item.addProperty("buildingName", name(h));
            JsonObject customer = CustomersApi.customer(r.param("customerId"));
            boolean reported = customer != null && CustomersApi.transcationAt(customer, id(h)) != null;
            item.addProperty("relation", reported ? "1" : "0");
            list.add(item);
        }
        return Reply.data(list);
    }

    /** type new|used|leased: {title, county, businessDistrict, addressDetail, locationMap}; layout: ApartmentInfo. */
    static Object simpleInfo(Request r) {
        String type = r.param("type");
        JsonObject h = find(type, r.param("id"));
        if (h == null) {
            return Reply.fail("-1006", "no house " + r.param("id"));
        }
        JsonObject info = new JsonObject();
        info.addProperty("title", name(h));
        info.addProperty("county", str(h, "county"));
        info.addProperty("businessDistrict", str(h, "businessDistrict"));
        info.addProperty("addressDetail", h.has("addressDetail") ? str(h, "addressDetail") : str(h, "districtName"));
        if ("layout".equals(type)) {
            info.addProperty("apartmentMap", str(h, "apartmentMap"));
        } else {
            JsonArray maps = new JsonArray();
            for (String picture : pictures(h)) {
                JsonObject map = new JsonObject();
                map.addProperty("map", picture);
                maps.add(map);
            }
            info.add("locationMap", maps);
        }
        return Reply.data(info);
    }

    /**
     * The whole record for the detail pages, with its picture ids. A building adds its apartments, the other
     * buildings of its county (sameDistrict) and of a price within a fifth (samePrice).
     */
    static Object detail(Request r) {
        String type = r.param("type");
        JsonObject h = find(type, r.param("id"));
        if (h == null) {
            return Reply.fail("-1006", "no house " + r.param("id"));
        }
        JsonObject d = h.deepCopy();
        JsonArray pictures = new JsonArray();
        pictures(h).forEach(pictures::add);
        d.add("pictures", pictures);
        if ("new".equals(type)) {
            JsonArray district = new JsonArray();
            JsonArray price = new JsonArray();
            double avg = number(str(h, "averagePrice"));
            for (JsonElement e : StubData.array("buildings")) {
                JsonObject b = e.getAsJsonObject();
                if (b == h || !str(b, "cityId").equals(str(h, "cityId"))) {
                    continue;
                }
                if (str(b, "county").equals(str(h, "county"))) {
                    district.add(b);
                }
                if (Math.abs(number(str(b, "averagePrice")) - avg) <= avg / 5) {
                    price.add(b);
                }
            }
            d.add("sameDistrict", district);
            d.add("samePrice", price);
        }
        return Reply.data(d);
    }

    /**
     * Listed houses in districtId, or else of the city of housingId whose price differs from its price by at
     * most price (the houses have no position, so distance is not applied), by startIndex and count.
     */
    static Object similar(Request r, String seed) {
        JsonArray all = StubData.array(seed);
        JsonObject base = r.param("districtId") == null ? StubData.find(all, "housingId", r.param("housingId")) : null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject h = e.getAsJsonObject();
            if (!"1".equals(str(h, "listed"))) {
                continue;
            }
            if (base == null ? str(h, "districtId").equals(r.param("districtId"))
                    : h != base && str(h, "cityId").equals(str(base, "cityId"))
                    && Math.abs(number(str(h, "amounts")) - number(str(base, "amounts"))) <= number(r.param("price"))) {
                found.add(h);
            }
        }
        return data(page(found, r));
    }

    /**
     * Body {brokerId, customerId, transcationType, buildingHousingId}: reports the stored customer to the house,
     * a transaction of that customer (CustomersApi), so it shows in the customer's list and details.
     */
    static Object addTransaction(Request r) {
        JsonObject body = r.json();
        String type = Request.str(body, "transcationType");
        String houseId = Request.str(body, "buildingHousingId");
        JsonObject h = find(type, houseId);
        if (h == null || "layout".equals(type)) {
            return Reply.fail("-1006", "no house " + houseId);
        }
        JsonObject sold = soldRefusal(h, houseId);
        if (sold != null) {
            return sold;
        }
        String price = h.has("amounts") ? str(h, "amounts") : str(h, "averagePrice");
        if (h.has("dealLimit") && number(price) > number(str(h, "dealLimit"))) {
            JsonObject reply = Reply.fail("-1062", "deal too large");
            reply.addProperty("price", str(h, "dealLimit"));
            return reply;
        }
        String customerId = Request.str(body, "customerId");
        JsonObject customer = CustomersApi.customer(customerId);
        if (customer == null || CustomersApi.transcationAt(customer, houseId) != null) {
            return Reply.fail("-1063", "already reported");
        }
        CustomersApi.addTranscation(customer, houseId, type.equals("new") ? "110" : type.equals("used") ? "210" : "310");
        JsonObject reply = Reply.ok();
        reply.addProperty("customerId", customerId);
        // The second-hand and rental reports go to the house's publisher as its golden housekeeper.
        reply.addProperty("goldenID", type.equals("new") ? "" : str(h, "publisherId"));
        return reply;
    }

    /** The -1060 refusal of a report or an add to the sold house houseId (h), or null when it is not sold. */
    static JsonObject soldRefusal(JsonObject h, String houseId) {
        if (!"1".equals(str(h, "sold"))) {
            return null;
        }
        JsonObject reply = Reply.fail("-1060", "sold");
        reply.addProperty("houseID", houseId);
        return reply;
    }

    /** Where the house buildingId of type lies: {type, cityName, countyName, businessDistrictName, districtName}. */
    static Object position(Request r) {
        JsonObject h = find(r.param("type"), r.param("buildingId"));
        if (h == null) {
            return Reply.fail("-1021", "no building " + r.param("buildingId"));
        }
        JsonObject city = StubData.find(StubData.object("cities").getAsJsonArray("cities"), "cityId", str(h, "cityId"));
        JsonObject p = new JsonObject();
        p.addProperty("type", r.param("type"));
        p.addProperty("cityName", city == null ? "" : str(city, "cityName"));
        p.addProperty("countyName", str(h, "county"));
        p.addProperty("businessDistrictName", str(h, "businessDistrict"));
        p.addProperty("districtName", h.has("districtName") ? str(h, "districtName") : name(h));
        return Reply.data(p);
    }

    /** The project manager of the building: the party of the seed "chat" whose buildingIds hold it, or null. */
    static JsonObject projectManagerOf(String buildingId) {
        for (JsonElement e : StubData.object("chat").getAsJsonArray("parties")) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("buildingIds") && p.getAsJsonArray("buildingIds").contains(new JsonPrimitive(buildingId))) {
                return p;
            }
        }
        return null;
    }

    static Object projectManager(Request r) {
        JsonObject m = projectManagerOf(r.param("id"));
        if (m == null) {
            return Reply.fail("-1014", "no project manager for " + r.param("id"));
        }
        JsonObject pm = new JsonObject();
        pm.addProperty("projectManagerId", str(m, "userId"));
        pm.addProperty("projectManagerName", str(m, "name"));
        pm.addProperty("mobile", str(m, "tel"));
        return Reply.data(pm);
    }

    /** The dynamics of buildingId, newest first, each with its praisers as userid and username, comma-joined. */
    static Object dynamics(Request r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : StubData.object("houses").getAsJsonArray("dynamics")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "buildingId").equals(r.param("buildingId"))) {
                List<String> ids = new ArrayList<>();
                List<String> names = new ArrayList<>();
                for (JsonElement p : d.getAsJsonArray("praises")) {
                    ids.add(str(p.getAsJsonObject(), "userId"));
                    names.add(str(p.getAsJsonObject(), "userName"));
                }
                JsonObject item = d.deepCopy();
                item.remove("praises");
                item.addProperty("userid", String.join(",", ids));
                item.addProperty("username", String.join(",", names));
                found.add(0, item);
            }
        }
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        return Reply.data(list);
    }

    /** Adds (praise) or removes the praise of userId on dynamicId. */
    static Object praise(Request r, boolean add) {
        JsonObject body = r.json();
        JsonObject d = StubData.find(StubData.object("houses").getAsJsonArray("dynamics"), "dynamicId",
                Request.str(body, "dynamicId"));
        String userId = Request.str(body, "userId");
        if (d == null || empty(userId)) {
            return Reply.fail("-1042", "dynamicId and userId");
        }
        JsonArray praises = d.getAsJsonArray("praises");
        JsonObject mine = StubData.find(praises, "userId", userId);
        if (add && mine == null) {
            JsonObject p = new JsonObject();
            p.addProperty("userId", userId);
            p.addProperty("userName", Request.str(body, "userName"));
            praises.add(p);
        } else if (!add && mine != null) {
            praises.remove(mine);
        }
        return Reply.ok();
    }

    /** The detail pages in stubs/data/app; agent.js, the helpers they share with the app's own pages, is the app's. */
    static Object page(Request r) throws IOException {
        Path dir = "agent.js".equals(r.param("page")) ? StubData.dir().resolve("../../src/main/assets/js").normalize()
                : StubData.dir().resolve("app");
        Path file = dir.resolve(r.param("page")).normalize();
        if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
            return null;
        }
        String type = file.toString().endsWith(".js") ? "application/javascript" : "text/html";
        return Reply.bytes(200, type + "; charset=UTF-8", Files.readAllBytes(file));
    }

    /** The seed of a house type: new (and layout, inside its building), used, leased. */
    private static String seedOf(String type) {
        if ("new".equals(type) || "layout".equals(type)) {
            return "buildings";
        }
        return "used".equals(type) ? "used-houses" : "leased".equals(type) ? "rental-houses" : null;
    }

    /** The building, apartment (layout; with its building's place) or house id of type, or null. */
    static JsonObject find(String type, String id) {
        String seed = seedOf(type);
        if (seed == null || id == null) {
            return null;
        }
        if (!"layout".equals(type)) {
            return StubData.find(StubData.array(seed), seed.equals("buildings") ? "buildingId" : "housingId", id);
        }
        for (JsonElement e : StubData.array("buildings")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject a = StubData.find(b.getAsJsonArray("apartments"), "apartmentId", id);
            if (a != null) {
                JsonObject apartment = a.deepCopy();
                for (String key : new String[] {"buildingId", "buildingName", "cityId", "county", "businessDistrict", "addressDetail"}) {
                    apartment.add(key, b.get(key));
                }
                apartment.addProperty("title", str(b, "buildingName") + " " + str(a, "title"));
                apartment.add("others", b.getAsJsonArray("apartments"));
                return apartment;
            }
        }
        return null;
    }

    /** Picture ids: a building's image and its apartments' maps; an apartment's map; a house's photos. */
    private static List<String> pictures(JsonObject h) {
        List<String> ids = new ArrayList<>();
        if (h.has("image")) {
            ids.add(str(h, "image"));
        }
        for (String key : new String[] {"apartments", "indoorMap", "roomDiagram", "apartmentLayout"}) {
            if (h.has(key)) {
                for (JsonElement e : h.getAsJsonArray(key)) {
                    JsonObject o = e.getAsJsonObject();
                    ids.add(o.has("url") ? str(o, "url") : str(o, "apartmentMap"));
                }
            }
        }
        if (h.has("apartmentMap")) {
            ids.add(str(h, "apartmentMap"));
        }
        return ids;
    }

    private static List<JsonObject> page(List<JsonObject> all, Request r) {
        int start = (int) number(r.param("startIndex"));
        int count = r.param("count") == null ? 10 : (int) number(r.param("count"));
        return all.subList(Math.min(start, all.size()), Math.min(start + Math.max(count, 0), all.size()));
    }

    private static JsonObject data(List<JsonObject> items) {
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        return Reply.data(list);
    }

    private static String id(JsonObject h) {
        return h.has("buildingId") ? str(h, "buildingId") : str(h, "housingId");
    }

    static String name(JsonObject h) {
        return h.has("title") ? str(h, "title") : str(h, "buildingName");
    }

    private static String str(JsonObject o, String key) {
        String s = Request.str(o, key);
        return s == null ? "" : s;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
