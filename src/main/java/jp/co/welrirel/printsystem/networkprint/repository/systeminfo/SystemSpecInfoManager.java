/*
 * Stores printer system limits, received as a SpecResponse, in the private "SystemSpec"
 * preferences file and answers limit queries from them. setSystemSpec writes every field plus the
 * fetch time. getSystemSpec and the getMax methods read the values back and use fixed defaults
 * while nothing has been saved. Every public method first calls setUp, which obtains the context
 * and preferences only on first use. An instance can therefore be created before it is used. The
 * page and size defaults are repeated in several readers and have to be kept in step.
 */
package jp.co.welrirel.printsystem.networkprint.repository.systeminfo;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.welrirel.printsystem.networkprint.NWPApplication;
import jp.co.welrirel.printsystem.networkprint.entity.constants.NupSettingType;
import jp.co.welrirel.printsystem.networkprint.entity.core.response.SpecResponse;
import jp.co.welrirel.printsystem.networkprint.repository.util.FileType;

/**
 * プリンタシステムスペックの保持、各種制限値のやり取りを行う
 */
public class SystemSpecInfoManager {

    // 共有プリファレンス名
    private static final String SPNAME_SYSTEM_SPEC = "SystemSpec";

    // 共有キー
    private static final String SPKEY_CAPACITY = "capacity";
    /**
     * These key strings are what is persisted. Renaming one makes previously stored values
     * unreadable, and the reader falls back to its default.
     */
    private static final String SPKEY_MAX_IMGS = "maxImages";
    private static final String SPKEY_MAX_DOCS = "maxDocuments";
    private static final String SPKEY_MAX_PCS = "maxPostcards";
    private static final String SPKEY_MAX_DOC_SIZE = "maxDocumentDataSize";
    private static final String SPKEY_MAX_IMG_SIZE = "maxImageDataSize";
    private static final String SPKEY_MAX_PC_SIZE = "maxPostcatdDataSize";
    private static final String SPKEY_LAST_UPDATE = "update";
    private static final String SPKEY_MAX_PAGES_A3 = "maxDocumentPagesA3";
    private static final String SPKEY_MAX_PAGES_B4B5A4 = "maxDocumentPagesNotA3";

    // 共有プリファレンス
    private SharedPreferences systemSpecPreference;

    // コンテキスト
    private Context context;

    /**
     * SharedPreferenceをセットアップする
     */
    private void setUp() {
        // Each null check runs only the missing step, so repeated calls do nothing once both
        // fields are set.
        if (context == null) {
            context = NWPApplication.getInstance().getApplicationContext();
        }

        if (systemSpecPreference == null) {
            // SharedPreferences値の取得
            systemSpecPreference = context.getSharedPreferences(SPNAME_SYSTEM_SPEC, Context.MODE_PRIVATE);
        }
    }

    /**
     * Systemスペック情報をShared Preferenceに格納する。
     *
     * @param response Systemスペック
     * @param lastTime 取得タイミング
     */
    public void setSystemSpec(SpecResponse response, long lastTime) {
        setUp();

        // 共有プリファレンスのエディタを取得
        SharedPreferences.Editor editor = systemSpecPreference.edit();
        // The response must not be null, since its getters are called directly.
        editor.putInt(SPKEY_CAPACITY, response.getCapacity());
        editor.putInt(SPKEY_MAX_IMGS, response.getMaxImages());
        editor.putInt(SPKEY_MAX_DOCS, response.getMaxDocuments());
        editor.putInt(SPKEY_MAX_PCS, response.getMaxPostcards());
        editor.putInt(SPKEY_MAX_DOC_SIZE, response.getMaxDocumentDataSize());
        editor.putInt(SPKEY_MAX_IMG_SIZE, response.getMaxImageDataSize());
        editor.putInt(SPKEY_MAX_PC_SIZE, response.getMaxPostcardDataSize());
        editor.putInt(SPKEY_MAX_PAGES_A3, response.getMaxDocumentPagesA3());
        editor.putInt(SPKEY_MAX_PAGES_B4B5A4, response.getMaxDocumentPagesNotA3());
        editor.putLong(SPKEY_LAST_UPDATE, lastTime);
        // apply updates the in-memory values immediately and writes the file in the background, so
        // reads right after this see the new spec.
        editor.apply();
    }

    /**
     * 格納されているシステムスペックを取得する。
     *
     * @return システムスペック
     */
    public SpecResponse getSystemSpec() {
        SpecResponse response = new SpecResponse();
        setUp();
        // With nothing stored, capacity defaults to 60 * 1024 * 1024 = 62914560 bytes, and each
        // data size below to 10 * 1024 * 1024 = 10485760 bytes.
        response.setCapacity(systemSpecPreference.getInt(SPKEY_CAPACITY, 60 * 1024 * 1024)); // 初期値 60MB
        response.setMaxImages(systemSpecPreference.getInt(SPKEY_MAX_IMGS, 24));
        response.setMaxDocuments(systemSpecPreference.getInt(SPKEY_MAX_DOCS, 100));
        response.setMaxPostcards(systemSpecPreference.getInt(SPKEY_MAX_PCS, 10));
        response.setMaxDocumentDataSize(systemSpecPreference.getInt(SPKEY_MAX_DOC_SIZE, 10 * 1024 * 1024)); // 初期値 10MB
        response.setMaxImageDataSize(systemSpecPreference.getInt(SPKEY_MAX_IMG_SIZE, 10 * 1024 * 1024)); // 初期値 10MB
        response.setMaxPostcardDataSize(systemSpecPreference.getInt(SPKEY_MAX_PC_SIZE, 10 * 1024 * 1024)); // 初期値 10MB
        // These page defaults, 30 for A3 and 50 otherwise, match the ones in getMaxDocumentPages.
        response.setMaxDocumentPagesA3(systemSpecPreference.getInt(SPKEY_MAX_PAGES_A3, 30));
        response.setMaxDocumentPagesNotA3(systemSpecPreference.getInt(SPKEY_MAX_PAGES_B4B5A4, 50));

        return response;
    }

    /**
     * ドキュメントファイル達の用紙サイズ毎の最大ページ数
     *
     * @param isA3PaperType 用紙がA3かどうか
     * @return 最大ページ数
     */
    public int getMaxDocumentPages(boolean isA3PaperType) {
        setUp();
        // The B4B5A4 key covers every paper that is not A3, so false selects it. With nothing
        // stored, this returns 30 for A3 and 50 otherwise.
        int maxPages = isA3PaperType ? systemSpecPreference.getInt(SPKEY_MAX_PAGES_A3, 30) : systemSpecPreference.getInt(SPKEY_MAX_PAGES_B4B5A4, 50);
        return maxPages;
    }

    /**
     * ドキュメントファイル達の用紙サイズ、Nup設定毎の最大ページ数
     *
     * @param isA3PaperType 用紙がA3かどうか
     * @param nupSettingType nup設定
     * @return 最大ページ数
     */
    public int getMaxDocumentPagesForNup(boolean isA3PaperType ,NupSettingType nupSettingType) {
        setUp();
        int maxPagesForPaperType = getMaxDocumentPages(isA3PaperType);
        if (nupSettingType == null) {
            // nupSettingTypeが設定されていない場合は、単純な最大ページ数を返す。
            return maxPagesForPaperType;
        } else {
            // ONE_UP keeps the limit and every other Nup setting doubles it. For example, A3 with
            // the default 30 pages allows 60 under any setting other than ONE_UP.
            int printedPageTimesStandardNup = nupSettingType == NupSettingType.ONE_UP ? 1 : 2;
            return maxPagesForPaperType * printedPageTimesStandardNup;
        }
    }

    /**
     * ファイルタイプ毎の最大サイズ
     *
     * @param fileType ファイルタイプ
     * @return 最大サイズ
     */
    public int getMaxFileSize(FileType fileType ) {

        setUp();
        int maxFileSize;
        // Postcard is tested first, so a type reporting both postcard and image gets the postcard
        // limit. Anything that is neither uses the document limit. fileType must not be null,
        // since its methods are called directly.
        if (fileType.isPostCard()) {
            maxFileSize =systemSpecPreference.getInt(SPKEY_MAX_PC_SIZE, 10 * 1024 * 1024);
        } else {
            if (fileType.isImage()) {
                maxFileSize =systemSpecPreference.getInt(SPKEY_MAX_IMG_SIZE, 10 * 1024 * 1024);
            } else {
                maxFileSize =systemSpecPreference.getInt(SPKEY_MAX_DOC_SIZE, 10 * 1024 * 1024);
            }
        }
        return maxFileSize;
    }

}
