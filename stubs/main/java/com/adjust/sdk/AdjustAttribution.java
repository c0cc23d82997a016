// Stand-in for Adjust (see README).
package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's attribution: a plain value holder.
 */
public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;

    @Override
    public String toString() {
        return "tt:" + trackerToken + " tn:" + trackerName + " net:" + network + " cam:" + campaign
                + " adg:" + adgroup + " cre:" + creative;
    }
}
