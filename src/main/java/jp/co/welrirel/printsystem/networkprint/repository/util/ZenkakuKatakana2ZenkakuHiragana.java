/*
 * Maps full-width katakana in a string to the matching full-width hiragana, one UTF-16 char at a
 * time. The public String method deals with null, empty and one-char input first. For longer input
 * it copies the text into a StringBuilder and passes every char through the private char mapper,
 * writing back only the chars it changed. The mapper is a single switch from each listed katakana
 * to its hiragana, and anything without a case comes back as is, so mixed text such as "ABCカナ"
 * becomes "ABCかな".
 */
package jp.co.welrirel.printsystem.networkprint.repository.util;

public class ZenkakuKatakana2ZenkakuHiragana {

    /**
     * Only static methods are offered, and the constructor throws so no instance can be made.
     */
    private ZenkakuKatakana2ZenkakuHiragana() {
        throw new IllegalAccessError();
    }

    /**
     * Returns null for null and the same instance for an empty string. Otherwise it returns a new
     * string of equal length, since each char maps to exactly one char.
     */
    public static String zenkakuKatakana2ZenkakuHiragana(String str) {
        if (null == str) {
            return null;
        }

        if (0 == str.length()) {
            return str;
        }

        final int length = str.length();

        // A one-char input skips the builder and maps its only char directly, e.g. "ア" gives "あ".
        if (1 == length) {
            return "" + Character.toString(zenkakuKatakana2ZenkakuHiragana(str.charAt(0)));
        } else {
            final StringBuilder stringBuilder = new StringBuilder(str);
            int i=0;
            // The loop stops one short of the end, leaving i at length - 1, and the block after it
            // maps that final char, so every index is covered once. For "カタカ" (length 3) the loop
            // maps indices 0 and 1 and the tail maps index 2.
            for (; i < stringBuilder.length()-1; i++) {
                char old = stringBuilder.charAt(i);
                char aChar = zenkakuKatakana2ZenkakuHiragana(old);

                // Writes back only when the mapper changed the char, so non-katakana stays
                // untouched.
                if (aChar != old) {
                    stringBuilder.setCharAt(i, aChar);
                }
            }

            // 最終の1文字分の処理
            if (i < stringBuilder.length()) {
                char old = stringBuilder.charAt(i);
                char aChar  = zenkakuKatakana2ZenkakuHiragana(old);
                if (aChar != old) {
                    stringBuilder.setCharAt(i, aChar);
                }
            }

            return stringBuilder.toString();

        }

    }

    /**
     * Maps one char. Small and plain vowels, voiced and semi-voiced forms, the small ッ, ャ, ュ and
     * ョ, and ン each have their own case. Chars with no case, such as the long-vowel mark ー, ヴ or
     * half-width katakana, fall to default and come back unchanged.
     */
    private static char zenkakuKatakana2ZenkakuHiragana(char katakana) {
        switch (katakana) {
            // ア行
            case 'ァ':
                return 'ぁ';
            case 'ア':
                return 'あ';
            case 'ィ':
                return 'ぃ';
            case 'イ':
                return 'い';
            case 'ゥ':
                return 'ぅ';
            case 'ウ':
                return 'う';
            case 'ェ':
                return 'ぇ';
            case 'エ':
                return 'え';
            case 'ォ':
                return 'ぉ';
            case 'オ':
                return 'お';
            // カ行
            case 'カ':
                return 'か';
            case 'ガ':
                return 'が';
            case 'キ':
                return 'き';
            case 'ギ':
                return 'ぎ';
            case 'ク':
                return 'く';
            case 'グ':
                return 'ぐ';
            case 'ケ':
                return 'け';
            case 'ゲ':
                return 'げ';
            case 'コ':
                return 'こ';
            case 'ゴ':
                return 'ご';
            // サ行
            case 'サ':
                return 'さ';
            case 'ザ':
                return 'ざ';
            case 'シ':
                return 'し';
            case 'ジ':
                return 'じ';
            case 'ス':
                return 'す';
            case 'ズ':
                return 'ず';
            case 'セ':
                return 'せ';
            case 'ゼ':
                return 'ぜ';
            case 'ソ':
                return 'そ';
            case 'ゾ':
                return 'ぞ';
            // タ行
            case 'タ':
                return 'た';
            case 'ダ':
                return 'だ';
            case 'チ':
                return 'ち';
            case 'ヂ':
                return 'ぢ';
            case 'ッ':
                return 'っ';
            case 'ツ':
                return 'つ';
            case 'ヅ':
                return 'づ';
            case 'テ':
                return 'て';
            case 'デ':
                return 'で';
            case 'ト':
                return 'と';
            case 'ド':
                return 'ど';
            // ナ行
            case 'ナ':
                return 'な';
            case 'ニ':
                return 'に';
            case 'ヌ':
                return 'ぬ';
            case 'ネ':
                return 'ね';
            case 'ノ':
                return 'の';
            // ハ行
            case 'ハ':
                return 'は';
            case 'バ':
                return 'ば';
            case 'パ':
                return 'ぱ';
            case 'ヒ':
                return 'ひ';
            case 'ビ':
                return 'び';
            case 'ピ':
                return 'ぴ';
            case 'フ':
                return 'ふ';
            case 'ブ':
                return 'ぶ';
            case 'プ':
                return 'ぷ';
            case 'ヘ':
                return 'へ';
            case 'ベ':
                return 'べ';
            case 'ペ':
                return 'ぺ';
            case 'ホ':
                return 'ほ';
            case 'ボ':
                return 'ぼ';
            case 'ポ':
                return 'ぽ';
            // マ行
            case 'マ':
                return 'ま';
            case 'ミ':
                return 'み';
            case 'ム':
                return 'む';
            case 'メ':
                return 'め';
            case 'モ':
                return 'も';
            // ヤ行
            case 'ャ':
                return 'ゃ';
            case 'ヤ':
                return 'や';
            case 'ュ':
                return 'ゅ';
            case 'ユ':
                return 'ゆ';
            case 'ョ':
                return 'ょ';
            case 'ヨ':
                return 'よ';
            // ラ行
            case 'ラ':
                return 'ら';
            case 'リ':
                return 'り';
            case 'ル':
                return 'る';
            case 'レ':
                return 'れ';
            case 'ロ':
                return 'ろ';
            // ワ行
            case 'ワ':
                return 'わ';
            case 'ヲ':
                return 'を';
            // その他
            case 'ン':
                return 'ん';
            // Default keeps every other char, including hiragana already present, so converting
            // twice gives the same result as converting once.
            default:
                return katakana;
        }
    }
}
