/*
 * Holds one account's state as a Serializable model that is filled in pieces from several server
 * responses. Each setAccountStatusInfo overload copies a different subset: the general status
 * response sets identity, capacity and counts; the business response sets restriction flags,
 * password period, share boxes and scan limits; the buzz response sets only the password period.
 * setShareBoxInfo overwrites capacity and counts. Fields that a response does not touch keep their
 * earlier values, so the order of calls decides which source wins for shared fields.
 */
package jp.co.welrirel.printsystem.networkprint.entity.model

import java.io.Serializable
import java.util.ArrayList

import jp.co.welrirel.printsystem.networkprint.entity.constants.ExUserType
import jp.co.welrirel.printsystem.networkprint.entity.core.response.AccountStatusResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.BusinessExclusiveResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.BuzzExclusiveResponse
import jp.co.welrirel.printsystem.networkprint.entity.core.response.ShareBoxResponse

/** アカウント情報を保持する Data Class です。 */
class AccountInfo : Serializable {
    /** メールアドレス */
    var mailAddress: String? = null

    /** 表示名 */
    var displayName: String? = null

    /** ユーザーコード */
    var userCode: String? = null

    /** 総容量 */
    var capacity = 0

    /** 残量(残容量) */
    var freeSpace = 0

    /** 文書データ登録数(個) */
    var documents = 0

    /** 画像データ登録数(個) */
    var images = 0

    /** はがきデータ登録数(個) */
    var postcards = 0

    /** アカウント設定変更禁止フラグ */
    var accountSettingDisable = false

    /** 初回パスワード変更が必要か否か */
    var needFirstTimeChangePassword = false

    /** ユーザーコードログイン許可フラグ */
    var allowUserCodeLogin = false

    /** パスワード有効期限フラグ */
    var limit = false

    /** パスワード有効期限 残日数 */
    var remainDays = Int.MAX_VALUE

    /** パスワード有効期限更新リマインドフラグ */
    var warnToUpdate = false

    /** 送信後通知設定 */
    var sendNotify = false

    /** 共有ボックス情報 */
    var shareBoxList: ArrayList<ShareBoxInfo>? = null

    /** 印刷禁止フラグ */
    var printProhibit = false

    /** 1ユーザーあたりのスキャン枚数 */
    var maxScanPages = 0

    /** 各自のスキャン済みページ数 */
    var scannedPages = 0

    /** トークン */
    var token: String? = null

    /** パスワード */
    var password: String? = null

    /** ユーザータイプ [ExUserType] */
    var userType: String? = null

    /**
     * None of the methods in this class assign resultCode, and the AccountInfo overload does not
     * copy it, so it keeps "Error" unless set from outside.
     */
    var resultCode = "Error"

    /** ビジネスユーザーフラグ */
    val isBusinessUser: Boolean
        get() = ExUserType.FORBIZ.name == userType
    /** バズユーザーフラグ */
    val isBuzzUser: Boolean
        get() = ExUserType.BUZZ.name == userType

    /** ビジネスまたはバズユーザーフラグ */
    val isBusinessOrBuzz: Boolean
        get() = isBusinessUser || isBuzzUser

    /**
     * Counts change only when registeredCount is present; otherwise the earlier document, image
     * and postcard counts stay.
     */
    fun setAccountStatusInfo(info: AccountStatusResponse) {
        mailAddress = info.mailAddress
        displayName = info.displayName
        userCode = info.userCode
        capacity = info.capacity
        freeSpace = info.freeSpace
        sendNotify = info.sendNotify
        allowUserCodeLogin = info.allowUserCodeLogin
        userType = info.userType
        if (info.registeredCount != null) {
            documents = info.registeredCount!!.documents
            images = info.registeredCount!!.images
            postcards = info.registeredCount!!.postcards
        }
    }

    /**
     * The password period fields change only when passwordPeriod is non-null, so remainDays stays
     * Int.MAX_VALUE if no period ever arrives. shareBoxList is assigned directly, so a null list
     * replaces an earlier one.
     */
    fun setAccountStatusInfo(info: BusinessExclusiveResponse) {
        accountSettingDisable = info.accountSettingDisable
        needFirstTimeChangePassword = info.needFirstTimeChangePassword
        printProhibit = info.printProhibit
        if (info.passwordPeriod != null) {
            limit = info.passwordPeriod!!.limit
            remainDays = info.passwordPeriod!!.remainDays
            warnToUpdate = info.passwordPeriod!!.warnToUpdate
        }
        shareBoxList = info.shareBoxList
        maxScanPages = info.maxScanPages
        scannedPages = info.scannedPages
    }

    /**
     * Only the password period comes from this response; the other fields keep whatever earlier
     * calls set.
     */
    fun setAccountStatusInfo(info: BuzzExclusiveResponse) {
        if (info.passwordPeriod != null) {
            limit = info.passwordPeriod!!.limit
            remainDays = info.passwordPeriod!!.remainDays
            warnToUpdate = info.passwordPeriod!!.warnToUpdate
        }
    }

    /**
     * Overwrites the same capacity, freeSpace and count fields that the AccountStatusResponse
     * overload sets, so whichever runs last decides the values shown.
     */
    fun setShareBoxInfo(info: ShareBoxResponse) {
        capacity = info.capacity
        freeSpace = info.freeSpace
        if (info.registeredCount != null) {
            documents = info.registeredCount!!.documents
            images = info.registeredCount!!.images
            postcards = info.registeredCount!!.postcards
        }
    }

    /**
     * Copies everything except token, password and resultCode. shareBoxList is shared by
     * reference, so changes to the list show in both objects.
     */
    fun setAccountStatusInfo(info: AccountInfo) {
        mailAddress = info.mailAddress
        displayName = info.displayName
        userCode = info.userCode
        capacity = info.capacity
        freeSpace = info.freeSpace
        sendNotify = info.sendNotify
        allowUserCodeLogin = info.allowUserCodeLogin
        userType = info.userType
        documents = info.documents
        images = info.images
        postcards = info.postcards
        accountSettingDisable = info.accountSettingDisable
        needFirstTimeChangePassword = info.needFirstTimeChangePassword
        printProhibit = info.printProhibit
        limit = info.limit
        remainDays = info.remainDays
        warnToUpdate = info.warnToUpdate
        shareBoxList = info.shareBoxList
        maxScanPages = info.maxScanPages
        scannedPages = info.scannedPages
    }
}
