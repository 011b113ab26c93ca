/*
 * Shows MainMenuBean items in a RecyclerView. Each icon bitmap comes from the stored menu file
 * named by the last segment of the icon path, and the current locale decides between the English
 * name and the default one. Click and focus listeners are installed once per holder and look up
 * the holder's adapter position when they fire, so they stay correct after rebinding. setMenus
 * replaces the list and notifies both the RecyclerView and the base adapter's data-changed
 * listener. getItem maps a position back to its bound view through the attached RecyclerView's
 * layout manager.
 */
package com.garlelin.launcher.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlelin.bean.MainMenuBean;
import com.garlelin.lib.R;
import com.garlelin.model.AppModel;
import com.garlelin.widgets.adapter.RecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's horizontal menu: each menu's icon and name (English in "en"). Item focus and
 * clicks are reported with the item's position.
 */
public class NewHomeMenuAdapter extends RecyclerAdapter {

    private final Context context;
    /**
     * Starts empty, so getItemCount returns zero until the first setMenus.
     */
    private List<MainMenuBean> menus = new ArrayList<MainMenuBean>();
    private RecyclerView recyclerView;
    private OnFocuseChangedListener onFocuseChangedListener;

    public NewHomeMenuAdapter(Context context) {
        this.context = context;
    }

    public interface OnFocuseChangedListener {
        void onItemFocused(View view, int position);
    }

    public void setOnFocuseChangedListener(OnFocuseChangedListener listener) {
        onFocuseChangedListener = listener;
    }

    public void setMenus(List<MainMenuBean> menus) {
        this.menus = menus;
        notifyDataSetChanged();
        if (onRecyclerDataChanged != null) {
            onRecyclerDataChanged.onDataChanged();
        }
    }

    /**
     * The view that shows the item at the position, or null while it is not bound.
     */
    public View getItem(int position) {
        // The RecyclerView is known only after attachment, and findViewByPosition returns null for
        // a position that is not currently laid out.
        return recyclerView == null ? null : recyclerView.getLayoutManager().findViewByPosition(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_home_menu, parent, false);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(itemView) {
        };
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read when the click happens rather than captured at
                    // creation, because a holder is reused for other positions; it can be
                    // NO_POSITION while an update is pending.
                    itemClickListener.onItemClicked(v, holder.getAdapterPosition());
                }
            }
        });
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && onFocuseChangedListener != null) {
                    onFocuseChangedListener.onItemFocused(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MainMenuBean menu = menus.get(position);
        // String.valueOf turns a null icon into "null", so the split never fails. For
        // "icons/tv.png" the last segment tv.png names the file in the menu directory.
        String[] iconPath = String.valueOf(menu.getMenuIcon()).split("\\/");
        ((ImageView) holder.itemView.findViewById(R.id.home_menu_icon))
                .setImageBitmap(AppModel.getBitmapByMenuName(iconPath[iconPath.length - 1]));
        // Only the language code is compared, so any English locale, such as en_US or en_GB, shows
        // the English name.
        boolean english = AppModel.SourceManager.getLocale().getLanguage().equals("en");
        ((TextView) holder.itemView.findViewById(R.id.home_menu_name))
                .setText(english ? menu.getMenuEnName() : menu.getMenuName());
    }
}
