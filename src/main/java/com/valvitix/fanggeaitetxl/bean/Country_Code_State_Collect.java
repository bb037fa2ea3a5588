/*
 * Immutable pair for one entry of a country dial-code list. Both fields are set once in the
 * constructor and only read afterwards.
 */
package com.valvitix.fanggeaitetxl.bean;

/**
 * A country row: localized name and dialing code without the plus sign.
 */
public class Country_Code_State_Collect {

    private String country;
    private String code;

    public Country_Code_State_Collect(String country, String code) {
        this.country = country;
        this.code = code;
    }

    public String getCountry() {
        return country;
    }

    public String getCode() {
        return code;
    }
}
