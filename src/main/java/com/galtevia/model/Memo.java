/*
 * Holds one text string through a plain getter and setter.
 */
package com.galtevia.model;

public final class Memo
{
    private String text;

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        text = value;
    }
}
