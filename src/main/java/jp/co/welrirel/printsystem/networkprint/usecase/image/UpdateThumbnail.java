/*
 * Downloads a file's small thumbnail in the background, caches it under the file ID plus "_S_1"
 * (for example "123_S_1"), and sets it on the ImageView. The tag string captured in the
 * constructor is compared with the view's tag in onPostExecute, so a view given another tag in the
 * meantime keeps its current image.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.image;

import android.os.AsyncTask;
import android.widget.ImageView;

import jp.co.welrirel.printsystem.networkprint.entity.model.FileInfo;
import jp.co.welrirel.printsystem.networkprint.repository.ImageCacheManager;
import jp.co.welrirel.printsystem.networkprint.repository.util.FileStatus;
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentUtils;

public class UpdateThumbnail extends AsyncTask<FileInfo, Integer, Integer> {

    private byte[] byteArray = null;
    private String tag = null;
    private ImageView imageView = null;

    /**
     * imageView must be non-null, because its tag is read here.
     */
    public UpdateThumbnail(ImageView imageView) {
        this.imageView = imageView;
        if (imageView.getTag() != null) {
            this.tag = imageView.getTag().toString();
        }
    }

    @Override
    protected Integer doInBackground(FileInfo... params) {
        FileInfo fileInfo = params[0];
        ImageDownloadManager imageDownloadManager = new ImageDownloadManager();
        if (null != fileInfo && null != fileInfo.getThumbnailUrlS()) {
            // A file whose status is not OK gets no download, no cache entry and no image.
            if(fileInfo.getStatus() != FileStatus.OK) {
                return 0;
            }
            byteArray = imageDownloadManager.getImageForPreview(fileInfo.getThumbnailUrlS());
            if (byteArray != null) {
                ImageCacheManager.saveImage(fileInfo.getFileID() + "_S_1", byteArray);
            }
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer intReturn) {
        // The image is applied only when the stored tag equals the view's current tag; a view that
        // had no tag at construction is never updated.
        if (null != this.tag && this.tag.equals(this.imageView.getTag())) {
            if (null != this.byteArray) {
                FragmentUtils.setImageByFile(this.imageView, byteArray);
            }
        }
    }
}
