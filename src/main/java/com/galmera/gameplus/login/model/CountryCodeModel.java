package com.galmera.gameplus.login.model;

/** A row of the country-code list: its section ("热" for the hot regions, else a letter), name and code. */
public class CountryCodeModel {
    private final String category;
    private final String country;
    private final String code;

    public CountryCodeModel(String category, String country, String code) {
        this.category = category;
        this.country = country;
        this.code = code;
    }

    public String getCountrycodeCategoryCategory() {
        return category;
    }

    public String getCountry() {
        return country;
    }

    public String getCode() {
        return code;
    }
}
