package com.pelvador.jni;

/**
 * Stand-in for the native live engine's hard-decoded frame holder (no members are used).
 */
public class VideoInfo {
}
