// Stand-in for AppLovin MAX (see README).
package com.applovin.mediation;

import java.util.List;

/**
 * Stand-in for AppLovin MAX's waterfall info: its name, the networks that answered and the load
 * latency.
 */
public class MaxAdWaterfallInfo {
    private final String name;
    private final List<String> networkResponses;
    private final long latencyMillis;

    public MaxAdWaterfallInfo(String name, List<String> networkResponses, long latencyMillis) {
        this.name = name;
        this.networkResponses = networkResponses;
        this.latencyMillis = latencyMillis;
    }

    public String getName() {
        return name;
    }

    public List<String> getNetworkResponses() {
        return networkResponses;
    }

    public long getLatencyMillis() {
        return latencyMillis;
    }
}
