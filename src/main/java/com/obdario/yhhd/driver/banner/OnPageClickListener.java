package com.obdario.yhhd.driver.banner;

/**
 * 轮播页点击，position 从 0 开始，与 setImages 的列表下标一致
 */
public interface OnPageClickListener {
    void onPageClick(int position);
}
