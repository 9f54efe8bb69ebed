package com.melreria.lib.model.crash_reporter;

/**
 * Memory state at the time of the crash; sizes are formatted text.
 */
public class Memory {

    private boolean is_low;
    private String available;
    private String threshold;
    private String total;

    public void setIs_low(boolean is_low) {
        this.is_low = is_low;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
