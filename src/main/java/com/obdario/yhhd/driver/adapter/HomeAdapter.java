/*
 * Backs the home screen list. Row 0 is a header holding an auto-playing banner and a menu grid,
 * and every later row is a truck card taken from the CommunityResult truck list.
 * setCommunityResult replaces the data and redraws all rows. Banner, menu and truck clicks are
 * forwarded to HomeClickListener. Header click handling is wired when the header holder is built,
 * so setOnItemClickListener must be called before the list first creates it. Banner auto-play is
 * started and stopped as the header is attached to and detached from the window.
 */
package com.obdario.yhhd.driver.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.banner.Banner;
import com.obdario.yhhd.driver.banner.BannerTransformer;
import com.obdario.yhhd.driver.banner.ImageLoader;
import com.obdario.yhhd.driver.banner.OnPageClickListener;
import com.obdario.yhhd.driver.bean.BannerData;
import com.obdario.yhhd.driver.bean.CommunityResult;
import com.obdario.yhhd.driver.bean.FuelMenu;
import com.obdario.yhhd.driver.bean.TruckWebInfo;

/**
 * 首页适配器
 */

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private Context context;
    private CommunityResult communityResult;
    private HomeClickListener listener;


    public HomeAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(HomeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the shown data and redraws every row; passing null empties the list, header
     * included.
     */
    public void setCommunityResult(CommunityResult result) {
        communityResult = result;
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a truck card.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).banner.stopAutoPlay();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).banner.startAutoPlay();
        }
    }

    /**
     * Must be called after setCommunityResult has supplied data. Only the first truck whose
     * goodsNo matches is updated and redrawn.
     */
    public void updateCollectStatus(String goodsNo, int collectStatus) {
        for (int i = 0; i < communityResult.getTruckItemVOList().size(); i++) {
            if (goodsNo.equals(communityResult.getTruckItemVOList().get(i).goodsNo)) {
                communityResult.getTruckItemVOList().get(i).collectStatus = collectStatus;
                notifyItemChanged(i + 2);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null result shows no rows at all, not even the header. Otherwise one extra row is
        // counted for the header, so 5 trucks give 6 rows.
        return communityResult == null ? 0 : communityResult.getTruckItemVOList().size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_headview, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cartrade, parent, false);
            holder = new TruckViewHolder(view);
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder , int position) {
        // Truck rows read list index position - 1 because row 0 is the header; for example,
        // position 3 binds the truck at index 2.
        if (holder instanceof TruckViewHolder) {
            ((TruckViewHolder) holder).bind(communityResult.getTruckItemVOList().get(position - 1));
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the click happens, not when the row was bound.
                        int pos = holder.getLayoutPosition();
                        listener.onTruckClick(communityResult.getTruckItemVOList().get(pos - 2));
                    }
                });
            }
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind(communityResult);
        }
    }

    public interface HomeClickListener {
        void onBannerClick(BannerData bannerData);
        void onMenuClick(FuelMenu menu);
        void onTruckClick(TruckWebInfo truckWebInfo);
    }

    public class TruckViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView truckImage, likeImage, indexImage;
        TextView spec1View, spec2View;

        public TruckViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.truck_name);
            truckImage = (ImageView) itemView.findViewById(R.id.iv_truck);
            likeImage = (ImageView) itemView.findViewById(R.id.iv_like);
            indexImage = (ImageView) itemView.findViewById(R.id.iv_truck_index);
            spec1View = (TextView) itemView.findViewById(R.id.txt_gg1);
            spec2View = (TextView) itemView.findViewById(R.id.txt_gg2);
        }

        public void bind(TruckWebInfo truck) {
            // Writes the converted text back into the model, so a later bind of the same truck
            // finds nothing left to replace.
            truck.descHtml = truck.descHtml.replace("</br>","<br>");
            titleView.setText(Html.fromHtml(truck.descHtml));
            Glide.with(truckImage.getContext()).load(truck.picUrl).into(truckImage);
            // Type 1 shows the two spec lines and type 2 hides them. Types other than 1 and 2 set
            // no index icon here.
            if (truck.type == 1) {
                indexImage.setImageResource(R.drawable.icon_newtruck);
                spec1View.setVisibility(View.VISIBLE);
                spec2View.setVisibility(View.VISIBLE);
            } else if (truck.type == 2) {
                indexImage.setImageResource(R.drawable.icon_trucked);
                spec1View.setVisibility(View.GONE);
                spec2View.setVisibility(View.GONE);
            }

            // Only collectStatus 1 shows the liked icon; every other value shows the unliked one.
            if (truck.collectStatus == 1) {
                likeImage.setImageResource(R.drawable.icon_liked);
            } else {
                likeImage.setImageResource(R.drawable.icon_unlike);
            }
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private Banner banner;
        private GridLayout menuGrid;


        public HeaderViewHolder(View itemView) {
            super(itemView);
            banner =(Banner) itemView.findViewById(R.id.banner);
            banner.setBannerStyle(1);
            banner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    Glide.with(context).load(path)
                            .into(imageView);
                }
            });
            banner.setBannerAnimation(BannerTransformer.DEFAULT);
            banner.setAutoPlay(true);
            // Pages advance every 5000 ms while auto-play is running.
            banner.setDelayTime(5000);
            banner.setIndicatorGravity(6);

            if (listener != null) {
                banner.setOnPageClickListener(new OnPageClickListener() {
                    @Override
                    public void onPageClick(int position) {
                        // The page index is used directly on getBannerList, so getBannerImageList
                        // must hold images in the same order as getBannerList.
                        listener.onBannerClick(communityResult.getBannerList().get(position));
                    }
                });
            }
            menuGrid = (GridLayout) itemView.findViewById(R.id.menu_grid);
        }

        public void bind(CommunityResult communityResult) {

            banner.setImages(communityResult.getBannerImageList());
            banner.start();
            if (communityResult.getMenuList() == null || communityResult.getMenuList().isEmpty()) {
                menuGrid.setVisibility(View.GONE);
            } else {
                menuGrid.setVisibility(View.VISIBLE);
                int columns = 3;
                // Old menu views are removed first so that rebinding the header does not add the
                // menus a second time.
                menuGrid.removeAllViews();
                // Up to three menus use three columns, and more use four; for example, 5 menus
                // give 4 columns over 2 rows.
                if (communityResult.getMenuList().size() > 3) {
                    columns = 4;
                }
                menuGrid.setColumnCount(columns);
                FuelMenuAdapter fuelMenuAdapter = new FuelMenuAdapter(context, communityResult.getMenuList());
                for (int i = 0; i < fuelMenuAdapter.getCount(); i++) {
                    View itemView = fuelMenuAdapter.getView(i, null, null);
                    if (listener != null) {
                        // Each view carries its FuelMenu in its tag, so the click handler can read
                        // the menu back from the clicked view.
                        itemView.setTag(fuelMenuAdapter.getMenu(i));
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                FuelMenu menu = (FuelMenu) view.getTag();
                                listener.onMenuClick(menu);
                            }
                        });
                    }

                    GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                    // Each cell spans one column and one row with weight 1, so the grid shares its
                    // width and height evenly among cells.
                    param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1.0f);
                    param.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1.0f);
                    menuGrid.addView(itemView, param);
                }
            }
        }
    }
}
