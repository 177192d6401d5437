/*
 * A wheel picker listing the current month and the twelve before it, newest first, as formatted
 * strings built once in the constructor. The list therefore reflects the month when the view was
 * created. Selection and scroll callbacks from WheelPicker are forwarded to an optional listener
 * with an hour of 0. getCurrentMonth turns the selected entry into text joined by a hyphen.
 */
package com.obdario.yhhd.driver.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obdario.entp.timepicker.widget.WheelPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WheelMonthPicker extends WheelPicker {

    /**
     * getCurrentMonth strips exactly the " 年 " and " 日" separators in this pattern, so they must
     * change together.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy 年 MM 日", Locale.getDefault());

    private OnHourSelectedListener hourSelectedListener;
    private WheelPicker.Adapter adapter;

    public WheelMonthPicker(Context context) {
        this(context, null);
    }

    public WheelMonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        populateMonths();
    }


    /**
     * This yields 13 entries, with index 0 the current month and index 12 twelve months back.
     * Calendar.add rolls into the previous year when stepping back from the first month.
     */
    private void populateMonths() {
        List<String> months = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        months.add(dateFormat.format(calendar.getTime()));
        for (int i = 0; i < 12; i++) {
            calendar.add(Calendar.MONTH, -1);
            months.add(dateFormat.format(calendar.getTime()));
        }
        adapter = new WheelPicker.Adapter(months);
        setAdapter(adapter);
        // Starts on position 0, the newest month.
        resetSelection();
    }


    @Override
    protected void onItemSelected(int position, Object item) {
        if (hourSelectedListener != null) {
            // The hour argument is always 0.
            hourSelectedListener.onItemSelected(this, position, 0);
        }
    }

    @Override
    protected void onItemScrolled(int position, Object item) {
        if (hourSelectedListener != null) {
            hourSelectedListener.onItemScrolled(this, position, 0);
        }
    }

    @Override
    public int findItemPosition(Date date) {
        return super.findItemPosition(date);
    }

    @Override
    protected String formatItem(Object item) {
        if (item instanceof Date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime((Date) item);
            item = calendar.get(Calendar.HOUR_OF_DAY);
        }
        return String.format(getCurrentLocale(), "%1$02d", item);
    }

    private void resetSelection() {
        setSelectedItemPosition(0);
    }


    @Override
    public int getDefaultItemPosition() {
        return 0;
    }

    public void setOnHourSelectedListener(OnHourSelectedListener listener) {
        this.hourSelectedListener = listener;
    }

    public String getCurrentMonth() {
        // An entry of year, " 年 ", two-digit month and " 日" becomes year-month, for example "… 年
        // 03 日" becomes "…-03".
        return adapter.getItemText(getCurrentItemPosition()).replace(" 年 ", "-").replace(" 日", "");
    }

    public interface OnHourSelectedListener {
        void onItemSelected(WheelMonthPicker picker, int position, int hour);

        void onItemScrolled(WheelMonthPicker picker, int position, int hour);
    }
}
