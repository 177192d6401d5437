/*
 * Describes one membership card option: average-per-day text, current price as an int, original
 * price as text, card type, icon URL, name and a selected flag. It is Serializable, and its second
 * constructor rebuilds an instance from a Parcel but reads only four of the fields.
 */
package com.obdario.yhhd.driver.bean;

import android.os.Parcel;

import java.io.Serializable;

public class MemberCardItem implements Serializable{

    private String averagePerDay ;
    private int    currentPrice ;
    private String originalPrice;
    /**
     * Selection state changed through setCheck; starts false and is never read from a Parcel.
     */
    private boolean isCheck = false ;
    private int cardType ;
    private String iconUrl ;
    private String cardName ;

    public MemberCardItem() {

    }

    /**
     * Reads averagePerDay, currentPrice, originalPrice and cardType in this exact order, so the
     * Parcel must hold them in that order; isCheck, iconUrl and cardName keep their defaults of
     * false, null and null.
     */
    public MemberCardItem(Parcel in) {
        averagePerDay = in.readString();
        currentPrice = in.readInt();
        originalPrice = in.readString();
        cardType = in.readInt();
    }

    /**
     * Sets the same four fields as the Parcel constructor; name and icon must be set afterwards
     * through their setters.
     */
    public MemberCardItem(String averagePerDay, int currentPrice, String originalPrice, int cardType) {
        this.averagePerDay = averagePerDay;
        this.currentPrice = currentPrice;
        this.originalPrice = originalPrice;
        this.cardType = cardType;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardName() {
        return cardName;
    }

    public String getAveragePerDay() {
        return averagePerDay;
    }

    public void setAveragePerDay(String averagePerDay) {
        this.averagePerDay = averagePerDay;
    }

    public int getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(int currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getCardType() {
        return cardType;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
