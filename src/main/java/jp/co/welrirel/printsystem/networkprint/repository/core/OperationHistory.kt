/*
 * Builds a history record for an upload that was refused before sending, then sends it through
 * ApiService.operationHistory. setUploadErrorRequest fills the token and the shared request
 * object. send only reads those two fields, so it must come after that call; calling send first
 * sends a null token and an unfilled request. send blocks the calling thread and swallows every
 * error, so the caller never sees a failure.
 */
package jp.co.welrirel.printsystem.networkprint.repository.core

import java.io.File

import jp.co.welrirel.printsystem.networkprint.entity.UploadFileInfo
import jp.co.welrirel.printsystem.networkprint.entity.request.Detail
import jp.co.welrirel.printsystem.networkprint.entity.request.OperationHistoryRequest
import jp.co.welrirel.printsystem.networkprint.repository.communication.ApiService
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager
import jp.co.welrirel.printsystem.networkprint.usecase.constant.UploadFileResultStatus

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 操作履歴の送信
 *
 * 送信結果はアプリの動作に影響しないため、失敗しても何もしない。
 */
class OperationHistory {
    /**
     * Stays null until setUploadErrorRequest runs, and is passed to the API unchanged.
     */
    private var token: String? = null
    private val request = OperationHistoryRequest()

    /**
     * アップロード前チェックで登録を拒否した操作を設定する
     *
     * @param token トークン
     * @param status 拒否の理由
     * @param info アップロードファイル情報
     */
    fun setUploadErrorRequest(token: String?, status: UploadFileResultStatus, info: UploadFileInfo) {
        this.token = token
        request.result = OperationHistoryRequest.Result.FAILURE
        request.function_code = FUNCTION_UPLOAD
        // Uses the enum constant's name, so DISK_FULL gives process_code DISK_FULL and caption
        // "upload rejected: DISK_FULL".
        request.process_code = status.name
        request.caption = "upload rejected: ${status.name}"
        request.detail = Detail().apply {
            file_name = info.originalName
            // File.length() returns 0 for a missing file, so the size is then sent as "0".
            file_size = File(info.localFilePath).length().toString()
            register_name = info.name
        }
    }

    /**
     * 操作履歴を送信する（呼び出し元のスレッドで同期実行）
     */
    fun send() {
        try {
            Retrofit.Builder()
                .baseUrl(ApplicationSettingsManager.getServerUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
                .operationHistory(token, request)
                .execute()
                .body()?.close()
        } catch (e: Exception) {
        }
    }

    companion object {
        private const val FUNCTION_UPLOAD = "UPLOAD"
    }
}
