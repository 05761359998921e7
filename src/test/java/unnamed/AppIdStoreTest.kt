/*
 * Exercises the roles AppIdStore takes on depending on its constructor argument: clearing restored
 * preferences, sending a one-way binder call, mapping a preferences flow to its keys, moving a
 * renderer's display listener, routing spell-check calls, parsing XML manifests, queuing codec
 * buffers and forwarding web settings. Each test builds a fresh instance over Robolectric platform
 * objects or small in-line fakes and checks what reaches them.
 */
package unnamed

import android.content.Context
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import android.view.View
import androidx.datastore.preferences.core.preferencesOf
import androidx.datastore.preferences.core.stringPreferencesKey
import io.flutter.embedding.engine.renderer.FlutterRenderer
import io.flutter.plugin.common.MethodCall
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runBlocking
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaCodec
import java.io.File
import java.io.IOException
import java.io.InputStream

@RunWith(RobolectricTestRunner::class)
class AppIdStoreTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val replies = Replies()

    @Test
    fun restoredAppIdPreferencesAreClearedOnce() {
        // Construction empties this preferences file and leaves a marker file in the no-backup
        // directory.
        val prefs = context.getSharedPreferences("com.google.android.gms.appid", 0)
        prefs.edit().putString("restored", "1").commit()
        AppIdStore(context)
        assertTrue(prefs.all.isEmpty())
        assertTrue(File(context.noBackupFilesDir, "com.google.android.gms.appid-no-backup").exists())

        // A second construction leaves these entries in place; removeEntry("a", "b") drops only
        // the key made from those two parts.
        prefs.edit().putString("a|T|b|*", "t").putString("a|T|c|*", "u").commit()
        AppIdStore(context).removeEntry("a", "b")
        assertEquals(setOf("a|T|c|*"), prefs.all.keys)
    }

    @Test
    fun oneWayBinderCallThenCompletion() {
        val received = ArrayList<Any?>()
        // The binder records what arrives; enforceInterface fails unless the parcel begins with
        // the "svc" descriptor the client wrote.
        val binder = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface("svc")
                received.addAll(listOf(code, flags, data.readInt(), Bundle.CREATOR.createFromParcel(data).getString("k"), reply))
                return true
            }
        }
        val completion = CompletionSource()
        AppIdStore(Bundle().apply { putString("k", "v") }).accept(ServiceClient(binder, "svc"), completion)
        // Flags of 1 and a null reply parcel show the call went one-way; the bundle value survives
        // the parcel round trip, and the completion is marked done.
        assertEquals(listOf(1, 1, 1, "v", null), received)
        assertTrue(completion.completed)
    }

    @Test
    fun keysFlowEmitsPreferenceKeys() = runBlocking {
        val key = stringPreferencesKey("k")
        // A flow emitting one Preferences; the wrapper turns it into that object's key set.
        val source = object : ValueFlow {
            override suspend fun delegateSuspend(collector: ValueCollector) = collector.emit(preferencesOf(key to "v"))
        }
        val seen = ArrayList<Any?>()
        AppIdStore(source).delegateSuspend(FlowCollector { seen.add(it) })
        assertEquals(listOf(setOf(key)), seen)
    }

    @Test
    fun renderViewMovesItsDisplayListener() {
        val listener = Any()
        val first = FlutterRenderer().apply { addIsDisplayingFlutterUiListener(listener) }
        val second = FlutterRenderer()
        val view = RenderView(View(context), first, listener)
        val host = AppIdStore(view)
        // setRenderer takes the listener off the old renderer at once, but it reaches the new one
        // only on resumeRenderer; detachRenderer then removes it, drops the renderer and hides the
        // surface with alpha 0.
        host.setRenderer(second)
        assertTrue(first.displayListeners.isEmpty())
        host.resumeRenderer()
        assertEquals(listOf(listener), second.displayListeners)
        host.detachRenderer()
        assertTrue(second.displayListeners.isEmpty() && view.renderer == null)
        assertEquals(0f, view.surface.alpha)
    }

    @Test
    fun spellCheckCalls() {
        val bridge = SpellCheckBridge(null)
        val handler = AppIdStore(bridge)
        val check = MethodCall("SpellCheck.initiateSpellCheck", arrayListOf("en", "helo"))
        // With no handler set, the call gets no reply at all, not even notImplemented.
        handler.onMethodCall(check, replies)
        assertTrue(replies.calls.isEmpty())
        bridge.handler = object : SpellCheckRequestHandler {
            override fun checkSpelling(locale: String, text: String, result: ReplyResult) {
                if (text == "busy") throw IllegalStateException("busy")
                result.success("$locale:$text")
            }
        }
        // Once a handler exists, unknown methods get notImplemented, arguments pass as locale then
        // text, and a thrown exception becomes an error with code "error" and its message.
        handler.onMethodCall(MethodCall("other", null), replies)
        handler.onMethodCall(check, replies)
        handler.onMethodCall(MethodCall("SpellCheck.initiateSpellCheck", arrayListOf("en", "busy")), replies)
        assertEquals(listOf(listOf("notImplemented"), listOf("success", "en:helo"), listOf("error", "error", "busy")), replies.calls)
    }

    @Test
    fun xmlParsesOrReportsMalformedAndIoErrors() {
        val parser = AppIdStore(1)
        val uri = Uri.parse("https://host/manifest")
        // The parsed tree keeps the source uri, element names, attributes as a map and text; an
        // empty Stream element still counts as a child.
        val manifest = parser.parseXml(uri, "<Media v='2'><Stream>a</Stream><Stream/></Media>".byteInputStream()) as ParsedManifest
        assertEquals("https://host/manifest", manifest.baseUri)
        assertEquals("Media", manifest.root.name)
        assertEquals(mapOf("v" to "2"), manifest.root.attributes)
        assertEquals("a", manifest.root.children[0].text)
        assertEquals(2, manifest.root.children.size)
        try {
            // Mismatched tags raise ParserError, while a failing stream's IOException comes out
            // unchanged with its message.
            parser.parseXml(uri, "<a><b></a>".byteInputStream())
            fail()
        } catch (expected: ParserError) {
        }
        val broken = object : InputStream() {
            override fun read(): Int = throw IOException("disk")
        }
        try {
            parser.parseXml(uri, broken)
            fail()
        } catch (e: IOException) {
            assertEquals("disk", e.message)
        }
        // AppIdStore(15) exposes an empty synchronized map as its target.
        assertTrue(AppIdStore(15).target.toString() == "{}" && AppIdStore(15).target!!.javaClass.name.contains("Synchronized"))
    }

    @Test
    fun codecQueuesAndWebSettings() {
        // The shadow decoder copies each input buffer to output, so what is queued can be read
        // back.
        ShadowMediaCodec.addDecoder("audio/raw", ShadowMediaCodec.CodecConfig(64, 64) { input, output -> output.put(input) })
        val codec = MediaCodec.createDecoderByType("audio/raw")
        codec.configure(MediaFormat.createAudioFormat("audio/raw", 8000, 1), null, null, 0)
        codec.start()
        val store = AppIdStore(codec)
        val index = codec.dequeueInputBuffer(0)
        codec.getInputBuffer(index)!!.put(byteArrayOf(1, 2, 3))
        store.queueBuffer(index, 3, 10L, 0)
        val info = MediaCodec.BufferInfo()
        var out = -1
        // Output may not be ready at the first poll, so dequeue is tried up to three times,
        // stopping at the first valid index.
        repeat(3) { if (out < 0) out = codec.dequeueOutputBuffer(info, 0) }
        assertEquals(3, info.size)
        assertEquals(10L, info.presentationTimeUs)
        // The parameter bundle and the secure queue with an empty CryptoInfo are only checked not
        // to throw.
        store.setParameters(Bundle().apply { putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0) })
        store.queueSecureBuffer(codec.dequeueInputBuffer(0), CryptoData(MediaCodec.CryptoInfo()), 20L, 0)

        val settings = ArrayList<Any>()
        val web = object : WebSettingsBoundaryInterface {
            override fun setPaymentRequestEnabled(enabled: Boolean) { settings.add(enabled) }
            override fun setWebauthnSupport(support: Int) { settings.add(support) }
        }
        // Both setters reach the boundary interface, in call order.
        AppIdStore(web).setPaymentEnabled(true)
        AppIdStore(web).setWebauthn(2)
        assertEquals(listOf<Any>(true, 2), settings)
    }
}
