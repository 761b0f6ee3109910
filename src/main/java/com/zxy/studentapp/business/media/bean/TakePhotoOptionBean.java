/*
 * Carries one front-camera flag for photo capture; it is false unless setFrontCamera(true) is
 * called.
 */
package com.zxy.studentapp.business.media.bean;

public class TakePhotoOptionBean {
    boolean isFrontCamera;

    public boolean isFrontCamera() {
        return isFrontCamera;
    }

    public void setFrontCamera(boolean frontCamera) {
        isFrontCamera = frontCamera;
    }
}
