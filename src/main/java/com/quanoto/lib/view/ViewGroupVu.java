/*
 * Asks the root Vu for its view, then has each child, in the order added, bind inside it, passing
 * the root as the enclosing view and as parent when it is a ViewGroup, else the original parent.
 * The views the children return are discarded.
 */
package com.quanoto.lib.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Builds the root Vu's view, then lets each child bind itself inside that view. */
public class ViewGroupVu extends Vu {
    private Vu mRootVu;
    private List<Vu> mChildren = new ArrayList<Vu>();

    public ViewGroupVu(Vu rootVu) {
        mRootVu = rootVu;
    }

    public void add(Vu vu) {
        mChildren.add(vu);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent, View view) {
        View root = mRootVu.getView(inflater, parent, view);
        ViewGroup group = root instanceof ViewGroup ? (ViewGroup) root : parent;
        for (Vu child : mChildren) {
            child.getView(inflater, group, root);
        }
        return root;
    }
}
