/*
 * Holds a product discount option: the period and discount values with their display names, plus
 * the discounted and original prices, all as public fields.
 */
package com.misaza.lovelyreader.tre.bean;

/**
 * 折扣信息
 */
public class DiscountInfo {
    public String periodTimes;
    public String periodTimesName;
    public String productDiscount;
    public String productDiscountName;
    /**
     * Both prices are boxed Doubles, so either can be null, and toString then prints "null".
     */
    public Double discountPrice;
    public Double orginPrice;

    @Override
    public String toString() {
        return "DiscountInfo{" +
                "periodTimes='" + periodTimes + '\'' +
                ", periodTimesName='" + periodTimesName + '\'' +
                ", productDiscount='" + productDiscount + '\'' +
                ", productDiscountName='" + productDiscountName + '\'' +
                ", discountPrice=" + discountPrice +
                ", orginPrice=" + orginPrice +
                '}';
    }
}
