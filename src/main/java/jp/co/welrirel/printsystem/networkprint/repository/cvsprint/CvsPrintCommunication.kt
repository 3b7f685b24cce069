package jp.co.welrirel.printsystem.networkprint.repository.cvsprint

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.ProtocolException
import java.net.Proxy
import java.net.SocketTimeoutException
import java.net.URLConnection
import java.nio.charset.Charset

import jp.co.welrirel.printsystem.networkprint.entity.core.response.CommunicationResult
import jp.co.welrirel.printsystem.networkprint.repository.communication.CommunicationBase
import jp.co.welrirel.printsystem.networkprint.repository.core.CommunicationType

/**
 * CVS Print Communication Class.
 */

class CvsPrintCommunication : CommunicationBase() {
    /**
     * Function to send a POST request to the server.
     *
     * @param strUrl  the URL of API.
     * @param request the request data.
     * @return communication result data.
     */
    fun httpCommunication(strUrl: String, request: String): CommunicationResult {
        // Always sent as POST.
        return commonHttpCommunication(CommunicationType.POST, request, strUrl)
    }

    /**
     * Function to connect to the server.
     *
     * @param strUrl  the URL
     * @param request the request data
     * @return communication result
     */
    override fun connection(
        type: CommunicationType, request: String?, strUrl: String,
        proxy: Proxy?, isHttps: Boolean, result: CommunicationResult
    ): CommunicationResult {
        var con: URLConnection? = null
        var inputStream: InputStream? = null
        // Last argument of setResult; set on time-out and out-of-memory.
        var errorFlag = false

        try {
            con = getURLConnection(type, strUrl, proxy)

            // Connect to the URL.
            con!!.connect()

            // Send the request data.
            sendRequestData(request, con)

            // Get the response data.
            inputStream = BufferedInputStream(con.inputStream)
            result.responseBody = readInputStream(inputStream)
        } catch (e: OutOfMemoryError) {
            errorFlag = true
            // Codes set here: -5 out of memory, -6 protocol error, -4 time-out; other exceptions
            // leave httpResponseCode as it was.
            result.httpResponseCode = -5
        } catch (e: ProtocolException) {
            result.httpResponseCode = -6
        } catch (e: SocketTimeoutException) {
            errorFlag = true
            result.httpResponseCode = -4
        } catch (e: Exception) {
            // Other errors are ignored.
        } finally {
            try {
                // Runs on every path, including after an error; if setResult throws, the input
                // stream is not closed and the error is swallowed.
                setResult(result, con, isHttps, errorFlag)
                // Close the stream.
                inputStream?.close()
            } catch (e: Exception) {
                // Errors while finishing are ignored.
            }
        }
        return result
    }

    /**
     * Send Request Data.
     *
     * @param request HTTP Request data
     * @param con     HTTP Url Connection
     */
    @Throws(IOException::class)
    private fun sendRequestData(request: String?, con: URLConnection?) {
        var outPutStream: OutputStream? = null
        try {
            outPutStream = BufferedOutputStream(con!!.getOutputStream())
            // Sent as UTF-8; a null request throws here and ends in the general Exception catch of
            // connection.
            val bytes = request!!.toByteArray(Charset.forName("UTF-8"))
            outPutStream.write(bytes)
        } finally {
            // Closed even when getting the stream or writing fails.
            closeOutPutStream(outPutStream)
        }
    }
}
