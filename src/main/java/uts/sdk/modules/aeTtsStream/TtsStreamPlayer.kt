/*
 * Callers on any thread push PCM bytes into a queue guarded by one lock, and a worker thread
 * started by the constructor takes frame-aligned chunks from it and writes them to a streaming
 * AudioTrack. The worker sleeps on the lock until there is enough to play, until end() lets a
 * short tail through, or until interrupt(), reset() or destroy() changes the generation or the
 * destroyed flag. Millisecond options become byte counts of whole frames. A generation change
 * makes the worker pause and flush the track and start over. The worker returns only after
 * destroy(), and it releases the track itself.
 */
package uts.sdk.modules.aeTtsStream

import android.media.AudioFormat
import android.media.AudioTrack
import io.dcloud.uts.ArrayBuffer
import java.util.Base64

/**
 * Plays pushed 16-bit PCM through an AudioTrack in stream mode, from a thread of its own.
 * Events: "start" when playback begins, "lowWater" (message: ms still queued) when the queue falls
 * under lowWaterMs before end(), "end" once everything queued before end() has played, "error" for
 * input that cannot be queued. After interrupt() or a reported end, pushes are dropped until reset().
 */
class TtsStreamPlayer(options: GetTtsStreamPlayerOptions?) : ITtsStreamPlayer {
    private val sampleRate = options?.sampleRate?.toInt() ?: 16000
    private val channels = options?.channels?.toInt() ?: 1
    private val frame = channels * 2
    private val prebuffer = bytesOf(options?.prebufferMs?.toInt() ?: 200)
    /**
     * At least one frame, so a chunkMs of 0 still lets the worker move data. With the defaults a
     * chunk is 16000 * 40 / 1000 * 2 = 1280 bytes.
     */
    private val chunk = maxOf(frame, bytesOf(options?.chunkMs?.toInt() ?: 40))
    private val lowWater = bytesOf(options?.lowWaterMs?.toInt() ?: 100)
    private val track: AudioTrack

    /**
     * Guards the queue and every flag up to low. The worker waits on it, and each public call
     * notifies it after changing state.
     */
    private val lock = Object()
    private val queue = ArrayDeque<ByteArray>()
    private var headPos = 0
    private var queued = 0
    private var playing = false
    private var ended = false
    /**
     * Set by a reported end or by interrupt(). push() drops data while it holds, and only reset()
     * clears it.
     */
    private var done = false
    /**
     * Set when lowWater fires and cleared when the queue climbs back to lowWater, so each dip
     * reports only once.
     */
    private var low = false
    // Bumped by interrupt() and reset(); the thread then flushes what the track still holds.
    @Volatile private var gen = 0
    @Volatile private var destroyed = false
    @Volatile private var listener: ((String, String) -> Unit)? = null

    init {
        val mask = if (channels == 2) AudioFormat.CHANNEL_OUT_STEREO else AudioFormat.CHANNEL_OUT_MONO
        val format = AudioFormat.Builder().setSampleRate(sampleRate).setChannelMask(mask)
            .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build()
        track = AudioTrack.Builder().setAudioFormat(format).setTransferMode(AudioTrack.MODE_STREAM)
            .setBufferSizeInBytes(maxOf(chunk, AudioTrack.getMinBufferSize(sampleRate, mask, AudioFormat.ENCODING_PCM_16BIT)))
            .build()
        Thread { loop() }.start()
    }

    private fun bytesOf(ms: Int): Int {
        // Dividing before multiplying by frame keeps every size a multiple of frame. For example,
        // 16000 Hz, 200 ms, mono gives 3200 frames, which is 6400 bytes.
        return sampleRate * ms / 1000 * frame
    }

    private fun emit(event: String, message: String) {
        listener?.invoke(event, message)
    }

    // Takes n bytes off the front of the queue; the caller holds the lock.
    private fun take(n: Int): ByteArray {
        val out = ByteArray(n)
        var i = 0
        // n must not exceed queued, or first() finds the queue empty. Example: arrays of 3 and 5
        // bytes, headPos 1, n 4: two bytes come from the first array, which is then removed, and
        // two from the second, leaving headPos 2.
        while (i < n) {
            val head = queue.first()
            val k = minOf(n - i, head.size - headPos)
            System.arraycopy(head, headPos, out, i, k)
            i += k
            headPos += k
            if (headPos == head.size) {
                queue.removeFirst()
                headPos = 0
            }
        }
        queued -= n
        return out
    }

    private fun clear() {
        queue.clear()
        headPos = 0
        queued = 0
    }

    private fun loop() {
        var g = 0
        var written = 0
        while (true) {
            var flush = false
            var data: ByteArray? = null
            var start = false
            var lowMs = -1
            synchronized(lock) {
                // Before the first chunk after a start or a generation change, the prebuffer must
                // fill unless end() has come; once playing, one whole frame is enough. The second
                // clause wakes the worker to finish when end() has come, under one frame is left
                // and no end has been reported.
                while (!destroyed && g == gen && !(queued >= frame && (playing || ended || queued >= prebuffer))
                    && !(ended && !done && queued < frame)) {
                    lock.wait()
                }
                if (destroyed) {
                    track.release()
                    return
                }
                if (g != gen) {
                    g = gen
                    // Clearing playing makes the next data wait for the prebuffer again and report
                    // start anew.
                    playing = false
                    flush = true
                } else if (queued >= frame) {
                    start = !playing
                    playing = true
                    // Capped at chunk and rounded down to whole frames. With 1001 bytes queued in
                    // mono, the take is 1000 and 1 byte waits.
                    data = take(minOf(chunk, queued - queued % frame))
                    if (!ended && !low && queued < lowWater) {
                        low = true
                        // Queued bytes to ms: 2400 bytes mono at 16000 Hz is 1200 frames, which is
                        // 75 ms.
                        lowMs = queued / frame * 1000 / sampleRate
                    }
                }
            }
            // Track calls and events run with the lock released, so pushes from other threads are
            // not held up while write blocks.
            if (flush) {
                track.pause()
                track.flush()
                written = 0
            } else if (data != null) {
                if (start) {
                    track.play()
                    emit("start", "")
                }
                if (lowMs >= 0) {
                    emit("lowWater", lowMs.toString())
                }
                track.write(data, 0, data.size)
                written += data.size
            } else {
                // end() came and all whole frames are written: wait until the track has played them.
                while (g == gen && !destroyed && track.playbackHeadPosition < written / frame) {
                    Thread.sleep(10)
                }
                track.stop()
                track.flush()
                written = 0
                var report = false
                synchronized(lock) {
                    // If interrupt or reset came during the drain, no end is reported, and the
                    // next pass flushes for the new generation.
                    if (g == gen) {
                        clear()
                        playing = false
                        done = true
                        report = true
                    }
                }
                if (report) {
                    emit("end", "")
                }
            }
        }
    }

    private fun push(pcm: ByteArray) {
        synchronized(lock) {
            if (done) return
            queue.addLast(pcm)
            queued += pcm.size
            if (queued >= lowWater) low = false
            lock.notifyAll()
        }
    }

    override fun reset() {
        synchronized(lock) {
            clear()
            ended = false
            done = false
            low = false
            // playing is left alone here; the worker clears it when it sees the new generation.
            gen++
            lock.notifyAll()
        }
    }

    override fun pushPcmArrayBuffer(pcm: ArrayBuffer) {
        val buf = pcm.toByteBuffer()
        val bytes = ByteArray(buf.remaining())
        buf.get(bytes)
        push(bytes)
    }

    override fun pushPcmBase64(base64: String) {
        val bytes: ByteArray
        try {
            bytes = Base64.getDecoder().decode(base64)
        } catch (e: IllegalArgumentException) {
            emit("error", "invalid base64")
            return
        }
        push(bytes)
    }

    override fun end() {
        synchronized(lock) {
            ended = true
            lock.notifyAll()
        }
    }

    override fun interrupt() {
        synchronized(lock) {
            clear()
            done = true
            gen++
            lock.notifyAll()
        }
    }

    override fun destroy() {
        synchronized(lock) {
            destroyed = true
            lock.notifyAll()
        }
    }

    override fun onEvent(callback: (event: String, message: String) -> Unit) {
        listener = callback
    }
}
