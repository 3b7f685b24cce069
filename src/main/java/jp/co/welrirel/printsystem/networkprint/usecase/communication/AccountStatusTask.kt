/*
 * Fetches account status on an AsyncTask worker thread through GetAccountInfoExecution and
 * delivers the result to the registered callback on the main thread. Both callbacks must be set
 * before execute, and the task parameters are ignored.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.communication

import android.os.AsyncTask

import jp.co.welrirel.printsystem.networkprint.entity.dto.AccountStatusResult
import jp.co.welrirel.printsystem.networkprint.usecase.constant.AccountStatusResultStatus

class AccountStatusTask : AsyncTask<Int, Int, AccountStatusResult>() {
    private var callback: AccountStatusCallback? =  null
    private var loginCallback : LoginTask.LoginCallback? = null

    override fun doInBackground(vararg params: Int?): AccountStatusResult {
        val accountStatusExecution = GetAccountInfoExecution()
        val result = accountStatusExecution.getAccountInfo()
        if(result.result != null) {
            when(result.result!!) {
                AccountStatusResultStatus.LOGIN_ERROR -> {
                    // Runs on the worker thread, before onPostExecute, passing the execution's
                    // login result when the status is LOGIN_ERROR.
                    loginCallback?.callBack(accountStatusExecution.loginResult)
                }
                else -> {

                }
            }
        }
        return result
    }

    override fun onPostExecute(result: AccountStatusResult) {
        callback?.callBack(result)
    }

    fun setCallback(callback: AccountStatusCallback){
        this.callback = callback
    }

    fun setLoginCallback(callback: LoginTask.LoginCallback){
        this.loginCallback = callback
    }

    /**
     * Base callback with an empty default; subclasses override callBack to receive the result.
     */
    open class AccountStatusCallback() {
        open fun callBack(res: AccountStatusResult) {}
    }
}
