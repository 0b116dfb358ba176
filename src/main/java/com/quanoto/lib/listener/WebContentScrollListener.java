package com.quanoto.lib.listener;

/**
 * Told how far a web page's content has scrolled (the page reports it through the JavaScript
 * bridge).
 */
public interface WebContentScrollListener {
    void onScroll(int position);
}
