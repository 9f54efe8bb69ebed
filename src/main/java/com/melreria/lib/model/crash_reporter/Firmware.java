/*
 * Holds three Android version strings, the sdk level included as text; each is null until set.
 */
package com.melreria.lib.model.crash_reporter;

/**
 * Android version of the device that crashed.
 */
public class Firmware {

    private String sdk;
    private String release;
    private String incremental;

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public void setIncremental(String incremental) {
        this.incremental = incremental;
    }
}
