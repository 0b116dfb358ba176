/*
 * Static front for one shared AsyncHttpClient. Each method prepends Constants.BASE_SERVER_URL to
 * the relative path and forwards the call to that client. The two get methods and the
 * RequestParams post send parameters. The post and put that take a Context and an HttpEntity send
 * the entity with a content type of application/json. Results arrive asynchronously on the given
 * handler.
 */
package com.quanoto.lib.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * The one HTTP client of the app's REST server (Constants.BASE_SERVER_URL). Paths are relative to
 * it; bodies are JSON.
 */
public class QuanotoRESTClient {
    private static final String CONTENT_TYPE = "application/json";
    /**
     * The subclass changes only the context that each request runs with. Every other setting stays
     * the library's.
     */
    private static AsyncHttpClient client = new AsyncHttpClient() {
        // A context of its own for each request: requests run at once, and the connection that one of them
        // holds is kept in its context.
        @Override
        protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // A BasicHttpContext built on the shared context looks up in that parent any attribute
            // it does not hold itself. Shared attributes such as a cookie store still apply, while
            // what one request stores stays in its own child.
            return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    public static void get(String url, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), responseHandler);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * The Context lets the library cancel this request later together with others started under
     * the same Context.
     */
    public static void post(Context context, String url, HttpEntity entity, AsyncHttpResponseHandler responseHandler) {
        client.post(context, getAbsoluteUrl(url), entity, CONTENT_TYPE, responseHandler);
    }

    public static void put(Context context, String url, HttpEntity entity, AsyncHttpResponseHandler responseHandler) {
        client.put(context, getAbsoluteUrl(url), entity, CONTENT_TYPE, responseHandler);
    }

    /**
     * Plain concatenation: the paths used here start with "/", e.g. "/sms/code", and are appended
     * unchanged. A null path gives a URL ending in "null".
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return Constants.BASE_SERVER_URL + relativeUrl;
    }
}
