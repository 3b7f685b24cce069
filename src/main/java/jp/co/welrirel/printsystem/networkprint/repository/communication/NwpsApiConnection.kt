/*
 * Wraps the Network Print Service HTTP endpoints as blocking calls that return Retrofit Response
 * objects. Every public method first builds a fresh ApiService through getService(), which reads
 * the server URL from ApplicationSettingsManager at that moment. A changed server setting
 * therefore applies to the next call without rebuilding this object. Each method then forwards its
 * arguments to the matching ApiService method and runs execute() on the calling thread. No state
 * is kept between calls; login alone changes its argument before sending.
 */
package jp.co.welrirel.printsystem.networkprint.repository.communication

import java.io.IOException

import jp.co.welrirel.printsystem.networkprint.entity.core.response.AccountStatusResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.BusinessExclusiveResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.BuzzExclusiveResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.FileDeleteResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.FileInfoDocumentPostcardResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.FileInfoDocumentResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.FileInfoResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.FileListResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.FilePreviewsResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.LoginResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.MessageResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.NewsResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.ShareBoxResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.SpecResponse
import jp.co.welrirel.printsystem.networkprint.entity.request.FileInfoRequest
import jp.co.welrirel.printsystem.networkprint.entity.request.FilePreviewsRequest
import jp.co.welrirel.printsystem.networkprint.entity.request.LoginRequest
import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.DeviceInfo
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class NwpsApiConnection {
    /**
     * Builds a new Retrofit instance with a Gson converter on every call instead of caching one,
     * so each request always targets the current server URL. Retrofit rejects a base URL that does
     * not end in a slash with IllegalArgumentException, and that would surface from any public
     * method here.
     */
    private fun getService(): ApiService {
        return Retrofit.Builder()
            .baseUrl(ApplicationSettingsManager.getServerUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(
                ApiService::class.java
            )
    }
    /**
     * ログイン認証
     *
     * Network Print Service APIのログイン処理を実行する
     *
     * @param request ログインリクエスト
     * @return ログインレスポンス
     */
    @Throws(IOException::class)
    fun login(request: LoginRequest): Response<LoginResponse>{
        val service = getService()
        // The app key is chosen by comparing the configured server URL with one fixed URL,
        // ignoring case. Any other URL, including one that differs only by a trailing slash, takes
        // the else branch. The key is written into the caller's LoginRequest, so that object still
        // carries it after this method returns.
        if ("https://networkprint.example".equals(ApplicationSettingsManager.getServerUrl(), ignoreCase = true)){
            request.app_key = "APP_KEY_PLACEHOLDER"
        } else{
            request.app_key = "OTHER_SERVER_APP_KEY_PLACEHOLDER"
        }
        // execute() blocks until the server answers and throws IOException on transport failure.
        // An HTTP error status does not throw: it comes back as a Response whose isSuccessful() is
        // false and whose body() is null.
        return service.login(request).execute()
    }

    /**
     * ファイル削除
     *
     * 当ユーザ内のファイル削除を実行する
     *
     * @param token トークン
     * @param fileId 削除対象のファイルID
     * @return ファイル削除レスポンス
     */
    @Throws(IOException::class)
    fun fileDelete(token: String, fileId: Int): Response<FileDeleteResponse>{
        val service = getService()
        // The token and file ID are passed through unchanged and are not checked here, so an
        // expired token shows up only in the returned Response.
        return service.fileDelete(token, fileId).execute()
    }

    /**
     * ファイル情報取得
     *
     * ファイル情報を取得する
     *
     * @param request ファイル情報取得リクエスト
     * @return ファイル情報レスポンス
     */
    @Throws(IOException::class)
    fun fileInfo(request: FileInfoRequest): Response<FileInfoResponse>{
        val service = getService()
        // Only token and fileId are taken from the request object. fileInfo, fileInfoDocument and
        // fileInfoDocumentPostcard differ only in which ApiService endpoint they call and which
        // response type Gson fills.
        return service.fileInfo(
            request.token,
            request.fileId
        ).execute()
    }

    /**
     * ファイル情報取得 ドキュメント用
     *
     * ファイル情報を取得する
     *
     * @param request ファイル情報取得リクエスト
     * @return ドキュメント用ファイル情報レスポンス
     */
    @Throws(IOException::class)
    fun fileInfoDocument(request: FileInfoRequest): Response<FileInfoDocumentResponse>{
        val service = getService()
        // The inputs are the same as for fileInfo, but the body is parsed into
        // FileInfoDocumentResponse. Gson ignores JSON fields that this type does not declare.
        return service.fileInfoDocument(
            request.token,
            request.fileId
        ).execute()
    }

    /**
     * ファイル情報取得 ドキュメント用(ハガキ)
     *
     * ファイル情報を取得する
     *
     * @param request ファイル情報取得リクエスト
     * @return ドキュメント（ハガキ）用ファイル情報レスポンス
     */
    @Throws(IOException::class)
    fun fileInfoDocumentPostcard(request: FileInfoRequest): Response<FileInfoDocumentPostcardResponse>{
        val service = getService()
        return service.fileInfoDocumentPostcard(
            request.token,
            request.fileId
        ).execute()
    }

    /**
     * ファイル一覧取得
     *
     * ファイルの一覧を取得する
     *
     * @param token トークン
     * @param shareBoxKey 共有キー
     * @return ファイル一覧レスポンス
     */
    @Throws(IOException::class)
    fun fileList(token: String, shareBoxKey: String): Response<FileListResponse>{
        val service = getService()
        // The second ApiService argument is fixed here and not taken from the caller, so callers
        // control only the token and the share-box key.
        return service.fileList(
            token,
            "",
            shareBoxKey
        ).execute()
    }

    /**
     * 印刷画像一覧（TPCL変換直後）取得
     *
     * TPCL変換された印刷イメージを取得する TPCL変換実行後のイメージを取得する
     *
     * @param request 印刷画像一覧リクエスト
     * @return 印刷画像一覧レスポンス
     */
    @Throws(IOException::class)
    fun filePreviews(request: FilePreviewsRequest): Response<FilePreviewsResponse>{
        val service = getService()
        // Like fileInfo, this unpacks only token and fileId from its request object.
        return service.filePreviews(
            request.token,
            request.fileId
        ).execute()
    }

    /**
     * アカウントステータス取得
     *
     * ログインユーザのステータス情報を取得する
     *
     * @param token トークン
     * @return アカウントステータスレスポンス
     */
    @Throws(IOException::class)
    fun accountStatus(token: String): Response<AccountStatusResponse>{
        val service = getService()
        return service.accountStatus(token).execute()
    }

    /**
     * お知らせ本文取得
     *
     * お知らせ本文の取得
     *
     * @param code お知らせのコード
     * @return お知らせ本文レスポンス
     */
    @Throws(IOException::class)
    fun message(code: String): Response<MessageResponse>{
        val service = getService()
        // message, spec and news send no token argument, unlike the other calls in this class.
        return service.message(code).execute()
    }

    /**
     * スペック取得
     *
     * スペックのデータを取得する
     *
     * @return スペックレスポンス
     */
    @Throws(IOException::class)
    fun spec(): Response<SpecResponse>{
        val service = getService()
        return service.spec().execute()
    }

    /**
     * お知らせ一覧、サービス紹介取得
     *
     * お知らせとサービス紹介データの取得
     *
     * @return お知らせ一覧、サービス紹介レスポンス
     */
    @Throws(IOException::class)
    fun news(): Response<NewsResponse>{
        val service = getService()
        // The language argument is computed from DeviceInfo on every call, so a change of device
        // language is reflected in the next request.
        return service.news(DeviceInfo.getLanguageJpOrEn()).execute()
    }

    /**
     * 法人クラウドストレージ対応状況取得
     *
     * 法人クラウドストレージの対応状況を取得する
     *
     * @param token トークン
     * @return 法人クラウドストレージ対応状況レスポンス
     */
    @Throws(IOException::class)
    fun businessExclusive(token: String): Response<BusinessExclusiveResponse>{
        val service = getService()
        return service.businessExclusive(token).execute()
    }

    /**
     * Buzzケース対応状況取得
     *
     * Buzzケースの対応状況を取得する
     *
     * @param token トークン
     * @return Buzzケース対応状況レスポンス
     */
    @Throws(IOException::class)
    fun buzzExclusive(token: String): Response<BuzzExclusiveResponse>{
        val service = getService()
        return service.buzzExclusive(token).execute()
    }

    /**
     * 共有BOX一覧取得/共有BOXステータス取得
     *
     * @param token トークン
     * @param shareBoxKey 共有キー
     * @return 共有BOXレスポンス
     */
    @Throws(IOException::class)
    fun shareBox(token: String, shareBoxKey: String):Response<ShareBoxResponse>{
        val service = getService()
        // shareBox takes the same token and key pair as fileList but calls a different endpoint
        // and parses a different response type.
        return service.shareBox(token, shareBoxKey).execute()
    }
}
