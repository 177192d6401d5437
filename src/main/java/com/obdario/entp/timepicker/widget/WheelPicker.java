/*
 * A hand-drawn vertical picker whose state is currentPosition plus a pixel offset. onTouchEvent
 * adds the drag distance to offset, and whenever offset passes half an item height it steps
 * currentPosition, takes a full item height back out and calls onItemScrolled for that step. On
 * release or cancel, offset snaps to zero and onItemSelected reports the current item. onDraw
 * paints the rows around currentPosition shifted by offset. Subclasses override the hooks
 * onItemSelected, onItemScrolled, formatItem and getDefaultItemPosition.
 */
package com.obdario.entp.timepicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A vertical wheel of the adapter's texts with the current item in the middle band. Dragging
 * turns it item by item (onItemScrolled for each); letting go settles on the middle item
 * (onItemSelected).
 */
public class WheelPicker extends View {

    /**
     * Number of rows in the default measured height; onDraw also draws one extra row above and
     * below so items slide in at the edges.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 40 dp in pixels, fixed at construction; both the middle band and the drag step use it.
     */
    private final int itemHeight;
    /**
     * Starts with an empty list so drawing and touch work before setAdapter is called.
     */
    private Adapter adapter = new Adapter(new ArrayList<String>());
    private int currentPosition;
    /**
     * Pixel shift of the rows while dragging; the stepping in onTouchEvent keeps it within half an
     * item height, except at either end of the list.
     */
    private float offset;
    private float lastY;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // Returns to the first item but leaves offset untouched.
        currentPosition = 0;
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        // Clamps into range: with 10 items, 15 becomes 9 and −2 becomes 0; with no items the
        // result is 0, because min gives −1 and max lifts it to 0.
        currentPosition = Math.max(0, Math.min(position, adapter.getItemCount() - 1));
        offset = 0;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return currentPosition;
    }

    public Locale getCurrentLocale() {
        return getResources().getConfiguration().locale;
    }

    /**
     * Called on release with the settled position; it does nothing here, and item is the row's
     * text.
     */
    protected void onItemSelected(int position, Object item) {
    }

    protected void onItemScrolled(int position, Object item) {
    }

    /**
     * The position of the item whose text is the formatted date, else the default position.
     */
    public int findItemPosition(Date date) {
        // Matches by string equality against the adapter's texts, so formatItem must produce
        // exactly the text the adapter holds.
        String text = formatItem(date);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemText(i).equals(text)) {
                return i;
            }
        }
        return getDefaultItemPosition();
    }

    protected String formatItem(Object item) {
        return String.valueOf(item);
    }

    public int getDefaultItemPosition() {
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the spec and the suggested minimum; height asks for five rows (200 dp) but
        // still honours an exact or at-most spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        paint.setColor(Color.parseColor("#dddddd"));
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        // With VISIBLE_ITEMS = 5, i runs from −3 to 3: the five visible rows plus a partial row at
        // each edge.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int position = currentPosition + i;
            if (position >= 0 && position < adapter.getItemCount()) {
                paint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#aaaaaa"));
                // Subtracting (descent + ascent) / 2 centres the glyphs on the row, since ascent
                // is negative: with ascent −15 and descent 4, the baseline sits 5.5 px below the
                // row centre.
                float y = centerY + i * itemHeight + offset - (paint.descent() + paint.ascent()) / 2;
                canvas.drawText(adapter.getItemText(position), getWidth() / 2f, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down makes offset larger, so the rows move down and earlier items come
                // toward the middle.
                offset += event.getY() - lastY;
                lastY = event.getY();
                // With itemHeight 120, a drag of 300 steps twice (300 → 180 → 60) and stops,
                // because 60 is not above the half-height of 60.
                while (offset > itemHeight / 2f && currentPosition > 0) {
                    offset -= itemHeight;
                    currentPosition--;
                    onItemScrolled(currentPosition, adapter.getItemText(currentPosition));
                }
                // The same stepping in the other direction; at the last item, offset keeps growing
                // negative without stepping.
                while (offset < -itemHeight / 2f && currentPosition < adapter.getItemCount() - 1) {
                    offset += itemHeight;
                    currentPosition++;
                    onItemScrolled(currentPosition, adapter.getItemText(currentPosition));
                }
                break;
            default:
                // Any other action, such as up or cancel, snaps back to the current row without
                // animation; the count check avoids reading text from an empty adapter.
                offset = 0;
                if (adapter.getItemCount() > 0) {
                    onItemSelected(currentPosition, adapter.getItemText(currentPosition));
                }
                break;
        }
        invalidate();
        // Returning true consumes the whole gesture, so move and up events keep arriving.
        return true;
    }

    /**
     * Holds the given list as is; getItemCount is package-private.
     */
    public static class Adapter {

        private final List<String> data;

        public Adapter(List<String> data) {
            this.data = data;
        }

        public String getItemText(int position) {
            return data.get(position);
        }

        int getItemCount() {
            return data.size();
        }
    }
}
