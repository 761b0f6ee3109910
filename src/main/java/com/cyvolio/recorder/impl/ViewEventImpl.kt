/*
 * Declares the recorder view's event callbacks; onRecorderBtnTouch takes a zoom direction and
 * returns an Int.
 */
package com.cyvolio.recorder.impl

interface ViewEventImpl {
    fun back()
    fun onRecorderBtnPressed()
    fun onRecorderBtnTouched()
    fun onRecorderBtnUp()
    fun onRecorderBtnTouch(zoomIn : Boolean) : Int
    fun exchangeCameraIndex()
}
