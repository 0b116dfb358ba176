/*
 * Shows a text passed in the extras as "value" under a custom problem action bar, and closes when
 * the problem image is tapped.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoto.app.agentmanager.R;
import com.quanoto.lib.jinmanager.activity.BaseActivity;

public class ProContentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_content);
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // With one argument setDisplayOptions replaces the whole option mask, so only the custom
        // view is shown and the up flag set just above no longer applies.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_problem);
        TextView problem_TV = (TextView) findViewById(R.id.problem_TV);

        // Expects extras with a "value" string; a missing key yields null and the text view shows
        // nothing.
        Bundle bundle = this.getIntent().getExtras();
        int position = bundle.getInt("position");
        String value = bundle.getString("value");
        problem_TV.setText(value);
        ImageView img = (ImageView) findViewById(R.id.problem_IV);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
