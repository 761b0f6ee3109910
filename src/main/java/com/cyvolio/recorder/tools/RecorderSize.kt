/*
 * Holds a mutable height and width, declared in that order.
 */
package com.cyvolio.recorder.tools

data class RecorderSize(var height: Int, var width: Int)
