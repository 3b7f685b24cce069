/*
 * Explains entering the user number with the printer's buttons. It shows the active user's code
 * and offers two portal buttons that scroll the explanation to the matching section. onCreate
 * injects and binds the presenter. onCreateView inflates the layout, then wires Back and the
 * portal buttons, fills in the user code and starts the fade animation. Portal clicks go to the
 * presenter, which calls back pushNewOperationButton or pushOldOperationButton to scroll. Back
 * goes to the presenter, which pops the back stack. Each click path checks isClickable() first and
 * calls resetClickEvent() after acting.
 */
package jp.co.welrirel.printsystem.networkprint.view.operation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import javax.inject.Inject

import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment

/**
 * 説明画面（操作：プリンターの物理ボタン操作でユーザー番号入力）フラグメント
 */
class OperationFragment : WithDialogFragment() {

    @Inject
    lateinit var operationPresenter: OperationPresenter

    override fun  onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the presenter is used on the next line, since the property is lateinit.
        NWPApplication.getInstance().di().inject(this)
        operationPresenter.setFragment(this)
        //画面生成
        operationPresenter.onCreate()
        setPresenter(operationPresenter)
    }

    override fun  onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_operation, container, false)
        operationPresenter.onCreateView()


        setBackKeyEvent()
        // The on-screen back row uses the same pushBack as the back key, so both share one click
        // guard.
        view.findViewById<LinearLayout>(R.id.ibBack).setOnClickListener( object :View.OnClickListener {
            override fun onClick(view: View?) {
                pushBack()
            }
        })

        // These three calls read widgets from the view just inflated, so they must stay after the
        // inflate.
        initWidget()

        // ユーザID表示
        showUserNumber()
        // アニメーション開始
        startAnimation()
        return view
    }

    /**
     * widgetの初期設定
     *
     */
    private fun initWidget() {
        if (view == null) return
        view.findViewById<ImageView>(R.id.iv_new_portal).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                pushButton {
                    operationPresenter.pushOperationButton(true)
                }
            }
        })
        view.findViewById<ImageView>(R.id.iv_old_portal).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                pushButton {
                    operationPresenter.pushOperationButton(false)
                }
            }
        })
    }

    /**
     * 画面遷移制御設定
     *
     */
    internal fun pushButton(action: () -> Unit) {
        // The action runs only when isClickable() allows it, and resetClickEvent() follows the
        // action; a blocked click is dropped silently.
        if (isClickable()) {
            action()
            resetClickEvent()
        }
    }

    companion object {
        fun newInstance() = OperationFragment()
    }


    override fun onStart() {
        super.onStart()
        sendTracker("OperationFragment")
    }

    override fun onResume() {
        super.onResume()
        operationPresenter.onResume()
    }

    /**
     *  ユーザー表示処理
     */
    fun showUserNumber() {
        // ユーザ取得
        var user = ActiveUserInfoManager.getActiveUserInfo()
        // ユーザの表示
        var userNumber = view.findViewById<TextView>(R.id.userNumber)
        // The same userCode fills two text views, one for each explanation section.
        userNumber.setText(user.userCode)

        var userNumberGriffin2CVS = view.findViewById<TextView>(R.id.userNumberGriffin2CVS)
        userNumberGriffin2CVS.setText(user.userCode)
    }

    /**
     *  フェードイン・フェードアウトをするアニメーション開始
     */
    fun startAnimation() {
        // A single Animation instance is started on both frames, so they fade together.
        val anime = AnimationUtils.loadAnimation(context, R.anim.alpha_fadeout)
        view.findViewById<ImageView>(R.id.operationStepFrame1)
            .startAnimation(anime)
        view.findViewById<ImageView>(R.id.operationStepFrame2)
            .startAnimation(anime)
    }

    /**
     * プレゼンターに対して戻るの処理を依頼するメソッド
     */
    override fun pushBack() {
        // A back press while clicks are blocked is ignored, the same as a blocked portal button.
        if (!isClickable()) return
        operationPresenter.pushBack()
        resetClickEvent()
    }


    /**
     *  「旧ポータルの操作」ボタン押下処理
     */
    fun pushOldOperationButton(){
        val scroll = view.findViewById<ScrollView>(R.id.scrollView2)
        val border2 = view.findViewById<TextView>(R.id.border2)
        // border2.top is measured from its parent and is zero before layout, so the scroll matches
        // the section only after layout and when border2 sits directly in the scroll content.
        scroll.scrollTo(0, border2.top)
    }


    /**
     * 「新ポータルの操作」ボタン押下処理
     */
    fun pushNewOperationButton(){
        val scroll = view.findViewById<ScrollView>(R.id.scrollView2)
        val border = view.findViewById<TextView>(R.id.border)
        // Same scroll as pushOldOperationButton, but aimed at the new-portal section marker.
        scroll.scrollTo(0, border.top)
    }

}
