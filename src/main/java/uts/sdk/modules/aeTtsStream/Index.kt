/*
 * Builds a TtsStreamPlayer from optional settings and, for JavaScript callers, registers a proxy
 * around it and returns the Int that the bridge assigns.
 */
package uts.sdk.modules.aeTtsStream

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSJSMonopoly

@Suppress("UNCHECKED_CAST")
@UTSJSMonopoly(
    keys = ["aeTtsStream-getTtsStreamPlayer-options-GetTtsStreamPlayerOptions", "aeTtsStream-getTtsStreamPlayer-options-GetTtsStreamPlayerOptions-0"]
)
fun getTtsStreamPlayerByJs(_options: GetTtsStreamPlayerOptionsJSONObject? = null): Int {
    // A null _options stays null instead of becoming an options object whose fields are all null.
    val _result = getTtsStreamPlayer(if (_options != null) GetTtsStreamPlayerOptions(sampleRate = _options?.sampleRate, channels = _options?.channels, prebufferMs = _options?.prebufferMs, chunkMs = _options?.chunkMs, lowWaterMs = _options?.lowWaterMs) else null)
    if(_result != null){
        val styleProxy = ITtsStreamPlayerByJsProxy(_result)
        return UTSBridge.registerJavaScriptClassInstance<ITtsStreamPlayerByJsProxy>(styleProxy)
    }else{
        // 0 is returned when no player was produced.
        return 0;
    }
}

fun getTtsStreamPlayer(_options: GetTtsStreamPlayerOptions? = null): ITtsStreamPlayer? {
    return TtsStreamPlayer(_options)
}
