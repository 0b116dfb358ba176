/*
 * Exposes methods that script running in the given WebView can call through @JavascriptInterface.
 * WebView invokes these on a background bridge thread, so most of them post their work to a
 * Handler bound to the constructing thread. The shared state is a progress dialog, which
 * startLoading creates and finishLoading or loadingFinish dismiss. There is also an optional
 * scroll listener, which scrollS forwards positions to.
 */
package com.quanoto.lib.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quanoto.lib.listener.WebContentScrollListener;
import com.quanoto.lib.view.CustomProgressDialog;

public class InJavaScript {

	protected WebView mWebView;
	protected Context mContext;
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so the object must
	 * be built on a Looper thread such as the main thread, or construction throws.
	 */
	protected Handler handler = new Handler();

	private WebContentScrollListener mListener;


	public InJavaScript(Context context, WebView webview) {
		mWebView = webview;
		mContext = context;
	}
	/**
	 * 设置滚动监听
	 */
	public void setWebContentScrollListener(WebContentScrollListener listener){
		this.mListener = listener;
	}

	@JavascriptInterface
	public void showToast(String message) {

		handler.post(new Runnable() {

			@Override
			public void run() {
				// Ignores its argument and calls the page's testLoadView function with 100 through
				// a javascript: URL. This runs on the handler thread because loadUrl must be
				// called on the WebView's thread.
				mWebView.loadUrl("javascript:testLoadView(100)");
			}
		});
	}

	@JavascriptInterface
	public void notifyIM_Jump(String jsonStr) {
		handler.post(new Runnable() {

			@Override
			public void run() {
			}
		});
	}
	@JavascriptInterface
	public void notify_lookingHouse(String id) {
		handler.post(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	@JavascriptInterface
	public void notifyIM_Call(final String phoneNumber) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Hands the raw string from the page to AndroidHelper.callTo on the handler
				// thread.
				AndroidHelper.callTo(mContext,phoneNumber);
			}
		});
	}

	@JavascriptInterface
	public void notifyIM_Msg(String phoneNumber) {

	}

	@JavascriptInterface
	public void notifySend_Message(String messageId) {

	}
	
	@JavascriptInterface
	public void notify_result(String result) {
		
	}

	@JavascriptInterface
	public void scrollS(final int position){
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Checked when the runnable runs rather than when the script calls, so it uses
				// whichever listener is set at that moment and skips if none is set.
				if(mListener != null){
					mListener.onScroll(position);
				}
			}
		});
	}


	@JavascriptInterface
	public void scrollTop(){

	}

	@JavascriptInterface
	public void scrollBottom(){

	}

	@JavascriptInterface
	public void pulldown(String value) {
		handler.post(new Runnable() {

			@Override
			public void run() {

			}
		});
	}

	@JavascriptInterface
	public void pullup() {
		handler.post(new Runnable() {

			@Override
			public void run() {

			}
		});
	}
	
	
    /**
     * Holds at most one progress dialog, shared between startLoading and the two finishing
     * methods.
     */
    private CustomProgressDialog mProgressDialog = null;
	
	@JavascriptInterface
	public void loadingFinish() {
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
	}

	@JavascriptInterface
	public void resultErrorCode(String code) {
		// Runs directly on the bridge thread, not posted, passing the page's code through
		// Constants.ResponseCode.build and then getResponseCode with the context.
		Constants.ResponseCode responseCode = Constants.ResponseCode.build(code);
		responseCode.getResponseCode(mContext);
	}

	@JavascriptInterface
	public void startLoading() {
		Log.i("startLoading","startLoading");
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Creates a dialog only if none exists or the previous one is hidden, so repeated
				// startLoading calls do not stack dialogs.
				if(mProgressDialog == null || !mProgressDialog.isShowing()){
					mProgressDialog = CustomProgressDialog.show(mContext,"",true,null);
				}
			}
		});
	}
	@JavascriptInterface
	public void finishLoading() {

		handler.post(new Runnable() {
			@Override
			public void run() {
				// The guard makes extra finishLoading calls a no-op when nothing is showing.
				if(mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			}
		});
	}
}
