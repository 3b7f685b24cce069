/*
 * Picks the upload kind from two flags, and pamphlet takes priority over postcard.
 */
package jp.co.welrirel.printsystem.networkprint.entity.constants

enum class UploadFileType {
    DEFAULT,
    PAMPHLET,
    POSTCARD;

    companion object {
        /**
         *
         * @param isPamphlet パンフレットかどうか
         * @param isPostcard ハガキかどうか
         * @return 上記の結果から導いたUploadFileType
         */
        fun getUploadFileType(isPamphlet: Boolean, isPostcard: Boolean): UploadFileType {
            // Checked first, so (true, true) gives PAMPHLET. Only (false, true) gives POSTCARD,
            // and (false, false) gives DEFAULT.
            if (isPamphlet) {
                return PAMPHLET
            }
            return if (isPostcard) {
                POSTCARD
            } else DEFAULT
        }
    }
}
