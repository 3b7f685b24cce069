/*
 * Deletes one file on the server from an AsyncTask worker thread and reports a FileDeleteResult to
 * the callback on the main thread. doInBackground makes up to two delete requests with the active
 * user's token and reads each response through processHttpResponse into one shared result. It then
 * maps the result code to success, a re-login retry or an early return. A successful delete also
 * refreshes the share box list before returning.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.communication

import android.os.AsyncTask

import com.google.gson.Gson

import java.io.IOException

import jp.co.welrirel.printsystem.networkprint.entity.core.response.FileDeleteResponse
import jp.co.welrirel.printsystem.networkprint.entity.dto.FileDeleteResult
import jp.co.welrirel.printsystem.networkprint.entity.model.FileInfo
import jp.co.welrirel.printsystem.networkprint.repository.communication.NwpsApiConnection
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * File delete task.
 */
class FileDeleteTask: AsyncTask<FileInfo, Int, FileDeleteResult>() {
    private var callback: FileDeleteCallback? =  null
    private var loginCallback: LoginTask.LoginCallback? = null

    enum class FileDeleteResultStatus{
        SUCCESS,
        LOGIN_ERROR,
        GET_MESSAGE,
        UNKNOWN_ERROR
    }
    override fun doInBackground(vararg params: FileInfo?): FileDeleteResult {
        val result: FileDeleteResult = FileDeleteResult()
        // Two passes at most; after both, the result is returned as it stands, so two failed
        // requests return it with no status set by this method.
        for (i in 0..1) {
            try {
                val fileInfo = params[0]
                val con: NwpsApiConnection = NwpsApiConnection()
                // a failed request is simply retried on the next iteration
                val response : Response<FileDeleteResponse> = try {
                    val userToken: String = ActiveUserInfoManager.getActiveUserToken()
                    con.fileDelete(userToken, fileInfo!!.fileID)
                } catch (e: java.lang.Exception) {
                    continue
                }

                // The same result object is reused, so a code set in the first pass stays unless
                // the second response overwrites it.
                processHttpResponse(response, result)
                // C002 and Z001 count as success; Z001 is also what a 204 response yields.
                when (result.resultCode) {
                    "C002", "Z001" -> {
                        result.result = FileDeleteResultStatus.SUCCESS
                        val usecase = UpdateShareBoxListExecution()
                        usecase.updateShareBoxList()
                        return result
                    }
                    "A001" -> {
                        // A001 triggers a fresh login with the stored login info; a failed login
                        // ends the task with LOGIN_ERROR and reports the login result to
                        // loginCallback on the worker thread.
                        val loginExecution = LoginExecution()
                        val initialData = ActiveUserInfoManager.getActiveUserLoginInfo()
                        val loginResult = loginExecution.loginExecute(initialData)
                        if (loginResult.result != LoginResultStatus.SUCCESS) {
                            result.result = FileDeleteResultStatus.LOGIN_ERROR
                            loginCallback?.callBack(loginResult)
                            return result
                        } else {
                            continue
                        }
                    }
                    else -> {
                        // Any other code returns at once; a non-Z001 error body has already set
                        // GET_MESSAGE and the code.
                        return result
                    }
                }
            }
            catch (e: java.lang.Exception){
                // Exceptions outside the request call, such as from the share box refresh or the
                // re-login, end the task with UNKNOWN_ERROR instead of retrying.
                result.result = FileDeleteResultStatus.UNKNOWN_ERROR
                return result
            }
        }
        return result
    }
    private fun processHttpResponse(response: Response<FileDeleteResponse>, fileDeleteResult: FileDeleteResult): FileDeleteResult{
        val code = response.code()
        //204レスポンス対応
        if(code == -4) return fileDeleteResult
        // Non-204 responses are parsed from the error body as JSON; a null body, an IOException or
        // a Z001 code in the body leaves the result unchanged.
        if (code != 204){
            val errorResponse : ResponseBody? = response.errorBody()
            if (errorResponse != null){
                try{
                    val body = errorResponse.string()
                    val responseObject = Gson().fromJson(body, FileDeleteResponse::class.java)
                    if (responseObject.result_code != "Z001"){
                        fileDeleteResult.result = FileDeleteResultStatus.GET_MESSAGE
                        fileDeleteResult.resultCode = responseObject.result_code
                    }
                }catch (e: IOException){

                }
            }
        }else{
            fileDeleteResult.resultCode = "Z001"
        }
        return fileDeleteResult
    }

    override fun onPostExecute(result: FileDeleteResult) {
        callback?.callBack(result)
    }

    fun setCallback(callback: FileDeleteCallback){
        this.callback = callback
    }

    fun setLoginCallback(callback: LoginTask.LoginCallback?){
        this.loginCallback = callback
    }
    open class FileDeleteCallback() {
        open fun callBack(result: FileDeleteResult) {}
    }
}
