/*
 * Keeps descriptive strings beside two int counters that the class never relates to each other.
 */
package com.galtevia.model;

/**
 * Plain holder of text fields and two ints; each accessor reads or writes the field of its name.
 */
public final class Item
{
    private String label;

    private String name;

    private String tag;

    /**
     * count and total are set independently, and neither setter touches the other field. A count
     * of 5 with a total of 3 is stored as given, and both read 0 until set.
     */
    private int count;

    private String code;

    /**
     * The unit is a separate string from the numbers, so a caller shows count 5 with unit kg by
     * joining the two itself.
     */
    private String unit;

    private String text;

    private String hint;
    
    private int total;

    public final int getTotal() {
        return total;
    }

    public final void setTotal(int value) {
        total = value;
    }

    public final void setName(String value) {
        name = value;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final void setLabel(String value) {
        label = value;
    }

    public final String getName() {
        return name;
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
