/*
 * Holds a contact's name, ways to reach them, a split postal address and a remark. Every field is
 * a free-text String that a setter stores unchanged. Fields never set read as null.
 */
package com.galtevia.model;

public final class Contact
{
    private String name;

    private String email;

    /**
     * Phone and fax are Strings rather than numbers, so a leading plus sign, a leading zero or
     * separators survive as entered.
     */
    private String phone;

    private String fax;

    /**
     * The address is split into street, suburb, city, state, postal code and country with no
     * cross-checks between them. The postal code is a String, so a code such as 01234 keeps its
     * leading zero.
     */
    private String city;

    private String state;

    private String country;

    private String postalCode;

    private String street;

    private String suburb;

    private String remark;

    public final String getRemark() {
        return remark;
    }

    public final void setRemark(String value) {
        remark = value;
    }

    public final String getSuburb() {
        return suburb;
    }

    public final void setSuburb(String value) {
        suburb = value;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setEmail(String value) {
        email = value;
    }

    public final String getFax() {
        return fax;
    }

    public final void setPhone(String value) {
        phone = value;
    }

    public final String getCity() {
        return city;
    }

    public final void setFax(String value) {
        fax = value;
    }

    public final String getState() {
        return state;
    }

    public final void setCity(String value) {
        city = value;
    }

    public final String getCountry() {
        return country;
    }

    public final void setState(String value) {
        state = value;
    }

    public final String getPostalCode() {
        return postalCode;
    }

    public final void setCountry(String value) {
        country = value;
    }

    public final String getStreet() {
        return street;
    }

    public final void setPostalCode(String value) {
        postalCode = value;
    }

    public final void setStreet(String value) {
        street = value;
    }

}
