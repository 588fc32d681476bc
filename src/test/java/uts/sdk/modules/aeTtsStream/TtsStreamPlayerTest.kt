/*
 * Tests the TTS stream player through its JS proxy. Each test builds a player whose AudioTrack
 * writes and player events go into one queue, so their relative order can be asserted. The until
 * helper drains that queue with a 5 s wait per event, and tearDown destroys the player.
 */
package uts.sdk.modules.aeTtsStream

import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioTrack

// 8000 Hz mono throughout: 16 bytes per ms, so chunkMs 20 writes 320 bytes.
@RunWith(RobolectricTestRunner::class)
class TtsStreamPlayerTest {
    private val events = LinkedBlockingQueue<String>()
    private lateinit var p: ITtsStreamPlayerByJsProxy

    // Each write the AudioTrack receives shows among the events as "write <bytes>", after onWrite ran.
    private fun player(prebufferMs: Int? = null, chunkMs: Int? = 20, lowWaterMs: Int? = 0, onWrite: () -> Unit = {}) {
        ShadowAudioTrack.addAudioDataListener { _, pcm, _ -> onWrite(); events.add("write ${pcm.size}") }
        val h = getTtsStreamPlayerByJs(GetTtsStreamPlayerOptionsJSONObject().apply {
            sampleRate = 8000; channels = 1
            // A null option is passed on as null, leaving the player to its own default.
            this.prebufferMs = prebufferMs; this.chunkMs = chunkMs; this.lowWaterMs = lowWaterMs
        })
        p = UTSBridge.getJavaScriptClassInstance(h) as ITtsStreamPlayerByJsProxy
        // trim drops the trailing space when an event has no argument, as with start and end.
        p.onEventByJs(UTSCallback { events.add("${it[0]} ${it[1]}".trim()) })
    }

    /**
     * Pushes n zero bytes; only the count matters to these tests.
     */
    private fun push(n: Int) = p.pushPcmArrayBufferByJs(ArrayBuffer.fromByteBuffer(ByteBuffer.allocate(n)))

    // The events up to and including the first one equal to last.
    private fun until(last: String): List<String> {
        val got = ArrayList<String>()
        while (got.lastOrNull() != last) got.add(events.poll(5, SECONDS) ?: error("no $last after $got"))
        return got
    }

    private fun writes(vararg sizes: Int) = sizes.map { "write $it" }.toTypedArray()

    @After
    fun tearDown() {
        p.destroyByJs()
    }

    @Test
    fun playsPcmPushedThroughTheProxyAfterEnd() {
        val played = ByteArrayOutputStream()
        ShadowAudioTrack.addAudioDataListener { _, pcm, _ -> played.write(pcm) }
        player(chunkMs = null, lowWaterMs = null)
        val pcm = ByteArray(1600) { it.toByte() }
        p.pushPcmArrayBufferByJs(ArrayBuffer.fromByteBuffer(ByteBuffer.wrap(pcm, 0, 1000)))
        p.pushPcmBase64ByJs(Base64.getEncoder().encodeToString(pcm.copyOfRange(1000, 1600)))
        p.endByJs()
        // Under the default 200 ms prebuffer, end() starts playback; the default chunk is 40 ms.
        assertEquals(listOf("start", *writes(640, 640, 320), "end"), until("end"))
        // The bytes reach the AudioTrack whole and in order across both push paths.
        assertArrayEquals(pcm, played.toByteArray())
    }

    @Test
    fun waitsForPrebufferThenWritesWholeFramesInChunks() {
        player(prebufferMs = 100)
        push(801)
        // 801 bytes is about 50 ms, under the 1600 bytes of a 100 ms prebuffer, so nothing plays
        // within 300 ms.
        assertNull(events.poll(300, MILLISECONDS))
        push(800)
        p.endByJs()
        // 1601 bytes: the odd byte is no whole frame and is dropped.
        assertEquals(listOf("start", *writes(320, 320, 320, 320, 320), "end"), until("end"))
    }

    @Test
    fun reportsLowWaterOnceWhileMoreIsExpected() {
        player(prebufferMs = 100, lowWaterMs = 50)
        push(2000)
        // 45 matches the 720 bytes left once four 320-byte chunks are taken from 2000, the first
        // point under 50 ms, so it shows before the fourth write. It comes only once, and the
        // final 80 is what remains after six full chunks.
        val got = until("lowWater 45")
        p.endByJs()
        assertEquals(listOf("start", *writes(320, 320, 320), "lowWater 45", *writes(320, 320, 320, 80), "end"), got + until("end"))
    }

    @Test
    fun interruptDropsEverythingUntilReset() {
        var cut = true
        // The first write interrupts from inside the listener, before that write is logged.
        player(onWrite = { if (cut) { cut = false; p.interruptByJs() } })
        push(3200)
        assertEquals(listOf("start", "write 320"), until("write 320"))
        push(1000)
        p.endByJs()
        // After the interrupt, the rest of the 3200 bytes, the new 1000 and even end give no
        // event.
        assertNull(events.poll(300, MILLISECONDS))
        p.resetByJs()
        push(640)
        p.endByJs()
        // 640 bytes is under the 200 ms default prebuffer, so end starts playback again.
        assertEquals(listOf("start", *writes(320, 320), "end"), until("end"))
    }

    @Test
    fun badBase64IsAnErrorAndQueuesNothing() {
        player()
        p.pushPcmBase64ByJs("@@@@")
        p.endByJs()
        // No write follows the error, so the bad string queued nothing.
        assertEquals(listOf("error invalid base64", "end"), until("end"))
    }
}
