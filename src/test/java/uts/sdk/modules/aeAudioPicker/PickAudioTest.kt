/*
 * Tests pickAudioByJs against a Robolectric host activity and the Docs provider. Each test starts
 * a pick, answers the started activity-for-result with a result code and intent, then checks which
 * callbacks ran, in what order and with what payload. The calls list collects each callback's name
 * with its first argument. The query of the Docs URI sets the picked document's length and SIZE
 * column.
 */
package uts.sdk.modules.aeAudioPicker

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UniHostActivity
import io.dcloud.uts._uA
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.Docs

@RunWith(RobolectricTestRunner::class)
class PickAudioTest {
    private lateinit var host: UniHostActivity
    private val calls = ArrayList<Pair<String, Any?>>()

    @Before
    fun setUp() {
        host = Robolectric.buildActivity(UniHostActivity::class.java).setup().get()
        Robolectric.setupContentProvider(Docs::class.java, "docs")
    }

    private fun cb(name: String) = UTSCallback { calls.add(name to it[0]) }

    private fun pick(vararg exts: String) = pickAudioByJs(PickAudioOptionsJSONObject().apply {
        if (exts.isNotEmpty()) extensions = _uA(*exts)
        success = cb("success"); fail = cb("fail"); complete = cb("complete")
    })

    private fun answer(code: Int, data: Intent?) {
        val s = shadowOf(host)
        // nextStartedActivityForResult removes the started intent, so each answer goes with one
        // pick.
        s.receiveResult(s.nextStartedActivityForResult.intent, code, data)
    }

    private fun doc(q: String) = Intent().setData(Uri.parse("content://docs/$q"))

    // The fail object, also handed to complete, as "code message".
    private fun failure(): String {
        // Exactly fail then complete must have run, both given the same object; clearing calls
        // lets the next pick in the same test be checked alone.
        assertEquals(listOf("fail", "complete"), calls.map { it.first })
        assertSame(calls[0].second, calls[1].second)
        val e = calls[0].second as PickAudioFail
        calls.clear()
        return "${e.errCode} ${e.errMsg}"
    }

    @Test
    fun picksADocumentAndAnswersWithItsCachedCopy() {
        pick()
        // peek leaves the intent in place for answer to take.
        val asked = shadowOf(host).peekNextStartedActivityForResult().intent
        assertEquals(listOf(Intent.ACTION_OPEN_DOCUMENT, "audio/*"), listOf(asked.action, asked.type))
        answer(RESULT_OK, doc("Song.MP3?len=5000"))
        assertEquals(listOf("success", "complete"), calls.map { it.first })
        assertSame(calls[0].second, calls[1].second)
        val f = (calls[0].second as PickAudioSuccess).files.single()
        // The copy sits under cacheDir/ae-audio with the display name; with no size parameter SIZE
        // is null, and size 5000 matches the bytes generated for len=5000.
        assertEquals(File(host.cacheDir, "ae-audio/Song.MP3").absolutePath, f.path)
        assertEquals(listOf("Song.MP3", 5000, "mp3"), listOf(f.name, f.size.toInt(), f.extension))
        assertEquals(5000L, File(f.path).length())
    }

    @Test
    fun cancelNoDataAndFailedCopy() {
        // A cancel code fails even with data, and OK with null data counts as a cancel too. OK
        // with no URI gives -1, and a document without len cannot be opened, so the copy fails.
        pick(); answer(RESULT_CANCELED, doc("a.mp3?len=1"))
        assertEquals("0 用户取消选择", failure())
        pick(); answer(RESULT_OK, null)
        assertEquals("0 用户取消选择", failure())
        pick(); answer(RESULT_OK, Intent())
        assertEquals("-1 未获取到文件", failure())
        pick(); answer(RESULT_OK, doc("gone.mp3"))
        assertEquals("-1 读取文件失败", failure())
    }

    @Test
    fun onlyTheGivenExtensionsAreTaken() {
        // Extensions match with or without the leading dot, and the rejected file is not copied;
        // B.MP3 passing shows the match ignores case.
        pick(".mp3", "wav"); answer(RESULT_OK, doc("a.ogg?len=10"))
        assertEquals("-1 文件类型不符", failure())
        assertFalse(File(host.cacheDir, "ae-audio/a.ogg").exists())
        pick(".mp3", "wav"); answer(RESULT_OK, doc("B.MP3?len=10"))
        assertEquals(listOf("success", "complete"), calls.map { it.first })
    }

    @Test
    fun aSecondPickDropsTheWaitingOne() {
        val first = ArrayList<Any?>()
        pickAudioByJs(PickAudioOptionsJSONObject().apply { complete = UTSCallback { first.add(it[0]) } })
        pick()
        // Both started pickers are answered, yet only the second pick's callbacks run, once, and
        // the first pick's complete never runs.
        answer(RESULT_CANCELED, null)
        answer(RESULT_CANCELED, null)
        assertEquals(listOf<Any?>(), first)
        assertEquals("0 用户取消选择", failure())
    }

    @Test
    fun providerSizeWinsOnlyWhenPositive() {
        pick(); answer(RESULT_OK, doc("a.ogg?len=5000&size=123"))
        // A SIZE of 0 falls back to the copied length, 5000, while 123 is taken as given.
        pick(); answer(RESULT_OK, doc("b.ogg?len=5000&size=0"))
        val sizes = calls.filter { it.first == "success" }.map { (it.second as PickAudioSuccess).files[0].size.toInt() }
        assertEquals(listOf(123, 5000), sizes)
    }

    @Test
    fun extOfAndSafeName() {
        assertEquals(listOf("mp3", "", ""), listOf(extOf("Song.MP3"), extOf("track."), extOf("noext")))
        // Slash and question mark become underscores; an empty name gets a numbered audio_ name
        // ending in .mp3.
        assertEquals("a_b_.mp3", safeName("a/b?.mp3"))
        assertTrue(safeName("").matches(Regex("audio_\\d+\\.mp3")))
    }
}
