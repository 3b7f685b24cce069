/*
 * Passes the tutorial-display flag to and from ApplicationSettingsManager through static companion
 * calls, so callers need no instance.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.account

import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager

class ApplicationSetting {
    companion object{
        fun isShowTutorial():Boolean{
            return ApplicationSettingsManager.isShowTutorial()
        }

        fun setShowTutorial(isShow: Boolean){
            ApplicationSettingsManager.setShowTutorial(isShow)
        }
    }
}
