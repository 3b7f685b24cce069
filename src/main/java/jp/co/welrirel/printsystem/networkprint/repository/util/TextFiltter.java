package jp.co.welrirel.printsystem.networkprint.repository.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.lang.Character.UnicodeBlock;

/**
 * Rejects the whole inserted text when any of it is an emoji or a prohibited character.
 */
public class TextFiltter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source == null) {
            return source;
        }
        String str = source.toString();

        if (str == null) {
            return source;
        }
        
        // One emoji anywhere in a paste drops the entire paste.
        if (isEmoji(str)) return "";
        if (isProhibitedChara(str)) return "";

        return source;
    }

    private boolean isProhibitedChara(String source) {
        if (source == null) return false;
        // Any character from this set anywhere in the text is rejected, so "?", "<>" and "a?" are
        // all rejected. A backslash or U+00A5 is rejected anywhere in the text.
        return source.matches("(?s).*[/:*?\"<>|%&].*")
                || source.indexOf('\\') != -1
                || source.indexOf('\u00A5') != -1;
    }

    /**
     * 絵文字チェック
     * @param str チェック対象
     * @return true:絵文字
     */
    private boolean isEmoji(String str){
        if (str == null){
            return false;
        }

        if(checkUnicodeBlock(str)){
            return true;
        }

        return checkEmoji(str);
    }

    /**
     * Unicodeブロックチェック
     * @param str チェック対象
     * @return true:絵文字
     */
    private boolean checkUnicodeBlock(String str){
        // 絵文字の場合、私用領域のユニコードを持つため、その判定を行う
        for(char c : str.toCharArray()){
            // Every character above U+FFFF is stored as a surrogate pair whose second unit is in
            // LOW_SURROGATES. All such characters are rejected here, not only emoji.
            if(UnicodeBlock.of(c) == UnicodeBlock.PRIVATE_USE_AREA) {
                return true;
            }else if(UnicodeBlock.of(c) == UnicodeBlock.HIGH_PRIVATE_USE_SURROGATES) {
                return true;
            }else if(UnicodeBlock.of(c) == UnicodeBlock.LOW_SURROGATES) {
                return true;
            }
        }

        return false;
    }

    /**
     * 絵文字チェック
     * @param str チェック対象
     * @return true:絵文字
     */
    private boolean checkEmoji(String str){
        // Scans by char index, but by this point checkUnicodeBlock has already rejected every
        // surrogate, so each index is a whole code point.
        for (int i = 0; i < str.length(); i++) {
            if(checkCodePoint(str,i)){
                return true;
            }
        }

        return false;
    }

    /**
     * UnicodeCodePointチェック
     * @param str チェック対象
     * @param i 文字列index
     * @return true:ハマり
     */
    private boolean checkCodePoint(String str, int i) {

        switch (str.codePointAt(i)){

            case 0xa9:  // (C) 著作権表示
            case 0xae:  // R 登録商標
            // These space characters are in the list, so typing them is rejected like an emoji.
            case 0x2002:  // 半角の空白
            case 0x2003:  // 全角の空白
            case 0x2005:  // 4分の1角の空白
            case 0x203c:  // !!マーク
            case 0x2049:  // !?マーク
            case 0x2122:  // 商標
            case 0x2139:  // 記号「i」
            case 0x21a9:  // 左折れカーソル
            case 0x21aa:  // 右折れカーソル
            case 0x23f0:  // 目覚まし時計
            case 0x23f3:  // 砂時計
            case 0x24c2:  // アルファベットMを丸囲い
            case 0x25b6:  // 再生ボタン
            case 0x25c0:  // 逆戻しボタン
            case 0x260e:  // 電話
            case 0x2611:  // チェックボックス
            case 0x261d:  // 上を指さす手
            case 0x263a:  // スマイル
            case 0x2660:  // スペード
            case 0x2663:  // クラブ
            case 0x2668:  // 温泉マーク
            case 0x267b:  // リサイクルマーク
            case 0x267f:  // 車いすマーク
            case 0x2693:  // アンカー
            case 0x26ce:  // へびつかい座
            case 0x26d4:  // 進入禁止
            case 0x26ea:  // 教会
            case 0x26f5:  // ヨット
            case 0x26fa:  // テント
            case 0x26fd:  // ガソリンスタンド
            case 0x2702:  // ハサミ
            case 0x2705:  // 緑色のチェックマーク
            case 0x270f:  // 鉛筆
            case 0x2712:  // ペン先
            case 0x2714:  // 太字チェックマーク
            case 0x2716:  // ×
            case 0x2728:  // キラキラ
            case 0x2744:  // 雪の結晶
            case 0x2747:  // きらめき
            case 0x274c:  // ×
            case 0x274e:  // ×
            case 0x2757:  // びっくりマーク
            case 0x2764:  // ハートマーク
            case 0x27a1:  // 右矢印
            case 0x27b0:  // 輪
            case 0x27bf:  // 二重の輪
            case 0x2B50:  // 星
            case 0x2B55:  // 丸
            case 0x3030:  // 波ダッシュ
            case 0x303D:  // 庵点
            case 0x3297:  // 「祝」を丸囲い
            case 0x3299:  // 「秘」を丸囲い
                return true;
        }

        if(checkCombiningCharacter(str, i, str.codePointAt(i))){
            return true;
        }

        return checkPointRange(str.codePointAt(i));
    }

    /**
     * 結合文字チェック
     * 数字(0x30から0x39まで)または#の直後に<U+20E3>が続く場合、絵文字とみなす。
     * @param str 文字列
     * @param i 今見ている文字の位置番号（0からスタート）
     * @param codePoint 今見ているcodePoint
     * @return true:絵文字
     */
    private boolean checkCombiningCharacter(String str, int i, int codePoint){

        // Only ASCII digits 0 to 9 and '#' can start a keycap sequence.
        if(!(0x30 <= codePoint && codePoint <= 0x39) && codePoint != 0x23){
            return false;
        }

        int codePoint2 = 0;
        // At the last index there is no next character, so codePoint2 stays 0 and cannot match.
        if(str.length() > i + 1){
            codePoint2 = str.codePointAt(i + 1);
        }

        // U+20E3 is the combining enclosing keycap. "1" followed by it is rejected, while "1"
        // alone passes.
        if(codePoint2 == 0x20E3){
            return true;
        }
        return false;
    }

    /**
     * 絵文字とみなされるcodePoint範囲チェック
     * @param codePoint 今見ているcodePoint
     * @return true:絵文字
     */
    private boolean checkPointRange(int codePoint) {

        // Both bounds are inclusive. For example, 0x2648 to 0x2653 covers twelve code points.
        return isRange(0x2194, 0x2199, codePoint)
                || isRange(0x231A, 0x231B, codePoint)
                || isRange(0x23E9, 0x23EC, codePoint)
                || isRange(0x25AA, 0x25AB, codePoint)
                || isRange(0x25FB, 0x25FE, codePoint)
                || isRange(0x2600, 0x2601, codePoint)
                || isRange(0x2614, 0x2615, codePoint)
                || isRange(0x2648, 0x2653, codePoint)
                || isRange(0x2665, 0x2666, codePoint)
                || isRange(0x26A0, 0x26A1, codePoint)
                || isRange(0x26AA, 0x26AB, codePoint)
                || isRange(0x26BD, 0x26BE, codePoint)
                || isRange(0x26C4, 0x26C5, codePoint)
                || isRange(0x26F2, 0x26F3, codePoint)
                || isRange(0x2708, 0x2709, codePoint)
                || isRange(0x270A, 0x270C, codePoint)
                || isRange(0x2733, 0x2734, codePoint)
                || isRange(0x2753, 0x2755, codePoint)
                || isRange(0x2795, 0x2797, codePoint)
                || isRange(0x2934, 0x2935, codePoint)
                || isRange(0x2B05, 0x2B07, codePoint)
                || isRange(0x2B1B, 0x2B1C, codePoint)
                ;
    }

    /**
     * 範囲チェック
     * @param min 範囲の最小値
     * @param max 範囲の最大値
     * @param target 対象の値
     * @return true:範囲内
     */
    private boolean isRange(int min, int max, int target){
        if(min <= target && target <= max){
            return true;
        }
        return false;
    }

}
