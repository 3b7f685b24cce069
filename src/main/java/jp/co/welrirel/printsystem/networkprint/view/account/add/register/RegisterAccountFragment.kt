/*
 * Shows the account registration screen and passes every tap to RegisterAccountPresenter, which
 * does the navigation, browser and Facebook work. onCreate injects the presenter, gives it this
 * fragment and calls its onCreate before storing it in the base class's presenter field, so the
 * presenter's Facebook helper exists before any view is built. onCreateView inflates the layout
 * once, wires all listeners in initWidget and then calls the presenter's onCreateView. The two
 * sign-up buttons are enabled only while the EULA checkbox is checked, and activity results are
 * passed on to the presenter for the Facebook login.
 */
package jp.co.welrirel.printsystem.networkprint.view.account.add.register

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import javax.inject.Inject

import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentUtils

class RegisterAccountFragment : WithDialogFragment() {
    /**
     * Set by the injection in onCreate; because it is lateinit, reading it before that call
     * throws.
     */
    @Inject
    internal lateinit var registerAccountPresenter: RegisterAccountPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come first, since the next lines use registerAccountPresenter.
        NWPApplication.getInstance().di().inject(this)

        // The presenter must hold the fragment before its onCreate, which builds its Facebook
        // helper from it with a non-null assertion.
        registerAccountPresenter.setFragment(this)
        registerAccountPresenter.onCreate()
        presenter = registerAccountPresenter
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reuses a view that was already inflated, so listeners are wired and the presenter's
        // onCreateView runs only on the first call.
        if (view != null) {
            return view
        }
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_register_account, container, false)
        // initWidget looks up children of the inflated view, so it can only run after inflation.
        initWidget()
        registerAccountPresenter.onCreateView()
        return view
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the fragment becomes visible, not only on first creation.
        sendTracker("RegisterAccountFragment")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter logs out of its Facebook session here.
        registerAccountPresenter.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultcode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultcode, data)
        // Forwarded so the presenter can hand Facebook login results to the SDK's callback
        // manager.
        registerAccountPresenter.onActivityResult(requestCode, resultcode, data)

    }

    /**
     * Underlines the four agreement and privacy links, sets a click listener on every button and
     * link, and finally syncs the sign-up buttons with the current checkbox state.
     */
    private fun initWidget() {
        // 規約・個人情報リンクにアンダーラインを設定
        view.findViewById<TextView>(R.id.bNwpsMemberAgreement).paintFlags = view.findViewById<TextView>(R.id.bNwpsMemberAgreement).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        view.findViewById<TextView>(R.id.bNwpsPersonalInfo).paintFlags = view.findViewById<TextView>(R.id.bNwpsPersonalInfo).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        view.findViewById<TextView>(R.id.bIclubMemberAgreement).paintFlags = view.findViewById<TextView>(R.id.bIclubMemberAgreement).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        view.findViewById<TextView>(R.id.bIclubPersonalInfo).paintFlags = view.findViewById<TextView>(R.id.bIclubPersonalInfo).paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // リスナーセット
        // 戻るボタン
        view.findViewById<LinearLayout>(R.id.ibBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each tap handler returns early while isClickable is false and calls
                // resetClickEvent after the presenter call; the checkbox handler alone has no such
                // guard.
                if (!isClickable) {
                    return
                }
                registerAccountPresenter.pushBack()
                resetClickEvent()
            }
        })

        // Facebookと連携
        view.findViewById<RelativeLayout>(R.id.ibCoopeFacebook).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isClickable) {
                    return
                }
                registerAccountPresenter.pushCoopeFacebook()
                resetClickEvent()
            }
        })

        // メールアドレス連携
        view.findViewById<RelativeLayout>(R.id.bCoopeMailaddress).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isClickable) {
                    return
                }
                registerAccountPresenter.pushCoopeMailaddress()
                resetClickEvent()
            }
        })

        // NWPS会員規約押下
        view.findViewById<TextView>(R.id.bNwpsMemberAgreement).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isClickable) {
                    return
                }
                registerAccountPresenter.pushNwpsMemberAgreement()
                resetClickEvent()
            }
        })

        // NWPS個人情報の取り扱い
        view.findViewById<TextView>(R.id.bNwpsPersonalInfo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isClickable) {
                    return
                }
                registerAccountPresenter.pushNwpsPersonalInfo()
                resetClickEvent()
            }
        })

        // I-Club規約押下
        view.findViewById<TextView>(R.id.bIclubMemberAgreement).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isClickable) {
                    return
                }
                registerAccountPresenter.pushIclubMemberAgreement()
                resetClickEvent()
            }
        })

        // I-Club個人情報の取り扱い
        view.findViewById<TextView>(R.id.bIclubPersonalInfo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isClickable) {
                    return
                }
                registerAccountPresenter.pushIclubPersonalInfo()
                resetClickEvent()
            }
        })

        // EULA同意 チェックボックスの押下処理
        view.findViewById<CheckBox>(R.id.cbAgreeEULA).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reads the checkbox after the click has toggled it, so the buttons follow the new
                // value: checking it enables both sign-up buttons, unchecking disables them.
                setButtonEnable(view.findViewById<CheckBox>(R.id.cbAgreeEULA).isChecked)
            }
        })

        // アカウント登録有効化無効化設定
        setButtonEnable(agreement)
    }

    /**
     * Read fresh on each access through FragmentUtils; initWidget uses it for the starting state,
     * so an unchecked box on first display leaves both sign-up buttons disabled.
     */
    val agreement: Boolean
        get() = FragmentUtils.isChecked(view.findViewById<CheckBox>(R.id.cbAgreeEULA))

    /**
     * Only the Facebook and mail-address sign-up buttons change; the agreement and privacy links
     * stay active either way.
     */
    fun setButtonEnable(isEnable: Boolean) {
        view.findViewById<RelativeLayout>(R.id.ibCoopeFacebook).isEnabled = isEnable
        view.findViewById<RelativeLayout>(R.id.bCoopeMailaddress).isEnabled = isEnable
    }
}
