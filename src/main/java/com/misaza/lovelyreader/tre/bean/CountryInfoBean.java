/*
 * Pair of a country or region name and its dialling code; the class has only getters.
 */
package com.misaza.lovelyreader.tre.bean;

/**
 * 国家/地区与其电话区号（如 0086）
 */
public class CountryInfoBean {
    private String countryName;
    private String countryCode;

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
