package com.quanoto.lib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.ImageLoaderUtil;

/**
 * Loads an image from the file server into the ImageView with the given id. The url is either a
 * full address or a bare file id, which is looked up under the file server's /v1/tfs/ path.
 */
public class ImageUrlVu extends Vu {
    private static final String IMAGE_SERVER_URL = "http://images.example/v1/tfs/";

    private int mViewId;
    private String mUrl;
    private ImageView mImageView;
    private ImageLoaderUtil mImageLoader;

    public ImageUrlVu(Context context, int viewId, String url, Constants.HoldPlaceImageType type) {
        mViewId = viewId;
        mUrl = url;
        mImageLoader = new ImageLoaderUtil(context, type);
    }

    /** Keeps the url; when the view is already bound it loads the new image at once. */
    public void setUrl(String url) {
        mUrl = url;
        if (mImageView != null) {
            load();
        }
    }

    private void load() {
        String url = mUrl;
        if (url == null || url.length() == 0) {
            url = null;
        } else if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file:")) {
            url = IMAGE_SERVER_URL + url;
        }
        mImageLoader.loadImageOnImageView(url, mImageView, null);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent, View view) {
        mImageView = (ImageView) view.findViewById(mViewId);
        load();
        return mImageView;
    }
}
