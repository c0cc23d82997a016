// Stand-in for Adjust (see README).
package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's instance: holds the attribution once tracking has started.
 */
public class AdjustInstance {
    private AdjustAttribution attribution;

    AdjustInstance() {
    }

    /**
     * Null before the start; afterwards "Organic", since no server attributes the install here.
     */
    public AdjustAttribution getAttribution() {
        return attribution;
    }

    void start() {
        AdjustAttribution organic = new AdjustAttribution();
        organic.network = "Organic";
        attribution = organic;
    }
}
