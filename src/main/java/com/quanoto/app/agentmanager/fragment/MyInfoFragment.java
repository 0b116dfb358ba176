/*
 * Builds the "mine" tab from a tree of Vu descriptors: a header with name and photo, a charts
 * entry, second-hand and rental house entries, a version item and a common-problem entry, all
 * inside myinfo_root. Broker info is taken from Application in onCreate and read again in every
 * onResume, which updates the name and photo through the two Vu fields kept for that. A null or
 * empty name falls back to the phone number. The version item calls back into downApk, which shows
 * an update dialog whose button starts the download activity.
 */
package com.quanoto.app.agentmanager.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.activity.ChartsActivity;
import com.quanoto.app.agentmanager.activity.NotificationUpdateActivity;
import com.quanoto.app.agentmanager.activity.PersonalInformationActivity;
import com.quanoto.app.agentmanager.activity.ProContentActivity;
import com.quanoto.app.agentmanager.activity.PublishedRentalHouseActivity;
import com.quanoto.app.agentmanager.activity.PublishedSecondHouseActivity;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.bean.BrokerInfo;
import com.quanoto.lib.bean.VersionUpdateInfo;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.DialogHelper;
import com.quanoto.lib.view.ClickListenerClassVu;
import com.quanoto.lib.view.ClickListenerVu;
import com.quanoto.lib.view.ImageUrlVu;
import com.quanoto.lib.view.ImageVu;
import com.quanoto.lib.view.LayoutGroupVu;
import com.quanoto.lib.view.LinearLayoutLayoutVu;
import com.quanoto.lib.view.LinearLayoutViewVu;
import com.quanoto.lib.view.TextVu;
import com.quanoto.lib.view.VersionItemVu;
import com.quanoto.lib.view.ViewGroupVu;
import com.quanoto.lib.view.ViewVu;
import com.quanoto.lib.view.Vu;

public class MyInfoFragment extends Fragment implements VersionItemVu.downloadIn {

    /**
     * onCreateView and onResume call methods on this, so broker info must already be loaded in
     * Application when the fragment is created.
     */
    private BrokerInfo info = null;
    /**
     * Root of the Vu tree; its getView produces the fragment's view.
     */
    private Vu mVu;
    private Activity mCallback;
    /**
     * Kept so onResume can swap the photo URL without rebuilding the tree.
     */
    ImageUrlVu imageUrlVu;
    /**
     * Kept so onResume can reset the shown name.
     */
    TextVu changeNickTextVu;
    /**
     * Held in a field so the dialog's own button listener can dismiss it.
     */
    private Dialog dialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallback = activity;
        // A retained instance is attached to each new activity without onCreate running again, so
        // that activity's action bar is set up here.
        ActionBar actionBar = mCallback.getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_only_title);
        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
        title.setText(R.string.navi_switcher_item_mine);
        actionBar.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance is kept across configuration changes.
        setRetainInstance(true);
        // Only a first read; the retained instance reads it again in each onResume.
        info = Application.getInstance().getBrokerInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LayoutGroupVu layoutGroupVu = new LinearLayoutViewVu(R.id.linear_layout);
        // For example, a null or empty name with a phone number on file shows that phone number
        // instead.
        String name = info.getName();
        if (name == null || name.isEmpty())
            name = info.getTel();

        layoutGroupVu.add(createMyinfoHeadItemVu(name));
        layoutGroupVu.addRootLineVu(createMyinfoChartsItemVu());

        LayoutGroupVu houseVu = new LinearLayoutLayoutVu(R.layout.myinfo_linearlayout);
        houseVu.addRootLineVu(createMyinfoItemNext(R.drawable.icon_set_secondhand,
                R.string.myinfo_publish_second_hand_house, PublishedSecondHouseActivity.class));
        houseVu.addSubLineVu(createMyinfoItemNext(R.drawable.icon_set_rent, R.string.myinfo_publish_rental_house,
                PublishedRentalHouseActivity.class));
        layoutGroupVu.add(houseVu);

        // This fragment becomes the item's downloadIn, so its downApk receives the update info.
        VersionItemVu versionItemVu = new VersionItemVu(mCallback, R.drawable.icon_version, "JINGJIREN_APP");
        versionItemVu.setdownloadIn(this);
        layoutGroupVu.addRootLineVu(versionItemVu);

        ViewGroupVu problemVu = new ViewGroupVu(new ClickListenerVu(R.layout.myinfo_item_next, onCommonProblem));
        problemVu.add(new TextVu(R.id.item_title, R.string.myinfo_common_problem));
        problemVu.add(new ImageVu(R.id.item_image, R.drawable.icon_com_problem));
        layoutGroupVu.addSubLineVu(problemVu);

        ViewGroupVu viewGroupVu = new ViewGroupVu(new ViewVu(R.layout.myinfo_root));
        viewGroupVu.add(layoutGroupVu);
        mVu = viewGroupVu;
        // Inflates the whole tree into the container, with no attach and no saved state passed.
        return mVu.getView(inflater, container, null);
    }

    /**
     * The header opens personal information on click; its text and image Vus are stored in fields
     * for onResume.
     */
    Vu createMyinfoHeadItemVu(String name) {
        ViewGroupVu headVu = new ViewGroupVu(new ClickListenerVu(R.layout.myinfo_head, onPersonalInformation));
        changeNickTextVu = new TextVu(R.id.head_nickname, name);
        headVu.add(changeNickTextVu);
        imageUrlVu = new ImageUrlVu(mCallback, R.id.head_image, info.getFace(), Constants.HoldPlaceImageType.HP_ME);
        headVu.add(imageUrlVu);

        return headVu;
    }

    View.OnClickListener onCharts = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Broker info is read again at click time, so a store code changed later is seen; a
            // null or empty code shows a toast instead of opening charts.
            BrokerInfo info = Application.getInstance().getBrokerInfo();
            String storeCode = info.getStoreCode();
            if (storeCode == null || storeCode.equals("")) {
                Toast.makeText(mCallback, R.string.tied_to_store_error, Toast.LENGTH_SHORT).show();

            } else {
                Intent intent = new Intent(mCallback, ChartsActivity.class);
                mCallback.startActivity(intent);
            }
        }
    };

    Vu createMyinfoChartsItemVu() {
        ViewGroupVu vu = new ViewGroupVu(new ClickListenerVu(R.layout.myinfo_item_next, onCharts));
        vu.add(new TextVu(R.id.item_title, R.string.myinfo_charts));
        vu.add(new ImageVu(R.id.item_image, R.drawable.icon_charts));
        return vu;
    }

    Vu createMyinfoItemNext(int imageID, int titleID, Class<?> cls) {
        // The helper takes the title before the image, the reverse of this method's parameters.
        return ClickListenerClassVu.createMyinfoItemNext(titleID, imageID, mCallback, cls);
    }

    View.OnClickListener onCommonProblem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mCallback, ProContentActivity.class);
            // The common-problem text goes to ProContentActivity as the "value" extra.
            intent.putExtra("value", getString(R.string.common_problem));
            mCallback.startActivity(intent);
        }
    };

    View.OnClickListener onPersonalInformation = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mCallback, PersonalInformationActivity.class);
            // Started from the activity, so the result for request code 100 goes to the activity's
            // onActivityResult, not this fragment's.
            mCallback.startActivityForResult(intent, 100);
        }
    };

    @Override
    public void onResume() {
        // Read again on every resume so edits made in the personal information screen appear here;
        // changeNickTextVu and imageUrlVu come from onCreateView, which runs first.
        info = Application.getInstance().getBrokerInfo();
        String name = info.getName();
        if (name == null || name.isEmpty())
            name = info.getTel();

        changeNickTextVu.setText(name);

        imageUrlVu.setUrl(info.getFace());
        super.onResume();
    }


    @Override
    public void downApk(final VersionUpdateInfo versionUpdateInfo) {
        // Joins the localized prefix, the version, four spaces and a slash, then the size: version
        // "2.1" and size "8M" give the prefix followed by "2.1    /8M".
        String message = getResources().getString(R.string.new_version_message) + versionUpdateInfo.getVersion() + "    /" + versionUpdateInfo.getAppSize();
        dialog = DialogHelper.showNewVersionUpdate(mCallback, message, versionUpdateInfo.getVersionInfo(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before NotificationUpdateActivity starts with the update
                // URL as "downloadUrl".
                dialog.dismiss();
                Intent it = new Intent(mCallback, NotificationUpdateActivity.class);
                it.putExtra("downloadUrl", versionUpdateInfo.getUpdateUrl());
                startActivity(it);
            }
        });

    }
}
