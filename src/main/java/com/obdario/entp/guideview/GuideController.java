package com.obdario.entp.guideview;

/**
 * The guide made by {@link GuideBuilder#createGuide()}.
 */
public class GuideController extends Guide {

    GuideController(GuideBuilder config) {
        super(config);
    }
}
