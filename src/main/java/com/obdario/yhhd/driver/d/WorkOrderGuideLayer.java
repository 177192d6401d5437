/*
 * Two-step guide overlay driven by its next button. The first press reports step 1 and rewrites
 * the hint, the button label and the arrow in place. The second press reports step 2, and later
 * presses do nothing. It also declares OnStepListener, the callback that the other guide layers
 * share.
 */
package com.obdario.yhhd.driver.d;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdario.entp.guideview.GuideComponent;
import com.obdario.yhhd.driver.R;

public class WorkOrderGuideLayer implements View.OnClickListener, GuideComponent {
    private Button nextButton;
    private TextView hintsText;
    private ImageView arrowImage;
    /**
     * Moves from 0 to 1 to 2 and never back; at 2 further clicks are ignored.
     */
    private int step = 0;
    private OnStepListener listener;

    public WorkOrderGuideLayer(OnStepListener listener) {
        this.step = 0;
        this.listener = listener;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View thisView = inflater.inflate(R.layout.layer_workorder, null);
        nextButton = thisView.findViewById(R.id.layer_next);
        hintsText = thisView.findViewById(R.id.text_hints);
        arrowImage = thisView.findViewById(R.id.iv_arrow);
        nextButton.setOnClickListener(this);
        return thisView;
    }

    protected int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 1.5, 7dp gives 10.5 + 0.5 = 11 pixels.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layer_next) {
            if (step == 0) {
                step = 1;
                if (listener != null)
                    listener.onStepChanged(step);
                hintsText.setText("按钮表示听单中，系统将为您推送附近订单。");
                nextButton.setText("马上工作");
                // The cast requires the arrow's parent in the layout to be a LinearLayout; the
                // arrow then sits 12dp from the top and 50dp from the right.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) arrowImage.getLayoutParams();
                layoutParams.setMargins(0, dpToPx(arrowImage.getContext(), 12), dpToPx(arrowImage.getContext(), 50), 0);
                arrowImage.setImageResource(R.drawable.jt_up_right);
                arrowImage.setLayoutParams(layoutParams);
            } else if (step == 1) {
                step = 2;
                if (listener != null)
                    listener.onStepChanged(step);
            }
        }
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return FIT_END;
    }

    @Override
    public int getXOffset() {
        return 30;
    }

    @Override
    public int getYOffset() {
        return 10;
    }

    /**
     * Receives step numbers from the guide layers: 1 and 2 from this class, 1 from MineGuideLayer,
     * and 1 or 0 from WebViewGuideLayer.
     */
    public interface OnStepListener {
        void onStepChanged(int step);
    }
}
