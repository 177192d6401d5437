/*
 * Pairs a list of BidInfo tasks with newOnWay; getList returns null when no list was set.
 */
package com.obdario.yhhd.driver.bean;

import java.util.List;

/**
 * 招标任务列表及新增的进行中任务数
 */
public class BidinfoList {
    private List<BidInfo> list;
    private int newOnWay;

    public List<BidInfo> getList() {
        return list;
    }

    public int getNewOnWay() {
        return newOnWay;
    }
}
