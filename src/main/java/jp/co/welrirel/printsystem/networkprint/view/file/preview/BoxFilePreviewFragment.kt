/*
 * Shows a box file's pages as a vertical stack of image views, one per page URL, under a title bar
 * with a back button. onCreate injects a presenter, links it to this fragment and registers it.
 * The presenter then receives calls from onCreate, onCreateView and back presses. setTitle and
 * setPreviewView write into the inflated view, so they need onCreateView to have run. The preview
 * image cache is cleared when the fragment detaches.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.preview

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import javax.inject.Inject

import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.PreviewImageInfo
import jp.co.welrirel.printsystem.networkprint.repository.ImageCacheManager
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment
import jp.co.welrirel.printsystem.networkprint.view.custom.imageview.MyImageViewInScrollView
import jp.co.welrirel.printsystem.networkprint.view.custom.imageview.MyScrollView

/**
 * マイボックスの画像プレビュー画面を描画するフラグメントクラス
 */
class BoxFilePreviewFragment : WithDialogFragment() {
    /**
     * プレビュー画面の見た目上、動作上のロジックを担当するクラスをインジェクションする
     */
    @Inject
    internal lateinit var boxFilePreviewPresenter: BoxFilePreviewPresenter

    /**
     * プレビュー画面フラグメントの初回表示処理
     *
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DI
        NWPApplication.getInstance().di().inject(this)
        // Injection must run first because boxFilePreviewPresenter is lateinit. The presenter is
        // given this fragment before its own onCreate runs.
        boxFilePreviewPresenter.setFragment(this)
        boxFilePreviewPresenter.onCreate()
        setPresenter(boxFilePreviewPresenter)
    }

    /**
     * プレビュー画面フラグメントの初回描画処理
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // When a view already exists, it is returned as is. Only the back key handler is set
        // again, and presenter.onCreateView is not called a second time.
        if (view != null) {
            setBackKeyEvent()
            return view
        }
        view = inflater.inflate(R.layout.fragment_box_preview, container, false)
        setBackKeyEvent()
        // 「戻る」ボタン押下時の処理を設定する
        view.findViewById<View>(R.id.ibBack).setOnClickListener { pushBack() }
        // 表示領域の矩形をスクロールビューに設定する
        val rect: Rect = Rect()
        // activity!! throws if the fragment is not attached. The visible display frame of the
        // window is passed to the scroll view.
        activity!!.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect)
        view.findViewById<MyScrollView>(R.id.myScrollView).setWindowRect(rect)
        boxFilePreviewPresenter.onCreateView()
        return view
    }

    /**
     * プレビューフラグメントがデタッチされる際に実行される処理
     */
    override fun onDetach() {
        super.onDetach()
        // The preview cache is cleared each time the fragment leaves its activity.
        ImageCacheManager.previewClear()
    }

    /**
     * 「戻る」ボタン押下時処理
     */
    override fun pushBack() {
        // Presses are ignored while isClickable() is false, and resetClickEvent runs only after a
        // press is handled.
        if (!isClickable()) {
            return
        }
        boxFilePreviewPresenter.pushBack()
        resetClickEvent()
    }

    /**
     * 画面上部に表示されるタイトルを変更する
     * @param title
     */
    fun setTitle(title: String?) {
        // A null title leaves the current title text unchanged.
        if (title != null) {
            val tvTitle: TextView = view.findViewById(R.id.tvTitle)
            tvTitle.setText(title)
        }
    }

    /**
     * プレビュー表示画面の描画
     * @param previewUrlList
     */
    fun setPreviewView(previewUrlList: List<String>) {
        // An empty list adds no pages.
        if (previewUrlList.size == 0) {
            return
        }
        val numberOfPages: Int = previewUrlList.size
        // Pages are added in list order. For example, three URLs become pages 1, 2 and 3 at
        // children 0, 1 and 2 of layoutPrintView.
        for (i in 0 until numberOfPages) {
            setPreviewLayout(i, previewUrlList)
        }
    }

    /**
     *  プレビュー画像を配置
     * @param index
     * @param previewUrlList
     */
    private fun setPreviewLayout(index: Int, previewUrlList: List<String>) {


        val imageInScrollView = MyImageViewInScrollView(context)
        // Each page view is given references to the toolbar and the back button.
        imageInScrollView.setTopLayout(view.findViewById<ConstraintLayout>(R.id.toolbar))
        imageInScrollView.setBackButton(view.findViewById<ImageView>(R.id.ibBack))

        val imageInfo = PreviewImageInfo()
        // Page numbers start at 1, so index 0 becomes page 1.
        imageInfo.setPage(index + 1)
        imageInfo.setPageUrl(previewUrlList[index])
        imageInfo.setNoCache(1)
        imageInScrollView.setImageInfo(imageInfo)

        imageInScrollView.setPage(index + 1)
        // Adding at the loop index keeps the pages in list order, since indices rise from 0.
        view.findViewById<LinearLayout>(R.id.layoutPrintView).addView(imageInScrollView, index)
    }

}
