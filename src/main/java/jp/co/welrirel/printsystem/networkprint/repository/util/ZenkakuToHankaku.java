/*
 * Turns full-width Latin letters A–Z and a–z and digits 0–9 into their ASCII forms and leaves
 * every other char as is. A null argument makes the StringBuilder constructor throw
 * NullPointerException.
 */
package jp.co.welrirel.printsystem.networkprint.repository.util;

public class ZenkakuToHankaku {

    private ZenkakuToHankaku() {
        throw new IllegalAccessError();
    }

    public static String zenkakuToHankakuEnglisAndNumber(String str) {
        final StringBuilder stringBuilder = new StringBuilder(str);
        for (int i = 0; i < stringBuilder.length(); i++) {
            char ch = stringBuilder.charAt(i);
            if ((ch >= 'Ａ' && ch <= 'Ｚ') || (ch >= 'ａ' && ch <= 'ｚ') || (ch >= '０' && ch <= '９')) {
                // Each full-width range sits 0xFEE0 above ASCII: 'Ａ' (0xFF21) minus 0xFEE0 gives
                // 0x41, 'A'.
                char newChar = (char)(ch - 0xFEE0);
                stringBuilder.setCharAt(i, newChar);
            }
        }
        return stringBuilder.toString();
    }
}
