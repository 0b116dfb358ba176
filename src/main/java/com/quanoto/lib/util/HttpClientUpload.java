package com.quanoto.lib.util;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import java.io.File;
import java.util.List;

/**
 * Uploads local files in one multipart POST (each file a part named "file") on its own thread.
 * The listener is called on that thread with the server's raw response, whose body is still
 * unread; doFailure gets null when no response came.
 */
public class HttpClientUpload {
    private List<String> mPaths;
    private String mUrl;
    private UploadListener mListener;

    public interface UploadListener {
        void doSuccess(HttpResponse response);

        void doFailure(HttpResponse response);
    }

    public HttpClientUpload(List<String> paths, String url) {
        mPaths = paths;
        mUrl = url;
    }

    public void setUploadListener(UploadListener listener) {
        mListener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }).start();
    }

    private void upload() {
        RequestParams params = new RequestParams();
        try {
            File[] files = new File[mPaths.size()];
            for (int i = 0; i < files.length; i++) {
                files[i] = new File(mPaths.get(i));
            }
            params.put("file", files);
        } catch (Exception e) {
            e.printStackTrace();
            mListener.doFailure(null);
            return;
        }
        new SyncHttpClient().post(mUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void sendResponseMessage(HttpResponse response) {
                // Hands over the response before the handler would read its body.
                if (response.getStatusLine().getStatusCode() < 300) {
                    mListener.doSuccess(response);
                } else {
                    mListener.doFailure(response);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Not reached: sendResponseMessage above delivers every response.
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mListener.doFailure(null);
            }
        });
    }
}
