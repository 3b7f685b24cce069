package jp.co.welrirel.printsystem.networkprint.entity;

import android.net.Uri;

import java.io.Serializable;

import jp.co.welrirel.printsystem.networkprint.entity.base.UploadFileInfoBase;
import jp.co.welrirel.printsystem.networkprint.repository.util.FileType;
import jp.co.welrirel.printsystem.networkprint.repository.util.PaperSize;

/**
 * アップロードするファイルの情報と印刷設定
 */
public class UploadFileInfo extends UploadFileInfoBase implements Serializable {

    private static final long serialVersionUID = 1L;

    /** トークン */
    private String token;
    /** 登録名 */
    private String name;
    /** 用紙サイズ */
    private PaperSize paperSize;
    /**
     * 印刷タイプ. printType and fitToPage start non-null, because
     * UploadFileInfoForParcelable unboxes both; the setting screen sets null for a hidden option.
     */
    private Boolean printType = false;
    /** 横のみページに収める */
    private Boolean fitToPage = true;
    /** 開始ページ */
    private int startPage;
    /** 終了ページ */
    private int endPage;
    /** 保存期間(日)、null: 指定なし */
    private Integer expire;
    /** 元ファイル名 */
    private String originalName;
    /** ローカルのファイルパス */
    private String localFilePath;
    /** 表示用ファイル情報 */
    private String fileInfo;
    /** ファイル種別 */
    private FileType fileType;
    /**
     * 取得元のUri. Uri is not Serializable, so it is not kept when the info is serialized; it is
     * only read before the file is copied to localFilePath.
     */
    private transient Uri uri;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PaperSize getPaperSize() {
        return paperSize;
    }

    public void setPaperSize(PaperSize paperSize) {
        this.paperSize = paperSize;
    }

    public Boolean getPrintType() {
        return printType;
    }

    public void setPrintType(Boolean printType) {
        this.printType = printType;
    }

    /**
     * 選択されたラジオボタンのリソースIDから印刷タイプを設定する
     * @param resourceId ラジオボタンのリソースID
     */
    public void setPrinttypeFromResourceId(int resourceId) {
        // 2131231432: the same radio button that UpdateFileInfoRequest maps to print type 1
        this.printType = resourceId == 2131231432;
    }

    public Boolean getFitToPage() {
        return fitToPage;
    }

    public void setFitToPage(Boolean fitToPage) {
        this.fitToPage = fitToPage;
    }

    /**
     * 選択されたラジオボタンのリソースIDから横のみページに収めるを設定する
     * @param resourceId ラジオボタンのリソースID
     */
    public void setFittopageFromResourceId(int resourceId) {
        // As in UpdateFileInfoRequest: every ID other than 2131231433 gives true.
        this.fitToPage = resourceId != 2131231433;
    }

    public int getStartPage() {
        return startPage;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public int getEndPage() {
        return endPage;
    }

    public void setEndPage(int endPage) {
        this.endPage = endPage;
    }

    public Integer getExpire() {
        return expire;
    }

    public void setExpire(Integer expire) {
        this.expire = expire;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(String fileInfo) {
        this.fileInfo = fileInfo;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
