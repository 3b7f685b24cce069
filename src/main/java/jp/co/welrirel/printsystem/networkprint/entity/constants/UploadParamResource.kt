/*
 * Holds paper-size parameter values as Int constants in a companion of a class with a private
 * constructor, so the constants are reached without creating an instance.
 */
package jp.co.welrirel.printsystem.networkprint.entity.constants

/**
 * パラメータに設定される用紙サイズ
 */
class UploadParamResource private constructor() {
    /**
     * All six values differ. The postcard value is negative and the unspecified value is 0, which
     * keeps both apart from the four large positive sizes.
     */
    companion object {
        /**
         * 用紙サイズ A4
         */
        const val PAPER_SIZE_A4_RESOURCE = 2131231383

        /**
         * 用紙サイズ A3
         */
        const val PAPER_SIZE_A3_RESOURCE = 2131231382

        /**
         * 用紙サイズ B4
         */
        const val PAPER_SIZE_B4_RESOURCE = 2131231384

        /**
         * 用紙サイズ B5
         */
        const val PAPER_SIZE_B5_RESOURCE = 2131231385

        /**
         * 用紙サイズ POSTCARD
         */
        const val PAPER_SIZE_POSTCARD_RESOURCE = -100

        /**
         * 用紙サイズ 指定なし
         */
        const val PAPER_SIZE_UNSPECIFIED_RESOURCE = 0
    }
}
