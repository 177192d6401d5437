/*
 * One home menu entry: public display fields plus a link whose meaning depends on type.
 */
package com.obdario.yhhd.driver.bean;

import java.io.Serializable;

/**
 * 首页菜单。type为0时linkUrl是网页地址，以用户参数结尾，拼上用户名即可打开；否则linkUrl为"2"打开二手车
 */
public class FuelMenu implements Serializable {
    public String menuName;
    public String menuLogo;
    public String httpRefer;
    private int type;
    private String linkUrl;

    public String getMenuName() {
        return menuName;
    }

    public int getType() {
        return type;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * Plain concatenation with no separator or encoding; a null userName appends the text "null".
     */
    public String getLinkUrl(String userName) {
        return linkUrl + userName;
    }
}
