/*
 * Shows a ranking list fetched from GET "/broker/sort" for the broker's city and user, 10 rows per
 * request. A refresh replaces mData. Loading more starts the request one row back, so the first
 * returned row overlaps the last row held and is dropped. Every outcome, including failure, goes
 * through onReportSuccess, which stops the active indicator and sets load-more.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.adapter.ChartsAdapter;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.app.agentmanager.bean.ChartsInfo;
import com.quanoto.app.agentmanager.json.module.ChartsListResult;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.quanoto.lib.view.DragListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ChartsActivity extends BaseActivity {
	
	private ChartsAdapter mAdapter;
	
	private DragListView mListView;
	
	/**
	 * Accumulated rows; after each change the whole list is handed to the adapter via setList.
	 */
	List<ChartsInfo> mData = new ArrayList<ChartsInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charts);
		mListView = (DragListView) findViewById(R.id.project_data_listview);
		mListView.setXListViewListener(new DragListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				getBrokerSortList(true);
				
			}
			
			@Override
			public void onLoadMore() {
				getBrokerSortList(false);
			}
		});
		mListView.setPullRefreshEnable(true);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Only the custom view flag is set; back navigation is the image click below.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);  
		actionBar.setCustomView(R.layout.actionbar_problem);
		TextView title = (TextView) findViewById(R.id.problem_TV);
		title.setText(R.string.charts);
		ImageView img = (ImageView) findViewById(R.id.problem_IV);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAdapter = new ChartsAdapter(this);
		mListView.setAdapter(mAdapter);
		getBrokerSortList(true);
	}
	
	public  void getBrokerSortList (final boolean isRefreshData){
		int startIndex = 0;
		// With 10 rows held, startIndex is 9, so returned rows 9 to 18 begin with a copy of row 9,
		// which is removed later; 9 new rows are added.
		if (!isRefreshData && mData.size()>0) {
			startIndex = mData.size()-1;
		}
		
		RequestParams params = new RequestParams();
		params.put("cityId", Application.getInstance().getBrokerInfo().getCityID());
		params.put("brokerId", Application.getInstance().getUserInfo().getUserId());
		params.put("startIndex", String.valueOf(startIndex));
		params.put("count", "10");
		QuanotoRESTClient.get("/broker/sort", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(
					int statusCode,
					Header[] headers,
					Throwable throwable,
					JSONObject errorResponse) {
				// Shows the failure message, then passes null so the indicator stops and load-more
				// is disabled.
				Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(ChartsActivity.this);	
				onReportSuccess(null);
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			
			  @Override
	            public void onSuccess(int code, Header[] h, JSONObject response) {
	                super.onSuccess(code, h, response);
	                if (response == null) {
	                	Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(ChartsActivity.this);
	                	onReportSuccess(null);
	                } else {
	                	 // The status is read from the body; any non-OK code shows its own message
	                	 // and yields no data.
	                	 Constants.ResponseCode rc = Constants.ResponseCode.build(response);
	                	 if (rc != Constants.ResponseCode.RESPONSE_OK) {
	                		 rc.getResponseCode(ChartsActivity.this);
	                		 onReportSuccess(null);
	                	 } else {
	                		  ChartsListResult result = (ChartsListResult) JsonParserUtil.getJson(response.toString(), ChartsListResult.class);
	                		  onReportSuccess(result.getData());
	                	 }
	                }
	            } 
			// Captures isRefreshData from the enclosing call, so each request closes out its own
			// indicator.
			private void onReportSuccess(List<ChartsInfo> data){
				if (isRefreshData) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}
				
				// Null data leaves the current list untouched.
				if (data != null) {
					
					if (isRefreshData) {
						mData.clear();
					} else {
						// 加载更多时首条与已有末条重复
						if (data.size() > 0) {
							data.remove(0);
						}
					}
					
					mData.addAll(data);
					
					mAdapter.setList(mData);
				}

				// After the overlap is removed, a one-row load-more page becomes empty and
				// disables load-more.
				if (data == null || data.size() == 0) {
					mListView.setPullLoadEnable(false);
				} else  {
					mListView.setPullLoadEnable(true);
				}
			}
		});
	}
}
