/*
 * Base RecyclerView adapter with an optional header row: after setHasHeader(true), position 0
 * reports TYPE_HEADER and every other position reports TYPE_ITEM.
 */
package com.fentevio.appMain.baseAdapters;

import android.support.v7.widget.RecyclerView;

public abstract class HeaderRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final int TYPE_HEADER = 0;
    protected static final int TYPE_ITEM = 1;
    private boolean hasHeader = false;

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public boolean hasHeader() {
        return hasHeader;
    }

    @Override
    public int getItemViewType(int position) {
        // Both conditions must hold, so with hasHeader false, position 0 is an ordinary item.
        return position == 0 && hasHeader ? TYPE_HEADER : TYPE_ITEM;
    }

}
