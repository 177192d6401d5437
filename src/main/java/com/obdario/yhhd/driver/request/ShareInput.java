/*
 * Public-field parameters used both to fetch share content and to report a share.
 */
package com.obdario.yhhd.driver.request;

/**
 * 获取分享内容 / 分享回调的参数
 */
public class ShareInput {
    public String userId;
    public int clientType;
    public String relationParameter;
    public int shareType;
}
