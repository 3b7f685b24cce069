/*
 * Gives each request kind a fixed integer code from 1 to 6, and as() matches an incoming code
 * against a constant, so an unknown code such as 7 matches none.
 */
package jp.co.welrirel.printsystem.networkprint.view.fragment;

/**
 * Fragmentのリクエストタイプ
 */
public enum FragmentRequestType {
    INTENT_GALLERY(1),
    INTENT_DOCUMENT(2),
    FRAGMENT_DETAIL(3),
    INTENT_GALLERY_POSTCARD(4),
    INTENT_DOCUMENT_POSTCARD(5),
    FRAGMENT_CAMERA(6);

    private final int requestCode;

    FragmentRequestType(int code) {
        requestCode = code;
    }

    public int getCode() {
        return requestCode;
    }

    public boolean as(int p_code) {
        return this.getCode() == p_code;
    }
}
