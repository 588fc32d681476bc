/*
 * Success result; pickAudio always fills files with exactly one entry.
 */
package uts.sdk.modules.aeAudioPicker

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class PickAudioSuccess (

    @JsonNotNull
    open var files: UTSArray<AudioFileInfo>,

) : UTSObject()
