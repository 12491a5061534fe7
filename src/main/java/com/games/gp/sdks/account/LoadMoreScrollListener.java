package com.games.gp.sdks.account;

import android.widget.AbsListView;

/**
 * Scroll listener of a list: remembers how many rows are scrolled out above the first visible
 * one, so AbsBaseAdapter can map a visible child index back to its adapter position.
 */
public class LoadMoreScrollListener implements AbsListView.OnScrollListener {

    private int hideCount = 0;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        hideCount = firstVisibleItem;
    }

    /**
     * Number of rows above the first visible row (0 before any scroll).
     */
    public int getHideCount() {
        return hideCount;
    }
}
