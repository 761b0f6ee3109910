package com.baidu.idl.face.platform;

/** Stand-in for the Baidu face SDK's liveness actions (not served by any registry); the app asks for Eye. */
public enum LivenessTypeEnum {
    Eye
}
