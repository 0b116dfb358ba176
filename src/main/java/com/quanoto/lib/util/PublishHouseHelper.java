/*
 * Turns the server's reply to an image upload into a follow-up request. It reads the JSON body,
 * takes its "id" string and turns "|" separators into commas. The ids then go to
 * PublishHouseClient.updatePhoto for a house, or to ProjectManagerClient.postProjectDynamic for a
 * project dynamic. Each call builds a new client from the stored Context, which is the helper's
 * only state. getHouseImageID returns the split ids without sending anything, and upLoadPhoto
 * hands a list of strings and a listener to ProjectManagerClient to start an upload.
 */
package com.quanoto.lib.util;

import android.content.Context;

import com.quanoto.lib.server.ProjectManagerClient;
import com.quanoto.lib.server.PublishHouseClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishHouseHelper {
    public static final String IMAGE_TYPE_ROOM = "room";
    public static final String IMAGE_TYPE_LAYOUT = "layout";
    /**
     * Passed to every client this helper creates, both in the constructor and in each call.
     */
    private Context mContext;

    public PublishHouseHelper(Context context) {
        this.mContext = context;
    }

    /**
     * 保存图片
     *
     * @param response
     * @param houseID
     * @param imageType
     * @param responseHandler
     */
    @SuppressWarnings("deprecation")
    public void updateHouseImage(HttpResponse response, String houseID, String imageType,
                                 JsonHttpResponseHandler responseHandler) {
        // Parses the upload response and links the images to the house. On a parse, IO or JSON
        // error the update request is never sent, and responseHandler gets onFailure.
        HttpEntity entity = response.getEntity();
        try {
            // Reads the whole entity body as text, so the response can be consumed only once;
            // calling this helper twice on the same response will not see the body again.
            String responseString = EntityUtils.toString(entity);
            JSONObject object = new JSONObject(responseString);
            String ids = (String) object.get("id");
            // A reply of "12|34" becomes "12,34", the comma-joined form sent on to updatePhoto.
            ids = ids.replace("|", ",");
            PublishHouseClient publish = new PublishHouseClient(mContext);
            publish.updatePhoto(mContext, houseID, ids, imageType, responseHandler);
        } catch (ParseException e) {
            e.printStackTrace();
            // Status 0, no headers and no JSON body are passed, so the handler has only the
            // exception to tell it what went wrong.
            responseHandler.onFailure(0, null, e, (JSONObject) null);
        } catch (IOException e) {
            e.printStackTrace();
            responseHandler.onFailure(0, null, e, (JSONObject) null);
        } catch (JSONException e) {
            e.printStackTrace();
            responseHandler.onFailure(0, null, e, (JSONObject) null);
        }
    }

    /**
     * 获取图片id
     *
     * @param response
     */
    @SuppressWarnings("deprecation")
    public String[] getHouseImageID(HttpResponse response) {
        HttpEntity entity = response.getEntity();
        try {
            String responseString = EntityUtils.toString(entity);
            JSONObject object = new JSONObject(responseString);
            // A missing "id" key throws JSONException and ends in the null return below.
            String ids = object.getString("id");
            ids = ids.replace("|", ",");
            // "12|34" is normalised to "12,34" and splits into ["12", "34"]; a single id gives a
            // one-element array.
            String[] fileIDs = ids.split(",");
            return fileIDs;
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a parse, IO or JSON error, so callers must check for null before
        // using the array.
        return null;
    }

    /**
     * @param houseID
     * @param imageId
     * @param imageType
     * @param responseHandler
     */
    public void updateHouseImage(String houseID, String imageId, String imageType,
                                 JsonHttpResponseHandler responseHandler) {
        // Use this overload when the ids are already known: it sends them as given, with no
        // parsing or "|" conversion.
        PublishHouseClient publish = new PublishHouseClient(mContext);
        publish.updatePhoto(mContext, houseID, imageId, imageType, responseHandler);
    }

    /**
     * 处理服务端返回的response
     *
     * @param response
     * @param dynamicId
     * @param responseHandler
     */
    @SuppressWarnings("deprecation")
    public void updateProjectDynamicImage(HttpResponse response, String dynamicId,
                                          JsonHttpResponseHandler responseHandler) {
        // Same parsing as updateHouseImage, but the ids are posted to the project dynamic. An
        // error means no request and onFailure.
        HttpEntity entity = response.getEntity();
        try {
            String responseString = EntityUtils.toString(entity);
            JSONObject object = new JSONObject(responseString);
            String ids = (String) object.get("id");
            // As in updateHouseImage, "12|34" becomes "12,34" before it is posted.
            ids = ids.replace("|", ",");
            ProjectManagerClient client = new ProjectManagerClient(mContext);
            client.postProjectDynamic(dynamicId, ids, responseHandler);
        } catch (ParseException e) {
            e.printStackTrace();
            responseHandler.onFailure(0, null, e, (JSONObject) null);
        } catch (IOException e) {
            e.printStackTrace();
            responseHandler.onFailure(0, null, e, (JSONObject) null);
        } catch (JSONException e) {
            e.printStackTrace();
            responseHandler.onFailure(0, null, e, (JSONObject) null);
        }
    }

    /**
     * 上传项目动态图片
     * @param data
     * @param listener
     */
    public void upLoadPhoto(List<String> data, HttpClientUpload.UploadListener listener) {
        ProjectManagerClient client = new ProjectManagerClient(mContext);
        // The listener gets the upload progress and result; the server reply can then be fed to
        // updateProjectDynamicImage.
        client.upLoadProjectDynamicPic(listener,data);
    }


}
