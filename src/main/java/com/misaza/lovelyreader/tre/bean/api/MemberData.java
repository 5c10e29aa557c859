/*
 * Plain data holder for a membership offer, with public fields that are assigned directly. Ids,
 * prices and the discount are kept as strings next to descriptive text and a list of DiscountInfo
 * entries. toString renders every field on one line.
 */
package com.misaza.lovelyreader.tre.bean.api;

import com.misaza.lovelyreader.tre.bean.DiscountInfo;

import java.util.List;

public class MemberData {

    public String id;
    public String memberType;
    public String originalPrice;
    public String desc;
    public String appendAbility;
    public String createDate;

    /**
     * The discount and prices are strings, so any arithmetic on them must parse them first.
     */
    public String discount;
    public String realPrice;
    public String memberName;
    public String memberAstrictList;
    public List<DiscountInfo> discountInfoList;

    @Override
    public String toString() {
        // A null string field prints as 'null' inside quotes, while the list goes in unquoted
        // through its own toString.
        return "MemberData{" +
                "id='" + id + '\'' +
                ", memberType='" + memberType + '\'' +
                ", originalPrice='" + originalPrice + '\'' +
                ", desc='" + desc + '\'' +
                ", appendAbility='" + appendAbility + '\'' +
                ", createDate='" + createDate + '\'' +
                ", discount='" + discount + '\'' +
                ", realPrice='" + realPrice + '\'' +
                ", memberName='" + memberName + '\'' +
                ", memberAstrictList='" + memberAstrictList + '\'' +
                ", discountInfoList=" + discountInfoList +
                '}';
    }
}
