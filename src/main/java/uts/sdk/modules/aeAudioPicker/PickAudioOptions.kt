/*
 * Options for pickAudio: an optional extension filter, matched case-insensitively with or without
 * a leading dot, plus result callbacks.
 */
package uts.sdk.modules.aeAudioPicker

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class PickAudioOptions (

    open var extensions: UTSArray<String>? = null,

    open var success: ((res: PickAudioSuccess) -> Unit)? = null,

    open var fail: ((err: PickAudioFail) -> Unit)? = null,

    open var complete: ((res: Any) -> Unit)? = null,

) : UTSObject()
