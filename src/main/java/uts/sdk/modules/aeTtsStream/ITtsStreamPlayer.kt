/*
 * Player contract: PCM arrives as an ArrayBuffer or as Base64 text, the player is controlled
 * through reset, end, interrupt and destroy, and onEvent delivers pairs of strings.
 */
package uts.sdk.modules.aeTtsStream

import io.dcloud.uts.ArrayBuffer

interface ITtsStreamPlayer {
    fun reset(): Unit
    fun pushPcmArrayBuffer(pcm: ArrayBuffer): Unit
    fun pushPcmBase64(base64: String): Unit
    fun end(): Unit
    fun interrupt(): Unit
    fun destroy(): Unit

    fun onEvent(callback: (event: String, message: String) -> Unit): Unit
}
