/*
 * Plain holder for a price range and a suggested price range.
 */
package com.obdario.yhhd.driver.bean;

public class PriceSugges {
    public String priceRange;
    public String suggestPriceRange;//建议定价区间

    public PriceSugges() {
    }
}
