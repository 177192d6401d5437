/*
 * Holds the truck advertisement application state: apply and verify status codes with their
 * messages, an example link, a prompt text, the ad image path, and the restore and cancel flags.
 * Each field is private and reached only through a plain getter and setter pair, with no checks on
 * the values. It is Serializable with no declared serialVersionUID, so the runtime derives one
 * from the class shape, and changing the fields makes previously serialized instances unreadable.
 */
package com.obdario.yhhd.driver.bean;

import java.io.Serializable;

public class TruckAdInfo implements Serializable {
    /**
     * applyStatus : 1
     * exampleMessage : 发布后司机将在附加上广告显示
     * exampleUrl : app/txt/truck_ad.html
     * promptMessage : 广告将在车源报价列表和收货地址页面右下角显示，且添加[广告]角标
     * truckAdUrl : public/image/ad.c32179c4.png
     * verifyMessage :
     * verifyStatus : 1
     */

    private int applyStatus;//申请状态0可以申请
    private String exampleMessage;
    private String exampleUrl;
    private String promptMessage;
    private String truckAdUrl;
    private String verifyMessage;
    /**
     * No codes for verifyStatus are defined here; the sample above shows status 1 with an empty
     * verifyMessage.
     */
    private int verifyStatus;
    private int isApplyRestore;//是否允许恢复广告,1：恢复广告闭环;0:新增广告闭环
    private int isCancelAd;//是否允许取消广告:0允许;1不允许,结束时，设置为不允许；正常业务流程为允许

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getExampleMessage() {
        return exampleMessage;
    }

    public void setExampleMessage(String exampleMessage) {
        this.exampleMessage = exampleMessage;
    }

    public String getExampleUrl() {
        return exampleUrl;
    }

    public void setExampleUrl(String exampleUrl) {
        this.exampleUrl = exampleUrl;
    }

    public String getPromptMessage() {
        return promptMessage;
    }

    public void setPromptMessage(String promptMessage) {
        this.promptMessage = promptMessage;
    }

    public String getTruckAdUrl() {
        return truckAdUrl;
    }

    public void setTruckAdUrl(String truckAdUrl) {
        this.truckAdUrl = truckAdUrl;
    }

    public String getVerifyMessage() {
        return verifyMessage;
    }

    public void setVerifyMessage(String verifyMessage) {
        this.verifyMessage = verifyMessage;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public void setIsApplyRestore(int isApplyRestore) {
        this.isApplyRestore = isApplyRestore;
    }

    public int getIsApplyRestore() {
        return this.isApplyRestore;
    }

    public int getIsCancelAd() {
        return isCancelAd;
    }

    public void setIsCancelAd(int isCancelAd) {
        this.isCancelAd = isCancelAd;
    }
}
