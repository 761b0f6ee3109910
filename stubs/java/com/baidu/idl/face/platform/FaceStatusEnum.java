package com.baidu.idl.face.platform;

/**
 * Stand-in for the Baidu face SDK's FaceStatusEnum (not served by any registry): the statuses the
 * app checks, and the licence error this stand-in ends every screen with.
 */
public enum FaceStatusEnum {
    OK,
    Error_DetectTimeout,
    Error_LivenessTimeout,
    Error_Timeout,
    Error_License
}
