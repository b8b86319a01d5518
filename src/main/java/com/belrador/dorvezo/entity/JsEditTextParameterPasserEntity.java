/*
 * Read-only text input settings. With no setters, mode and maxlength stay 0 and placeholder stays
 * null unless written in by reflection.
 */
package com.belrador.dorvezo.entity;

public class JsEditTextParameterPasserEntity {
    private int mode = 0;
    private String placeholder;
    private int maxlength = 0;

    public int getMode() {
        return mode;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public int getMaxlength() {
        return maxlength;
    }
}
