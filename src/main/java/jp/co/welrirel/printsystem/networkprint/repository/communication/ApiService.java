package jp.co.welrirel.printsystem.networkprint.repository.communication;

import jp.co.welrirel.printsystem.networkprint.entity.core.response.AccountStatusResponse;
import jp.co.welrirel.printsystem.networkprint.entity.core.response.BusinessExclusiveResponse;
import jp.co.welrirel.printsystem.networkprint.entity.core.response.BuzzExclusiveResponse;
import jp.co.welrirel.printsystem.networkprint.entity.core.response.FileDeleteResponse;
import jp.co.welrirel.printsystem.networkprint.entity.core.response.FileInfoDocumentPostcardResponse;
import jp.co.welrirel.printsystem.networkprint.entity.core.response.FileInfoDocumentResponse;
import jp.co.welrirel.printsystem.networkprint.entity.core.response.FileInfoResponse;
import jp.co.welrirel.printsystem.networkprint.entity.core.response.FileListResponse;
import jp.co.welrirel.printsystem.networkprint.entity.core.response.FilePreviewsResponse;
import jp.co.welrirel.printsystem.networkprint.entity.core.response.LoginResponse;
import jp.co.welrirel.printsystem.networkprint.entity.core.response.MessageResponse;
import jp.co.welrirel.printsystem.networkprint.entity.core.response.NewsResponse;
import jp.co.welrirel.printsystem.networkprint.entity.core.response.ShareBoxResponse;
import jp.co.welrirel.printsystem.networkprint.entity.core.response.SpecResponse;
import jp.co.welrirel.printsystem.networkprint.entity.core.response.UploadFileResponse;
import jp.co.welrirel.printsystem.networkprint.entity.request.FileUpdateDocumentPostcardRequest;
import jp.co.welrirel.printsystem.networkprint.entity.request.FileUpdateDocumentRequest;
import jp.co.welrirel.printsystem.networkprint.entity.request.FileUpdateRequest;
import jp.co.welrirel.printsystem.networkprint.entity.request.LoginRequest;
import jp.co.welrirel.printsystem.networkprint.entity.request.OperationHistoryRequest;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Network Print Service API
 *
 * The session token travels in the {@link #TOKEN} header; Retrofit leaves out a header, query or
 * part whose value is null.
 */
public interface ApiService {
    /** トークンのヘッダー名 */
    String TOKEN = "X-Token";

    /** ログイン認証 (201) */
    @POST("api/login")
    Call<LoginResponse> login(@Body LoginRequest request);

    /** スペック取得 */
    @GET("api/spec")
    Call<SpecResponse> spec();

    /** アカウントステータス取得 */
    @GET("api/account/status")
    Call<AccountStatusResponse> accountStatus(@Header(TOKEN) String token);

    /** 法人クラウドストレージ対応状況取得 */
    @GET("api/account/business")
    Call<BusinessExclusiveResponse> businessExclusive(@Header(TOKEN) String token);

    /** Buzzケース対応状況取得 */
    @GET("api/account/buzz")
    Call<BuzzExclusiveResponse> buzzExclusive(@Header(TOKEN) String token);

    /** 共有BOXステータス取得 */
    @GET("api/sharebox")
    Call<ShareBoxResponse> shareBox(@Header(TOKEN) String token, @Query("share_box_key") String shareBoxKey);

    /** ファイル一覧取得 */
    @GET("api/files")
    Call<FileListResponse> fileList(@Header(TOKEN) String token, @Query("type") String type,
                                    @Query("share_box_key") String shareBoxKey);

    /** ファイル情報取得 */
    @GET("api/files/{file_id}")
    Call<FileInfoResponse> fileInfo(@Header(TOKEN) String token, @Path("file_id") int fileId);

    /** ファイル情報取得 ドキュメント用 */
    @GET("api/files/{file_id}/document")
    Call<FileInfoDocumentResponse> fileInfoDocument(@Header(TOKEN) String token, @Path("file_id") int fileId);

    /** ファイル情報取得 ドキュメント用(ハガキ) */
    @GET("api/files/{file_id}/document_postcard")
    Call<FileInfoDocumentPostcardResponse> fileInfoDocumentPostcard(@Header(TOKEN) String token,
                                                                    @Path("file_id") int fileId);

    /** 印刷画像一覧取得 */
    @GET("api/files/{file_id}/previews")
    Call<FilePreviewsResponse> filePreviews(@Header(TOKEN) String token, @Path("file_id") int fileId);

    /** ファイル削除 (204) */
    @DELETE("api/files/{file_id}")
    Call<FileDeleteResponse> fileDelete(@Header(TOKEN) String token, @Path("file_id") int fileId);

    /** ファイル情報更新 */
    @PUT("api/files/{file_id}")
    Call<ResponseBody> fileUpdate(@Header(TOKEN) String token, @Path("file_id") int fileId,
                                  @Body FileUpdateRequest request);

    /** ファイル情報更新 ドキュメント用 */
    @PUT("api/files/{file_id}/document")
    Call<ResponseBody> fileUpdateDocument(@Header(TOKEN) String token, @Path("file_id") int fileId,
                                          @Body FileUpdateDocumentRequest request);

    /** ファイル情報更新 ドキュメント用(ハガキ) */
    @PUT("api/files/{file_id}/document_postcard")
    Call<ResponseBody> fileUpdateDocumentpostcard(@Header(TOKEN) String token, @Path("file_id") int fileId,
                                                  @Body FileUpdateDocumentPostcardRequest request);

    /** 画像アップロード (201) */
    @Multipart
    @POST("api/files/image")
    Call<UploadFileResponse> uploadImage(@Header(TOKEN) String token,
                                         @Part MultipartBody.Part file,
                                         @Part MultipartBody.Part registerName,
                                         @Part MultipartBody.Part shareBoxKey,
                                         @Part("expire") Integer expire);

    /** 画像アップロード ハガキ用 (201) */
    @Multipart
    @POST("api/files/image_postcard")
    Call<UploadFileResponse> uploadImagePostcard(@Header(TOKEN) String token,
                                                 @Part MultipartBody.Part file,
                                                 @Part MultipartBody.Part registerName,
                                                 @Part MultipartBody.Part shareBoxKey,
                                                 @Part("expire") Integer expire);

    /** ドキュメントアップロード (201) */
    @Multipart
    @POST("api/files/document")
    Call<UploadFileResponse> uploadDocument(@Header(TOKEN) String token,
                                            @Part MultipartBody.Part file,
                                            @Part MultipartBody.Part registerName,
                                            @Part MultipartBody.Part shareBoxKey,
                                            @Part("expire") Integer expire,
                                            @Part MultipartBody.Part paperSize,
                                            @Part("start_page") Integer startPage,
                                            @Part("end_page") Integer endPage,
                                            @Part MultipartBody.Part nupSetting,
                                            @Part("nup_border") Boolean nupBorder,
                                            @Part MultipartBody.Part nupOrder,
                                            @Part MultipartBody.Part pamphletSetting,
                                            @Part("pdf_fit_to_page") Boolean fitToPage,
                                            @Part MultipartBody.Part password,
                                            @Part("excel_active_sheet") Boolean excelActiveSheet);

    /** ドキュメントアップロード ハガキ用 (201) */
    @Multipart
    @POST("api/files/document_postcard")
    Call<UploadFileResponse> uploadDocumentPostcard(@Header(TOKEN) String token,
                                                    @Part MultipartBody.Part file,
                                                    @Part MultipartBody.Part registerName,
                                                    @Part MultipartBody.Part shareBoxKey,
                                                    @Part("expire") Integer expire,
                                                    @Part("page") Integer page,
                                                    @Part("pdf_fit_to_page") Boolean fitToPage,
                                                    @Part MultipartBody.Part password);

    /** メッセージ取得 */
    @GET("api/messages/{code}")
    Call<MessageResponse> message(@Path("code") String code);

    /** お知らせ一覧、サービス紹介取得 */
    @GET("api/news")
    Call<NewsResponse> news(@Query("lang") String lang);

    /** 操作履歴送信 */
    @POST("api/operation_history")
    Call<ResponseBody> operationHistory(@Header(TOKEN) String token, @Body OperationHistoryRequest request);
}
