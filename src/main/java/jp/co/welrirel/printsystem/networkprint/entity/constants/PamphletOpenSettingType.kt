package jp.co.welrirel.printsystem.networkprint.entity.constants

/**
 * パンフレット印刷の開き方. The constant names are the pamphlet_setting values sent and read.
 */
enum class PamphletOpenSettingType {
    /** パンフレット印刷なし */
    NONE,

    /** 左とじ */
    LEFT_BINDING,

    /** 右とじ */
    RIGHT_BINDING
}
