/*
 * Holds the result of a version check behind getters; hasUpdate and needForceUpdate both derive
 * their answers from the single hasNewVersion code.
 */
package com.obdario.yhhd.driver.bean;

import java.io.Serializable;

/**
 * 版本检查结果。hasNewVersion：0 无更新，1 可选更新，2 强制更新
 */
public class AppVersionInfo implements Serializable {
    private int hasNewVersion;
    private String showVersion;
    private String remark;
    private String versionUrl;

    public int getHasNewVersion() {
        return hasNewVersion;
    }

    /**
     * Any nonzero code counts, so 1 and 2 both return true, while only 2 makes needForceUpdate
     * true.
     */
    public boolean hasUpdate() {
        return hasNewVersion != 0;
    }

    public boolean needForceUpdate() {
        return hasNewVersion == 2;
    }

    public String getShowVersion() {
        return showVersion;
    }

    public String getRemark() {
        return remark;
    }

    public String getVersionUrl() {
        return versionUrl;
    }
}
