/*
 * Wraps one untyped target object and gives it several roles; each constructor sets target to a
 * different kind of object, and each interface method casts target to the single type it needs. An
 * instance therefore serves only the methods matching how it was built, and any other method fails
 * on its cast. The Context constructor opens a preferences store that removeEntry later edits,
 * with both locking on this. Other members forward calls to a media codec, a web-settings
 * boundary, a render view, a spell-check handler or a binder proxy.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.media.MediaCodec
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.util.Log
import io.flutter.embedding.engine.renderer.FlutterRenderer
import java.io.File
import java.io.IOException
import java.util.Collections
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

class AppIdStore : StreamParser, RendererHost, ClientCall, ComponentHandle, BufferEnqueuer, CallHandler, ValueFlow {

    @JvmField
    var target: Any? = null

    constructor(obj: Any?) {
        this.target = obj
    }

    /**
     * Detects a restore from backup. The marker file sits in the no-backup directory, so a restore
     * brings back the preferences but not the marker. If the marker is missing, creating it
     * succeeds and the preferences are non-empty, the data is treated as restored and cleared. If
     * createNewFile returns false, nothing is cleared. An IOException is only logged, and the
     * preferences are kept.
     */
    constructor(context: Context) {
        val sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
        this.target = sharedPreferences
        val file = File(context.noBackupFilesDir, "com.google.android.gms.appid-no-backup")
        if (!file.exists()) {
            try {
                if (file.createNewFile()) {
                    val empty = synchronized(this) {
                        sharedPreferences.all.isEmpty()
                    }
                    if (!empty) {
                        Log.i("FirebaseMessaging", "App restored, clearing state")
                        synchronized(this) {
                            sharedPreferences.edit().clear().commit()
                        }
                        return
                    }
                }
            } catch (e: IOException) {
                // The message is written only when debug logging is enabled for the tag.
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.message)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun buildKey(subtype: String, scope: String): String {
            // Builds a preference key from its two parts. For example, buildKey("a", "b") gives
            // "a|T|b|*".
            return subtype + "|T|" + scope + "|*"
        }
    }

    /**
     * Sends target as a one-way binder call with code 1 and no reply parcel. The int 1 written
     * before the request marks it as present. The parcel is recycled even if transact throws, but
     * the completion is set only after transact returns.
     */
    override fun accept(client: Any?, completionSource: Any?) {
        val completion = completionSource as CompletionSource
        val proxy: ServiceProxy = (client as ServiceClient).getService() as RemoteServiceProxy
        val request = this.target as ParcelableRequest
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(proxy.descriptor)
        parcel.writeInt(ParcelCodec.marker)
        request.writeToParcel(parcel, 0)
        try {
            proxy.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY)
        } finally {
            parcel.recycle()
        }
        completion.setResult(null)
    }

    override suspend fun delegateSuspend(collector: ValueCollector) {
        (this.target as ValueFlow).delegateSuspend(CatchingFlowCollector(collector, 1))
    }

    /**
     * Hides the surface by setting alpha to 0, unregisters the display listener from the current
     * renderer and drops the reference. resumeRenderer re-registers the listener but leaves the
     * alpha unchanged.
     */
    override fun detachRenderer() {
        val view = this.target as RenderView
        view.surface.setAlpha(0.0f)
        val renderer = view.renderer
        if (renderer != null) {
            renderer.removeIsDisplayingFlutterUiListener(view.displayListener)
        }
        view.renderer = null
    }

    override fun flush() {
    }

    /**
     * With no handler, the method returns without ever replying to result. Arguments must be a
     * list of [locale, text]. Only IllegalStateException is turned into an error reply, so a cast
     * or index failure propagates to the caller.
     */
    override fun onMethodCall(call: MethodInvocation, result: CallResult) {
        val bridge = this.target as SpellCheckBridge
        if (bridge.handler == null) {
            return
        }
        val method: String = call.method
        val arguments = call.arguments
        if (method != "SpellCheck.initiateSpellCheck") {
            result.notImplemented()
            return
        }
        try {
            val list = arguments as ArrayList<*>
            val locale = list[0] as String
            val text = list[1] as String
            bridge.handler!!.checkSpelling(locale, text, result)
            return
        } catch (e: IllegalStateException) {
            result.error("error", e.message, null)
            return
        }
    }

    override fun pause() {
    }

    @Throws(IOException::class)
    override fun parseXml(uri: Uri, stream: SourceInputStream): Any? {
        try {
            val parser = (this.target as XmlPullParserFactory).newPullParser()
            parser.setInput(stream, null)
            return ManifestXmlParser(uri.toString()).parse(parser) as ParsedManifest
        } catch (e: XmlPullParserException) {
            val detail = e.detail
            // An I/O failure wrapped inside the parser exception is rethrown as is, so callers can
            // tell read errors from malformed input.
            if (detail is IOException) {
                throw detail
            }
            throw ParserError.ofMalformed(null, e)
        }
    }

    override fun queueBuffer(index: Int, size: Int, presentationTimeUs: Long, flags: Int) {
        (this.target as MediaCodec).queueInputBuffer(index, 0, size, presentationTimeUs, flags)
    }

    override fun queueSecureBuffer(index: Int, cryptoInfo: CryptoData, presentationTimeUs: Long, flags: Int) {
        (this.target as MediaCodec).queueSecureInputBuffer(index, 0, cryptoInfo.frameworkInfo, presentationTimeUs, flags)
    }

    /**
     * Synchronizes on this, the same monitor the constructor uses around its preference reads and
     * clears. commit writes synchronously.
     */
    @Synchronized
    fun removeEntry(subtype: String, scope: String) {
        val key = buildKey(subtype, scope)
        val editor = (this.target as SharedPreferences).edit()
        editor.remove(key)
        editor.commit()
    }

    override fun resumeRenderer() {
        val view = this.target as RenderView
        val renderer = view.renderer
        if (renderer != null) {
            renderer.addIsDisplayingFlutterUiListener(view.displayListener)
        }
    }

    fun setPaymentEnabled(enabled: Boolean) {
        (this.target as WebSettingsBoundaryInterface).setPaymentRequestEnabled(enabled)
    }

    override fun setParameters(bundle: Bundle) {
        (this.target as MediaCodec).setParameters(bundle)
    }

    /**
     * The old renderer is unregistered from the display listener before it is replaced, so the
     * listener is never left registered on a renderer the view no longer holds.
     */
    override fun setRenderer(renderer: FlutterRenderer?) {
        val view = this.target as RenderView
        val previous = view.renderer
        if (previous != null) {
            previous.removeIsDisplayingFlutterUiListener(view.displayListener)
        }
        view.renderer = renderer
    }

    fun setWebauthn(support: Int) {
        (this.target as WebSettingsBoundaryInterface).setWebauthnSupport(support)
    }

    override fun shutdown() {
    }

    override fun start() {
    }

    /**
     * Kind 15 creates a synchronized map, and every other kind creates an XML pull-parser factory
     * for parseXml. If the factory cannot be created, the failure is reported and construction
     * does not complete.
     */
    constructor(kind: Int) {
        when (kind) {
            15 -> this.target = Collections.synchronizedMap(CompactMap<Any?, Any?>(0))
            else -> try {
                this.target = XmlPullParserFactory.newInstance()
            } catch (e: XmlPullParserException) {
                ErrorReporter.fail("Couldn't create XmlPullParserFactory instance", e)
                throw NullPointerException()
            }
        }
    }

    /**
     * Leaves target null, so every method that casts target will throw.
     */
    constructor()
}
