/*
 * Shows the broker's head image in a list row and lets the user replace it. Tapping the row opens
 * a dialog that starts either a photo-picking or a picture-taking activity for a result. The host
 * activity must forward its result to onActivityResult, which uploads the chosen file through
 * PublishHouseHelper. The upload listener reads the returned id and asks UserClient to point the
 * face at an image URL built from it. On an OK reply, responsehandler stores that id in the
 * BrokerInfo and the image view; imageId carries the id between these two asynchronous steps.
 */
package com.quanoto.app.agentmanager.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.bean.BrokerInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.HttpClientUpload;
import com.quanoto.lib.util.PublishHouseHelper;
import com.quanoto.lib.view.ImageUrlVu;
import com.quanoto.lib.view.ViewGroupVu;
import com.quanoto.lib.view.ViewVu;
import com.quanoto.lib.view.Vu;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyinfoHeadImageVu extends Vu{
	/**
	 * Written by the upload listener before the face update request is sent, then read by
	 * responsehandler once the server accepts it, so it holds the id of the latest upload.
	 */
	private String imageId = null;
	private ImageUrlVu imageUrlVu;
	private BrokerInfo info;
	Class<?> photoPicActivity;
	Class<?> takingPicturesActivity;
	private BaseActivity mContext;
	/**
	 * Default row click handler; setOnClickListener can replace it, but only rows built by getView
	 * after that call use the replacement.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
			alertDialog.show();
			final Window window = alertDialog.getWindow();
			window.setContentView(R.layout.dialog_publish_photo);
			TextView photo = (TextView) window.findViewById(R.id.photo);
			TextView picture = (TextView) window.findViewById(R.id.picture);
			//打开本地相册
			photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,photoPicActivity);
					// Request code 10 is used for the album and 11 for the camera;
					// onActivityResult branches on the result codes 10 and 11, so the launched
					// activities are expected to return those codes.
					mContext.startActivityForResult(intent, 10);
					alertDialog.dismiss();
				}
			});
			//打开相机
			picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, takingPicturesActivity);
					mContext.startActivityForResult(intent, 11);
					alertDialog.dismiss();
				}
			});
		}
	};

	/**
	 * Failures and non-OK response codes are reported to the user through the matching
	 * ResponseCode; only RESPONSE_OK updates the local info and the image, so the screen changes
	 * only after the server has accepted the new face.
	 */
	JsonHttpResponseHandler responsehandler = new JsonHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
			super.onFailure(statusCode, headers, throwable, errorResponse);
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			if(response == null){
				Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
				return;
			}
			Constants.ResponseCode responseCode = Constants.ResponseCode.build(response);
			if(responseCode != Constants.ResponseCode.RESPONSE_OK){
				responseCode.getResponseCode(mContext);
				return;
			}
			info.setFace(imageId);
			imageUrlVu.setUrl(imageId);
		}
	};

	ViewGroupVu mViewGroupVu;

	public MyinfoHeadImageVu(final BaseActivity context, BrokerInfo info,Class<?> photoPicActivity, Class<?> takingPicturesActivity) {
		this.mContext = context;
		this.photoPicActivity = photoPicActivity;
		this.takingPicturesActivity = takingPicturesActivity;
		this.info = info;
		// The image starts from the current face value, with the HP_ME placeholder, and sits
		// inside the myinfo_item_head row layout.
		imageUrlVu = new ImageUrlVu(mContext,R.id.head_image,info.getFace(), Constants.HoldPlaceImageType.HP_ME);
		mViewGroupVu = new ViewGroupVu(new ViewVu(R.layout.myinfo_item_head));
		mViewGroupVu.add(imageUrlVu);
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup viewGroup, View view) {
		View v = mViewGroupVu.getView(inflater,viewGroup,view);
		v.setOnClickListener(onClickListener);
		return v;
	}
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	/**
	 * Result code 11 yields one path under "picture", wrapped in a one-element list; 10 yields the
	 * list stored under "photo". Any other code leaves list null, and it is still passed to
	 * upLoadPhoto.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		List<String> list = null;
		if (resultCode == 11) {// 照相和从相册中选择回来后的结果处理
			Bundle bundle = data.getExtras();
			list = new ArrayList<String>();
			list.add(bundle.getString("picture"));
		} else if (resultCode == 10) {
			Bundle bundle = data.getExtras();
			list = bundle.getStringArrayList("photo");
		}
		PublishHouseHelper publishHouseHelper = new PublishHouseHelper(mContext);
		publishHouseHelper.upLoadPhoto(list, uploadListener);
	}

	/**
	 * Reads the upload reply body as JSON with an "id" field. Parse, I/O and JSON errors are only
	 * printed, so no face update is sent in those cases, and doFailure does nothing.
	 */
	private HttpClientUpload.UploadListener uploadListener = new HttpClientUpload.UploadListener() {
		@Override
		public void doSuccess(HttpResponse response) {

			try {
				JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
				String id = json.getString("id");
				// Both "|" and "," separate ids and only the first is kept, e.g. "12|34" gives
				// imageId "12".
				String[] ids = id.replace("|", ",").split(",");
				if (ids != null && ids.length > 0) {
					imageId = ids[0];
				}

				UserClient userClient = new UserClient(mContext);
				// The face URL is the fixed image-server prefix followed by the first id.
				String headUrl = "http://images.example/v1/tfs/" + imageId;
				userClient.requestUpdateFace(headUrl, Application.getInstance().getUserInfo().getUserId(), responsehandler);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void doFailure(HttpResponse response) {
		}
	};
}
