/*
 * JSON form of the pick options; pickAudioByJs wraps each callback into a PickAudioOptions lambda
 * and passes extensions through.
 */
package uts.sdk.modules.aeAudioPicker

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class PickAudioOptionsJSONObject : UTSJSONObject() {
    open var extensions: UTSArray<String>? = null
    open var success: UTSCallback? = null
    open var fail: UTSCallback? = null
    open var complete: UTSCallback? = null
}
