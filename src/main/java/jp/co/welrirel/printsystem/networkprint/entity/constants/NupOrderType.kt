package jp.co.welrirel.printsystem.networkprint.entity.constants

/**
 * Nupの割り付け順序. The constant names are the nup_order values sent and read.
 */
enum class NupOrderType {
    /** 標準(左から右) */
    DEFAULT,

    /** 右から左 */
    R_L
}
