/*
 * Holds five optional numeric settings, each null by default, that getTtsStreamPlayer passes to a
 * new TtsStreamPlayer.
 */
package uts.sdk.modules.aeTtsStream

import io.dcloud.uts.UTSObject

open class GetTtsStreamPlayerOptions (
    var sampleRate: Number? = null,
    var channels: Number? = null,
    var prebufferMs: Number? = null,
    var chunkMs: Number? = null,
    var lowWaterMs: Number? = null
) : UTSObject() {
}
