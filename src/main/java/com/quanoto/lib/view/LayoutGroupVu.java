package com.quanoto.lib.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanoto.lib.jinmanager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list of rows: each child's view is added to the container in order. A sub line
 * separates rows of one block, a root line separates blocks.
 */
public abstract class LayoutGroupVu extends Vu {
    private List<Vu> mChildren = new ArrayList<Vu>();

    /** The group the rows are added to. */
    protected abstract ViewGroup getContainer(LayoutInflater inflater, ViewGroup parent, View view);

    public void add(Vu vu) {
        mChildren.add(vu);
    }

    public void addSubLineVu(Vu vu) {
        mChildren.add(new ViewVu(R.layout.myinfo_sub_line));
        mChildren.add(vu);
    }

    public void addRootLineVu(Vu vu) {
        mChildren.add(new ViewVu(R.layout.myinfo_root_line));
        mChildren.add(vu);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent, View view) {
        ViewGroup container = getContainer(inflater, parent, view);
        for (Vu child : mChildren) {
            container.addView(child.getView(inflater, container, container));
        }
        return container;
    }
}
