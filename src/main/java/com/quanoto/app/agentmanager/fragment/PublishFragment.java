/*
 * Entry screen for publishing a listing. Two buttons lead to the second-hand sale and the rental
 * publish activities, but only when the broker has a store code; otherwise both lead to the
 * activity for tying the broker to a store. onCreate switches the host's action bar to a custom
 * view, using the activity that onAttach stored earlier.
 */
package com.quanoto.app.agentmanager.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.activity.MyInfoTiedToStoreActivity;
import com.quanoto.app.agentmanager.activity.PublishHouseRentActivity;
import com.quanoto.app.agentmanager.activity.PublishHouseSecondActivity;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.bean.BrokerInfo;
import com.quanoto.lib.bean.UserInfo;

public class PublishFragment extends Fragment implements View.OnClickListener {
    private Activity mCallback;
    private LayoutInflater mInflater;
    private UserInfo info = null;
    private Button mSecondHandButton;
    private Button mRentalButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallback = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance does not get onCreate again, so the custom action bar is applied
        // only at first creation, not after the activity is re-created.
        setHasOptionsMenu(true);
        setRetainInstance(true);
        final ActionBar actionBar = mCallback.getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_public_house);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View publishView = mInflater.inflate(R.layout.fragment_public_house, container, false);
        mSecondHandButton = (Button) publishView.findViewById(R.id.button1);
        mSecondHandButton.setOnClickListener(this);
        mRentalButton = (Button) publishView.findViewById(R.id.button2);
        mRentalButton.setOnClickListener(this);
        return publishView;
    }


    @Override
    public void onClick(View v) {
		// Starts empty, so a missing BrokerInfo is treated the same as a missing store code.
		String brokerStoreCode = "";
        BrokerInfo info = Application.getInstance().getBrokerInfo();
        if(info != null) {
        	brokerStoreCode = info.getStoreCode();
        }
    	switch(v.getId()){
    		case R.id.button1:
				// A null or empty store code sends the user to the store-binding screen instead of
				// publishing; the rental button applies the same check.
				if(brokerStoreCode == null || brokerStoreCode.equals("")) {
					Intent intent = new Intent(mCallback, MyInfoTiedToStoreActivity.class);
					startActivity(intent);
				}else {
					Intent intent= new Intent();
					intent.setClass(mCallback, PublishHouseSecondActivity.class);
					startActivity(intent);
				}
    			break;
    		case R.id.button2:
				if(brokerStoreCode == null || brokerStoreCode.equals("")) {
					Intent intent = new Intent(mCallback, MyInfoTiedToStoreActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent();
					intent.setClass(mCallback, PublishHouseRentActivity.class);
					startActivity(intent);
				}
    			break;
    	}
    }
}
