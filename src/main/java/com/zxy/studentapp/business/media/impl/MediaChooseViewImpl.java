/*
 * Lets each media business decide which chooser rows and the picture-with-video tip are visible;
 * MediaPopwindow reads each flag once, when it is built.
 */
package com.zxy.studentapp.business.media.impl;

/**
 * 选择框里各选项是否显示
 */
public interface MediaChooseViewImpl {
    boolean takePicVisiblity();

    boolean takeShortVideoVisiblity();

    boolean takeFileVisiblity();

    boolean picWithVideoTip();

    boolean takePicAndVideoVisiblity();
}
