package com.galtevia.model;

/**
 * Accessor names do not match field names here, so go by the bodies when changing any of them.
 */
public final class Item
{
    private String label;

    private String count;

    private String tag;

    private int total;

    private String code;

    private String unit;

    private String text;

    private String hint;
    
    /**
     * Backing field for getTotal and setTotal. The field named total instead backs getCount and
     * setCount.
     */
    private int total2;

    public final int getTotal() {
        return total2;
    }

    public final void setTotal(int value) {
        total2 = value;
    }

    /**
     * Name is stored in the String field count, not in a field called name.
     */
    public final void setName(String value) {
        count = value;
    }

    public final int getCount() {
        return total;
    }

    public final void setCount(int value) {
        total = value;
    }

    public final void setLabel(String value) {
        label = value;
    }

    public final String getName() {
        return count;
    }

    public final void setUnit(String value) {
        unit = value;
    }

    public final String getLabel() {
        return label;
    }

    public final void setTag(String value) {
        tag = value;
    }

    public final String getHint() {
        return hint;
    }

    public final void setCode(String value) {
        code = value;
    }

    public final void setText(String value) {
        text = value;
    }

    public final void setHint(String value) {
        hint = value;
    }
}
