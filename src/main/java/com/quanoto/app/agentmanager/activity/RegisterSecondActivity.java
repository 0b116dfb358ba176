/*
 * Second registration step: it shows the number passed in as "telNumber" and starts a
 * GetCodeButton for that number as soon as the screen opens. A CodeKeyListener reads the code from
 * four EditText fields and reports it through onCode. If the code equals
 * mGetCodeButton.getVcode(), RegisterThirdActivity opens with the same number. Otherwise a toast
 * reports the error and the user stays on this screen.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.agentmanager.R;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.util.CodeKeyListener;
import com.quanoto.lib.util.CodeKeyListener.OnCodeKeyListener;
import com.quanoto.lib.util.GetCodeButton;

public class RegisterSecondActivity extends BaseActivity {// zhu ce di er
	// bu

	private GetCodeButton mGetCodeButton;
	private TextView mRegisterTelephone;
	private Context mContext;
	private String telephone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		// The number comes from the first step. It is null if the activity is started without the
		// "telNumber" extra.
		telephone = getIntent().getStringExtra("telNumber");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_second);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM| ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.action_bar_register_second);
		actionBar.show();
		initView();
	}

	private void initView() {
		Button button = (Button) findViewById(R.id.btn_getcode);
		// start() runs immediately, before the user taps the button, using the number read from
		// the intent above.
		mGetCodeButton = new GetCodeButton(mContext, button, telephone, "");
		mGetCodeButton.start();
		mRegisterTelephone = (TextView) findViewById(R.id.register_tel);
		mRegisterTelephone.setText(telephone);
		
		// The four fields are passed in display order to the listener, which hands the entered
		// code to onCode.
		new CodeKeyListener(new EditText[]{(EditText) findViewById(R.id.code1),(EditText) findViewById(R.id.code2),(EditText) findViewById(R.id.code3),(EditText) findViewById(R.id.code4)}, new OnCodeKeyListener() {
			
			@Override
			public void onCode(String result) {
				// The check relies on mGetCodeButton already holding a code for this number; on a
				// mismatch the fields are left for re-entry.
				if(result.equals(mGetCodeButton.getVcode())){
					Intent intent = new Intent(RegisterSecondActivity.this,RegisterThirdActivity.class);
					// The number is forwarded under the same "telNumber" key that
					// RegisterThirdActivity reads.
					intent.putExtra("telNumber", telephone);
					startActivity(intent);
				} else{
					Toast.makeText(mContext, getResources().getString(R.string.code_input_error), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Home/up only finishes this step; the code is not kept anywhere else.
			case android.R.id.home: {
				finish();
				break;
			}
		}
		return true;
	}
}
