/*
 * Holds one preview page: where its image comes from, a load state (0 not loaded, 1 loading, 2
 * drawn), an active flag (0 fetch stopped, 1 valid) and the fetched Bitmap with its size. Every
 * member is a plain accessor. Nothing checks that state or active stay in those ranges, so callers
 * must keep the meanings themselves.
 */
package jp.co.welrirel.printsystem.networkprint.entity;

import android.graphics.Bitmap;

/**
 * プレビュー画面の1ページ分の画像情報
 */
public class PreviewImageInfo {
    /** ページ番号(1始まり) */
    private int page;
    /** ページ画像のURL */
    private String pageUrl;
    /** キャッシュ指定 */
    private int noCache;
    /** 読み込み状態 0:未読み込み 1:読み込み中 2:描画済み */
    private int state;
    /** 0:取得中止 1:有効 */
    private int active;
    /** 画像の幅 */
    private int width;
    /** 画像の高さ */
    private int height;
    /** 取得した画像 */
    private Bitmap image;

    public void setPage(int page) {
        this.page = page;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setNoCache(int noCache) {
        this.noCache = noCache;
    }

    public int getState() {
        return state;
    }

    /**
     * Any int is stored as given, and no order such as 0 then 1 then 2 is enforced.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getWidth() {
        return width;
    }

    /**
     * width and height are kept apart from image and are not read from the Bitmap.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
