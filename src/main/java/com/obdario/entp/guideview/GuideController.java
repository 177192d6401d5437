package com.obdario.entp.guideview;

/**
 * The guide made by {@link GuideBuilder#createGuide()}, with the long names of its calls.
 */
public class GuideController extends Guide {

    GuideController(GuideBuilder config) {
        super(config);
    }

    public void setCheckLocationInWindow(boolean checkInWindow) {
        a(checkInWindow);
    }

    public void setDismissOnClick(boolean dismiss) {
        b(dismiss);
    }

    public void dismiss() {
        a();
    }
}
