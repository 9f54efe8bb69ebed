/*
 * Holds five device identity strings, each set by its own setter; none has a default, so any field
 * not set stays null.
 */
package com.melreria.lib.model.crash_reporter;

/**
 * Hardware identity of the device that crashed, from android.os.Build.
 */
public class Device {

    private String brand;
    private String build_id;
    private String product;
    private String model;
    private String device_name;

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBuild_id(String build_id) {
        this.build_id = build_id;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }
}
