/*
 * Loads the preview image for one URL in the background, checking the detail-image cache first and
 * downloading on a miss. On the UI thread it then shows the image in the given ImageView and
 * notifies the optional callback. The bytes pass from doInBackground to onPostExecute through the
 * targetImage field, because the result object holds only the status and page count. Any failure
 * leaves UNKNOWN_ERROR and the view unchanged.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.communication;

import android.os.AsyncTask;
import android.widget.ImageView;

import jp.co.welrirel.printsystem.networkprint.entity.dto.GetPreviewImageResult;
import jp.co.welrirel.printsystem.networkprint.repository.ImageCacheManager;
import jp.co.welrirel.printsystem.networkprint.usecase.image.ImageDownloadManager;
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentUtils;

/**
 * 詳細画面のプレビュー（サムネイル）画像取得タスク
 */
public class GetPreviewImageTask extends AsyncTask<String, Integer, GetPreviewImageResult> {
    /** 表示先 */
    private final ImageView imageView;
    /** 取得した画像 */
    private byte[] targetImage = null;
    /** コールバック（任意） */
    private GetPreviewImageCallback callback;

    /**
     * @param imageView 取得した画像の表示先
     */
    public GetPreviewImageTask(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected GetPreviewImageResult doInBackground(String... params) {
        GetPreviewImageResult result = new GetPreviewImageResult();
        result.setResult(GET_PREVIEW_IMAGE_RESULT.UNKNOWN_ERROR);
        try {
            String url = params[0];
            if (url == null) {
                return result;
            }
            // キャッシュデータの取得
            targetImage = ImageCacheManager.getDetailImage(url);
            if (targetImage == null) {
                // getImageForPreview also stores downloaded bytes in the preview-image cache, and
                // the next line stores them in the detail cache, so one miss fills both caches. A
                // failed download gives null here.
                targetImage = new ImageDownloadManager().getImageForPreview(url);
                ImageCacheManager.saveDetailImage(url, targetImage);
            }
            if (targetImage != null) {
                result.setResult(GET_PREVIEW_IMAGE_RESULT.SUCCESS);
                // 詳細画面は1ページ目を表示する
                result.setPageCount(1);
            }
        } catch (Exception e) {
            // 発生例外は全てUNKNOWN_ERRORとして処理
        }
        return result;
    }

    @Override
    protected void onPostExecute(GetPreviewImageResult result) {
        // The image is set only on success; the callback runs in both cases, after the view has
        // been updated.
        if (GET_PREVIEW_IMAGE_RESULT.SUCCESS == result.getResult()) {
            FragmentUtils.setImageByFile(imageView, targetImage);
        }
        if (callback != null) {
            callback.callBack(result);
        }
    }

    public void setCallback(GetPreviewImageCallback callback) {
        this.callback = callback;
    }

    /**
     * 画像取得結果ステータス
     */
    public enum GET_PREVIEW_IMAGE_RESULT {
        /** 成功 */
        SUCCESS,
        /** 未知のエラー */
        UNKNOWN_ERROR
    }

    /**
     * 画像取得タスクコールバック
     */
    public static class GetPreviewImageCallback {
        /**
         * @param result 画像取得結果
         */
        public void callBack(GetPreviewImageResult result) {
        }
    }
}
