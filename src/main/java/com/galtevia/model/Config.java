/*
 * Mutable holder for three int dimensions and several text fields. Each setter stores its argument
 * unchanged, with no range or null check. Unset ints read 0 and unset strings read null.
 */
package com.galtevia.model;

public final class Config
{
    /**
     * No unit or range is fixed by this class, so zero or negative widths and heights are stored
     * as given.
     */
    private int width;

    private String title;

    private int height;

    private String subtitle;

    private String caption;

    private int depth;

    private String footer;

    private String header;

    private String note;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final void setTitle(String value) {
        title = value;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final void setSubtitle(String value) {
        subtitle = value;
    }

    public final String getTitle() {
        return title;
    }

    public final void setDepth(int value) {
        depth = value;
    }

    public final void setCaption(String value) {
        caption = value;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setFooter(String value) {
        footer = value;
    }

    public final String getNote() {
        return note;
    }

    public final void setHeader(String value) {
        header = value;
    }

    public final void setNote(String value) {
        note = value;
    }
}
