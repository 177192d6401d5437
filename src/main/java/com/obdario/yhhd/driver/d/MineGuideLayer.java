/*
 * Guide overlay step that inflates its own layout and reports step 1 to the shared OnStepListener
 * the first time its next button is pressed. Mode 1 swaps the hint text, and the anchor, start fit
 * and zero offsets tell the guide view where to place it.
 */
package com.obdario.yhhd.driver.d;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdario.entp.guideview.GuideComponent;
import com.obdario.yhhd.driver.R;

public class MineGuideLayer implements View.OnClickListener, GuideComponent {

    private Button nextButton;
    private TextView hintsText;
    private WorkOrderGuideLayer.OnStepListener listener;
    /**
     * Only 1 changes the hint text in getView; any other value keeps the layout's own text.
     */
    private int guideMode = 0;
    private int clicked = 0;

    public MineGuideLayer(WorkOrderGuideLayer.OnStepListener listener) {
        this(listener,0);
    }

    public MineGuideLayer(WorkOrderGuideLayer.OnStepListener listener,int mode) {
        this.clicked = 0;
        this.guideMode = mode;
        this.listener = listener;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View thisView = inflater.inflate(R.layout.layer_minefrage, null);
        nextButton = thisView.findViewById(R.id.layer_next);
        nextButton.setOnClickListener(this);
        hintsText = thisView.findViewById(R.id.text_hints);
        if (this.guideMode == 1){
            hintsText.setText("点击操作指南");
        }
        return thisView;
    }

    @Override
    public void onClick(View v) {
        // clicked acts as a one-shot latch: later clicks are ignored, so the listener hears at
        // most one step change from this layer.
        if (v.getId() == R.id.layer_next && clicked == 0) {
            this.clicked = 1; //点击一次上报
            if (listener != null)
                listener.onStepChanged(this.clicked);
        }
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return FIT_START;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
