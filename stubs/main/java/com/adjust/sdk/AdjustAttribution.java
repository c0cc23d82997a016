// Stand-in for Adjust (see README).
package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's attribution: a plain value holder.
 */
public class AdjustAttribution {
    public String network;

    @Override
    public String toString() {
        return "net:" + network;
    }
}
