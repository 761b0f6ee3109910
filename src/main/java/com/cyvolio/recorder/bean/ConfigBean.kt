/*
 * Holds the recorder's camera, time-limit and abort settings as an immutable value that Java
 * serialization can carry.
 */
package com.cyvolio.recorder.bean

import java.io.Serializable

data class ConfigBean(
    val isFrontCamera:Boolean,
    val flipCamera:Boolean,
    val lowerRecordTimeLimit:Int,
    val upperRecordTimeLimit:Int ,
    val abortRecord:Boolean,
    val message:String
):Serializable
