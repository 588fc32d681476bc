/*
 * Failure result: errCode is 0 when the user cancels, otherwise -1.
 */
package uts.sdk.modules.aeAudioPicker

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class PickAudioFail (

    @JsonNotNull
    open var errCode: Number,

    @JsonNotNull
    open var errMsg: String,

) : UTSObject()
