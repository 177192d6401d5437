/*
 * Feeds a list of FuelMenu entries to an AdapterView, one row per entry, in the order of the given
 * list. getView inflates item_menuview for a position and wraps it in a FuelMenuViewHolder, which
 * finds the logo and name views. The holder then binds the entry at that position: Glide loads
 * menuLogo into the image and the menu name goes into the text view.
 */
package com.obdario.yhhd.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.FuelMenu;

import java.util.List;

public class FuelMenuAdapter extends BaseAdapter {

    /**
     * Held as passed in, not copied, so its size at each getCount call decides the row count; a
     * null list makes getCount throw.
     */
    private List<FuelMenu> menus;
    private Context context;

    public FuelMenuAdapter(Context context, List<FuelMenu> menus) {
        this.context = context;
        this.menus = menus;
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        return getMenu(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow an entry when the list changes.
        return position;
    }

    public FuelMenu getMenu(int position) {
        return menus.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is replaced, so each bind starts
        // from the layout's defaults.
        convertView = LayoutInflater.from(context)
                .inflate(R.layout.item_menuview,null);

        FuelMenuViewHolder menuHolder = new FuelMenuViewHolder(convertView);

        menuHolder.bind(getMenu(position),position);
        return convertView;
    }



    class FuelMenuViewHolder{
        ImageView logoView;
        TextView nameView;
        FuelMenuViewHolder(View itemView) {
            logoView = (ImageView) itemView.findViewById(R.id.iv_menu);
            nameView = (TextView) itemView.findViewById(R.id.txt_menu);
        }

        public void bind(FuelMenu menu, int position) {

            Glide.with(context)
                    .load(menu.menuLogo)
                    .into(logoView);

            nameView.setText(menu.getMenuName());
        }
    }
}
