package jp.co.welrirel.printsystem.networkprint.repository.util;

/**
 * 型変換をするユーティリティ
 */
public class ConvertUtils {
    private ConvertUtils() {
        throw new IllegalAccessError();
    }

    /**
     * String型をInt型に変換
     *
     * @param target 変換文字列
     * @param defaultValue 変換できない場合の値
     * @return 変換結果
     */
    public static int toInt(String target, int defaultValue) {
        // Returns defaultValue for null, empty, non-numeric or out-of-range input, such as "12a"
        // or "3000000000".
        try {
            return Integer.parseInt(target);
        } catch (NumberFormatException ignore) {
        }
        return defaultValue;
    }
}
