// Stand-in for Amazon APS (see README).
package com.amazon.device.ads;

/**
 * Stand-in for Amazon APS's error: a message.
 */
public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError(" + message + ")";
    }
}
