/*
 * Deletes a file by path. getIntance returns the singleton object for Java callers.
 */
package com.cyvolio.recorder.tools

import java.io.File

/**
 * 删除已处理完的本地视频文件
 */
object DeleteBusiness {

    @JvmStatic
    fun getIntance(): DeleteBusiness {
        return this
    }

    fun startDelete(path: String) {
        File(path).delete()
    }
}
