/*
 * Shows a list of MessageBean items in a RecyclerView, one row per message with its text, time and
 * a read icon. The adapter keeps a reference to one list that setMessages swaps out whole, while
 * setRead, addItem and removeItem change single entries and redraw only the affected rows. Only
 * setMessages and setRead tell the optional data-changed listener. Rows are inflated once per
 * holder and filled on each bind, and clicks go to the item click listener with the holder's
 * current adapter position.
 */
package com.garlelin.launcher.adpter;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlelin.bean.MessageBean;
import com.garlelin.lib.R;
import com.garlelin.model.AppModel;
import com.garlelin.widgets.LicenseExpiresTimeTextView;
import com.garlelin.widgets.adapter.RecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerAdapter {

    /**
     * Passed as the position to addItem or removeItem to mean the end of the list. With 3
     * messages, addItem(-1, m) inserts at index 3 and removeItem(-1) removes index 2.
     */
    public static final int LAST_POSITION = -1;

    /**
     * The list is stored by reference. The constructor and setMessages keep the caller's list, and
     * getMessages hands the same object back, so edits made outside show on screen only after some
     * notify call.
     */
    private List<MessageBean> messages = new ArrayList<>();

    public MessageAdapter() {
    }

    public MessageAdapter(List<MessageBean> messages) {
        this.messages = messages;
    }

    public List<MessageBean> getMessages() {
        return messages;
    }

    /**
     * Redraws every row, so it suits a full reload. A null list shows as empty because
     * getItemCount maps null to 0.
     */
    public void setMessages(List<MessageBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
        if(onRecyclerDataChanged!=null)
            onRecyclerDataChanged.onDataChanged();
    }

    /**
     * Changes one row and then saves the whole list through AppModel.saveLocalMessages, so the
     * read flag is stored along with it. The position must be a valid index, or get throws.
     */
    public void setRead(int position, boolean isRead){
        messages.get(position).setRead(isRead);
        notifyItemChanged(position);
        AppModel.saveLocalMessages(messages);
        if(onRecyclerDataChanged!=null)
            onRecyclerDataChanged.onDataChanged();
    }

    public MessageBean getItem(int position) {
        return messages.get(position);
    }

    @Override
    public int getItemCount() {
        if (messages == null) {
            return 0;
        }
        return messages.size();
    }

    /**
     * Unlike setRead, this neither saves nor calls the data-changed listener. Any position other
     * than -1 must lie in 0..size, or the list's add throws.
     */
    public void addItem(int position, MessageBean message) {
        if (position == LAST_POSITION) {
            position = getItemCount();
        }
        this.messages.add(position, message);
        notifyItemInserted(position);
    }

    /**
     * Out-of-range positions are ignored instead of throwing. On an empty list, -1 stays -1 and
     * fails the range check, so nothing is removed.
     */
    public void removeItem(int position) {
        if (position == LAST_POSITION && getItemCount() > 0) {
            position = getItemCount() - 1;
        }
        if (position > (LAST_POSITION) && position < getItemCount()) {
            this.messages.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MessagesViewHolder h = (MessagesViewHolder) holder;
        // Only the language part of the locale is compared, so en_US and en_GB both show
        // getMessageTabEn. Every other language shows getMessageTab.
        if(AppModel.SourceManager.getLocale().getLanguage().equals("en"))
            h.msg.setText(messages.get(position).getMessageTabEn());
        else
            h.msg.setText(messages.get(position).getMessageTab());
        h.time.setText(messages.get(position).getMessageTime());
        // Read messages get the icon; an unread one clears what a recycled holder showed.
        if(messages.get(position).isRead()) {
            // Context.getDrawable(int) exists from API 21. Note that the newer path sets the
            // background while the older one sets the image bitmap, which is why the unread branch
            // clears both.
            if (Build.VERSION.SDK_INT >= 21) {
                h.iv.setBackground(AppModel.mContext.getDrawable(R.mipmap.read));
            } else {
                h.iv.setImageBitmap(AppModel.decodeResource(AppModel.mContext.getResources(), R.mipmap.read));
            }
        } else {
            h.iv.setBackground(null);
            h.iv.setImageBitmap(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        MessagesViewHolder holder = new MessagesViewHolder(itemView);

        // One listener per holder, not per bind; it reads the holder's adapter position at click
        // time.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    /**
     * Looks up the text, time and icon views from item_message once per inflated row, so binds
     * don't search the layout again.
     */
    public class MessagesViewHolder extends RecyclerView.ViewHolder {

        private View item;
        public TextView msg, time;
        public ImageView iv;

        private LicenseExpiresTimeTextView lTextView;

        public MessagesViewHolder(View itemView) {
            super(itemView);
            this.item = itemView;
            msg = (TextView) itemView.findViewById(R.id.item_message_text);
            time = (TextView) itemView.findViewById(R.id.item_time);
            iv = (ImageView) itemView.findViewById(R.id.item_message_icon);
        }

        public View getItem() {
            return item;
        }
    }
}
