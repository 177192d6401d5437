/*
 * Shows a month picker as a dialog fragment whose view is built in code: a row of cancel and
 * confirm buttons above a year wheel and a month wheel. The Builder writes the min, max and
 * current times and the callback straight into the fragment's fields. onCreateView turns those
 * fields into calendars and wheel data, so they must be set before the view is created. Changing
 * the year rebuilds the month list for that year. Confirming turns both selections into a time in
 * milliseconds for the listener.
 */
package com.obdario.entp.datepickview;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdario.entp.datepickview.config.PickerType;
import com.obdario.entp.datepickview.listener.OnDateSetListener;
import com.obdario.entp.timepicker.widget.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A dialog with a year wheel and a month wheel between the min and max times, starting at the
 * current time. "确定" reports the picked month (its first day, kept within min and max) and
 * closes; "取消" just closes. The wheels do not wrap around.
 */
public class TimePickerDialog extends DialogFragment {

    private OnDateSetListener callBack;
    /**
     * Bounds and start time in epoch milliseconds; each stays 0 when the Builder leaves it unset.
     */
    private long minMillis;
    private long maxMillis;
    private long currentMillis;
    private final Calendar min = Calendar.getInstance();
    private final Calendar max = Calendar.getInstance();
    /**
     * Values behind the wheels' rows: years holds each year from min to max, and months holds the
     * zero-based months shown for the selected year. A wheel position therefore indexes straight
     * into these lists.
     */
    private final List<Integer> years = new ArrayList<>();
    private final List<Integer> months = new ArrayList<>();
    private WheelPicker yearWheel;
    private WheelPicker monthWheel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the title bar; theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The calendars are loaded here, from fields the Builder set before the view existed.
        min.setTimeInMillis(minMillis);
        max.setTimeInMillis(maxMillis);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(currentMillis);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.addView(button("取消", false), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button("确定", true), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        LinearLayout wheels = new LinearLayout(getContext());
        // Rebuilds the months when the year changes, passing in the month currently shown so it
        // stays selected if the new year still offers it.
        yearWheel = new WheelPicker(getContext(), null) {
            @Override
            protected void onItemSelected(int position, Object item) {
                fillMonths(months.get(monthWheel.getCurrentItemPosition()));
            }
        };
        monthWheel = new WheelPicker(getContext(), null);
        List<String> yearTexts = new ArrayList<>();
        // One row per year, inclusive at both ends; e.g. min in 2019 and max in 2021 give three
        // rows.
        for (int year = min.get(Calendar.YEAR); year <= max.get(Calendar.YEAR); year++) {
            years.add(year);
            yearTexts.add(year + "年");
        }
        yearWheel.setAdapter(new WheelPicker.Adapter(yearTexts));
        // The year is selected first because fillMonths reads the year wheel's selection to choose
        // its month range.
        yearWheel.setSelectedItemPosition(years.indexOf(current.get(Calendar.YEAR)));
        fillMonths(current.get(Calendar.MONTH));
        wheels.addView(yearWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(monthWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);
        return root;
    }

    /**
     * The months of the selected year that lie between min and max, keeping {@code month}
     * selected when it is among them.
     */
    private void fillMonths(int month) {
        int year = years.get(yearWheel.getCurrentItemPosition());
        // The month range is clipped only in the boundary years; e.g. min in March 2020 (month 2)
        // and max in August 2021 (month 7) give months 2 to 11 for 2020 and 0 to 7 for 2021.
        int first = year == min.get(Calendar.YEAR) ? min.get(Calendar.MONTH) : 0;
        int last = year == max.get(Calendar.YEAR) ? max.get(Calendar.MONTH) : 11;
        months.clear();
        List<String> texts = new ArrayList<>();
        for (int m = first; m <= last; m++) {
            months.add(m);
            // Calendar months are zero-based, so the row text adds one; e.g. month 0 shows as 01
            // followed by the month suffix.
            texts.add(String.format("%02d月", m + 1));
        }
        monthWheel.setAdapter(new WheelPicker.Adapter(texts));
        // Turns the month into a row index by subtracting the range start; e.g. month 5 with first
        // 2 selects row 3.
        monthWheel.setSelectedItemPosition(month - first);
    }

    private TextView button(String text, final boolean confirm) {
        TextView button = new TextView(getContext());
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        button.setTextColor(confirm ? Color.parseColor("#2b8cf0") : Color.parseColor("#666666"));
        button.setGravity(confirm ? Gravity.RIGHT : Gravity.LEFT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel skips the callback; both buttons dismiss the dialog.
                if (confirm && callBack != null) {
                    callBack.onDateSet(TimePickerDialog.this, getPickedMillis());
                }
                dismiss();
            }
        });
        return button;
    }

    private long getPickedMillis() {
        Calendar picked = Calendar.getInstance();
        // clear() zeroes every field, so the result is midnight on day 1 rather than the current
        // time of day.
        picked.clear();
        picked.set(years.get(yearWheel.getCurrentItemPosition()), months.get(monthWheel.getCurrentItemPosition()), 1);
        // Clamped into min to max; in min's own month, day 1 usually falls before min, so min
        // itself is returned.
        return Math.max(minMillis, Math.min(maxMillis, picked.getTimeInMillis()));
    }

    public static class Builder {

        /**
         * The Builder writes into this one fragment, and build returns that same instance.
         */
        private final TimePickerDialog dialog = new TimePickerDialog();

        /**
         * Only {@link PickerType#YEAR_MONTH} exists: a year and a month.
         */
        public Builder setType(PickerType type) {
            return this;
        }

        public Builder setCallBack(OnDateSetListener callBack) {
            dialog.callBack = callBack;
            return this;
        }

        /**
         * The wheels never wrap around, whatever is given.
         */
        public Builder setCyclic(boolean cyclic) {
            return this;
        }

        public Builder setMinMillis(long millis) {
            dialog.minMillis = millis;
            return this;
        }

        public Builder setMaxMillis(long millis) {
            dialog.maxMillis = millis;
            return this;
        }

        public Builder setCurrentMillis(long millis) {
            dialog.currentMillis = millis;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}
