/*
 * Refreshes the locally stored ShareBox list from the active user's account info. When
 * isBusinessUser is false or null, the stored ShareBox info is cleared without any request. For
 * business users, GetAccountInfoExecution fetches the account, and the list is saved only when it
 * returns SUCCESS or GET_MESSAGE.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.communication

import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ShareBoxInfoManager
import jp.co.welrirel.printsystem.networkprint.usecase.constant.AccountStatusResultStatus

/**
 * ShareboxList更新API.<br></br>
 */
class UpdateShareBoxListExecution {

    /**
     * ShareboxListを更新する.<br></br>
     */
    fun updateShareBoxList() {

        val activeUserInfo = ActiveUserInfoManager.getActiveUserInfo()

        if (activeUserInfo.isBusinessUser != true) {
            ShareBoxInfoManager.clearShareBoxInfo()
            return
        }

        val executor = GetAccountInfoExecution()
        val accountInfo = executor.getAccountInfo()
        // Any other status leaves the stored list untouched.
        if (accountInfo.result === AccountStatusResultStatus.GET_MESSAGE || accountInfo.result === AccountStatusResultStatus.SUCCESS) {
            setShareBox(accountInfo.response)
        }
    }

    /** アカウント情報よりShareBox情報を取得・保存する.
     * @param info アカウント情報。nullまたはShareBoxが空の場合はShareBox情報をクリアする */
    private fun setShareBox(info: AccountInfo?) {
        // Null info, a null list and an empty list all clear the stored info.
        if (info?.shareBoxList == null || info.shareBoxList!!.isEmpty()) {
            ShareBoxInfoManager.clearShareBoxInfo()
        } else {
            ShareBoxInfoManager.saveShareBoxList(info.shareBoxList)
            // Called after the save, so it works on the list just stored.
            ShareBoxInfoManager.checkSelectedKeyExist()
        }
    }
}
