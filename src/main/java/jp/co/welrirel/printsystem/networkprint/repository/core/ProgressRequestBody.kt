/*
 * Streams a file into an OkHttp request body 2048 bytes at a time and reports the running total to
 * the callbacks as a whole percentage. Each chunk is written to the sink before progress is
 * counted. A failure calls onError and is rethrown so the request still fails, and onFinish is
 * called only after a complete copy.
 */
package jp.co.welrirel.printsystem.networkprint.repository.core

import java.io.File
import java.io.FileInputStream

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink

/**
 * 送信の進捗を通知するファイル送信ボディ
 *
 * @param file 送信するファイル
 * @param contentType Content-Type
 * @param callbacks 進捗の通知先
 */
class ProgressRequestBody(
    private val file: File,
    private val contentType: String,
    private val callbacks: UploadCallbacks
) : RequestBody() {

    /**
     * 進捗の通知先
     */
    interface UploadCallbacks {
        fun onProgressUpdate(percentage: Int)
        fun onError()
        fun onFinish()
    }

    override fun contentType(): MediaType? = MediaType.parse(contentType)

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val fileLength = file.length()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var uploaded = 0L
        try {
            FileInputStream(file).use { input ->
                var read: Int
                while (input.read(buffer).also { read = it } != -1) {
                    sink.write(buffer, 0, read)
                    uploaded += read
                    if (fileLength > 0) {
                        // Uses Long integer division, so a 5000-byte file reports 40, 81, then
                        // 100. An empty file reports no progress but still calls onFinish.
                        callbacks.onProgressUpdate((uploaded * 100 / fileLength).toInt())
                    }
                }
            }
        } catch (e: Exception) {
            callbacks.onError()
            throw e
        }
        callbacks.onFinish()
    }

    companion object {
        private const val DEFAULT_BUFFER_SIZE = 2048
    }
}
