/*
 * Turns an EditText into a numeric password field of at most six digits, drawn as a row of boxes.
 * The text itself is never painted: onDraw is replaced and draws only the grid plus one dot per
 * entered digit. A text watcher passes every change to the listener and, once the length reaches
 * six, also the finished value.
 */
package com.obdario.entp.passwordview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A six-digit password field drawn as six boxes, a dot in each box filled. Each change is told
 * to the listener, and the sixth digit also reports the finished password.
 */
public class GridPasswordView extends EditText {

    private static final int LENGTH = 6;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PasswordListener listener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter caps input at six, so afterTextChanged sees at most six characters.
        // onInputFinished fires when the sixth digit is typed, and again after any later change
        // that still leaves six.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackgroundColor(Color.WHITE);
        setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#cccccc"));
        dotPaint.setColor(Color.parseColor("#333333"));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    // Called after every edit, deletions included, before the completion check.
                    listener.onPasswordChanged(s.toString());
                    if (s.length() == LENGTH) {
                        listener.onInputFinished(s.toString());
                    }
                }
            }
        });
    }

    public void setPasswordListener(PasswordListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is split into six equal boxes; e.g. 600 px wide gives 100 px boxes, with
        // dividers at 100, 200 up to 500.
        float box = getWidth() / (float) LENGTH;
        // The outline stops one pixel short so its right and bottom strokes fall inside the view.
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, linePaint);
        for (int i = 0; i < LENGTH; i++) {
            if (i > 0) {
                canvas.drawLine(i * box, 0, i * box, getHeight(), linePaint);
            }
            if (i < length()) {
                // The dot is centred in box i, with a radius of one eighth of the smaller of box
                // width and height; e.g. 100 px boxes 48 px tall give 6 px.
                canvas.drawCircle(i * box + box / 2, getHeight() / 2f, Math.min(box, getHeight()) / 8, dotPaint);
            }
        }
    }

    public interface PasswordListener {

        void onPasswordChanged(String psw);

        void onInputFinished(String psw);
    }
}
