/*
 * Public fields for one carousel item: image address, link address and title.
 */
package com.obdario.yhhd.driver.bean;

/**
 * 首页轮播图
 */
public class BannerData {
    public String imageUrl;
    public String linkUrl;
    public String title;
}
