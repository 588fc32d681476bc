/*
 * Wraps an ITtsStreamPlayer so JavaScript can call it: each ByJs method forwards to the wrapped
 * instance, and onEventByJs turns a JS callback into a Kotlin function before handing it to the
 * player.
 */
package uts.sdk.modules.aeTtsStream

import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSMonopoly

class ITtsStreamPlayerByJsProxy(ins: ITtsStreamPlayer) {
    /**
     * Set once in init from the constructor argument and never reassigned in this class.
     */
    lateinit var __instance: ITtsStreamPlayer;
    init {
        this.__instance = ins
    }
    @UTSJSMonopoly(
        keys = ["aeTtsStream-ITtsStreamPlayer-reset", "aeTtsStream-ITtsStreamPlayer-reset-0"]
    )
    /**
     * Each ByJs method passes its arguments on unchanged and returns nothing, so any exception
     * thrown by the wrapped player reaches the JS-side caller.
     */
    fun resetByJs() {
        __instance.reset();
    }
    @UTSJSMonopoly(
        keys = ["aeTtsStream-ITtsStreamPlayer-pushPcmArrayBuffer-pcm-ArrayBuffer", "aeTtsStream-ITtsStreamPlayer-pushPcmArrayBuffer-pcm-ArrayBuffer-1"]
    )
    fun pushPcmArrayBufferByJs(pcm: ArrayBuffer) {
        __instance.pushPcmArrayBuffer(pcm);
    }
    @UTSJSMonopoly(
        keys = ["aeTtsStream-ITtsStreamPlayer-pushPcmBase64-base64-string", "aeTtsStream-ITtsStreamPlayer-pushPcmBase64-base64-string-2"]
    )
    fun pushPcmBase64ByJs(base64: String) {
        __instance.pushPcmBase64(base64);
    }
    @UTSJSMonopoly(
        keys = ["aeTtsStream-ITtsStreamPlayer-end", "aeTtsStream-ITtsStreamPlayer-end-3"]
    )
    fun endByJs() {
        __instance.end();
    }
    @UTSJSMonopoly(
        keys = ["aeTtsStream-ITtsStreamPlayer-interrupt", "aeTtsStream-ITtsStreamPlayer-interrupt-4"]
    )
    fun interruptByJs() {
        __instance.interrupt();
    }
    @UTSJSMonopoly(
        keys = ["aeTtsStream-ITtsStreamPlayer-destroy", "aeTtsStream-ITtsStreamPlayer-destroy-5"]
    )
    fun destroyByJs() {
        __instance.destroy();
    }
    @Suppress("UNCHECKED_CAST")
    @UTSJSMonopoly(
        keys = ["aeTtsStream-ITtsStreamPlayer-onEvent-callback-UTSCallback", "aeTtsStream-ITtsStreamPlayer-onEvent-callback-UTSCallback-6"]
    )
    fun onEventByJs(callback: UTSCallback) {
        // The wrapper function is cached on the callback so the same JS callback maps to the same function
        __instance.onEvent(
            if (callback.fnJS != null) {
                // The unchecked cast assumes fnJS holds a function taking two Strings, which is
                // the only kind this method ever stores there.
                callback.fnJS as (event: String, message: String) -> Unit
            } else {
                // The stored function passes event and message to callback.invoke in that order,
                // so the JS callback receives them in the same order the player supplies them.
                callback.fnJS = fun(event: String, message: String){
                    callback.invoke(event, message);
                }
                callback.fnJS as (event: String, message: String) -> Unit
            }
        );
    }
}
