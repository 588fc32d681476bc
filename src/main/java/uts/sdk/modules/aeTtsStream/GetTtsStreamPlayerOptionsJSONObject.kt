/*
 * JSON-object form of the same five nullable settings; getTtsStreamPlayerByJs copies each field
 * into GetTtsStreamPlayerOptions.
 */
package uts.sdk.modules.aeTtsStream

import io.dcloud.uts.UTSJSONObject

open class GetTtsStreamPlayerOptionsJSONObject : UTSJSONObject() {
    var sampleRate: Number? = null
    var channels: Number? = null
    var prebufferMs: Number? = null
    var chunkMs: Number? = null
    var lowWaterMs: Number? = null
}
