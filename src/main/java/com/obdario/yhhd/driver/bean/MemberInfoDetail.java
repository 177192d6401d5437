/*
 * Gathers the data for a membership detail view: a fee text, the int values isHasTeamMember and
 * isSelfMember, a paged set of MemberFeeInfo records, the MemberCardItem options, a sale message
 * and a description. Fields are only stored and returned; nothing is computed or checked.
 */
package com.obdario.yhhd.driver.bean;

import java.io.Serializable;
import java.util.List;

public class MemberInfoDetail implements Serializable {


    private String memberFeeStr;
    private int isHasTeamMember ;
    private int isSelfMember;
    /**
     * Typed as PageList, unlike the plain List used for the card options below.
     */
    private PageList<MemberFeeInfo> memberFeeInfos;
    /**
     * The setter keeps the caller's list reference, so later changes to that list show through the
     * getter.
     */
    private List<MemberCardItem> memberCardList ;
    private String saleMsg;
    private String memberDescription ;

    public void setMemberFeeStr(String memberFeeStr) {
        this.memberFeeStr = memberFeeStr;
    }

    public String getMemberFeeStr() {
        return memberFeeStr;
    }

    public int getIsHasTeamMember() {
        return isHasTeamMember;
    }

    public void setIsHasTeamMember(int isHasTeamMember) {
        this.isHasTeamMember = isHasTeamMember;
    }

    public int getIsSelfMember() {
        return isSelfMember;
    }

    public void setIsSelfMember(int isSelfMember) {
        this.isSelfMember = isSelfMember;
    }

    public PageList<MemberFeeInfo> getMemberFeeInfos() {
        return memberFeeInfos;
    }

    public void setMemberFeeInfos(PageList<MemberFeeInfo> memberFeeInfos) {
        this.memberFeeInfos = memberFeeInfos;
    }

    public String getSaleMsg() {
        return saleMsg;
    }

    public void setSaleMsg(String saleMsg) {
        this.saleMsg = saleMsg;
    }

    public void setMemberCardList(List<MemberCardItem> memberCardList) {
        this.memberCardList = memberCardList;
    }

    public List<MemberCardItem> getMemberCardList() {
        return memberCardList;
    }

    public void setMemberDescription(String memberDescription) {
        this.memberDescription = memberDescription;
    }

    public String getMemberDescription() {
        return memberDescription;
    }
}
