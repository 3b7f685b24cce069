/*
 * Loads preview image bytes for one path on a background thread, first from the preview cache and
 * then by download. On the UI thread it decodes them into a bitmap sized from PreviewImageInfo.
 * The info's active flag is checked before loading and again afterwards, so a preview deactivated
 * in the meantime gets no callback. The bytes pass from doInBackground to onPostExecute through
 * the targetImage field, so each instance serves one request.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.communication;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import jp.co.welrirel.printsystem.networkprint.entity.PreviewImageInfo;
import jp.co.welrirel.printsystem.networkprint.entity.dto.GetImageResult;
import jp.co.welrirel.printsystem.networkprint.repository.ImageCacheManager;
import jp.co.welrirel.printsystem.networkprint.usecase.image.ImageDownloadManager;
import jp.co.welrirel.printsystem.networkprint.usecase.image.ImageUtils;

/**
 * プレビューイメージ取得タスク
 */
public class GetImageTask extends AsyncTask<String, Integer, GetImageResult> {
    /** プレビュー画像情報 */
    private PreviewImageInfo info;
    /** プレビュー対象画像 */
    private byte[] targetImage = null;
    /** Callback */
    private GetImageCallback callback;

    /**
     * コンストラクタ
     *
     * @param info PreviewImageInfo
     */
    public GetImageTask(PreviewImageInfo info) {
        this.info = info;
    }

    @Override
    protected GetImageResult doInBackground(String... param) {
        GetImageResult result = new GetImageResult();
        try {
            // Only the first path is used; a missing one throws, and the catch below reports it as
            // UNKNOWN_ERROR.
            String path = param[0];
            // キャンセルフラグが設定されていたら終了する
            if (info.getActive() == 0) {
                result.setResult(GET_IMAGE_RESULT.CANCEL);
                return result;
            }
            // ダウンロード処理
            ImageDownloadManager manager = new ImageDownloadManager();
            // キャッシュデータの取得
            targetImage = ImageCacheManager.getPreviewImage(path);
            // A cache miss falls back to a download; null from both sources means UNKNOWN_ERROR.
            if (targetImage == null) {
                targetImage = manager.getImageForPreview(path);
            }
            if (targetImage == null) {
                result.setResult(GET_IMAGE_RESULT.UNKNOWN_ERROR);
                return result;
            }
            result.setResult(GET_IMAGE_RESULT.SUCCESS);
        } catch (Exception e) {
            // 発生例外は全てUNKNOWN_ERRORとして処理
            result.setResult(GET_IMAGE_RESULT.UNKNOWN_ERROR);
        }
        return result;
    }

    @Override
    protected void onPostExecute(GetImageResult result) {
        // キャンセルフラグが設定されていたら終了する
        if (info.getActive() == 0) {
            // Returning here also skips the callback, so the caller is not told about a cancelled
            // preview.
            return;
        }

        // 画像を取得できた場合、imageに画像を格納
        if (result.getResult().equals(GET_IMAGE_RESULT.SUCCESS)) {
            // 取得成功状態に更新
            info.setState(2);
            // 画像取得に成功した場合、変数に引数を設定
            Bitmap image = ImageUtils.getImageByPath(targetImage,
                    info.getWidth(), info.getHeight());
            // The bitmap is decoded at the info's width and height and stored on the info before
            // the callback runs.
            info.setImage(image);
        }
        // Also called for CANCEL and UNKNOWN_ERROR results; setCallback must have been called
        // first, or this throws NullPointerException.
        callback.callBack(result);
    }

    /**
     * コールバックを設定する
     *
     * @param callback コールバック
     */
    public void setCallback(GetImageCallback callback) {
        this.callback = callback;
    }

    /**
     * 画像取得結果ステータス
     *
     */
    public enum GET_IMAGE_RESULT {
        /** 成功 */
        SUCCESS,
        /** キャンセル */
        CANCEL,
        /** 未知のエラー */
        UNKNOWN_ERROR
    }

    /**
     * 画像取得タスクコールバック用サブクラス
     *
     */
    public static class GetImageCallback {
        /**
         * コールバック
         * @param result 画像取得実行結果
         */
        public void callBack(GetImageResult result) {
            // コールバック用処理
        }
    }

}
