/*
 * Static input checks for text fields and print page ranges. Every method returns true when the
 * input is invalid and false when it passes. checkEmpty, checkMailAddress and checkPassword apply
 * the same null-or-empty test, and every other string check also rejects null first.
 */
package jp.co.welrirel.printsystem.networkprint.usecase;

import jp.co.welrirel.printsystem.networkprint.entity.constants.NupSettingType;
import jp.co.welrirel.printsystem.networkprint.entity.constants.PamphletOpenSettingType;
import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.SystemSpecInfoManager;

public class ValidateParameters {

    /** コンストラクタ */
    private ValidateParameters(){
        throw new IllegalAccessError();
    }

    /**
     * 文字列の空文字検査
     * @param text チェック対象
     * @return true：異常、false：正常
     */
    public static boolean checkEmpty(String text){
        boolean result = false;
        if(text == null){
            result = true;
        }
        else if (text.length() == 0){
            result = true;
        }
        return result;
    }

    /**
     * メールアドレスの未入力検査
     * @param text チェック対象
     * @return true：異常、false：正常
     */
    public static boolean checkMailAddress(String text){
        boolean result = false;
        if(text == null){
            result = true;
        }
        else if (text.length() == 0){
            result = true;
        }
        return result;
    }

    /**
     * パスワードの未入力検査
     * @param text チェック対象
     * @return true：異常、false：正常
     */
    public static boolean checkPassword(String text){
        boolean result = false;
        if (text == null) {
            result = true;
        }
        else if (text.length() == 0) {
            result = true;
        }
        return result;
    }

    /**
     * パスワードの文字数検査
     * @param text チェック対象
     * @return true：異常、false：正常
     */
    public static boolean checkPasswordLength(String text){
        /* 8文字以上、16文字以下 */
        boolean result = false;
        if (text == null) {
            result = true;
        }
        else if (text.length() < 8 || 16 < text.length()) {
            // Allowed lengths are 8 to 16 inclusive, so 7 or 17 characters fail.
            result = true;
        }
        return result;
    }

    /**
     * パスワードの文字種検査
     * @param text チェック対象
     * @return true：異常、false：正常
     */
    public static boolean checkPasswordFormat(String text){
        // The checks run in order and the first failure wins: a character outside the allowed set,
        // then no ASCII letter, then no digit. For example, "abc12345" passes, while "abcdefgh"
        // fails for lacking a digit.
        boolean result = false;
        if (text == null) {
            result = true;
        }
        // 入力可能な文字（PasswordFilterと同じ）以外を含む場合
        else if (text.matches(".*[^a-zA-Z0-9!#$%&'()=~|`{+*}<>?_¥@;:,./€£•^\\[\\]\\-\"\\\\].*")) {
            result = true;
        }
        // 半角英字を含まない場合
        else if (!text.matches(".*[a-zA-Z].*")) {
            result = true;
        }
        // 半角数字を含まない場合
        else if (!text.matches(".*[0-9].*")) {
            result = true;
        }

        return result;
    }

    /**
     * 文字数検査
     * @param text チェック対象
     * @return true：異常、false：正常
     */
    public static boolean checkFileNameLength(String text){
        boolean result = false;
        if(text == null){
            result = true;
        }
        else if (1 > text.length() || 30 < text.length()){
            // Length must be 1 to 30, so an empty but non-null name fails here.
            result = true;
        }
        return result;
    }

    /**
     * 入力禁止文字検査
     * @param text チェック対象
     * @return true：異常、false：正常
     */
    public static boolean checkProhibitedCharacters(String text){
        // The symbol test uses (?s) so that .* crosses line breaks and finds a banned symbol on
        // any line; backslash and the yen sign are then checked separately.
        boolean result = false;
        if(text == null){
            result = true;
        }
        // 入力禁止の記号（TextFiltterと同じ / : * ? " < > | % &）を含む場合
        else if (text.matches("(?s).*[/:*?\"<>|%&].*")){
            result = true;
        }
        // バックスラッシュを含む場合
        else if (text.contains("\\")) {
            result = true;
        }
        //円記号を含む場合
        else if (text.indexOf('¥') != -1) {
            result = true;
        }
        return result;
    }

    /**
     * 印刷ページ範囲が最大ページ数を超えているか検査
     * @param startPage 開始ページ
     * @param endPage 終了ページ
     * @param duplex 両面印刷利用可否
     * @param nupVal NUPモード
     * @param bothPageSet 両ページモード
     * @return true：異常（最大ページ数超過）、false：正常
     */
    public static boolean checkPageRange(int startPage, int endPage, boolean duplex,
            NupSettingType nupVal, PamphletOpenSettingType bothPageSet) {

        boolean result = false;

        // A -1 in either page means the range is not set yet, and the check passes.
        if (startPage == -1 || endPage == -1) {
            // 一旦正常とする
            return result;
        }

        int printPagePerOnePage = 2;

        if (nupVal == NupSettingType.ONE_UP //１面モードで、かつ
                && bothPageSet == PamphletOpenSettingType.NONE) { //両ページ印刷設定ではない場合
            // The page limit is doubled unless the layout is ONE_UP and PamphletOpenSettingType is
            // NONE.
            printPagePerOnePage = 1;
        }

        SystemSpecInfoManager manager = new SystemSpecInfoManager();
        // The maximum comes from SystemSpecInfoManager and depends on whether duplex is on.
        int pageNum = manager.getMaxDocumentPages(duplex);

        // For example, with a limit of 100 and a factor of 1, pages 1 to 100 pass (99 < 100), and
        // pages 1 to 101 fail (100 >= 100).
        if (endPage - startPage >= pageNum * printPagePerOnePage) {
            result = true;
        }

        return result;
    }
}
