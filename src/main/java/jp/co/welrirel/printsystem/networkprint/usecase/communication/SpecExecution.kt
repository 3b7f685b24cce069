/*
 * Fetches the system spec and stores it in SystemSpecInfoManager with the current time. It returns
 * a status string: Z001 on success, the server's result_code when an error body can be read, and
 * Error otherwise.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.communication

import com.google.gson.Gson

import java.net.HttpURLConnection

import jp.co.welrirel.printsystem.networkprint.entity.core.response.SpecResponse
import jp.co.welrirel.printsystem.networkprint.repository.communication.NwpsApiConnection
import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.SystemSpecInfoManager

import retrofit2.Response

/**
 * システムスペック情報API.<br></br>
 */
class SpecExecution {

    /**
     * システムスペック情報を実行する.<br></br>
     * @return 処理結果
     */
    fun updateSystemSpec(): String {
        // The default that each failure path returns when no code can be read from the server.
        var syncResultStatus = "Error"

        val con = NwpsApiConnection()

        val res: Response<SpecResponse>
        try {
            res = con.spec()
        } catch (e: Exception) {
            return syncResultStatus
        }

        //通信失敗
        if (HttpURLConnection.HTTP_OK != res.code()) {
            val errorBody = res.errorBody()
            if (errorBody != null) {
                try {
                    // Read or parse failures are swallowed and leave Error in place; a parsed
                    // result_code is returned as-is unless it equals Error.
                    val response = Gson().fromJson(errorBody.string(), SpecResponse::class.java)

                    if (response.result_code != "Error") {
                        syncResultStatus = response.result_code
                    }
                } catch (e: Exception) {

                }
            }
            return syncResultStatus
        }

        //  通信成功
        val response = res.body()
        // A 200 with no body stores nothing and still returns Error.
        if (response != null) {
            SystemSpecInfoManager().setSystemSpec(response, System.currentTimeMillis())
            syncResultStatus = "Z001"
        }
        return syncResultStatus
    }


}
