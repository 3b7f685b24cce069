/*
 * Downloads an image from a full URL through GetThumbnail and stores each successful download in
 * the preview-image cache.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.image;

import java.net.HttpURLConnection;

import jp.co.welrirel.printsystem.networkprint.entity.core.response.CommunicationResult;
import jp.co.welrirel.printsystem.networkprint.repository.ImageCacheManager;
import jp.co.welrirel.printsystem.networkprint.repository.core.GetThumbnail;

/**
 * サーバーの画像（サムネイル・プレビュー）のダウンロード
 */
public class ImageDownloadManager {

    /**
     * 画像URLから画像データを取得する。取得できた画像はプレビュー画像キャッシュにURLをキーとして保存する。
     * 通信スレッドから呼ぶこと。
     *
     * @param url 画像の完全なURL
     * @return 画像データ。URLがnull、通信失敗、HTTP 200以外、空の応答の場合はnull
     */
    public byte[] getImageForPreview(String url) {
        if (url == null) {
            return null;
        }
        CommunicationResult result = new GetThumbnail().getThumbnail(url);
        if (result == null || result.getHttpResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        byte[] image = result.getResponseByte();
        // An empty body counts as failure, so only non-empty data is cached and returned.
        if (image == null || image.length == 0) {
            return null;
        }
        // Reached only after HTTP 200 with data, so a failed request never overwrites the cache.
        ImageCacheManager.savePreviewImage(url, image);
        return image;
    }
}
