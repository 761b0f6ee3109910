package com.pelvador.vhallrtc.client;

/**
 * Stand-in for the RTC SDK's native pixel converters (part of the vendor's RTC .so), written from
 * ScreenRecorder's calls and done in plain Java. Input pixels are RGBA_8888 bytes (R, G, B, A in
 * memory); output is NV21 with BT.601 limited-range coefficients.
 */
public class SignalingChannel {

    /** Copies width*height pixels out of rows that end in rowPadding extra bytes. */
    public static void ConvertABGRPlaneToData(byte[] src, byte[] dst, int width, int height, int pixelStride, int rowPadding) {
        int rowBytes = width * pixelStride;
        for (int y = 0; y < height; y++) {
            System.arraycopy(src, y * (rowBytes + rowPadding), dst, y * rowBytes, rowBytes);
        }
    }

    public static void ConvertABGR8888ToYUV420SP(byte[] src, byte[] dstNV21, int width, int height) {
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = (y * width + x) * 4;
                int r = src[p] & 0xff, g = src[p + 1] & 0xff, b = src[p + 2] & 0xff;
                dstNV21[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int i = uv + (y / 2) * width + x;
                    dstNV21[i] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    dstNV21[i + 1] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(v, 255);
    }
}
