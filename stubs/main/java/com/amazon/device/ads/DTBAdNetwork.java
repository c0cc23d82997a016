// Stand-in for Amazon APS (see README).
package com.amazon.device.ads;

/**
 * Stand-in for Amazon APS's mediation network names.
 */
public enum DTBAdNetwork {
    MAX
}
