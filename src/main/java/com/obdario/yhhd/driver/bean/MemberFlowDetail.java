/*
 * Pairs one page of MemberFlow entries with the total income, in the same shape as
 * MemberFeeDetail.
 */
package com.obdario.yhhd.driver.bean;

/**
 * 团队收入流水
 */
public class MemberFlowDetail {
    private PageList<MemberFlow> detail;
    private float totalIncome;

    public PageList<MemberFlow> getDetail() {
        return detail;
    }

    public float getTotalIncome() {
        return totalIncome;
    }
}
