/*
 * Shows the sex setting as a check box in a list row and sends changes to the server. A checked
 * box means "0" and an unchecked box means "1". The box is set from BrokerInfo each time the view
 * is built. Each change sends mergeGender, and the local info is updated only when the callback
 * reports success.
 */
package com.quanoto.app.agentmanager.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.bean.BrokerInfo;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.view.ViewVu;

public class MyinfoSexVu extends ViewVu {
    private BrokerInfo info;
    private CheckBox mSex;
    private Context mContext;

    public MyinfoSexVu(Context context,BrokerInfo info) {
        super(R.layout.myinfo_item_button);
        this.info = info;
        mContext = context;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup, View view) {
        view = super.getView(inflater, viewGroup, view);
        mSex = (CheckBox) view.findViewById(R.id.sex);
        // Checked only when the stored value is exactly "0"; any other value shows unchecked.
        mSex.setChecked(info.getSex().compareTo("0") == 0 ? true :false );
        mSex.setOnCheckedChangeListener(onCheckedChangeListener);
        return view;
    }

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean checked) {
            String sex = checked ? "0" : "1";
            UserClient userClient = new UserClient(mContext);
            userClient.mergeGender(Application.getInstance().getUserInfo().getUserId(), sex, new UserClient.OnUpdateSexCallBack() {
                @Override
                public void onReportSuccess(boolean result) {
                    // BrokerInfo changes only on a true result, so it follows what the server
                    // accepted rather than the box state.
                    if(result){
                        info.setSex(checked ? "0" : "1");
                    }
                }
            });
        }
    };
}
