/*
 * Converts a password typed on screen into a text string and back. encryptPassword AES-encrypts
 * the UTF-8 bytes with the fixed key from makeKey, then writes the cipher bytes as unpadded Base32
 * using ENC_TABLE. decryptPassword reverses both steps. The two convert helpers move between
 * signed bytes and 0–255 ints so the shifts in encode and decode work on unsigned values, and
 * linierSearch maps each Base32 character back to its 5-bit index. Both public methods report a
 * cipher failure by returning null rather than throwing.
 */
package jp.co.welrirel.printsystem.networkprint.usecase;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class PasswordEditor {
    /** 文字変換テーブル*/
    private static final char[] ENC_TABLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".toCharArray();

    /**
     * コンストラクタ
     */
    private PasswordEditor() {
        // Throwing here means the class can only be used through its static methods, even if
        // something reaches the constructor by reflection.
        throw new IllegalAccessError();
    }

    /**
     * AES暗号化 + Base32エンコード
     *      画面入力文字列をAES化して、Base32エンコードした文字列を返す。
     *      暗号化に失敗した場合はnullを返す。
     * @param workStr 画面入力文字列
     * @return 暗号化したbase32文字列。
     */
    public static String encryptPassword(String workStr) {

        // 引数チェック
        if (workStr == null || workStr.length() == 0){
            // Empty input gives the same null as a cipher failure, so callers cannot tell the two
            // apart.
            return null;
        }

        // 変換、暗号化、エンコード処理
        String ret = null;
        // makeKey builds the same key bytes on every call, which is what lets decryptPassword undo
        // this output.
        final Key key = makeKey();
        byte[] enc;

        try {
            // The transformation names only the algorithm, so mode and padding are the provider's
            // defaults; decryptPassword asks for the same string, and the two must keep matching
            // for a round trip to work.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            enc = cipher.doFinal(workStr.getBytes("UTF-8"));

            if (enc == null) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        // encode sits outside the try because it does not throw on a non-null array; for example,
        // a 16-byte cipher output becomes 26 Base32 characters.
        ret = encode(enc);

        return ret;
    }

    /**
     * Base32デコード + AES複合化
     *      Base32エンコードした暗号文を複合化する。
     *      複合に失敗した場合はnullを返す。
     * @param encStr エンコードした暗号文
     * @return 復号化した画面入力文字列。
     */
    public static String decryptPassword(String encStr) {

        // 引数チェック
        if (encStr == null){
            return null;
        }

        // デコード、復号処理
        String ret = null;
        // Characters outside ENC_TABLE are not rejected here; linierSearch turns them into -1,
        // which changes the decoded bytes.
        byte[] enc = decode(encStr);
        final Key key = makeKey();

        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] dec = cipher.doFinal(enc);

            if (dec != null) {
                ret = new String(dec,"UTF-8");
            }
        } catch (Exception e) {
            // Any exception from the cipher or charset step yields null, the same contract as
            // encryptPassword.
            ret = null;
        }

        return ret;
    }

    /**
     * SecretKey作成
     * @return セッションキー
     */
    private static Key makeKey() {
        // AES-128の鍵（16バイト）
        byte[] keyBytes = {
                (byte) 0x94, (byte) 0x3D, (byte) 0x78, (byte) 0x20, (byte) 0x95, (byte) 0xaa, (byte) 0x3E, (byte) 0xcf,
                (byte) 0x0c, (byte) 0x61, (byte) 0x62, (byte) 0xd5, (byte) 0x7C, (byte) 0xa6, (byte) 0xcb, (byte) 0x9c
        };
        // SecretKeySpec wraps the 16 bytes directly as an AES-128 key, with no derivation step.
        SecretKey key = new SecretKeySpec(keyBytes,"AES");

        return key;
    }

    /**
     * Base32エンコード処理
     * @param bytes エンコード対象のバイト配列
     * @return エンコード後の文字列
     */
    private static String encode(byte[] bytes){
        StringBuilder ret = new StringBuilder();

        byte[] workBytes = new byte[bytes.length + 4];

        // workBytes is only used for its length: rounding n + 4 down to a multiple of 5 is n
        // rounded up to a multiple of 5, so 16 bytes become 20.
        byte[] work1Bytes = new byte[workBytes.length / 5 * 5];
        // Everything past bytes.length stays zero, so the last group of 5 is zero-padded.
        System.arraycopy(bytes,0,work1Bytes,0,bytes.length);

        // Only the first 5 of these 10 bytes are ever filled and read.
        byte[] work2Bytes = new byte[10];
        for( int i = 0 ; i < bytes.length; i+=5){
            System.arraycopy(work1Bytes,i,work2Bytes,0,5);

            // 変換
            int[] byteArray = convert(work2Bytes);

            // Each 5-byte group of 40 bits splits into eight 5-bit values: the shifts bring each
            // value's bits to the bottom, and the & 0x1f below drops the higher bits. For example,
            // byte 0 >> 3 keeps its top five bits.
            int[] tArray = {
                    (byteArray[0] >> 3),
                    ((byteArray[0] << 2  ) + (byteArray[1] >> 6 )),
                    (byteArray[1] >> 1),
                    (byteArray[1] << 4 ) + (byteArray[2] >> 4),
                    ((byteArray[2] << 1 ) + (byteArray[3] >> 7 )),
                    (byteArray[3] >> 2 ),
                    (byteArray[3] << 3 ) + (byteArray[4] >> 5 ),
                    (byteArray[4] )
            };

            for( int j = 0 ; j < tArray.length ; j++ ){

                int result = tArray[j] & 0x1f;
                ret.append(ENC_TABLE[result]);

            }
        }

        // 1文字あたり5bitのため、バイト数kに対する結果文字列長は8k/5を切り上げた値になる．
        return ret.toString().substring(0,(int)(Math.ceil(bytes.length*8/5.0)));
    }

    /**
     * Base32デコード処理
     * @param str Base32デコード対象文字列
     * @return デコード後のバイト配列
     */
    private static byte[] decode(String str) {
        // 8文字ごとに5バイトへ変換する
        byte[] work1List = new byte[str.length()*5/8];

        // Input is read in blocks of 8 characters. A short last block leaves the rest of work2Str
        // as '\0', which linierSearch maps to -1.
        for( int i =0 ; i < str.length(); i+=8){
            char[] work2Str = new char[8];
            str.getChars(i, (i+8 > str.length()) ? str.length() : i+8, work2Str, 0);
            // This reverses encode's split: eight 5-bit indices rebuild five bytes, and each whole
            // sum is masked to its low 8 bits because & binds more loosely than +.
            int[] work1Array = new int[] {
                    (((linierSearch(work2Str[0]) << 3) + (linierSearch(work2Str[1]) >> 2 )) & 0xff),
                    ((linierSearch(work2Str[1]) << 6) + (linierSearch(work2Str[2]) << 1) + ((linierSearch(work2Str[3]) >> 4)) & 0xff),
                    ((linierSearch(work2Str[3]) << 4) + ((linierSearch(work2Str[4]) >> 1)) & 0xff),
                    ((linierSearch(work2Str[4]) << 7) + (linierSearch(work2Str[5]) << 2) + ((linierSearch(work2Str[6]) >> 3)) & 0xff),
                    ((linierSearch(work2Str[6]) << 5) + linierSearch(work2Str[7]) & 0xff)
            };

            byte[] tByte = convert(work1Array);

            for(int j = 0; j < 5; j++){
                // Bytes past str.length() * 5 / 8 are dropped, so padding bits never land in the
                // result. For example, 26 characters give 16 bytes, and in the block starting at
                // 24 only j = 0 (index 15) is kept.
                if( ((i*5/8)+j) < work1List.length){
                    work1List[((i*5/8)+j)] = tByte[j];
                }
            }
        }

        return work1List;
    }

    /**
     * byte配列をint配列に変換
     * @param bytes byte配列
     * @return 変換後のint配列
     */
    private static int[] convert(byte[] bytes){
        int[] result = new int[bytes.length];

        for(int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns a negative byte such as -1 into 255.
            result[i] = bytes[i] & 0xff;
        }

        return result;
    }

    /**
     * int配列をbyte配列に変換
     * @param ints int配列
     * @return 変換後のbyte配列
     */
    private static byte[] convert(int[] ints){
        byte[] result = new byte[ints.length];

        for(int i = 0; i < ints.length; i++) {
            // The cast keeps only the low 8 bits of each int.
            result[i] = (byte)ints[i];
        }

        return result;
    }

    /**
     * 線形探索
     */
    private static int linierSearch(char key) {
        for (int i=0; i < ENC_TABLE.length; i++){
            if ( ENC_TABLE[i] == key ){
                return i;
            }
        }
        // -1 marks a character that is not in the table; decode feeds it into its shifts as is.
        return -1;
    }
}
