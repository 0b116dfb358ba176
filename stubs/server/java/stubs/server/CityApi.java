// Stand-in for the app's base-information server (mobileapi.example): the city list.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The seed "cities": {cities:[{cityId, cityName, longitude, latitude, districts:[...]}], hotCities:[cityId...]}. */
final class CityApi {

    private CityApi() {
    }

    static void register(Router router) {
        router.add("GET", "/cities", CityApi::cityList);
    }

    /** Reply {code:"0", cities:[...], hotCities:[...]}, the hot cities as whole city objects. */
    static Object cityList(Request request) {
        JsonObject seed = StubData.object("cities");
        JsonArray cities = seed.getAsJsonArray("cities");
        JsonArray hot = new JsonArray();
        for (JsonElement id : seed.getAsJsonArray("hotCities")) {
            JsonObject city = StubData.find(cities, "cityId", id.getAsString());
            if (city != null) {
                hot.add(city);
            }
        }
        JsonObject reply = Reply.ok();
        reply.add("cities", cities);
        reply.add("hotCities", hot);
        return reply;
    }
}
