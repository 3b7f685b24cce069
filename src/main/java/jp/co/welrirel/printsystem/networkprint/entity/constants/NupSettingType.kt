package jp.co.welrirel.printsystem.networkprint.entity.constants

/**
 * Nup(まとめて1枚)設定. The constant names are the nup_setting values sent and read.
 */
enum class NupSettingType {
    /** 1面 */
    ONE_UP,

    /** 2面 */
    TWO_UP
}
