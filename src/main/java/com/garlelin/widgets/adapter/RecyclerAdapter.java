package com.garlelin.widgets.adapter;

import android.support.v7.widget.RecyclerView;

import com.garlelin.widgets.ListViewWithSelector;

/**
 * Base of the adapters of a ListViewWithSelector: holds the item click listener and the listener
 * that the list uses to hear of data changes.
 */
public abstract class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected ListViewWithSelector.RecyclerOnItemClickListener itemClickListener;
    protected ListViewWithSelector.RecyclerDataChanged onRecyclerDataChanged;

    public void setItemClickListener(ListViewWithSelector.RecyclerOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnRecyclerDataChanged(ListViewWithSelector.RecyclerDataChanged onRecyclerDataChanged) {
        this.onRecyclerDataChanged = onRecyclerDataChanged;
    }

    /**
     * Marks the item's view with its position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
    }
}
