// Stand-in for the app's IM and push servers (im.example) and the push requests of mobileapi.example.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Chat messages wait in a queue per user until that user's app polls them; pushes wait in a queue per
 * device (StubData.push, polled at PushApi's GET /cloudpush/messages), the device bound to the user of an app.
 * The other parties of a chat (project managers, each with its buildingIds, customers, golden housekeepers: the
 * seed "chat" parties) and the backend send through POST /im/party/messages and POST /push/notices, as their
 * apps would.
 */
public final class ChatApi {

    /** A user counts as online while it has polled its messages within this time. */
    private static final long ONLINE_MS = 10000;

    private ChatApi() {
    }

    static void register(Router router) {
        router.add("GET", "/im/messages", ChatApi::poll);
        router.add("POST", "/im/messages", ChatApi::send);
        router.add("POST", "/im/party/messages", ChatApi::partySend);
        router.add("POST", "/push/notices", ChatApi::notice);
        router.add("POST", "/push/launch-see-house", ChatApi::launchSeeHouse);
        router.add("POST", "/push/offline-message", ChatApi::offlineMessage);
        router.add("POST", "/push/bao-houses", ChatApi::baoHouses);
    }

    /** What the account's POST /push/device-token stores: pushes for the user of appAlias go to deviceToken. */
    public static void bindDevice(String appAlias, String userId, String deviceToken) {
        StubData.bindDevice(appAlias, userId, deviceToken);
    }

    /** {userId}: the user's waiting messages, which leave the queue; notes the poll (the user is online). */
    static Object poll(Request request) {
        String userId = request.param("userId");
        state("polls").addProperty(userId, System.currentTimeMillis());
        JsonElement waiting = state("inbox").remove(userId);
        return Reply.data(waiting != null ? waiting.getAsJsonArray() : new JsonArray());
    }

    /** A message from the app: queued for its receiver with the sender's card; online = the receiver polls. */
    static Object send(Request request) {
        JsonObject message = request.json();
        return queue(message);
    }

    /** {senderUUID, receiverUUID, text}: a text from the other party to an agent, in their chat "agent-party". */
    static Object partySend(Request request) {
        JsonObject body = request.json();
        String sender = Request.str(body, "senderUUID");
        String receiver = Request.str(body, "receiverUUID");
        JsonObject text = new JsonObject();
        text.addProperty("msgType", "MESSAGE_STYLE_TEXT");
        text.addProperty("messageContext", Request.str(body, "text"));
        JsonObject message = new JsonObject();
        message.addProperty("messageUUID", "M" + StubData.newId());
        message.addProperty("chatUuid", receiver + "-" + sender);
        message.addProperty("senderUUID", sender);
        message.addProperty("receiverUUID", receiver);
        message.addProperty("type", "MESSAGE_STYLE_TEXT");
        message.addProperty("jsonMessage", text.toString());
        message.addProperty("timestamp", System.currentTimeMillis());
        JsonObject reply = queue(message);
        reply.add("messageUUID", message.get("messageUUID"));
        return reply;
    }

    private static JsonObject queue(JsonObject message) {
        JsonObject sender = person(Request.str(message, "senderUUID"));
        String receiver = Request.str(message, "receiverUUID");
        if (sender == null || person(receiver) == null) {
            return Reply.fail("-1042", "unknown sender or receiver");
        }
        JsonObject card = new JsonObject();
        card.add("senderName", sender.get("name"));
        card.add("senderHeaderURL", sender.get("face"));
        card.add("senderMobile", sender.get("tel"));
        card.addProperty("sendTime", String.valueOf(message.get("timestamp").getAsLong()));
        card.addProperty("roleType", roleType(sender));
        message.addProperty("senderInfo", card.toString());
        JsonObject inbox = state("inbox");
        if (!inbox.has(receiver)) {
            inbox.add(receiver, new JsonArray());
        }
        inbox.getAsJsonArray(receiver).add(message);
        JsonElement polled = state("polls").get(receiver);
        JsonObject reply = Reply.ok();
        reply.addProperty("online", polled != null && System.currentTimeMillis() - polled.getAsLong() < ONLINE_MS);
        return reply;
    }

    /**
     * {appAlias (default JINGJIREN_APP), userId, title, notice}: the notice (PushInfo JSON) pushed to the
     * user's device; delivered = false when the user has bound none.
     */
    static Object notice(Request request) {
        JsonObject body = request.json();
        String app = body.has("appAlias") ? Request.str(body, "appAlias") : "JINGJIREN_APP";
        JsonObject notice = body.getAsJsonObject("notice");
        if (!notice.has("pushTime")) {
            notice.addProperty("pushTime", now());
        }
        return delivered(StubData.pushToUser(app, Request.str(body, "userId"), "notification",
                Request.str(body, "title"), notice));
    }

    /** {userId, appTitle, projectManagerId}: tells the project manager's app that the agent launched a viewing. */
    static Object launchSeeHouse(Request request) {
        JsonObject body = request.json();
        JsonObject agent = person(Request.str(body, "userId"));
        JsonObject notice = notice(Request.str(body, "appTitle"), (agent != null ? name(agent) : "") + "发起了带看");
        notice.addProperty("businessStatus", "NEW_LOOKING_LAUNCHING");
        return delivered(StubData.pushToUser(appOf("2"), Request.str(body, "projectManagerId"), "notification",
                Request.str(body, "appTitle"), notice));
    }

    /** {receiverUUID, roleType, senderUUID}: tells the receiver's app (chosen by its role) that a message waits. */
    static Object offlineMessage(Request request) {
        JsonObject body = request.json();
        JsonObject sender = person(Request.str(body, "senderUUID"));
        JsonObject message = new JsonObject();
        message.addProperty("messageType", "MsgTypeSubscribe");
        message.addProperty("senderFrom", "app");
        message.addProperty("message", (sender != null ? name(sender) : "") + "给您发来一条新消息");
        return delivered(StubData.pushToUser(appOf(Request.str(body, "roleType")), Request.str(body, "receiverUUID"),
                "message", "新消息", message));
    }

    /** {userId, tel, goldenId}: tells the golden housekeeper's app that the agent reported a customer. */
    static Object baoHouses(Request request) {
        JsonObject body = request.json();
        JsonObject agent = person(Request.str(body, "userId"));
        JsonObject notice = notice("报备客户", (agent != null ? name(agent) : "") + "报备了客户" + Request.str(body, "tel"));
        notice.addProperty("customerTel", Request.str(body, "tel"));
        return delivered(StubData.pushToUser(appOf("4"), Request.str(body, "goldenId"), "notification",
                "报备客户", notice));
    }

    /** A party of the seed "chat" or a user (an agent), or null. */
    private static JsonObject person(String userId) {
        JsonObject party = StubData.find(StubData.object("chat").getAsJsonArray("parties"), "userId", userId);
        return party != null ? party : StubData.find(StubData.array("users"), "userId", userId);
    }

    /** The Constants.RoleType code: the party's, 6 (agent) for a user. */
    private static String roleType(JsonObject person) {
        return person.has("roleType") ? person.get("roleType").getAsString() : "6";
    }

    private static String name(JsonObject person) {
        String name = person.get("name").getAsString();
        return name.isEmpty() ? person.get("tel").getAsString() : name;
    }

    /** The app of a role: project managers, golden housekeepers, agents and members (customers) each have one. */
    private static String appOf(String roleType) {
        switch (String.valueOf(roleType)) {
            case "2":
                return "XIANGMUBAO_APP";
            case "4":
                return "JINGUANJIA_APP";
            case "7":
                return "JIAYUAN_APP";
            default:
                return "JINGJIREN_APP";
        }
    }

    /** A business notice (notificationType 0) with its title, message and time. */
    private static JsonObject notice(String title, String message) {
        JsonObject notice = new JsonObject();
        notice.addProperty("notificationType", 0);
        notice.addProperty("title", title);
        notice.addProperty("message", message);
        notice.addProperty("pushTime", now());
        return notice;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** A member of the seed "chat" holding server state (created when first used, dropped by a reset). */
    private static JsonObject state(String name) {
        JsonObject chat = StubData.object("chat");
        if (!chat.has(name)) {
            chat.add(name, new JsonObject());
        }
        return chat.getAsJsonObject(name);
    }

    private static JsonObject delivered(boolean delivered) {
        JsonObject reply = Reply.ok();
        reply.addProperty("delivered", delivered);
        return reply;
    }
}
