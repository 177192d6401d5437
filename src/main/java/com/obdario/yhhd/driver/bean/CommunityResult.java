/*
 * Holds the home page's carousel, menu and truck lists and derives a plain list of the carousel
 * image addresses.
 */
package com.obdario.yhhd.driver.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页数据：轮播图、菜单和车辆
 */
public class CommunityResult {
    private List<BannerData> bannerList;
    private List<FuelMenu> menuList;
    private List<TruckWebInfo> truckItemVOList;

    public List<BannerData> getBannerList() {
        return bannerList;
    }

    /**
     * 轮播图片地址，与getBannerList一一对应
     */
    public List<String> getBannerImageList() {
        // Builds a fresh list on each call; a null bannerList gives an empty list, and a null
        // imageUrl is added as null so positions still line up.
        List<String> images = new ArrayList<>();
        if (bannerList != null) {
            for (BannerData banner : bannerList) {
                images.add(banner.imageUrl);
            }
        }
        return images;
    }

    public List<FuelMenu> getMenuList() {
        return menuList;
    }

    public List<TruckWebInfo> getTruckItemVOList() {
        return truckItemVOList;
    }
}
