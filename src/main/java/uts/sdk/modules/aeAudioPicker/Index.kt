/*
 * Lets a caller pick one audio file through the system document picker, copies it into a folder
 * under the app cache and reports the result through callbacks. pickAudio stores the options and
 * one activity-result handler in module-level state, then launches the picker. The handler,
 * matching on REQUEST_CODE, clears that state, copies the chosen URI with copyUriToCache, applies
 * the extension filter and finishes through ok or fail. Each reported outcome calls success or
 * fail, then complete with the same object. A new pickAudio call unregisters the previous handler
 * and replaces the stored options.
 */
package uts.sdk.modules.aeAudioPicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import io.dcloud.uts.Date
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSRegExp
import io.dcloud.uts._uA
import io.dcloud.uts.compareTo
import io.dcloud.uts.lastIndexOf
import io.dcloud.uts.plus
import io.dcloud.uts.replace
import io.dcloud.uts.substring
import io.dcloud.uts.toLowerCase
import io.dcloud.uts.toString
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

// 通过 Intent.ACTION_OPEN_DOCUMENT 调用「系统文件选择器」选择音频文件，
// 选中后把字节流复制到 App 私有 cacheDir 并返回其绝对路径。

val REQUEST_CODE: Int = 0xAE11

// 同时只允许一次 pickAudio
var pendingOptions: PickAudioOptions? = null
var resultHandler: ((Int, Int, Intent?) -> Unit)? = null

/**
 * Builds one PickAudioFail and hands that same object to fail, then to complete.
 */
fun fail(options: PickAudioOptions, code: Number, msg: String) {
    val res = PickAudioFail(errCode = code, errMsg = msg)
    options.fail?.invoke(res)
    options.complete?.invoke(res)
}

/**
 * Wraps the single file in a one-element array; success runs before complete.
 */
fun ok(options: PickAudioOptions, file: AudioFileInfo) {
    val res = PickAudioSuccess(files = _uA(file))
    options.success?.invoke(res)
    options.complete?.invoke(res)
}

/**
 * Takes the text after the last dot, lowercased: "song.MP3" gives dot 4 and "mp3". "noext" and
 * "track." (dot is the last character) both give "".
 */
fun extOf(name: String): String {
    var dot: Number = name.lastIndexOf(".")
    if (dot >= 0 && dot < name.length - 1) {
        return name.substring(dot + 1).toLowerCase()
    }
    return ""
}

/**
 * An empty name becomes a timestamped .mp3 name, and each of \ / : * ? " < > | becomes "_", so
 * "a:b?.mp3" turns into "a_b_.mp3".
 */
fun safeName(name: String): String {
    var raw = if (name.length > 0) name else "audio_${Date.now().toString(10)}.mp3"
    return raw.replace(UTSRegExp("[\\\\\\/:\\*\\?\"<>\\|]", "g"), "_")
}

// 把 URI 的字节流复制到 App cacheDir 并返回 AudioFileInfo
fun copyUriToCache(ctx: Context, uri: Uri): AudioFileInfo {
    val cr = ctx.getContentResolver()
    // 尝试查询文件名 & 大小
    var resolvedName = "audio_${Date.now().toString(10)}.mp3"
    // 0 means the provider gave no size; the counted bytes are used instead.
    var knownSize: Number = 0
    val cursor = cr.query(uri, null, null, null, null)
    if (cursor != null) {
        try {
            if (cursor.moveToFirst()) {
                val nameIdx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (nameIdx >= 0) {
                    val nv = cursor.getString(nameIdx)
                    // A null or empty display name keeps the timestamped default.
                    if (nv != null && nv.length > 0) resolvedName = nv
                }
                val sizeIdx = cursor.getColumnIndex(OpenableColumns.SIZE)
                if (sizeIdx >= 0 && !cursor.isNull(sizeIdx)) {
                    knownSize = cursor.getLong(sizeIdx)
                }
            }
        } finally {
            cursor.close()
        }
    }

    val cacheDir = File(ctx.getCacheDir(), "ae-audio")
    if (!cacheDir.exists()) {
        cacheDir.mkdirs()
    }
    // FileOutputStream truncates, so a later pick with the same sanitized name replaces the
    // earlier copy.
    val target = File(cacheDir, safeName(resolvedName))

    // The thrown error reaches the catch in pickAudio's handler and is reported as a read failure.
    val input = cr.openInputStream(uri)
        ?: throw UTSError("无法读取所选文件")

    val buf = ByteArray(8192)
    var written: Number = 0
    // Both streams are closed whether the copy ends or fails.
    BufferedInputStream(input).use { bis ->
        BufferedOutputStream(FileOutputStream(target)).use { fos ->
            while (true) {
                val n = bis.read(buf)
                // read returns -1 at end of stream, which ends the loop.
                if (n <= 0) break
                fos.write(buf, 0, n)
                written += n
            }
            fos.flush()
        }
    }

    // For example, no provider size and 3145728 bytes copied gives size 3145728.
    val finalSize: Number = if (knownSize > 0) knownSize else written

    return AudioFileInfo(
        path = target.absolutePath,
        name = resolvedName,
        size = finalSize,
        extension = extOf(resolvedName)
    )
}

fun pickAudio(options: PickAudioOptions) {
    val activity = UTSAndroid.getUniActivity()
    if (activity == null) {
        fail(options, -1, "无法获取 Activity")
        return
    }
    // Keeps at most one registered handler, so an earlier unfinished pick stops listening.
    if (resultHandler != null) {
        UTSAndroid.offAppActivityResult(resultHandler!!)
        resultHandler = null
    }
    pendingOptions = options

    // Registered for every activity result, so it ignores any request code but REQUEST_CODE.
    val handler: (Int, Int, Intent?) -> Unit = handler@{ rc: Int, result: Int, data: Intent? ->
        if (rc == REQUEST_CODE) {
            // State is cleared before any callback runs, so a callback may start a new pick
            // without its state being wiped.
            val savedOptions = pendingOptions
            pendingOptions = null
            if (resultHandler != null) {
                UTSAndroid.offAppActivityResult(resultHandler!!)
                resultHandler = null
            }
            // No stored options means this result was already handled; nothing is reported.
            if (savedOptions == null) {
                return@handler
            }
            if (result == Activity.RESULT_OK && data != null) {
                val uri = data.getData()
                if (uri == null) {
                    fail(savedOptions, -1, "未获取到文件")
                    return@handler
                }
                try {
                    val fileInfo = copyUriToCache(activity, uri)
                    // Given extensions, with or without their dot, are the only ones accepted.
                    val exts = savedOptions.extensions
                    // fileInfo.extension is already lowercase; with extensions [".MP3", "wav"],
                    // "a.mp3" passes and "a.flac" is rejected and its copy deleted.
                    if (exts != null && exts.size > 0 && exts.none { it.removePrefix(".").toLowerCase() == fileInfo.extension }) {
                        File(fileInfo.path).delete()
                        fail(savedOptions, -1, "文件类型不符")
                        return@handler
                    }
                    ok(savedOptions, fileInfo)
                } catch (e: Throwable) {
                    fail(savedOptions, -1, "读取文件失败")
                }
            } else {
                // Any non-OK result, or OK without data, is reported as a cancel with errCode 0.
                fail(savedOptions, 0, "用户取消选择")
            }
        }
    }
    // Registered before launching so the picker's result cannot arrive unobserved.
    resultHandler = handler
    UTSAndroid.onAppActivityResult(handler)

    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
    intent.addCategory(Intent.CATEGORY_OPENABLE)
    intent.setType("audio/*")
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

    try {
        activity.startActivityForResult(intent, REQUEST_CODE)
    } catch (e: Throwable) {
        // If the picker cannot start, the handler and options are rolled back and fail reports
        // errCode -1.
        if (resultHandler != null) {
            UTSAndroid.offAppActivityResult(resultHandler!!)
            resultHandler = null
        }
        pendingOptions = null
        fail(options, -1, "无法打开文件选择器")
    }
}

/**
 * Adapts the JSON options to PickAudioOptions; each lambda forwards to its UTSCallback and does
 * nothing when that callback is absent.
 */
fun pickAudioByJs(options: PickAudioOptionsJSONObject) {
    val opts = PickAudioOptions(
        extensions = options.extensions,
        success = { res -> options.success?.invoke(res) },
        fail = { res -> options.fail?.invoke(res) },
        complete = { res -> options.complete?.invoke(res) }
    )
    pickAudio(opts)
}
