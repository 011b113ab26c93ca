/*
 * Adapts a list of GridMenu tiles to a grid, inflating the item layout only when no recycled view
 * is given, then filling in its icon and name. Each bind installs fresh click and focus listeners
 * that capture this position and menu, so a recycled view reports the tile it now shows. Clicks
 * and focus gains go to the listeners set on the adapter, if any; focus losses are not reported.
 */
package com.garlelin.launcher.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlelin.bean.GridMenu;
import com.garlelin.lib.R;

import java.util.List;

/**
 * The home grid's tiles, each with its icon and name; reports clicks and focus to its listeners.
 */
public class GridAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, so changes to the caller's list show after notifyDataSetChanged.
     */
    private final List<GridMenu> menus;
    private onClickedListener clickedListener;
    private onFocusedListener focusedListener;

    public GridAdapter(Context context, List<GridMenu> menus) {
        this.context = context;
        this.menus = menus;
    }

    public interface onClickedListener {
        void onCliked(View view, GridMenu gridMenu, int position);
    }

    public interface onFocusedListener {
        void onFocused(View view, int position);
    }

    public void setOnClickedListener(onClickedListener listener) {
        clickedListener = listener;
    }

    public void setOnFocusChangedListener(onFocusedListener listener) {
        focusedListener = listener;
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public GridMenu getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they do not stay with a tile when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_grid_menu, parent, false);
        final GridMenu menu = menus.get(position);
        ((ImageView) view.findViewById(R.id.grid_menu_icon)).setImageResource(menu.getMenuIcon());
        ((TextView) view.findViewById(R.id.grid_menu_name)).setText(menu.getMenuName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after binding still
                // receives clicks.
                if (clickedListener != null) {
                    clickedListener.onCliked(v, menu, position);
                }
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && focusedListener != null) {
                    focusedListener.onFocused(v, position);
                }
            }
        });
        return view;
    }
}
