package com.quanoto.app.agentmanager.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.quanoto.lib.util.Constants;
import com.quanoto.lib.view.CustomProgressDialog;

/**
 * One page of ClientFragment's pager: a list of one customer type, filtered by an optional query.
 * ClientFragment reloads the visible page through refreshList and sets isRefreshList before
 * leaving for a screen that can change the list, so the page reloads when it shows again.
 */
public abstract class InnerFragment extends Fragment {
    /** The hosting activity, set on attach. */
    protected Activity mCallback;
    protected Constants.CustomerType mCurrentType;
    protected String mQueryText;
    protected LayoutInflater mInflater;
    protected View mView;
    /** True when the list must be reloaded the next time the page resumes. */
    public boolean isRefreshList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallback = activity;
    }

    /**
     * Reloads the list from the first page, showing progressDialog until the first reply.
     */
    public abstract void refreshList(Context context, CustomProgressDialog progressDialog);
}
