// Stand-in for the app's servers (mobileapi.example): a broker's customers and their transactions, property types.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Set;

/**
 * The seed "customers": {propertyTypes, customers:[{customerId, brokerId, type, customerName, gender, customerTels,
 * intention, transcations:[{transcationId, buildingHousingId, status, logJson}]}]}, the one store of transactions.
 * Buildings and houses are HousesApi's (HousesApi.find), as are reports of a stored customer to a house (POST
 * /broker/addTranscation), which add transactions here. Transactions and their logs
 * are kept newest first. Status codes are the app's
 * Constants.TrascationStatus: 100 no building yet, 101/112 to file again, 110/111 filed, 120 viewing launched,
 * 121 viewing accepted (the reservation code can be resent), 210/310 second-hand/rental reservation, 220/320 viewing.
 */
final class CustomersApi {

    private CustomersApi() {
    }

    static void register(Router router) {
        router.add("GET", "/broker/customers", CustomersApi::list);
        router.add("POST", "/broker/customers", CustomersApi::add);
        router.add("GET", "/customers/details", CustomersApi::details);
        router.add("PUT", "/transcation/report", CustomersApi::report);
        router.add("PUT", "/transcation/looking-houses", CustomersApi::looking);
        router.add("PUT", "/transcation/resend-reservation-code", CustomersApi::resendCode);
        router.add("GET", "/property-types", r -> Reply.data(seed().get("propertyTypes")));
    }

    private static JsonObject seed() {
        return StubData.object("customers");
    }

    private static JsonArray customers() {
        return seed().getAsJsonArray("customers");
    }

    /** The customer with the id, or null. */
    static JsonObject customer(String customerId) {
        return customerId == null ? null : StubData.find(customers(), "customerId", customerId);
    }

    /** The customer's transaction at the building or house, or null. */
    static JsonObject transcationAt(JsonObject customer, String buildingHousingId) {
        return StubData.find(customer.getAsJsonArray("transcations"), "buildingHousingId", buildingHousingId);
    }

    /**
     * For the ranking: how many of the broker's customers' transactions reached filing or reservation (x10),
     * a viewing (x20) and a deal (x30 on), by the tens of their status.
     */
    static int[] steps(String brokerId) {
        int[] reached = new int[3];
        for (JsonElement e : customers()) {
            if (e.getAsJsonObject().get("brokerId").getAsString().equals(brokerId)) {
                for (JsonElement t : e.getAsJsonObject().getAsJsonArray("transcations")) {
                    int step = Integer.parseInt(t.getAsJsonObject().get("status").getAsString()) % 100 / 10;
                    for (int i = 0; i < Math.min(step, 3); i++) {
                        reached[i]++;
                    }
                }
            }
        }
        return reached;
    }

    /** Query brokerId, type, key (part of the name or of a number, "" for all), startIndex, count. */
    static Object list(Request request) {
        String key = request.param("key") == null ? "" : request.param("key");
        JsonArray page = new JsonArray();
        int start = Integer.parseInt(request.param("startIndex"));
        int end = start + Integer.parseInt(request.param("count"));
        int found = 0;
        for (JsonElement e : customers()) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("brokerId").getAsString().equals(request.param("brokerId"))
                    && c.get("type").getAsString().equals(request.param("type"))
                    && matches(c, key) && found++ >= start && found <= end) {
                page.add(row(c));
            }
        }
        return Reply.data(page);
    }

    private static boolean matches(JsonObject c, String key) {
        String name = Request.str(c, "customerName");
        boolean match = name != null && name.contains(key);
        for (JsonElement tel : c.getAsJsonArray("customerTels")) {
            match |= tel.getAsJsonObject().get("phone").getAsString().contains(key);
        }
        return match;
    }

    /** The keys of a list row: the stored customer with its intention as one comma-joined text. */
    private static JsonObject row(JsonObject c) {
        JsonObject row = c.deepCopy();
        JsonObject in = c.getAsJsonObject("intention");
        row.addProperty("purchaseIntention", Request.str(in, "price") + "," + Request.str(in, "area") + ","
                + Request.str(in, "apartmentType"));
        return row;
    }

    /**
     * Body AddBrokerCustomerInfo. Every number must be new among the broker's customers (else -1022); a sold
     * building or house is refused as a report to it is (-1060). Each building or house becomes a transaction (new 110, used 210, leased 310); none gives one with status 100.
     * Reply customerId and goldenID (the publisher of the first second-hand or rental house, else "").
     */
    static Object add(Request request) {
        JsonObject body = request.json();
        String brokerId = Request.str(body, "brokerId");
        String type = Request.str(body, "type");
        if (!Set.of("new", "used", "leased").contains(type)) {
            return Reply.fail("-1005", "type");
        }
        for (JsonElement e : customers()) {
            JsonObject c = e.getAsJsonObject();
            for (JsonElement tel : body.getAsJsonArray("tel")) {
                if (c.get("brokerId").getAsString().equals(brokerId)
                        && c.get("customerTels").toString().contains(tel.toString())) {
                    return Reply.fail("-1022", "tel exists");
                }
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("customerId", StubData.newId());
        c.addProperty("brokerId", brokerId);
        c.addProperty("type", type);
        c.add("customerName", body.get("name"));
        c.add("gender", body.get("gender"));
        c.add("customerTels", body.get("tel"));
        c.add("intention", body.has("intention") ? body.get("intention") : new JsonObject());
        c.add("transcations", new JsonArray());
        String golden = "";
        JsonArray ids = body.has("buildingHousingIds") ? body.getAsJsonArray("buildingHousingIds") : new JsonArray();
        for (JsonElement id : ids) {
            JsonObject house = HousesApi.find(type, id.getAsJsonObject().get("id").getAsString());
            if (house == null) {
                return Reply.fail("-1006", "no such building");
            }
            JsonObject sold = HousesApi.soldRefusal(house, id.getAsJsonObject().get("id").getAsString());
            if (sold != null) {
                return sold;
            }
            if (golden.isEmpty() && house.has("publisherId")) {
                golden = house.get("publisherId").getAsString();
            }
        }
        for (JsonElement id : ids) {
            addTranscation(c, id.getAsJsonObject().get("id").getAsString(),
                    type.equals("new") ? "110" : type.equals("used") ? "210" : "310");
        }
        if (ids.size() == 0) {
            addTranscation(c, "", "100");
        }
        customers().add(c);
        move(customers(), c);
        JsonObject reply = Reply.ok();
        reply.addProperty("customerId", c.get("customerId").getAsString());
        reply.addProperty("goldenID", golden);
        return reply;
    }

    /**
     * Adds a transaction of the customer at the building or house, with its first log line (package-level: a
     * report of a stored customer to a building adds its transaction here too).
     */
    static JsonObject addTranscation(JsonObject customer, String buildingHousingId, String status) {
        JsonObject t = new JsonObject();
        t.addProperty("transcationId", StubData.newId());
        t.addProperty("buildingHousingId", buildingHousingId);
        t.add("logJson", new JsonArray());
        setStatus(t, status);
        customer.getAsJsonArray("transcations").add(t);
        move(customer.getAsJsonArray("transcations"), t);
        return t;
    }

    private static void setStatus(JsonObject t, String status) {
        t.addProperty("status", status);
        JsonObject log = new JsonObject();
        log.addProperty("time", String.valueOf(System.currentTimeMillis()));
        log.addProperty("status", status);
        t.getAsJsonArray("logJson").add(log);
        move(t.getAsJsonArray("logJson"), log);
    }

    /** Moves the last element to the front (newest first). */
    private static void move(JsonArray array, JsonElement last) {
        array.remove(array.size() - 1);
        List<JsonElement> rest = array.asList();
        rest.add(0, last);
    }

    /** Query customerId, startIndex, count: the customer with one page of transactions, each with its building's name. */
    static Object details(Request request) {
        JsonObject c = customer(request.param("customerId"));
        if (c == null) {
            return Reply.fail("-1036", "no such customer");
        }
        JsonObject out = row(c);
        JsonArray page = new JsonArray();
        JsonArray all = c.getAsJsonArray("transcations");
        int start = Integer.parseInt(request.param("startIndex"));
        for (int i = start; i < all.size() && i < start + Integer.parseInt(request.param("count")); i++) {
            JsonObject t = all.get(i).getAsJsonObject().deepCopy();
            JsonObject house = HousesApi.find(c.get("type").getAsString(), t.get("buildingHousingId").getAsString());
            t.addProperty("buildingName", house == null ? "" : HousesApi.name(house));
            page.add(t);
        }
        out.add("transcations", page);
        return Reply.data(out);
    }

    /** The customer holding the transaction, or null. */
    private static JsonObject owner(String transcationId) {
        for (JsonElement e : customers()) {
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("transcations")) {
                if (t.getAsJsonObject().get("transcationId").getAsString().equals(transcationId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Files again a transaction that is to be filed or was refused (101, 112 -> 110). Reply customerId. */
    static Object report(Request request) {
        return step(request, Set.of("101", "112"), "110", "customerId");
    }

    /**
     * Launches a viewing (110, 111 -> 120; 210 -> 220; 310 -> 320). Reply customerID and projectManagerID, the
     * manager of the building (for a second-hand or rental house, its publisher).
     */
    static Object looking(Request request) {
        String id = Request.str(request.json(), "transcationId");
        JsonObject c = owner(id);
        String status = c == null ? "" : transcation(c, id).get("status").getAsString();
        JsonObject reply = step(request, Set.of("110", "111", "210", "310"),
                status.isEmpty() ? "" : status.charAt(0) + "20", "customerID");
        if ("0".equals(Request.str(reply, "code"))) {
            String building = transcation(c, id).get("buildingHousingId").getAsString();
            JsonObject pm = HousesApi.projectManagerOf(building);
            JsonObject house = HousesApi.find(c.get("type").getAsString(), building);
            reply.addProperty("projectManagerID", pm != null ? pm.get("userId").getAsString()
                    : house != null && house.has("publisherId") ? house.get("publisherId").getAsString() : "");
        }
        return reply;
    }

    private static JsonObject step(Request request, Set<String> from, String to, String customerKey) {
        String id = Request.str(request.json(), "transcationId");
        JsonObject c = owner(id);
        JsonObject refused = refusal(c, id, from);
        if (refused != null) {
            return refused;
        }
        setStatus(transcation(c, id), to);
        JsonObject reply = Reply.ok();
        reply.addProperty(customerKey, c.get("customerId").getAsString());
        return reply;
    }

    private static JsonObject transcation(JsonObject customer, String id) {
        return StubData.find(customer.getAsJsonArray("transcations"), "transcationId", id);
    }

    /** Why a step on the transaction id of customer c (null: unknown) may not run, or null when its status is in from. */
    private static JsonObject refusal(JsonObject c, String id, Set<String> from) {
        if (c == null) {
            return Reply.fail("-1008", "no such transaction");
        }
        String status = transcation(c, id).get("status").getAsString();
        return from.contains(status) ? null : Reply.fail("-1063", "transaction in status " + status);
    }

    /**
     * Sends a new reservation code for a transaction whose viewing was accepted (121), at most once a minute:
     * sooner gives -1018 with the seconds left as "time".
     */
    static Object resendCode(Request request) {
        String id = Request.str(request.json(), "transcationId");
        JsonObject c = owner(id);
        JsonObject refused = refusal(c, id, Set.of("121"));
        if (refused != null) {
            return refused;
        }
        JsonObject t = transcation(c, id);
        long now = System.currentTimeMillis();
        long left = t.has("codeSentAt") ? 60 - (now - t.get("codeSentAt").getAsLong()) / 1000 : 0;
        if (left > 0) {
            JsonObject reply = Reply.fail("-1018", "too soon");
            reply.addProperty("time", String.valueOf(left));
            return reply;
        }
        t.addProperty("codeSentAt", now);
        t.addProperty("reservationCode", String.valueOf(100000 + now % 900000));
        return Reply.ok();
    }
}
