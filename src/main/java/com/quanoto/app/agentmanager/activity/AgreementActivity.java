/*
 * Shows a fixed agreement text from a string resource on a screen whose action bar has an up
 * arrow, and closes when that arrow is pressed.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.quanoto.app.agentmanager.R;
import com.quanoto.lib.jinmanager.activity.BaseActivity;

/**
 * 用户协议
 * Shows the user agreement text, scrollable; Home closes it. Opened from the first register step.
 */
public class AgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
		actionBar.show();
		((TextView) findViewById(R.id.content)).setText(R.string.user_agreement);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		// Every menu item is reported as handled, so only Home has an effect and no item goes on
		// to the framework.
		return true;
	}
}
