/*
 * Stand-in for the ad service's settings, which is not rebuilt here. See the README.
 */
package com.mivorio.dev614544.app703779;

public final class AdConfig {
    private AdConfig() {
    }

    public enum AdPosition {
        CONTENT
    }
}
