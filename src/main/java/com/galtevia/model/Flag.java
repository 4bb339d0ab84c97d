/*
 * Pairs a name and a description with an on/off switch.
 */
package com.galtevia.model;

public final class Flag {
    private String name;

    /**
     * Java's boolean default leaves a new Flag disabled until setEnabled(true) is called.
     */
    private boolean enabled;

    private String description;

    public final void setName(String value) {
        name = value;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final String getName() {
        return name;
    }

    public final void setDescription(String value) {
        description = value;
    }

    public final String getDescription() {
        return description;
    }
}
