/*
 * Backs the settings screen by driving a SettingFragment that it holds but does not create. On
 * each resume it pushes the user name, the auto store search flag and the new-information badge
 * into that fragment. Most push handlers either go through changeFragment, which swaps the content
 * of fragment_container in one FragmentManager transaction, or open a browser with an ACTION_VIEW
 * intent. Logout deletes the stored user info for the active user and then asks the fragment to
 * move to the login front screen. setFragment must be called first, because every view-facing call
 * goes through the nullable fragment field and does nothing while it is null.
 */
package jp.co.welrirel.printsystem.networkprint.view.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.NwpInformationManager
import jp.co.welrirel.printsystem.networkprint.usecase.user.DeleteUserInfo
import jp.co.welrirel.printsystem.networkprint.view.account.info.UserInformationFragment
import jp.co.welrirel.printsystem.networkprint.view.account.password.ChangePasswordFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.information.InformationFragment
import jp.co.welrirel.printsystem.networkprint.view.inquiries.InquiriesFragment
import jp.co.welrirel.printsystem.networkprint.view.loginfront.LoginFrontFragment
import jp.co.welrirel.printsystem.networkprint.view.operation.OperationFragment
import jp.co.welrirel.printsystem.networkprint.view.presenter.BasePresenter
import jp.co.welrirel.printsystem.networkprint.view.spec.FileSpecificationFragment
import jp.co.welrirel.printsystem.networkprint.view.tutorial.TutorialFragment

class SettingPresenter: BasePresenter {
    /**
     * The only link to the view; it stays null until setFragment is called.
     */
    private var fragment: SettingFragment? = null

    override fun onCreateView() {

    }

    /**
     * Reads the values again from the managers on every resume rather than caching them, so the
     * screen shows the stored state each time it returns to the foreground.
     */
    override fun onResume() {
        fragment?.setUserName()
        fragment?.setStoreSearchSetting(ApplicationSettingsManager.isAutoStoreSearch())
        fragment?.showNoticeBadge(NwpInformationManager.showNewInfoBadge())
    }

    override fun onCreate() {

    }

    override fun setFragment(frag: Fragment?) {
        // The cast ties this presenter to SettingFragment; the other fragment types are not
        // accepted.
        fragment = frag as SettingFragment
    }

    override fun changeFragment(fragmentId: FragmentType?) {
        // If the fragment or its manager is null, the method returns before any transaction is
        // begun.
        val manager = fragment?.fragmentManager ?: return
        // One transaction is begun for every case and committed at the end, even for BACK and the
        // unhandled branch, where nothing is added to it.
        var trans = manager.beginTransaction()
        var frag: Fragment? = null
        when (fragmentId) {
            FragmentType.BACK -> {
                // Pops only when something is stacked, so BACK on an empty stack leaves the
                // current screen in place.
                if (manager.backStackEntryCount > 0) {
                    manager.popBackStack()
                }
            }
            FragmentType.TUTORIAL_FRAGMENT -> {
                // Besides the password screen, this is the only destination given arguments: the
                // tutorial receives isSettings = true.
                val bundle = Bundle().apply {
                    putBoolean("isSettings", true)
                }
                frag = TutorialFragment().apply {
                    arguments = bundle
                }
                trans.replace(R.id.fragment_container, frag)
                // Adding to the back stack lets a later BACK pop back to the settings screen.
                trans.addToBackStack(null)
            }
            FragmentType.FILE_SPECIFICATION -> {
                frag = FileSpecificationFragment()
                trans.replace(R.id.fragment_container, frag)
                trans.addToBackStack(null)
            }
            FragmentType.INQUIRIES -> {
                frag = InquiriesFragment()
                trans.replace(R.id.fragment_container, frag)
                trans.addToBackStack(null)
            }
            FragmentType.OPERATION_FRAGMENT -> {
                frag = OperationFragment()
                trans.replace(R.id.fragment_container, frag)
                trans.addToBackStack(null)
            }
            FragmentType.INFORMATION -> {
                frag = InformationFragment()
                trans.replace(R.id.fragment_container, frag)
                trans.addToBackStack(null)
            }
            FragmentType.LOGIN_FRONT_FRAGMENT -> {
                // Pops the whole back stack inclusively before the login screen replaces the
                // content, so BACK cannot return to settings after logout. The login front is not
                // added to the stack, which makes it the new root.
                manager.popBackStack(
                    null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
                frag = LoginFrontFragment()
                trans.replace(R.id.fragment_container, frag)
            }
            FragmentType.SETTING_USER_INFORMATION -> {
                frag = UserInformationFragment()
                trans.replace(R.id.fragment_container, frag)
                trans.addToBackStack(null)
            }
            FragmentType.CHANGE_PASSWORD -> {
                val bundle = Bundle().apply {
                    // The password screen receives the active user's info, serialized under the
                    // key "LoginInfo".
                    putSerializable("LoginInfo", ActiveUserInfoManager.getActiveUserInfo())
                }
                frag = ChangePasswordFragment().apply {
                    arguments = bundle
                }
                trans.replace(R.id.fragment_container, frag)
                trans.addToBackStack(null)
            }
            else -> {
                // Any other type, null included, is only logged; the empty transaction is still
                // committed below.
                Log.i("SettingPresenter", " changeFragment other ")
            }
        }

        trans.commit()
    }

    fun pushBack() {
        changeFragment(FragmentType.BACK)
    }

    /**
     * The push handlers each map one click onto a single FragmentType, so the branch chosen above
     * decides what they do.
     */
    fun pushUserInformation() {
        changeFragment(FragmentType.SETTING_USER_INFORMATION)
    }

    fun pushChangePW() {
        changeFragment(FragmentType.CHANGE_PASSWORD)
    }

    fun pushAvailableFile() {
        changeFragment(FragmentType.FILE_SPECIFICATION)
    }

    fun pushUsageFee() {
        // Appends a fixed path with a page anchor to the configured server URL. Nothing opens if
        // the fragment is not attached to an activity.
        val url =
            ApplicationSettingsManager.getServerUrl() + "/sharp_netprint/howto.aspx#howto_price"
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        fragment?.activity?.startActivity(intent)
    }

    fun pushNwpService() {
        val url =
            (ApplicationSettingsManager.getServerUrl() + fragment?.resources?.getText(R.string.url_nwp_service).toString())
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        fragment?.activity?.startActivity(intent)
    }

    fun pushFAQ() {
        // Uses the same scheme: the server URL plus a fixed path.
        val url = ApplicationSettingsManager.getServerUrl() + "/faq/index.html"
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        fragment?.activity?.startActivity(intent)
    }

    fun pushTutorial() {
        changeFragment(FragmentType.TUTORIAL_FRAGMENT)
    }
    fun pushOperationMultiCopy() {
        changeFragment(FragmentType.OPERATION_FRAGMENT)
    }

    fun pushInquiries() {
        changeFragment(FragmentType.INQUIRIES)
    }

    fun pushInfo() {
        changeFragment(FragmentType.INFORMATION)
    }

    fun pushVersion() {
        // Only shows the dialog; nothing else changes state.
        fragment?.showVersionInfoDialog()
    }

    fun pushLogout() {
        // Only shows the alert; the sign-out itself happens in logout().
        fragment?.showLogoutAlert()
    }

    fun logout() {
        // Stored user info is deleted before the switch is requested. The switch is sent through
        // the fragment and ends in the LOGIN_FRONT_FRAGMENT branch, which clears the back stack.
        DeleteUserInfo.deleteUserInfoByUserNumber(ActiveUserInfoManager.getActiveUserInfo().userCode)
        fragment?.sendMessageForChangeFragment(FragmentType.LOGIN_FRONT_FRAGMENT)
    }

    /**
     * 店舗自動検索設定を切り替える.
     */
    fun switchStoreSearchSetting(isChecked: Boolean) {
        // Saves the setting at once on each toggle; onResume reads it back through
        // isAutoStoreSearch.
        ApplicationSettingsManager.setAutoStoreSearchSetting(isChecked)
    }

    fun pushFAQChatBot(){
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // Unlike the other pages, this address is fixed and does not depend on the configured
        // server URL.
        val url = "https://support.example/faqbot/?cg=scbs02"//FAQBot URL
        intent.data = Uri.parse(url)
        fragment?.activity?.startActivity(intent)
    }
}
