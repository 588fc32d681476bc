/*
 * Runs both plug-ins end to end under Robolectric and prints the results without asserting
 * anything. It picks an audio document by answering the started picker with a Docs URI. It then
 * creates a TTS stream player by handle, pushes a tone through both push calls, ends the stream
 * and waits for the end event. The host activity must be set up first, since its onCreate makes it
 * the uni activity.
 */
package uts.sdk.modules

import android.app.Activity
import android.content.Intent
import android.net.Uri
import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UniHostActivity
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Base64
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioTrack
import uts.sdk.modules.aeAudioPicker.PickAudioFail
import uts.sdk.modules.aeAudioPicker.PickAudioOptionsJSONObject
import uts.sdk.modules.aeAudioPicker.PickAudioSuccess
import uts.sdk.modules.aeAudioPicker.pickAudioByJs
import uts.sdk.modules.aeTtsStream.GetTtsStreamPlayerOptionsJSONObject
import uts.sdk.modules.aeTtsStream.ITtsStreamPlayerByJsProxy
import uts.sdk.modules.aeTtsStream.getTtsStreamPlayerByJs

/**
 * The host's part only: calls both plug-ins as the uni-app JS host does. Run: mvn -B test -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner::class)
class PluginExample {
    @Test
    fun run() {
        val host = Robolectric.buildActivity(UniHostActivity::class.java).setup().get()
        Robolectric.setupContentProvider(Docs::class.java, "docs")
        pickAudioByJs(PickAudioOptionsJSONObject().apply {
            success = UTSCallback {
                val f = (it[0] as PickAudioSuccess).files[0]
                println("picked: path=${f.path} name=${f.name} size=${f.size} extension=${f.extension}")
            }
            fail = UTSCallback { println("pick failed: " + (it[0] as PickAudioFail).errMsg) }
        })
        val picker = shadowOf(host)
        // receiveResult takes the intent the picker started and delivers the result to the host's
        // onActivityResult, which passes it to every registered callback.
        picker.receiveResult(picker.nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://docs/Voice.WAV?len=4410")))

        var received = 0
        // Registered before the player exists, so every write is counted.
        ShadowAudioTrack.addAudioDataListener { _, pcm, _ -> received += pcm.size; println("AudioTrack received ${pcm.size} bytes") }
        val ended = CountDownLatch(1)
        val handle = getTtsStreamPlayerByJs(GetTtsStreamPlayerOptionsJSONObject().apply { sampleRate = 16000; channels = 1 })
        val player = UTSBridge.getJavaScriptClassInstance(handle) as ITtsStreamPlayerByJsProxy
        player.onEventByJs(UTSCallback {
            println("event: ${it[0]} ${it[1]}".trim())
            if (it[0] == "end") ended.countDown()
        })
        // 150 ms of a 440 Hz tone, half as an ArrayBuffer and half as base64.
        val tone = ByteBuffer.allocate(4800).order(ByteOrder.LITTLE_ENDIAN)
        // 2400 16-bit samples at 16000 Hz is 150 ms, or 4800 bytes; amplitude 8000 stays well
        // inside the short range.
        for (i in 0 until 2400) tone.putShort((Math.sin(2 * Math.PI * 440 * i / 16000) * 8000).toInt().toShort())
        // Bytes 0 to 2399 are the first 1200 samples.
        player.pushPcmArrayBufferByJs(ArrayBuffer.fromByteBuffer(ByteBuffer.wrap(tone.array(), 0, 2400)))
        player.pushPcmBase64ByJs(Base64.getEncoder().encodeToString(tone.array().copyOfRange(2400, 4800)))
        player.endByJs()
        // The await result is not checked; after 5 s the run goes on and prints whatever count it
        // has.
        ended.await(5, TimeUnit.SECONDS)
        println("AudioTrack received $received of ${tone.capacity()} bytes pushed")
        player.destroyByJs()
    }
}
