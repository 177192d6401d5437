/*
 * Read-only holder of one page of T items in target, plus int paging counters. It serializes only
 * when the list and its T elements are Serializable.
 */
package com.obdario.yhhd.driver.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 分页数据
 */
public class PageList<T> implements Serializable {
    private List<T> target;
    private int pageNum;
    private int pageSize;
    private int size;
    private int pages;
    private int total;

    public List<T> getTarget() {
        return target;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getSize() {
        return size;
    }

    public int getPages() {
        return pages;
    }

    public int getTotal() {
        return total;
    }
}
