/*
 * Pairs one page of MemberIncome records with the total income as a float.
 */
package com.obdario.yhhd.driver.bean;

/**
 * 团队会费收入明细
 */
public class MemberFeeDetail {
    private PageList<MemberIncome> detail;
    private float totalIncome;

    public PageList<MemberIncome> getDetail() {
        return detail;
    }

    public float getTotalIncome() {
        return totalIncome;
    }
}
