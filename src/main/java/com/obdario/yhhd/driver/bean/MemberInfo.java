/*
 * Holds membership status as three plain values: the int isMember, an expiry time already
 * formatted as text, and the int goingExpire, each with a getter and setter and no logic.
 */
package com.obdario.yhhd.driver.bean;

import java.io.Serializable;

public class MemberInfo implements Serializable {

    private int isMember ;
    private String invalidTimeStr ;
    private int goingExpire ;

    public int getGoingExpire() {
        return goingExpire;
    }

    public void setGoingExpire(int goingExpire) {
        this.goingExpire = goingExpire;
    }

    public String getInvalidTimeStr() {
        return invalidTimeStr;
    }

    public void setInvalidTimeStr(String invalidTimeStr) {
        this.invalidTimeStr = invalidTimeStr;
    }


    public int getIsMember() {
        return isMember;
    }

    public void setIsMember(int isMember) {
        this.isMember = isMember;
    }
}
