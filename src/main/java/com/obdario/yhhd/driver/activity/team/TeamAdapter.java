/*
 * Lists team members in a RecyclerView, each row with a circular avatar, a name, a fee string, a
 * time string and a call icon. Data arrives through setList or addList, and both refresh every
 * row. onBindViewHolder sets the first row's margin, binds the item through OrderHolder.bindData
 * and, when a listener is set, wires row taps. One AdapterView.OnItemClickListener serves two
 * kinds of tap, told apart by the id argument: 0 for the whole row and 1 for the call icon. The
 * parent argument is always null.
 */
package com.obdario.yhhd.driver.activity.team;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.MemberFeeInfo;
import com.obdario.yhhd.driver.dialogfragment.dialog.CornerUtils;

import java.util.ArrayList;
import java.util.List;

public class TeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MemberFeeInfo> list;
    /**
     * Optional; while it is null, neither the row nor the call icon gets a click handler on bind.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener;

    private Context mContext;//上下文

    public TeamAdapter(Context context) {
        mContext = context;
        list = new ArrayList<>();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        this.mOnItemClickListener = l;

    }

    public void setList(List<MemberFeeInfo> list) {
        // Keeps the given list reference rather than a copy. Null becomes a fresh empty list, so
        // the list field is never null.
        this.list = list == null ? new ArrayList<MemberFeeInfo>() : list;
        notifyDataSetChanged();
    }

    public void addList(List<MemberFeeInfo> list) {
        List<MemberFeeInfo> newList = list == null ? new ArrayList<MemberFeeInfo>() : list;
        this.list.addAll(newList);
        // Redraws all rows rather than only the appended range, and still refreshes when the batch
        // was null.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public MemberFeeInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_memberfee, parent, false);
        return new TeamAdapter.OrderHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TeamAdapter.OrderHolder) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            if (position == 0) {
                // First row only: top margin from CornerUtils.dp2px with 12. Other rows are reset
                // to 0 because holders are reused across positions.
                lp.setMargins(0, CornerUtils.dp2px(holder.itemView.getContext(), 12), 0, 0);
            } else {
                lp.setMargins(0, 0, 0, 0);
            }

            ((OrderHolder) holder).bindData(getItem(position), position);
            if (mOnItemClickListener != null) {
                ((TeamAdapter.OrderHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the tap happens, not taken from the bind-time
                        // argument, so it follows the row if items shift before the click.
                        int position = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(null, holder.itemView, position, 0);
                    }
                });
            }
        }
    }

    public class OrderHolder extends RecyclerView.ViewHolder {
        View line;
        ImageView ivAvatar, ivCall;
        TextView txtName, txtFee, txtTime;

        public OrderHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);
            ivAvatar = (ImageView) itemView.findViewById(R.id.img_avatar);
            ivCall = (ImageView) itemView.findViewById(R.id.img_call);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtFee = (TextView) itemView.findViewById(R.id.txt_feetime);
            txtTime = (TextView) itemView.findViewById(R.id.txt_time);
        }

        public void bindData(MemberFeeInfo item, int position) {
            if (position == 0) {
                // The divider is hidden for the first row and restored for others, because a
                // recycled holder may come from position 0.
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            txtName.setText(item.getRealName());
            txtFee.setText(item.getFeeStr());
            txtTime.setText(item.getCreateTimeStr());
            // Glide loads the head URL as a bitmap, center-cropped. It shows default_avatar while
            // loading and again if the load fails.
            Glide
                    .with(ivAvatar.getContext())
                    .load(item.getHeadUrl())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(new ImageViewTarget<Bitmap>(ivAvatar) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(ivAvatar.getContext().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            ivAvatar.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            if (mOnItemClickListener != null) {
                ivCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the row tap, this passes null as the view, so a listener handling
                        // id 1 receives only the position.
                        int position = getLayoutPosition();
                        // id 1 marks a tap on the call button
                        mOnItemClickListener.onItemClick(null, null, position, 1);
                    }
                });
            }
        }
    }
}
