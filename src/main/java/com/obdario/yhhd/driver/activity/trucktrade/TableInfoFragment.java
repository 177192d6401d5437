/*
 * Shows a title passed in at creation above a two-column TableView filled with a fixed set of
 * label and value rows. The title travels through the fragment arguments from newInstance to
 * onViewCreated, and no presenter is used.
 */
package com.obdario.yhhd.driver.activity.trucktrade;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.common.BaseFragment;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.widget.TableView;

public class TableInfoFragment extends BaseFragment {

    private TextView titleView;
    private TableView tableView;

    @Override
    public BasePresenter createPresenter() {
        // No presenter: the fragment loads nothing and only shows fixed content.
        return null;
    }

    /**
     * Stores the title under "title", the key onViewCreated reads back. Creating the fragment any
     * other way leaves getArguments() null.
     */
    public static Fragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        TableInfoFragment fragment = new TableInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tableview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.txt_index);
        titleView.setText(getArguments().getString("title"));

        tableView = view.findViewById(R.id.table_view);
        // The chain starts with clear() so each new view starts empty. It uses two columns
        // weighted 3 to 5, adds 32 fixed label and value rows, and ends with build().
        tableView.clear().setColumnWeights(new int[]{3, 5}).addRow( "燃料类型：","未知")
                .addRow( "首次上牌","2014年10月")
                .addRow( "排量：","广州")
                .addRow( "上市时间：","2018年1月")
                .addRow( "燃料类型：","未知")
                .addRow( "首次上牌","2014年10月")
                .addRow( "汽缸排列形式：","广州")
                .addRow( "上市时间：","2018年1月")

                .addRow( "燃料类型：","未知")
                .addRow( "首次上牌","2014年10月")
                .addRow( "排量：","广州")
                .addRow( "上市时间：","2018年1月")

                .addRow( "燃料类型：","未知")
                .addRow( "首次上牌","2014年10月")
                .addRow( "排量：","广州")
                .addRow( "上市时间：","2018年1月")

                .addRow( "燃料类型：","未知")
                .addRow( "首次上牌","2014年10月")
                .addRow( "排量：","广州")
                .addRow( "上市时间：","2018年1月")
                .addRow( "燃料类型：","未知")
                .addRow( "首次上牌","2014年10月")
                .addRow( "排量：","广州")
                .addRow( "上市时间：","2018年1月")

                .addRow( "燃料类型：","未知")
                .addRow( "首次上牌","2014年10月")
                .addRow( "排量：","广州")
                .addRow( "上市时间：","2018年1月")

                .addRow( "燃料类型：","未知")
                .addRow( "首次上牌","2014年10月")
                .addRow( "排量：","广州")
                .addRow( "上市时间：","2018年1月")
                .build();
    }
}
