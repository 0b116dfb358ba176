// Stand-in for the album library's single-photo picker: a plain list of the pictures in the device's
// pictures folder. Only what the app uses.
package com.sslcs.multiselectalbum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the image files of the public Pictures folder, newest first. A tap returns result code 10 with the
 * chosen file's absolute path as the one item of the string list "photo"; Back returns RESULT_CANCELED with
 * no data.
 */
public class SinglePhotoActivity extends Activity {
    private static final int RESULT_PHOTO = 10;
    private static final String EXTRA_PHOTO = "photo";

    private final List<File> pictures = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("相册");
        pictures.addAll(listPictures(picturesDir()));
        if (pictures.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有图片");
            empty.setPadding(32, 32, 32, 32);
            setContentView(empty);
            return;
        }
        List<String> names = new ArrayList<String>();
        for (File f : pictures) {
            names.add(f.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> photo = new ArrayList<String>();
                photo.add(pictures.get(position).getAbsolutePath());
                Intent data = new Intent();
                data.putStringArrayListExtra(EXTRA_PHOTO, photo);
                setResult(RESULT_PHOTO, data);
                finish();
            }
        });
        setContentView(list);
    }

    /** The device's public Pictures folder, where the camera stand-in also writes. */
    static File picturesDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    private static List<File> listPictures(File dir) {
        List<File> result = new ArrayList<File>();
        File[] files = dir.listFiles();
        if (files == null) {
            return result;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".webp"))) {
                result.add(f);
            }
        }
        File[] sorted = result.toArray(new File[0]);
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return Arrays.asList(sorted);
    }
}
