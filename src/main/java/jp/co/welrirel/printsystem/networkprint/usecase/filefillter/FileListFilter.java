/*
 * Filters upload file entries down to images in a single pass that keeps the original order.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.filefillter;

import java.util.ArrayList;
import java.util.List;

import jp.co.welrirel.printsystem.networkprint.entity.UploadFileInfo;

/**
 * 登録ファイル一覧の絞込
 */
public class FileListFilter {

    /**
     * インスタンス作成禁止
     */
    private FileListFilter() {
    }

    /**
     * 写真のファイル情報だけを、元の順序のまま新しいリストで返す
     *
     * @param list ファイル情報一覧
     * @return 写真のファイル情報一覧（元のリストは変更しない）
     */
    public static List<UploadFileInfo> getImageList(List<UploadFileInfo> list) {
        List<UploadFileInfo> imageList = new ArrayList<>();
        if (list == null) {
            return imageList;
        }
        for (UploadFileInfo info : list) {
            // Null entries and entries with no file type are skipped instead of failing; a null
            // list gives an empty list.
            if (info != null && info.getFileType() != null && info.getFileType().isImage()) {
                imageList.add(info);
            }
        }
        return imageList;
    }
}
