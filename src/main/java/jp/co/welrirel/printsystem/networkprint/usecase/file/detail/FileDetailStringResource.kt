/*
 * Maps a FileInfo's print settings to string resource IDs for the file detail screen, with one
 * companion function per setting; the class itself is never instantiated.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.file.detail

import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.constants.NupOrderType
import jp.co.welrirel.printsystem.networkprint.entity.constants.NupSettingType
import jp.co.welrirel.printsystem.networkprint.entity.constants.PamphletOpenSettingType
import jp.co.welrirel.printsystem.networkprint.entity.model.FileInfo

class FileDetailStringResource private constructor() {
    companion object {
        fun getNupSettingMessageID(info: FileInfo): Int {
            // Only ONE_UP maps to the "off" text; every other setting maps to "on".
            return if (info.nupSetting == NupSettingType.ONE_UP) {
                R.string.upsetting_label_setting_off
            } else R.string.upsetting_label_setting_on
        }

        fun getNupOrderMessageID(info: FileInfo): Int {
            // Only DEFAULT maps to left-to-right; any other order maps to right-to-left.
            return if (info.nupOrder == NupOrderType.DEFAULT) {
                R.string.upsetting_label_section_nup_order_left_to_right
            } else R.string.upsetting_label_section_nup_order_right_to_left
        }

        fun getNupBorderMessageID(info: FileInfo): Int {
            // isNupBorder must be non-null here, or the !! throws.
            return if (info.isNupBorder!!) {
                R.string.detail_label_nup_border
            } else R.string.detail_label_nup_noborder
        }

        fun getPamphletMessageID(info: FileInfo): Int {
            when (info.pamphletSetting) {
                PamphletOpenSettingType.RIGHT_BINDING -> {
                    return R.string.upsetting_label_pamphlet_open_right
                }
                PamphletOpenSettingType.LEFT_BINDING -> {
                    return R.string.upsetting_label_pamphlet_open_left
                }
                else -> {
                }
            }
            // Reached for a null setting or any value other than the two bindings.
            return R.string.upsetting_label_setting_off
        }

        fun getPasswordMessageID(info: FileInfo): Int {
            return if (info.passwordProtected) {
                R.string.detail_label_password_on
            } else {
                R.string.detail_label_password_off
            }
        }
    }

    /**
     * Throws if anything, even the private constructor, creates an instance.
     */
    init { throw IllegalAccessError() }
}
