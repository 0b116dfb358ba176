// Stand-in for the app's file store (the upload on mobileapi.example, the images at <image host>/v1/tfs/<id>).
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class FileApi {

    private FileApi() {
    }

    static void register(Router router) {
        router.add("POST", "/tfs/uploadToServerAPP", FileApi::upload);
        router.add("GET", "/v1/tfs/{id}", FileApi::download);
    }

    /**
     * Keeps every file part of the multipart body. Reply {"code":"0","id":"id1|id2|..."}, ids in the
     * order of the parts (the app splits on "|" and pairs them with its local photos); "" for no file.
     */
    static Object upload(Request request) {
        List<String> ids = new ArrayList<>();
        for (Request.Part part : request.parts()) {
            if (part.fileName != null) {
                String type = part.type == null || part.type.equals("application/octet-stream")
                        ? StubData.typeOf(part.fileName) : part.type;
                ids.add(StubData.putFile(part.fileName, type, part.data));
            }
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("id", String.join("|", ids));
        return reply;
    }

    static Object download(Request request) {
        StubData.StoredFile file = StubData.file(request.param("id"));
        return file == null ? null : Reply.bytes(200, file.type, file.data);
    }
}
