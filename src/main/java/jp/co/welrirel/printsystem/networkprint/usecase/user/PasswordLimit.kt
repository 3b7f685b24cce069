/*
 * Decides whether the active user's password-expiry date should be refreshed and builds the expiry
 * notice. getMessage reads its strings through fragment, so fragment must be set first.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.user

import androidx.fragment.app.Fragment
import java.util.Calendar
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager

class PasswordLimit {

    var fragment: Fragment? = null

    /**
     * Returns true only for a business-or-buzz account with limit set whose last login date is
     * known and is not today.
     */
    fun isUpdateExpirePasswordDate(): Boolean {

        val accountInfo: AccountInfo = ActiveUserInfoManager.getActiveUserInfo()

        if (!accountInfo.isBusinessOrBuzz) {
            return false
        }

        if (!accountInfo.limit) {
            return false
        }

        val lastLoginDate = ActiveUserInfoManager.getLastLoginDate()

        return if (lastLoginDate != null) {
            isSameDate(lastLoginDate)
        } else {
            false
        }
    }

    fun isSameDate(lastLoginDate: Calendar): Boolean {
        val today = Calendar.getInstance()

        // Returns true when the year, month or day differs from today's. For example, a last login
        // yesterday gives true, and one earlier today gives false.
        return today.get(Calendar.YEAR) != lastLoginDate.get(Calendar.YEAR) || (today.get(Calendar.MONTH) != lastLoginDate.get(Calendar.MONTH) || today.get(Calendar.DATE) != lastLoginDate.get(
            Calendar.DATE))

    }


    fun getMessage(remainDays: Int): String {

        // 0 days gives the today text and 1 gives the tomorrow text. Any other count, such as 5,
        // is formatted into the recently text. The change text is appended in every case.
        val expireMessage: String = when (remainDays) {
            0 -> {
                fragment!!.getString(R.string.top_expire_today)
            }
            1 -> {
                fragment!!.getString(R.string.top_expire_tomorrow)
            }
            else -> {
                String.format(fragment!!.getString(R.string.top_expire_recently), remainDays)
            }
        }

        return expireMessage + fragment!!.getString(R.string.top_expire_change)
    }
}
