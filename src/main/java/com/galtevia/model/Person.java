/*
 * Holds a person's name in four parts and three contact strings. Each setter stores its argument
 * unchanged, with no format check. Unset parts read as null, so joining them into a full name
 * needs null handling.
 */
package com.galtevia.model;

public final class Person
{
    private String first;

    private String middle;

    private String last;

    private String nick;

    private String email;

    /**
     * Phone and mobile are separate fields, so setting one never fills the other.
     */
    private String phone;

    private String mobile;

    public final String getFirst() {
        return first;
    }

    public final void setFirst(String value) {
        first = value;
    }

    public final String getMiddle() {
        return middle;
    }

    public final void setMiddle(String value) {
        middle = value;
    }

    public final String getLast() {
        return last;
    }

    public final void setLast(String value) {
        last = value;
    }

    public final String getNick() {
        return nick;
    }

    public final void setNick(String value) {
        nick = value;
    }

    public final String getEmail() {
        return email;
    }

    public final void setEmail(String value) {
        email = value;
    }

    public final String getMobile() {
        return mobile;
    }

    public final void setPhone(String value) {
        phone = value;
    }

    public final void setMobile(String value) {
        mobile = value;
    }
}
