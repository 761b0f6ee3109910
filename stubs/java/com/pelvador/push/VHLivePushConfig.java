package com.pelvador.push;

/**
 * Stand-in for the vendor push SDK's config bean (not served by any registry).
 */
public class VHLivePushConfig {
    public int pushReconnectTimes = 0;
}
