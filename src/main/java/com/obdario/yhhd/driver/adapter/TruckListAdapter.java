/*
 * Drives a RecyclerView in one of two modes. Before setData, it shows the truck from setTruckInfo
 * followed by its offer rows or a hint row, each with its own holder type. After setData, every
 * row is a CardViewHolder for a truck in that list, which updateItem, removeItem and addData then
 * change. The View.OnClickListener handles the delete and edit buttons and each offer's contact
 * view, which carries the buyer's mobile as its tag. OnItemClickListener handles card taps.
 * clickListener is read when truck holders are created and when offer rows are bound, so it should
 * be set before the first layout.
 */
package com.obdario.yhhd.driver.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdario.entp.util.ShapeUtils;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.PriceInfos;
import com.obdario.yhhd.driver.bean.TruckWebInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Row 0 is the truck, followed by one row per offer. With no offers, a single hint row follows
 * instead. For example, 3 offers give 4 rows, and 0 offers give 2.
 * Once setData has given it a list, it shows that list instead, one card per truck.
 */
public class TruckListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * The first three types belong to the single-truck mode; TYPE_CARD belongs to the list mode.
     */
    private static final int TYPE_TRUCK = 0;
    private static final int TYPE_QUOTE = 1;
    private static final int TYPE_HINT = 2;
    private static final int TYPE_CARD = 3;
    final DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Pixel paddings from 18dp and 36dp. QuoteViewHolder puts the larger one on the outer edges of
     * the offer block.
     */
    int truckPadding;
    int quotePadding;
    private TruckWebInfo truckInfo;
    private Context context;
    private View.OnClickListener clickListener;
    private List<TruckWebInfo> trucks;
    // 1 新车列表, 3 收藏（新车二手车都有），其他为二手车列表
    private int style;
    private OnItemClickListener itemClickListener;


    public TruckListAdapter(Context context) {
        this.context = context;
        
        truckPadding = (int) ShapeUtils.dpToPx(context,18);
        quotePadding = (int) ShapeUtils.dpToPx(context,36);
    }


    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Has a visible effect only while trucks is null, because list mode takes priority in
     * getItemViewType and getItemCount.
     */
    public void setTruckInfo(TruckWebInfo truckInfo) {
        this.truckInfo = truckInfo;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(TruckWebInfo truckWebInfo);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Copies data, so later changes to the caller's list do not reach the adapter; a null argument
     * throws from the ArrayList constructor. An empty list still switches to list mode, which then
     * has zero rows.
     */
    public void setData(List<TruckWebInfo> data) {
        trucks = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    /**
     * Needs setData to have run first, since trucks is otherwise null. Null or empty data does
     * nothing.
     */
    public void addData(List<TruckWebInfo> data) {
        if (data != null && !data.isEmpty()) {
            trucks.addAll(data);
            notifyItemRangeInserted(trucks.size() - data.size() + 1, data.size());
        }
    }

    /**
     * Sets the collect flag on the first truck whose goodsNo matches; bind shows icon_liked only
     * when collectStatus is 1.
     */
    public void updateItem(String goodsNo, int collectStatus) {
        int i = indexOf(goodsNo);
        if (i >= 0) {
            trucks.get(i).collectStatus = collectStatus;
            notifyItemChanged(i + 1);
        }
    }

    /**
     * Removes the first match and refreshes the whole list; an unknown number does nothing.
     */
    public void removeItem(String goodsNo) {
        int i = indexOf(goodsNo);
        if (i >= 0) {
            trucks.remove(i);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns -1 when trucks is null or nothing matches. Each truck's goodsNo must be non-null,
     * since equals is called on it.
     */
    private int indexOf(String goodsNo) {
        for (int i = 0; trucks != null && i < trucks.size(); i++) {
            if (trucks.get(i).goodsNo.equals(goodsNo)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        
        // List mode wins over everything else. In truck mode, position 0 is the truck and any
        // position before the last is an offer. The last position is an offer if offers exist and
        // the hint otherwise. With 3 offers, positions 1 to 3 are offers; with none, position 1 is
        // the hint.
        if (trucks != null) {
            return TYPE_CARD;
        } else if (position == 0) {
            return TYPE_TRUCK;
        } else if ((position > 0 && position < getItemCount() - 1) || (truckInfo.offerPriceInfos != null && !truckInfo.offerPriceInfos.isEmpty())) {
            return TYPE_QUOTE;
        } else {
            return TYPE_HINT;
        }
    }

    @Override
    public int getItemCount() {

        if (trucks != null) return trucks.size();
        if (truckInfo == null) return 0;
        int offerNum = truckInfo.offerPriceInfos == null ? 0 : truckInfo.offerPriceInfos.size();
        if (offerNum == 0) offerNum = 1;

        return offerNum + 1;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_CARD) {
            View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cartrade, parent, false);
            viewHolder = new CardViewHolder(itemview);
        } else if (viewType == TYPE_TRUCK) {
            View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_truckinfo, parent, false);
            viewHolder = new TruckViewHolder(itemview);
        } else if (viewType == TYPE_QUOTE) {
            View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quote, parent, false);
            viewHolder = new QuoteViewHolder(itemview);
        } else {
            View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hint, parent, false);
            viewHolder = new HintViewHolder(itemview);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Offer rows map to offer index position - 1 because row 0 is the truck. Hint rows get no
        // binding here and show the layout's own text.
        if (holder instanceof CardViewHolder) {
            ((CardViewHolder) holder).bind(trucks.get(position));
        } else if (holder instanceof TruckViewHolder) {
            ((TruckViewHolder) holder).bind(truckInfo);
        } else if (holder instanceof QuoteViewHolder) {
            ((QuoteViewHolder) holder).bind(truckInfo.offerPriceInfos.get(position - 1),position - 1);
        }
    }


    public class TruckViewHolder extends RecyclerView.ViewHolder {

        ImageView truckImage, indexImage;
        TextView nameView;
        TextView priceView;
        TextView otherView;

        public TruckViewHolder(View itemView) {
            super(itemView);
            truckImage = (ImageView) itemView.findViewById(R.id.iv_truck);
            indexImage = (ImageView) itemView.findViewById(R.id.iv_truck_index);
            nameView = (TextView) itemView.findViewById(R.id.truck_name);
            priceView = (TextView) itemView.findViewById(R.id.txt_price);
            otherView = (TextView) itemView.findViewById(R.id.txt_other);
            
            // Read once here at creation, so a listener set later does not reach holders that
            // already exist. Both buttons share it, so the listener has to tell them apart by view
            // id.
            itemView.findViewById(R.id.txt_delete).setOnClickListener(clickListener);
            itemView.findViewById(R.id.txt_edit).setOnClickListener(clickListener);
            
        }

        public void bind(TruckWebInfo truckInfo) {

            // Rewrites the stored descHtml in place, turning </br> into <br> so Html.fromHtml
            // produces a line break. An empty description sets no text, so a reused holder keeps
            // its previous name.
            if (!TextUtils.isEmpty(truckInfo.descHtml)) {
                truckInfo.descHtml = truckInfo.descHtml.replace("</br>","<br>");
                nameView.setText(Html.fromHtml(truckInfo.descHtml));
            }

            // picUrl must be non-null. For a comma-separated value only the first URL is loaded,
            // so "a,b" loads a.
            if (truckInfo.picUrl.contains(",")) {
                String[] picUrls = truckInfo.picUrl.split(",");
                Glide.with(truckImage.getContext())
                        .load(picUrls[0])
                        .into(truckImage);
            } else {
                Glide.with(truckImage.getContext())
                        .load(truckInfo.picUrl)
                        .into(truckImage);
            }
            
            indexImage.setImageResource(R.drawable.icon_trucked);
        }

    }
    
    public class QuoteViewHolder extends RecyclerView.ViewHolder {

        View quoteLayout;
        TextView nameView;
        TextView quoteView;
        TextView contractView;
        
        public QuoteViewHolder(View itemView) {
            super(itemView);
            quoteLayout = itemView.findViewById(R.id.quote_layout);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            quoteView = (TextView) itemView.findViewById(R.id.txt_quote);
            contractView = (TextView) itemView.findViewById(R.id.txt_contract);
        }

        public void bind(PriceInfos priceInfos, int position) {
            // A single offer gets the large padding on top and bottom. Otherwise the first offer
            // gets it on top, the last at the bottom, and all other edges get the small padding.
            // With 3 offers, index 0 is large on top, index 2 large at the bottom, and index 1
            // small all round.
            if (truckInfo.offerPriceInfos.size() == 1) {
                quoteLayout.setPadding(truckPadding,quotePadding,truckPadding,quotePadding);
            } else {
                if (position == 0) {
                    quoteLayout.setPadding(truckPadding,quotePadding,truckPadding,truckPadding);
                } else if (position == truckInfo.offerPriceInfos.size() - 1) {
                    quoteLayout.setPadding(truckPadding,truckPadding,truckPadding,quotePadding);
                } else {
                    quoteLayout.setPadding(truckPadding,truckPadding,truckPadding,truckPadding);
                }
            }
            nameView.setText(priceInfos.buyerName);
            // offerPrice is divided by 10000 and shown with two decimals in units of 万: 125000
            // shows as 出价：12.50万.
            quoteView.setText("出价：" + priceFormat.format(priceInfos.offerPrice / 10000.0f) + "万");

            // The buyer's mobile is kept in the view's tag so the shared click listener can read
            // it from the clicked view.
            contractView.setTag(priceInfos.buyerMobile);
            contractView.setOnClickListener(clickListener);
        }
    }
    

    public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        ImageView truckImage, likeImage, indexImage;
        /**
         * The truck from the last bind, passed on when the card is tapped.
         */
        private TruckWebInfo truck;

        public CardViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.truck_name);
            truckImage = (ImageView) itemView.findViewById(R.id.iv_truck);
            likeImage = (ImageView) itemView.findViewById(R.id.iv_like);
            indexImage = (ImageView) itemView.findViewById(R.id.iv_truck_index);
            itemView.setOnClickListener(this);
        }

        public void bind(TruckWebInfo truck) {
            this.truck = truck;
            // Unlike TruckViewHolder, this does not check descHtml, so it must be non-null, and it
            // loads picUrl whole without splitting on commas.
            titleView.setText(Html.fromHtml(truck.descHtml.replace("</br>", "<br>")));
            Glide.with(truckImage.getContext()).load(truck.picUrl).into(truckImage);
            // In style 3 the truck's own type decides the badge; style 1 yields type 1 and any
            // other style yields type 2. Only type 1 maps to icon_newtruck, so a style-3 truck of
            // type 2 shows icon_trucked.
            int type = style == 3 ? truck.type : (style == 1 ? 1 : 2);
            indexImage.setImageResource(type == 1 ? R.drawable.icon_newtruck : R.drawable.icon_trucked);
            likeImage.setImageResource(truck.collectStatus == 1 ? R.drawable.icon_liked : R.drawable.icon_unlike);
        }

        @Override
        public void onClick(View v) {
            // Taps before a listener is set are ignored.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(truck);
            }
        }
    }

    public class HintViewHolder extends RecyclerView.ViewHolder {

        TextView contentView;

        public HintViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.txt_content);
        }

        public void setContent(String hint) {
            contentView.setText(hint);
        }
    }

}
