/*
 * Orders RecorderSize values by ascending width only, so sizes of equal width compare as 0
 * whatever their heights.
 */
package com.cyvolio.recorder.tools

//按宽度对相机尺寸排序的比较器
private class CameraSizeComparator : Comparator<RecorderSize> {
    override fun compare(lhs: RecorderSize, rhs: RecorderSize): Int {
        return if (lhs.width == rhs.width) {
            0
        } else if (lhs.width > rhs.width) {
            1
        } else {
            -1
        }
    }
}
