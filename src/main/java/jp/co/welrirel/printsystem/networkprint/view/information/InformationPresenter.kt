/*
 * Runs the news screen for InformationFragment. setFragment must be called before onCreate and
 * onResume; otherwise the null checks skip the progress dialog and every view update. isFirst is
 * set in onCreate and cleared on the first onResume, so news is fetched once per fragment creation
 * and not on later resumes. getNews shows a progress dialog and starts a NewsTask whose callback
 * goes to getNewsResult. getNewsResult maps each status to a dialog, the list, or the empty view,
 * and on success also updates the stored info flags. Back navigation pops the fragment back stack.
 */
package jp.co.welrirel.printsystem.networkprint.view.information

import androidx.fragment.app.Fragment
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.dto.NewsResult
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.NwpInformationManager
import jp.co.welrirel.printsystem.networkprint.usecase.ShowErrorMessage
import jp.co.welrirel.printsystem.networkprint.usecase.communication.NewsExecution
import jp.co.welrirel.printsystem.networkprint.usecase.communication.NewsTask
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.presenter.BasePresenter

class InformationPresenter : BasePresenter {
    private var mFragment: InformationFragment? = null
    /**
     * True from onCreate until the first onResume has started a fetch.
     */
    private var isFirst = true

    override fun onCreate() {
        isFirst = true
    }

    override fun onCreateView() {
    }
    override fun onResume() {
        if (isFirst) {
            getNews()
            isFirst = false
        }
    }

    override fun setFragment(f: Fragment) {
        // Throws ClassCastException if any fragment other than InformationFragment is passed in.
        mFragment = f as InformationFragment
    }

    /**
     * The FragmentType argument is not read. Each call pops at most one back-stack entry, only
     * when one exists, and commits a transaction with nothing added.
     */
    override fun changeFragment(f: FragmentType) {
        val fm = mFragment?.fragmentManager ?: return
        val fragmentTransaction = fm.beginTransaction()
        if (fm.backStackEntryCount > 0) {
            fm.popBackStack()
        }
        fragmentTransaction.commit()
    }

    fun pushBack() {
        this.changeFragment(FragmentType.BACK)
    }
    /**
     * get news
     */
    private fun getNews() {
        //Show communication message
        if (mFragment != null) {
            mFragment!!.showProgressDialog(
                R.string.progress_title_communicating,
                R.string.progress_get_data,
                false
            )
        }

        val task = NewsTask()
        // The callback is registered before execute, so the result always reaches getNewsResult.
        task.setCallback(object : NewsTask.NewsCallback() {
            override fun callBack(result: NewsResult) {
                getNewsResult(result)
            }
        })
        task.execute(0)
    }

    /**
     * ニュース取得結果のハンドリング
     * @param result result
     */
    private fun getNewsResult(result: NewsResult) {
        // UNKNOWN_ERROR and SUCCESS close the progress dialog. GET_MESSAGE passes the result code
        // to ShowErrorMessage. Any other status is ignored.
        when (result.result) {
            NewsExecution.NewsResultStatus.UNKNOWN_ERROR -> {
                mFragment?.closeProgressDialog()
                // 接続不可
                mFragment?.showAlertDialog(
                    R.string.alert_title_network_connect_fail,
                    R.string.alert_network_connect_fail
                )
                mFragment?.showEmptyView()
            }
            NewsExecution.NewsResultStatus.SUCCESS -> {
                mFragment?.closeProgressDialog()
                // If SUCCESS comes with a null response, only the dialog is closed and the views
                // stay as they are.
                result.response?.let {
                    // Clears the info badge and info dialog flags and stores the response's
                    // update_date as the last check date.
                    NwpInformationManager.setInfoBadge(false)
                    NwpInformationManager.setInfoDialog(false)
                    NwpInformationManager.setLastCheckInfoDate(it.update_date)
                    val newsList = it.news
                    // Both a null list and an empty list show the placeholder instead of the list.
                    if (newsList.isNullOrEmpty()) {
                        mFragment?.showEmptyView()
                    } else {
                        mFragment?.showListView(newsList)
                    }
                }

            }
            NewsExecution.NewsResultStatus.GET_MESSAGE -> {
                val showErrorMessage = ShowErrorMessage(mFragment)
                showErrorMessage.executeTaskForShowAlert(result.resultCode)
                mFragment?.showEmptyView()
            }
            else -> {}
        }
    }

}
