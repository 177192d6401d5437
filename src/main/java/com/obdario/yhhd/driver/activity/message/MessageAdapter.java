/*
 * RecyclerView adapter for one kind of message list, chosen once by the viewType given to the
 * constructor. With 0 every row is a public-notice row bound from a NoticeBean; with any other
 * value every row is a private-message row bound from a UserMessage. The item list is set with
 * setItems and grown with appendItems. An optional AdapterView-style listener receives clicks with
 * the row's layout position, which callers turn back into an index for getItem.
 */
package com.obdario.yhhd.driver.activity.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.NoticeBean;
import com.obdario.yhhd.driver.bean.UserMessage;
import com.obdario.yhhd.driver.util.ActivityLauncher;

import java.util.Date;
import java.util.List;

public class MessageAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<T> items;
    /**
     * Same for every row: getItemViewType returns it for every position.
     */
    private int viewType;
    /**
     * Called with a null parent and id 0; only the view and position carry meaning.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    public MessageAdapter(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Takes an index into the item list; the fragments pass the clicked position minus one.
     */
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return this.viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // 0 gives a notice row; any other value gives a private-message row.
        if (viewType == 0) {
            View convertView = View.inflate(parent.getContext(), R.layout.item_public_notice, null);
            // Inflating with a null parent leaves the row without layout params, so full width and
            // wrap height are set here.
            convertView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            holder = new PublicNoticeViewHolder(convertView);
        } else {
            View convertView = View.inflate(parent.getContext(), R.layout.item_private_notice, null);
            convertView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            holder = new PrivateMessageViewHolder(convertView);
        }
        return holder;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder is bound only when the item's class matches the view type; a mismatched item
        // leaves the holder showing what it showed before.
        if (viewType == 0 && items.get(position) instanceof NoticeBean) {
            ((PublicNoticeViewHolder) holder).bind((NoticeBean) items.get(position));
        } else if (viewType == 1 && items.get(position) instanceof UserMessage) {
            ((PrivateMessageViewHolder) holder).bind((UserMessage) items.get(position));
        }

        if (itemClickListener != null) {
            // A fresh listener is set on every bind, and it reads the layout position at click
            // time so the position is current when the click happens.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    itemClickListener.onItemClick(null, holder.itemView, layoutPosition, 0);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter is empty until setItems is called.
        return items == null ? 0 : items.size();
    }

    public int getViewType() {
        return this.viewType;
    }

    public void setItems(List<T> data) {
        // The caller's list is kept by reference; appendItems later adds into that same list.
        this.items = data;
        notifyDataSetChanged();
    }

    public void appendItems(List<T> data) {
        if (data != null) {
            // items must already be non-null, so setItems has to come before appendItems.
            items.addAll(data);
        }
        // The whole list is redrawn even when data is null and nothing was added.
        notifyDataSetChanged();
    }

    class PublicNoticeViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView note;

        public PublicNoticeViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_notice);
            note = (TextView) itemView.findViewById(R.id.notice_note);
        }

        public void bind(NoticeBean notice) {
            Glide.with(this.image.getContext()).load(notice.getShowPhotoUrl()).error(R.mipmap.ic_launcher).into(this.image);
            // The notice's link URL is kept as the row view's tag.
            this.itemView.setTag(notice.getLinkedUrl());
            this.note.setText(notice.getRemark());
        }
    }

    class PrivateMessageViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView content;
        public ImageView senderImage;
        public ImageView redIcon;
        public TextView time;

        public PrivateMessageViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.content_title);
            content = (TextView) itemView.findViewById(R.id.content);
            senderImage = (ImageView) itemView.findViewById(R.id.img_notice_label);
            redIcon = (ImageView) itemView.findViewById(R.id.notice_red_icon);
            time = (TextView) itemView.findViewById(R.id.txt_time);
        }

        public void bind(UserMessage message) {
            content.setText(message.getContent());
            title.setText(message.getTypeStr());
            // createTime is read as epoch milliseconds and shown as a relative date.
            time.setText(ActivityLauncher.formatRelativeDate(new Date(message.getCreateTime())));
            Glide.with(senderImage.getContext()).load(message.getSenderHeadUrl())
                        .error(R.drawable.ic_private_notice)
                        .fallback(R.drawable.ic_private_notice)
                        .into(senderImage);
            // The red dot shows only when the message is both unhandled (status 0) and can be
            // handled.
            if (message.getDealStatus() == 0 && message.isCanDeal()) {
                redIcon.setVisibility(View.VISIBLE);
            } else {
                redIcon.setVisibility(View.GONE);
            }
        }
    }
}
