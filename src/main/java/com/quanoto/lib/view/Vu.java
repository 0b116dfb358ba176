package com.quanoto.lib.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A piece of a screen that builds or binds its view. parent is the group the view will live in
 * (may be null); view is the enclosing view already built, in which a part can look up its ids.
 */
public abstract class Vu {
    public abstract View getView(LayoutInflater inflater, ViewGroup parent, View view);
}
