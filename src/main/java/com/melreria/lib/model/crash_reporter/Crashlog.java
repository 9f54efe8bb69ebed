/*
 * Plain holder filled field by field through setters, with both version values kept as strings and
 * firmware, device and memory as nested objects.
 */
package com.melreria.lib.model.crash_reporter;

/**
 * One crash: the stack trace and cause, the app version and the device state.
 */
public class Crashlog {

    private String stacktrace;
    private String cause;
    /**
     * Version name and code are both plain strings here, not numbers.
     */
    private String version_name;
    private String version_code;
    /**
     * Nested parts are null until their setters are called.
     */
    private Firmware firmware;
    private Device device;
    private Memory memory;

    public void setStacktrace(String stacktrace) {
        this.stacktrace = stacktrace;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public void setFirmware(Firmware firmware) {
        this.firmware = firmware;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setMemory(Memory memory) {
        this.memory = memory;
    }
}
