/*
 * Holds one scheduled entry: a sort key, descriptive text, date, time, place, people, notes,
 * reminder, status and color. Every field except the sort key is an unparsed String stored as
 * given.
 */
package com.galtevia.model;

public final class Schedule {
    /**
     * This class only stores sortOrder and never applies it. Entries whose sort order was never
     * set all share the default 0 and tie under any ordering by it.
     */
    private int sortOrder;

    private String title;

    private String subtitle;

    /**
     * Date and time are free text, so callers must parse them before doing any time arithmetic.
     */
    private String date;

    private String time;

    private String location;

    private String organizer;

    private String attendee;

    private String notes;

    private String reminder;

    private String status;

    /**
     * The color is a plain String. Its format, whether a name or a hex code, is not checked here.
     */
    private String color;

    public final String getTitle() {
        return title;
    }

    public final void setSortOrder(int value) {
        sortOrder = value;
    }

    public final void setTitle(String value) {
        title = value;
    }

    public final String getDate() {
        return date;
    }

    public final void setSubtitle(String value) {
        subtitle = value;
    }

    public final String getLocation() {
        return location;
    }

    public final void setDate(String value) {
        date = value;
    }

    public final String getOrganizer() {
        return organizer;
    }

    public final void setTime(String value) {
        time = value;
    }

    public final String getNotes() {
        return notes;
    }

    public final void setLocation(String value) {
        location = value;
    }

    public final String getReminder() {
        return reminder;
    }

    public final void setOrganizer(String value) {
        organizer = value;
    }

    public final String getStatus() {
        return status;
    }

    public final void setAttendee(String value) {
        attendee = value;
    }

    public final String getColor() {
        return color;
    }

    public final void setNotes(String value) {
        notes = value;
    }

    public final void setReminder(String value) {
        reminder = value;
    }

    public final void setStatus(String value) {
        status = value;
    }

    public final void setColor(String value) {
        color = value;
    }

}
