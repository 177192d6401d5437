/*
 * Read-only share payload: title, image address, summary and target address.
 */
package com.obdario.yhhd.driver.bean;

/**
 * 分享内容
 */
public class ShareContent {
    private String title;
    private String imageUrl;
    private String summary;
    private String targetUrl;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
