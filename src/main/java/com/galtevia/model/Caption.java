/*
 * Holds one title string through a plain getter and setter.
 */
package com.galtevia.model;

public final class Caption
{
    private String title;

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
    }
}
