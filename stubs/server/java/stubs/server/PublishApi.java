// Stand-in for the app's servers (mobileapi.example): publishing second-hand and rental houses, their lookups and the broker's list.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The seed "publish": lookups {code, type}, tags per type, rentTypes, communities with coordinates. Houses
 * live in the seeds "used-houses" and "rental-houses", in their shape: display text for renovation,
 * orientation, propertyRight and rentType; listed "1"/"0"; tags [{tagId, selected}]; facilities [{code,
 * selected}]; photos [{url}] in apartmentLayout and indoorMap (sale) / roomDiagram (rent).
 */
final class PublishApi {

    private static final String USED = "used-houses";
    private static final String RENT = "rental-houses";

    private PublishApi() {
    }

    static void register(Router router) {
        for (String name : new String[] {"property-right", "renovation", "orientation", "facilities"}) {
            String key = name.equals("property-right") ? "propertyRight" : name;
            router.add("GET", "/base/" + name, r -> Reply.data(seed().getAsJsonArray(key)));
        }
        router.add("GET", "/base/tags", r -> seed().getAsJsonObject("tags").has(r.param("type"))
                ? Reply.data(seed().getAsJsonObject("tags").getAsJsonArray(r.param("type"))) : Reply.fail("-1042", "type"));
        router.add("GET", "/communities/nearby", PublishApi::nearby);
        router.add("GET", "/communities/search", PublishApi::search);
        router.add("POST", "/used-houses", r -> save(r, USED, false));
        router.add("PUT", "/used-houses", r -> save(r, USED, true));
        router.add("POST", "/rent-houses", r -> save(r, RENT, false));
        router.add("PUT", "/rent-houses", r -> save(r, RENT, true));
        router.add("PUT", "/houses/images", PublishApi::images);
        router.add("GET", "/used-houses/detail", r -> detail(r, USED));
        router.add("GET", "/rent-houses/detail", r -> detail(r, RENT));
        router.add("POST", "/used-houses/delete", r -> delete(r, USED));
        router.add("POST", "/rent-houses/delete", r -> delete(r, RENT));
        router.add("PUT", "/used-houses/listed-status", r -> listed(r, USED));
        router.add("PUT", "/rent-houses/listed-status", r -> listed(r, RENT));
        router.add("GET", "/houses/published", PublishApi::published);
    }

    private static JsonObject seed() {
        return StubData.object("publish");
    }

    private static String str(JsonObject o, String key) {
        String s = Request.str(o, key);
        return s == null ? "" : s;
    }

    private static int num(Request r, String name, int def) {
        String s = r.param(name);
        return s == null || s.isEmpty() ? def : Integer.parseInt(s);
    }

    /** The items from startIndex on, at most count (10 by default). */
    private static JsonArray page(Request r, List<JsonObject> all) {
        JsonArray data = new JsonArray();
        int start = num(r, "startIndex", 0);
        int end = Math.min(all.size(), start + num(r, "count", 10));
        for (int i = start; i < end; i++) {
            data.add(all.get(i));
        }
        return data;
    }

    private static JsonObject area(JsonObject community, String distance) {
        JsonObject a = new JsonObject();
        a.addProperty("name", str(community, "districtName"));
        a.addProperty("districtName", str(community, "districtName"));
        a.addProperty("districtId", str(community, "districtId"));
        a.addProperty("distance", distance);
        return a;
    }

    /** Every community by its distance in metres from longitude/latitude, nearest first, paged by startIndex. */
    static Object nearby(Request r) {
        if (r.param("longitude") == null || r.param("latitude") == null) {
            return Reply.fail("-1042", "longitude, latitude");
        }
        double lon = Double.parseDouble(r.param("longitude"));
        double lat = Double.parseDouble(r.param("latitude"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : seed().getAsJsonArray("communities")) {
            JsonObject c = e.getAsJsonObject();
            all.add(area(c, String.valueOf(Math.round(metres(lon, lat,
                    c.get("longitude").getAsDouble(), c.get("latitude").getAsDouble())))));
        }
        all.sort((a, b) -> Long.compare(Long.parseLong(str(a, "distance")), Long.parseLong(str(b, "distance"))));
        return Reply.data(page(r, all));
    }

    private static double metres(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The communities of cityId whose name contains key. */
    static Object search(Request r) {
        String key = r.param("key") == null ? "" : r.param("key");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : seed().getAsJsonArray("communities")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "cityId").equals(r.param("cityId")) && str(c, "districtName").contains(key)) {
                all.add(area(c, ""));
            }
        }
        return Reply.data(page(r, all));
    }

    /** The display text of a lookup code, or null for an unknown one. */
    private static String type(String lookup, String code) {
        JsonObject item = StubData.find(seed().getAsJsonArray(lookup), "code", code);
        return item == null ? null : str(item, "type");
    }

    private static String code(String lookup, String type) {
        JsonObject item = StubData.find(seed().getAsJsonArray(lookup), "type", type);
        return item == null ? "" : str(item, "code");
    }

    /**
     * Stores a new listing (body = the app's entity) or changes the one of the body's housingId. Lookup codes
     * are kept as their display text. Reply {code, housingId}.
     */
    static Object save(Request r, String kind, boolean update) {
        JsonObject body = r.json();
        JsonObject house;
        if (update) {
            house = StubData.find(StubData.array(kind), "housingId", str(body, "housingId"));
            if (house == null) {
                return Reply.fail("-1006", "no house " + str(body, "housingId"));
            }
        } else {
            house = new JsonObject();
            house.addProperty("housingId", StubData.newId());
            house.addProperty("listed", "1");
            house.add("apartmentLayout", new JsonArray());
            house.add(kind.equals(USED) ? "indoorMap" : "roomDiagram", new JsonArray());
        }
        for (String key : new String[] {"districtName", "room", "hall", "toilet", "floorSpace", "amounts", "floorType",
                "floorNumber", "floorSum", "contacts", "tel", "urgent", "customerId", "cityId"}) {
            if (str(body, key).isEmpty()) {
                return Reply.fail("-1042", "missing " + key);
            }
        }
        List<String[]> lookups = new ArrayList<>();
        lookups.add(new String[] {"renovation", "renovation"});
        lookups.add(new String[] {"orientation", "orientation"});
        lookups.add(kind.equals(USED) ? new String[] {"propertyRight", "propertyRight"} : new String[] {"rentType", "rentTypes"});
        String[] texts = new String[lookups.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = type(lookups.get(i)[1], str(body, lookups.get(i)[0]));
            if (texts[i] == null) {
                return Reply.fail("-1042", "unknown " + lookups.get(i)[0] + " " + str(body, lookups.get(i)[0]));
            }
        }
        for (int i = 0; i < texts.length; i++) {
            house.addProperty(lookups.get(i)[0], texts[i]);
        }
        for (String key : new String[] {"title", "districtId", "districtName", "room", "hall", "toilet", "floorSpace",
                "amounts", "floorType", "floorNumber", "floorSum", "sellingPoint", "introduction", "contacts", "tel",
                "urgent", "publisherType", "cityId", "publisher_name", "publisher_tel"}) {
            house.addProperty(key, str(body, key));
        }
        house.addProperty("publisherId", str(body, "customerId"));
        JsonObject community = StubData.find(seed().getAsJsonArray("communities"), "districtId", str(body, "districtId"));
        house.addProperty("county", community == null ? "" : str(community, "county"));
        house.addProperty("businessDistrict", community == null ? "" : str(community, "businessDistrict"));
        house.add("tags", selections(body, "tags", "tag", "tagId"));
        house.add("facilities", selections(body, "facilities", "facilitie", "code"));
        if (!update) {
            StubData.array(kind).add(house);
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("housingId", str(house, "housingId"));
        return reply;
    }

    /** [{from, selected:"true"}] of the body as [{to, selected:true}]. */
    private static JsonArray selections(JsonObject body, String key, String from, String to) {
        JsonArray out = new JsonArray();
        if (body.has(key)) {
            for (JsonElement e : body.getAsJsonArray(key)) {
                JsonObject item = new JsonObject();
                item.addProperty(to, str(e.getAsJsonObject(), from));
                item.addProperty("selected", "true".equals(str(e.getAsJsonObject(), "selected")));
                out.add(item);
            }
        }
        return out;
    }

    private static JsonObject house(String housingId) {
        JsonObject house = StubData.find(StubData.array(USED), "housingId", housingId);
        return house != null ? house : StubData.find(StubData.array(RENT), "housingId", housingId);
    }

    /** Replaces the house's photos of one kind with the comma-separated image ids ("" clears them). */
    static Object images(Request r) {
        JsonObject body = r.json();
        JsonObject house = house(str(body, "housingId"));
        String type = str(body, "imageType");
        if (house == null || !(type.equals("layout") || type.equals("room"))) {
            return Reply.fail("-1042", "housingId, imageType");
        }
        JsonArray photos = new JsonArray();
        for (String id : str(body, "imageIds").split(",")) {
            if (!id.isEmpty()) {
                JsonObject photo = new JsonObject();
                photo.addProperty("url", id);
                photos.add(photo);
            }
        }
        house.add(type.equals("layout") ? "apartmentLayout" : house.has("roomDiagram") ? "roomDiagram" : "indoorMap", photos);
        return Reply.ok();
    }

    /** The house for its edit form, with the keys each kind's form reads. */
    static Object detail(Request r, String kind) {
        JsonObject house = StubData.find(StubData.array(kind), "housingId", r.param("housingId"));
        if (house == null) {
            return Reply.fail("-1006", "no house " + r.param("housingId"));
        }
        JsonObject data = new JsonObject();
        for (String key : new String[] {"housingId", "title", "districtId", "districtName", "room", "hall", "toilet",
                "floorSpace", "amounts", "floorNumber", "floorSum", "renovation", "orientation", "sellingPoint",
                "introduction", "urgent", "publisherType"}) {
            data.addProperty(key, str(house, key));
        }
        data.add("apartmentLayout", house.get("apartmentLayout"));
        data.add("tags", house.get("tags"));
        if (kind.equals(USED)) {
            JsonArray floorType = new JsonArray();
            JsonObject type = new JsonObject();
            type.addProperty("type", str(house, "floorType"));
            floorType.add(type);
            data.add("floorType", floorType);
            for (String key : new String[] {"propertyRight", "contacts", "tel"}) {
                data.addProperty(key, str(house, key));
            }
            data.add("indoorMap", house.get("indoorMap"));
            data.add("facilities", house.get("facilities"));
        } else {
            data.addProperty("floorType", str(house, "floorType"));
            data.addProperty("rantTypeCode", code("rentTypes", str(house, "rentType")));
            data.addProperty("publisher", str(house, "contacts"));
            data.addProperty("publisherTel", str(house, "tel"));
            data.add("roomDiagram", house.get("roomDiagram"));
            JsonArray facilities = new JsonArray();
            for (JsonElement e : house.getAsJsonArray("facilities")) {
                JsonObject f = new JsonObject();
                f.addProperty("facilitieCode", str(e.getAsJsonObject(), "code"));
                f.add("selected", e.getAsJsonObject().get("selected"));
                facilities.add(f);
            }
            data.add("facilities", facilities);
        }
        JsonObject reply = Reply.ok();
        reply.add("data", data);
        return reply;
    }

    static Object delete(Request r, String kind) {
        JsonObject house = StubData.find(StubData.array(kind), "housingId", str(r.json(), "housingId"));
        if (house == null) {
            return Reply.fail("-1006", "no house");
        }
        StubData.array(kind).remove(house);
        return Reply.ok();
    }

    static Object listed(Request r, String kind) {
        JsonObject body = r.json();
        JsonObject house = StubData.find(StubData.array(kind), "housingId", str(body, "housingId"));
        if (house == null || !body.has("listed")) {
            return Reply.fail("-1006", "no house");
        }
        house.addProperty("listed", body.get("listed").getAsBoolean() ? "1" : "0");
        return Reply.ok();
    }

    /**
     * The houses of one publisher, newest first: buildingType "used" or "leased". Items {housingId, title,
     * room, hall, floorSpace, amounts, listed, image (first photo id or "")}.
     */
    static Object published(Request r) {
        String kind = "leased".equals(r.param("buildingType")) ? RENT : USED;
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : StubData.array(kind)) {
            JsonObject house = e.getAsJsonObject();
            if (!str(house, "publisherId").equals(r.param("publisherId"))) {
                continue;
            }
            JsonObject item = new JsonObject();
            for (String key : new String[] {"housingId", "title", "room", "hall", "floorSpace", "amounts", "listed"}) {
                item.addProperty(key, str(house, key));
            }
            JsonArray photos = house.getAsJsonArray(kind.equals(USED) ? "indoorMap" : "roomDiagram");
            item.addProperty("image", photos.size() > 0 ? str(photos.get(0).getAsJsonObject(), "url") : "");
            all.add(0, item);
        }
        return Reply.data(page(r, all));
    }
}
