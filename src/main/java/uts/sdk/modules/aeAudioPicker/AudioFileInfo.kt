/*
 * Describes one picked audio file: its cached copy's path, display name, byte size and extension.
 */
package uts.sdk.modules.aeAudioPicker

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class AudioFileInfo (

    @JsonNotNull
    open var path: String,

    @JsonNotNull
    open var name: String,

    @JsonNotNull
    open var size: Number,

    @JsonNotNull
    open var extension: String,

) : UTSObject()
