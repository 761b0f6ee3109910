/*
 * Suspends the calling coroutine for one second without blocking its thread.
 */
package com.cyvolio.recorder.camera1

import kotlinx.coroutines.delay

internal suspend fun delayOneSecond() {
    delay(1000L)
}
