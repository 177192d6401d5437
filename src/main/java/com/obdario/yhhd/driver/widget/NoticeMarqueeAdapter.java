/*
 * Turns each NoticeBean into one marquee item by inflating notice_item and showing the bean's
 * remark in it.
 */
package com.obdario.yhhd.driver.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obdario.entp.marqueen.MarqueeItemFactory;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.NoticeBean;

public class NoticeMarqueeAdapter extends MarqueeItemFactory<TextView, NoticeBean> {

    private LayoutInflater inflater;
    public NoticeMarqueeAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public TextView createItemView(NoticeBean data) {
        // The cast requires the root of notice_item to be a TextView. With a null parent, the
        // root's layout_ attributes from XML are not applied.
        TextView textView = (TextView) inflater.inflate(R.layout.notice_item,null);
        textView.setText(data.getRemark());
        return textView;
    }
}
