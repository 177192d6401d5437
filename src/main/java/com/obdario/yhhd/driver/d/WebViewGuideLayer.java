/*
 * Guide overlay with next and close buttons, fitted at the end of anchor 4, that forwards each
 * press to the shared OnStepListener: 1 for next, 0 for close.
 */
package com.obdario.yhhd.driver.d;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.obdario.entp.guideview.GuideComponent;
import com.obdario.yhhd.driver.R;

public class WebViewGuideLayer implements View.OnClickListener, GuideComponent {

    private Button nextButton;
    private Button closeButton;
    /**
     * May be null, in which case clicks are ignored.
     */
    private WorkOrderGuideLayer.OnStepListener listener;

    public WebViewGuideLayer(WorkOrderGuideLayer.OnStepListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View thisView = inflater.inflate(R.layout.layer_webview, null);
        nextButton = thisView.findViewById(R.id.layer_next);
        nextButton.setOnClickListener(this);
        closeButton = thisView.findViewById(R.id.layer_close);
        closeButton.setOnClickListener(this);
        return thisView;
    }

    @Override
    public void onClick(View v) {
        // There is no latch here, unlike MineGuideLayer: every press is reported, so the listener
        // may receive 1 or 0 repeatedly.
        if (v.getId() == R.id.layer_next) {
            if (listener != null)
                listener.onStepChanged(1);
        }
        if (v.getId() == R.id.layer_close) {
            if (listener != null)
                listener.onStepChanged(0);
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
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
