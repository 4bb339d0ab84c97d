/*
 * Pairs a label with a value, a unit and a hint, all kept as text.
 */
package com.galtevia.model;

public final class LabeledValue {
    private String label;

    /**
     * The value is a String, so 12.50 keeps its trailing zero, and no numeric parsing or
     * validation happens here.
     */
    private String value;

    private String unit;

    private String hint;

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        // this.value is needed because the parameter shares the field's name. Without it, the
        // assignment would write the parameter to itself and leave the field unchanged.
        this.value = value;
    }

    public final String getUnit() {
        return unit;
    }

    public final void setUnit(String value) {
        unit = value;
    }

    public final String getHint() {
        return hint;
    }

    public final void setHint(String value) {
        hint = value;
    }
}
