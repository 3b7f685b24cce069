/*
 * Loads a preview image for an ImageView off the main thread and then shows it. doInBackground
 * first looks the file name up in ImageCacheManager; on a miss it builds a rotated bitmap sized to
 * the view, converts it to bytes and caches them under the same name. onPostExecute then runs on
 * the UI thread, hands any bytes to FragmentUtils and runs the optional callback. The byteArray
 * field carries the result from the background phase to the UI phase.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import jp.co.welrirel.printsystem.networkprint.repository.ImageCacheManager;
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentUtils;

public class ReadPreviewImage extends AsyncTask<String, Integer, Integer> {

    private int viewWidth;
    private int viewHeight;
    private byte[] byteArray = null;
    private ImageView imageView;
    private ReadPreviewImageCallback callback;

    /**
     * The view size is read once here, so it is the view's size when the task is created; with a
     * null view both sizes stay 0.
     */
    public ReadPreviewImage(ImageView imageView) {
        this.imageView = imageView;
        if (imageView != null) {
            this.viewWidth = imageView.getWidth();
            this.viewHeight = imageView.getHeight();
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        // -1 marks a missing file name, but onPostExecute never reads the result code.
        if(params == null || params[0] == null){
            return -1;
        }
        String fileName = params[0];
        byteArray =  ImageCacheManager.getImage(fileName);
        if (byteArray != null) {
            return 0;
        }
        Bitmap bitmap = ImageUtils.getRotatedBitmap(fileName, viewWidth, viewHeight);
        byteArray = ImageUtils.getByte(bitmap);
        if (byteArray != null) {
            ImageCacheManager.saveImage(fileName, byteArray);
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer intReturn) {
        if (null != byteArray) {
            FragmentUtils.setImageByFile(imageView, byteArray);
        }
        // The callback runs whether or not an image was set, so it signals completion rather than
        // success.
        if(callback != null){
            callback.callBack();
        }
    }

    public void setCallback(ReadPreviewImageCallback callback){
        this.callback = callback;
    }

    public ReadPreviewImageCallback getCallback(){
        return this.callback;
    }

    public static class ReadPreviewImageCallback{
        public void callBack(){
            // callback because of procedure completion
        }
    }
}
