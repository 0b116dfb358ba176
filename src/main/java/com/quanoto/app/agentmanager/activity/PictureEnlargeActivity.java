/*
 * Shows one photo full screen from the PhotoUrlInfo passed as extra "path", choosing a local file
 * or the image server from its type; tapping the photo or Home closes the screen.
 */
package com.quanoto.app.agentmanager.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoto.app.agentmanager.R;
import com.quanoto.lib.bean.PhotoUrlInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.ImageLoaderUtil;

public class PictureEnlargeActivity extends BaseActivity {

    private ImageView pic;

    private ImageLoaderUtil imageLoad;

    private PhotoUrlInfo picPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.publish);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.show();
        setContentView(R.layout.activity_pic_enlarge);
        pic = (ImageView) findViewById(R.id.pic);
        imageLoad = new ImageLoaderUtil(this, Constants.HoldPlaceImageType.HP_DEFULT);
        // Requires the "path" extra; its type and url are read directly below.
        picPath = (PhotoUrlInfo) getIntent().getSerializableExtra("path");
        if(picPath.getType() != null && !picPath.getType().contains("net")){
            imageLoad.loadImageOnImageView("file://"+picPath.getUrl(), pic, null);
        }else{
            imageLoad.loadImageOnImageView("http://image2.agentapp.example/v1/tfs/"+picPath.getUrl(), pic, null);
        }
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    //menu菜单选中事件
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return true;
    }
}
