/*
 * Builds a preview URL by appending a path and query parameters to the server URL from the
 * settings. The parameters are the active user token, the file id, a fixed reqKind, a request time
 * and the page. The time uses Locale.JAPAN for formatting but the default time zone, because
 * SimpleDateFormat takes its zone from the default and not from the locale.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.image

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager

class PreviewURL {

    /**
     * プレビュー用のURLを生成する。
     */
    fun createPreviewURL(fileId: Int, page: Int): String {

        var previewUrl = ApplicationSettingsManager.getServerUrl()
        previewUrl += "/preview2"

        previewUrl += "?t=" + ActiveUserInfoManager.getActiveUserToken()
        previewUrl += "&fileid=" + fileId
        previewUrl += "&reqKind=SrcData"
        // The timestamp has one-second resolution, so two calls for the same file and page within
        // one second produce identical URLs.
        previewUrl += "&req_time=" + SimpleDateFormat(
            "yyyyMMddHHmmss", Locale.JAPAN
        ).format(
            Date()
        )
        previewUrl += "&page=" + page

        return previewUrl
    }
}
