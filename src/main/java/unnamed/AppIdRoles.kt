/*
 * The roles AppIdStore takes, and the small types they pass.
 */
package unnamed

import android.media.MediaCodec
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.view.View
import io.flutter.embedding.engine.renderer.FlutterRenderer
import java.io.IOException

/** Parses a document read from a URI. */
interface StreamParser {
    @Throws(IOException::class)
    fun parseXml(uri: Uri, stream: SourceInputStream): Any?
}

/** A surface that shows a renderer's output. */
interface RendererHost {
    fun detachRenderer()
    fun resumeRenderer()
    fun setRenderer(renderer: FlutterRenderer?)
    fun pause()
}

/** A call made on a service client; it completes the completion source it is given. */
interface ClientCall {
    fun accept(client: Any?, completionSource: Any?)
}

/** A component that is started and shut down. */
interface ComponentHandle {
    fun start()
    fun shutdown()
}

/** Queues input buffers to a codec. */
interface BufferEnqueuer {
    fun queueBuffer(index: Int, size: Int, presentationTimeUs: Long, flags: Int)
    fun queueSecureBuffer(index: Int, cryptoInfo: CryptoData, presentationTimeUs: Long, flags: Int)
    fun setParameters(bundle: Bundle)
    fun flush()
}

/** Handles method calls from the Dart side. */
interface CallHandler {
    fun onMethodCall(call: MethodInvocation, result: CallResult)
}

/** A flow of values handed to a collector. */
interface ValueFlow {
    suspend fun delegateSuspend(collector: ValueCollector)
}

/** Completes a pending call once. */
class CompletionSource {
    @JvmField var completed = false
    @JvmField var result: Any? = null

    fun setResult(value: Any?) {
        check(!completed) { "Already completed" }
        result = value
        completed = true
    }
}

/** A client bound to a remote service through its binder. */
class ServiceClient(private val binder: IBinder, private val descriptor: String) {
    fun getService(): Any = RemoteServiceProxy(binder, descriptor)
}

/** A remote service: its binder and interface descriptor. */
class RemoteServiceProxy(@JvmField val remote: IBinder, @JvmField val descriptor: String)

object ParcelCodec {
    /** Written before a request to mark it as present. */
    const val marker = 1
}

/** A render surface view with its current renderer and display listener. */
class RenderView(@JvmField val surface: View, @JvmField var renderer: FlutterRenderer?, @JvmField val displayListener: Any)

/** The spell-check channel's side: the handler, once one is set. */
class SpellCheckBridge(@JvmField var handler: SpellCheckRequestHandler?)

/** Checks a text's spelling in a locale and replies with the result. */
interface SpellCheckRequestHandler {
    fun checkSpelling(locale: String, text: String, result: ReplyResult)
}

/** Crypto parameters of a secure input buffer. */
class CryptoData(@JvmField val frameworkInfo: MediaCodec.CryptoInfo)

/** A document that could not be parsed. */
class ParserError(message: String?, cause: Throwable?) : IOException(message, cause) {
    companion object {
        @JvmStatic fun ofMalformed(message: String?, cause: Throwable?) = ParserError(message, cause)
    }
}

object ErrorReporter {
    @JvmStatic fun fail(message: String, cause: Throwable): Nothing = throw IllegalStateException(message, cause)
}
