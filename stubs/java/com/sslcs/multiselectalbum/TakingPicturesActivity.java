// Stand-in for the album library's camera screen: there is no camera, so the shutter writes a placeholder
// picture. Only what the app uses.
package com.sslcs.multiselectalbum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A grey "viewfinder" with a shutter button. The shutter writes a solid-colour JPEG named IMG_&lt;time&gt;.jpg
 * into the public Pictures folder and returns result code 11 with its absolute path as the string
 * "picture"; Back returns RESULT_CANCELED with no data.
 */
public class TakingPicturesActivity extends Activity {
    private static final int RESULT_PICTURE = 11;
    private static final String EXTRA_PICTURE = "picture";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("拍照");
        FrameLayout viewfinder = new FrameLayout(this);
        viewfinder.setBackgroundColor(Color.DKGRAY);
        Button shutter = new Button(this);
        shutter.setText("拍照");
        shutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        viewfinder.addView(shutter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(viewfinder);
    }

    private void takePicture() {
        File dir = SinglePhotoActivity.picturesDir();
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x4a, 0x90, 0xd9));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            Toast.makeText(this, "保存照片失败", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_PICTURE, file.getAbsolutePath());
        setResult(RESULT_PICTURE, data);
        finish();
    }
}
