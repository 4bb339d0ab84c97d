/*
 * Holds an event's descriptive text, its author, date, time, place, type, status and label, all as
 * Strings. Each setter stores its value unchanged.
 */
package com.galtevia.model;

public final class Event
{
    private String title;

    private String subtitle;

    private String author;

    /**
     * Date and time are separate unparsed strings, so this class never checks their format.
     * Comparing or sorting events by them depends on callers using one consistent text form.
     */
    private String date;

    private String time;

    private String place;

    private String type;

    private String status;

    private String label;

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setSubtitle(String value) {
        subtitle = value;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setDate(String value) {
        date = value;
    }

    public final String getTime() {
        return time;
    }

    public final void setAuthor(String value) {
        author = value;
    }

    public final String getType() {
        return type;
    }

    public final void setTime(String value) {
        time = value;
    }

    public final String getLabel() {
        return label;
    }

    public final void setPlace(String value) {
        place = value;
    }

    public final void setType(String value) {
        type = value;
    }

    public final void setLabel(String value) {
        label = value;
    }

    public final void setStatus(String value) {
        status = value;
    }
}
