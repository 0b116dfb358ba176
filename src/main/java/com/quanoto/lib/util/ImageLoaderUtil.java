package com.quanoto.lib.util;

import android.content.Context;
import android.widget.ImageView;

import com.quanoto.lib.jinmanager.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads images from URLs into ImageViews, showing a placeholder of the given kind while loading,
 * for an empty URL and on failure. The image loader is set up on first use.
 */
public class ImageLoaderUtil {
    private DisplayImageOptions mOptions;

    public ImageLoaderUtil(Context context, Constants.HoldPlaceImageType type) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        int placeholder;
        switch (type) {
            case HP_ME:
                placeholder = R.drawable.icon_me_head_portrait_default;
                break;
            case HP_CUSTOMER_PHOTO:
                placeholder = R.drawable.icon_hold_place_people_img;
                break;
            default:
                placeholder = R.drawable.ic_image_default;
                break;
        }
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    /** listener may be null. */
    public void loadImageOnImageView(String uri, ImageView imageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(uri, imageView, mOptions, listener);
    }
}
