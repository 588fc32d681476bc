// Stand-in for the uni-app host runtime (io.dcloud.uts): the language types and helpers the plug-in modules call.
package io.dcloud.uts

import java.nio.ByteBuffer

@Target(AnnotationTarget.PROPERTY)
annotation class JsonNotNull

annotation class UTSJSMonopoly(val keys: Array<String>)

open class UTSObject

open class UTSJSONObject

open class UTSArray<T> : ArrayList<T>()

fun <T> _uA(vararg items: T): UTSArray<T> {
    val a = UTSArray<T>()
    a.addAll(items)
    return a
}

/**
 * A JS function handed to Kotlin; fnJS is free for the module to cache its Kotlin wrapper in.
 */
open class UTSCallback(private val fn: (Array<out Any?>) -> Any?) {
    var fnJS: Any? = null

    fun invoke(vararg args: Any?): Any? {
        return fn(args)
    }
}

class ArrayBuffer private constructor(private val buf: ByteBuffer) {
    fun toByteBuffer(): ByteBuffer {
        return buf.duplicate()
    }

    companion object {
        fun fromByteBuffer(buf: ByteBuffer): ArrayBuffer {
            return ArrayBuffer(buf.duplicate())
        }
    }
}

open class UTSError(message: String) : Exception(message)

class UTSRegExp(pattern: String, flags: String) {
    /**
     * Flags other than g are ignored in this stub, so i or m change nothing, unlike JavaScript's
     * RegExp, where i makes matching case-insensitive.
     */
    val regex = Regex(pattern)
    val global = flags.contains("g")
}

object Date {
    fun now(): Number {
        return System.currentTimeMillis()
    }
}

private fun Number.integral(): Boolean {
    return this is Int || this is Long || this is Short || this is Byte
}

operator fun Number.compareTo(other: Number): Int {
    if (integral() && other.integral()) return toLong().compareTo(other.toLong())
    return toDouble().compareTo(other.toDouble())
}

operator fun Number.plus(other: Number): Number {
    if (integral() && other.integral()) return toLong() + other.toLong()
    return toDouble() + other.toDouble()
}

fun Number.toString(radix: Number): String {
    return java.lang.Long.toString(toLong(), radix.toInt())
}

fun String.lastIndexOf(searchString: String): Number {
    return lastIndexOf(searchString, length)
}

fun String.substring(start: Number): String {
    return substring(start.toInt(), length)
}

fun String.toLowerCase(): String {
    return lowercase()
}

fun String.replace(re: UTSRegExp, replacement: String): String {
    return if (re.global) re.regex.replace(this, replacement) else re.regex.replaceFirst(this, replacement)
}
