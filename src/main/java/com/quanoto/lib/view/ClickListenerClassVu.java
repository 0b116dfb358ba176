/*
 * Builds tappable rows: the constructor hands ClickListenerVu a listener that starts an explicit
 * Intent for activityClass, and createMyinfoItemNext wraps such a row in a ViewGroupVu together
 * with a TextVu for the title and an ImageVu for the icon.
 */
package com.quanoto.lib.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quanoto.lib.jinmanager.R;

/** A row that opens the given activity when tapped. */
public class ClickListenerClassVu extends ClickListenerVu {

    public ClickListenerClassVu(int layoutRes, final Context context, final Class<?> activityClass) {
        super(layoutRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent names activityClass directly, so that activity has to be declared in
                // the app's manifest for the start to succeed.
                context.startActivity(new Intent(context, activityClass));
            }
        });
    }

    /** Row myinfo_item_next: icon and title, opening activityClass when tapped. */
    public static Vu createMyinfoItemNext(int titleRes, int iconRes, Context context, Class<?> activityClass) {
        ViewGroupVu vu = new ViewGroupVu(new ClickListenerClassVu(R.layout.myinfo_item_next, context, activityClass));
        vu.add(new TextVu(R.id.item_title, titleRes));
        vu.add(new ImageVu(R.id.item_image, iconRes));
        return vu;
    }
}
