/*
 * Shows one preview page in a vertical scroll of pages and handles its touch gestures. The first
 * draw asks GetImageTask for the page bitmap when the page lies near the scroll position. Each
 * touch goes first to a GestureDetector, which handles single tap (fade the top bar) and double
 * tap (step the zoom through fit, 2x and 3x); other touches drag or pinch. Pages read and edit one
 * Matrix, one fit Matrix and one fit scale held by the MyScrollView two levels up, so that view
 * must be the grandparent. The first touch puts it in matrix mode, starting from this page's
 * fit-center matrix.
 */
package jp.co.welrirel.printsystem.networkprint.view.custom.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.entity.PreviewImageInfo;
import jp.co.welrirel.printsystem.networkprint.entity.dto.GetImageResult;
import jp.co.welrirel.printsystem.networkprint.usecase.communication.GetImageTask;
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentUtils;

/**
 * The view listens to its own touches as an OnTouchListener and feeds them to a GestureDetector
 * built with itself as listener, so the gesture callbacks and the raw moves share the drag and
 * zoom state below.
 */
public class MyImageViewInScrollView extends AppCompatImageView implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, View.OnTouchListener {

    // 画像の最小サイズを決定
    private static final float MIN_LENGTH = 30f;
    // 画像の最大ズーム値
    private static final float MAX_SCALE = 3.0f;
    // Matrixの9つの値を操作する
    private float values[] = new float[9];

    // タッチ操作を制御するクラス
    private GestureDetector mGestureDetector;
    // 画像のMatrix情報を保存する為
    private Matrix moveMatrix = new Matrix();

    // 押下した位置を記憶する変数
    private PointF point = new PointF();
    /**
     * Midpoint of the two fingers during a pinch; getMiddle overwrites it in place on each move,
     * and postScale scales around it.
     */
    private PointF middle = new PointF();

    // 現在の状態を表す定数。_それぞれの状態に対応した定数を作成
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    // 現在の状態を保存する変数。
    // Touch_Eventにて上記の定数とどの状態なのかを記憶させて、何の操作を行っているのかを分かるようにする
    private int mode = NONE;
    // 画像ズームを行う際に距離感を図るための変数
    private float initLength = 1.0f;
    // 最初のスクロール位置を格納する。スクロール量を検出する為
    private int startScrollY = 0;

    /**
     * Bar that a single tap fades in or out; its enabled flag records whether it is shown. A tap
     * does nothing while this or backButton is null.
     */
    private ConstraintLayout topLayout = null;
    private MyScrollView scrollView = null;
    /**
     * Load state of this page: 0 not loaded and 1 request started are set here; MyScrollView
     * treats 2 as drawn and frees it back to 0. onDraw reads it without a null check, so it must
     * be set before the first draw.
     */
    private PreviewImageInfo imageInfo = null;
    /**
     * Index of this page among the scroll view's children, compared with the near range in onDraw.
     */
    private int page;
    /**
     * Alternates 0 and 1 each time the parent background is set, choosing borderDrawable0 or
     * borderDrawable1.
     */
    private int selectDrawable = 0;
    private ColorDrawable borderDrawable0 = null;
    private ColorDrawable borderDrawable1 = null;

    private ImageView backButton = null;

    /**
     * True from construction until the end of the first onDraw; onTouch ignores events while it is
     * set, so gestures do not run before the view has been drawn.
     */
    private boolean isInitialize = false;

    /**
     * コンストラクタです。
     * @param context
     */
    public MyImageViewInScrollView(Context context) {
        super(context);
        initialize(context);
        mContext = context;
    }

    Context mContext;

    /**
     * コンストラクタです。
     * @param context
     * @param attrs
     */
    public MyImageViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
        mContext = context;
    }

    /**
     * コンストラクタです。
     * @param context
     * @param attrs
     * @param defStyle
     */
    public MyImageViewInScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
        mContext = context;
    }

    /**
     * 初期化を行い、MotionEventのデータを取得する準備をします。
     * @param context
     */
    private void initialize(Context context) {
        // Set first so that onTouch stays inert until onDraw clears it.
        isInitialize = true;

        // タッチ操作を制御するクラス
        mGestureDetector = new GestureDetector(context, this);

        // A clickable view consumes the DOWN event, so the MOVE and UP events of the same touch
        // keep arriving here.
        setClickable(true);
        // FIT_CENTER:fitCenterと同じ
        setScaleType(ScaleType.FIT_CENTER);

        // Two distinct drawables of one color; setBackGround alternates between them.
        borderDrawable0 = new ColorDrawable(getResources().getColor(R.color.colorBorderGray));
        borderDrawable1 = new ColorDrawable(getResources().getColor(R.color.colorBorderGray));
        // OnTouchListener へOnTouchイベント実行
        setOnTouchListener(this);
    }

    /**
     * Makes every page exactly the size the scroll view was last measured at, so one page fills
     * the screen and page n starts at scroll offset n times that height. Before the scroll view
     * has a size, the normal measurement is used. getParent().getParent() must be a MyScrollView
     * or the cast fails.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int windowWidth = 0;
        int windowHeight = 0;
        MyScrollView myScrollView = (MyScrollView)getParent().getParent();
        if(myScrollView != null) {
            windowWidth = myScrollView.getParentWidth();
            windowHeight = myScrollView.getParentHeight();
        }

        if( (windowWidth == 0) || (windowHeight == 0) ) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        } else {
            setMeasuredDimension(windowWidth,windowHeight);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setScrollView(this);
        if(scrollView!=null) {
            setScrollViewParam();
        }
        MyScrollView myScrollView = (MyScrollView)getParent().getParent();
        // begin..end, both inclusive, spans pages scrollIndex-1 to scrollIndex+3; for example
        // scrollY 2500 with height 1000 gives index 2 and pages 1 to 5. The division needs the
        // scroll view to have been measured.
        int scrollIndex = myScrollView.getScrollY()/myScrollView.getParentHeight();
        int drawIndex = scrollIndex+1;
        int begin = drawIndex-2;
        int end = drawIndex+2;

        // 未読み込みの場合
        if(imageInfo.getState() == 0) {
            // The requested size takes the shorter view side as width and the longer as height;
            // for example a 1200x800 view asks for 800x1200.
            int initViewWidth = getWidth();
            int initViewHeight = getHeight();
            if( initViewWidth <= initViewHeight) {
                imageInfo.setWidth(initViewWidth);
                imageInfo.setHeight(initViewHeight);
            } else {
                imageInfo.setWidth(initViewHeight);
                imageInfo.setHeight(initViewWidth);
            }
            imageInfo.setActive(1);
            // Only pages in begin..end are requested. Others lose their drawable and stay at state
            // 0, so a later draw, once nearer, requests them.
            if ((begin <= page) && (page <= end)) {
                // State 1 is set before the task starts, so later draws skip this block while the
                // request runs.
                imageInfo.setState(1);
                GetImageTask getImageTask = new GetImageTask(imageInfo);
                getImageTask.setCallback(new GetImageTask.GetImageCallback() {
                    @Override
                    public void callBack(GetImageResult result) {

                        // Only a successful result sets the bitmap. On any other result the state
                        // returns to 0, so a later draw requests the page again.
                        if(result.getResult() == GetImageTask.GET_IMAGE_RESULT.SUCCESS){
                            // getImageView is used because inside the callback this names the
                            // callback object.
                            FragmentUtils.setImageByBitmap(getImageView(), imageInfo.getImage());
                        } else {
                            imageInfo.setState(0);
                        }
                    }
                });

                getImageTask.execute(imageInfo.getPageUrl());
            } else {
                // 表示範囲外のページは画像を外す
                setImageDrawable(null);
            }
        }
        // Cleared on every draw; only the first one matters to onTouch.
        isInitialize = false;
    }

    /**
     *　スクロールＵＩの設定を行うメソッドです。
     */
    private void setScrollViewParam() {
        // 現画像をMATRIX表示に切り替える
        if (scrollView.getMatrixMode()) {
            // ImageView applies the image matrix only in MATRIX scale type, so the switch must
            // come before setImageMatrix.
            setScaleType(ScaleType.MATRIX);
        }

        //　現画像のマトリックスが空でなければ
        if (scrollView.getMatrixMode() && (scrollView.getMatrix() != null)) {
            // スクロールビューのマトリックスを現画像にセット
            setImageMatrix(scrollView.getMatrix());

            // 親ビューの背景色を変化させる
            View parent = (View) scrollView.getParent();
            // Each time the shared matrix is applied, the parent background swaps to the other of
            // the two drawables.
            if(parent != null){
                setBackGround(parent);
                selectDrawable = ++selectDrawable % 2;
            }
        }
    }

    /**
     * ダブルタップ時のみに適用されます。
     * 拡大率からフィット、2倍、3倍の表示を行います。
     *
     * @param event
     * @return false：その他の場合
     */
    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // Cycles the zoom by comparing the shared scale with the fit scale. Below fit, or at 3x or
        // more, it returns to fit; from 2x up to 3x it goes to 3x; from fit up to 2x it goes to
        // 2x. For example fit 0.5 and current 0.6 give scale 1.0 around the tap point. It returns
        // false, changing nothing, when the scroll view, fit matrix, drawable or shared matrix is
        // missing.
        setScrollView(this);
        if(scrollView == null) {
            return false;
        }

        // フィットモード時の画像のマトリックスを取得
        float fitValues[] = new float[9];
        if(scrollView.getFitMatrix()==null){
            return false;
        }
        scrollView.getFitMatrix().getValues(fitValues);
        float fitScale = fitValues[0];

        // 現画像のマトリックスを取得
        float currentValues[] = new float[9];
        Matrix matrix = getImageMatrix();
        if(matrix==null){
            return false;
        }
        matrix.getValues(currentValues);
        float currentScale = currentValues[0];

        // ダブルタップ位置を取得
        float touchX = event.getX();
        float touchY = event.getY();

        // values is the same array as currentValues, and getCurrentValue edits and returns that
        // array.
        float values[] = currentValues;

        if(getDrawable()==null){
            return false;
        }
        if(scrollView.getMatrix()==null){
            return false;
        }
        if(currentScale<fitScale) {     // fitScaleより小さい場合はfitScaleに設定
            scrollView.getMatrix().setValues(fitValues);
        } else if ((fitScale*MAX_SCALE) <= currentScale) {      // ３倍以上なら、fitScaleに戻す
            scrollView.getMatrix().setValues(fitValues);
        } else if ((fitScale*2) <= currentScale) {      // 2以上3倍未満の場合、3倍にする
            values = getCurrentValue(currentValues, fitScale, touchX, touchY, 3);
            scrollView.getMatrix().setValues(values);
        } else {                                        // fitScale以上2倍未満の場合、2倍に拡大する
            values = getCurrentValue(currentValues, fitScale, touchX, touchY, 2);
            scrollView.getMatrix().setValues(values);
        }

        // The result goes into the shared matrix first and is then applied here, so other pages
        // read the same zoom.
        setImageMatrix(scrollView.getMatrix());
        return true;
    }

    /**
     *　現在の画像サイズを設定
     */
    public float[] getCurrentValue(float currentValues[], float fitScale, float touchX, float touchY, int aScale) {
        // Sets both scale entries to fitScale times aScale and recomputes the translation per
        // axis. When the scaled image overflows the view, the point under the tap stays fixed;
        // otherwise the image is centered. Example: touchX 300, old transX 100, old scale 0.5 and
        // new scale 1.0 give 300 - 200 * 2 = -100, and content x 400 still lands at 300.
        // currentValues is changed in place, and a drawable is required.
        Rect bounds = getDrawable().getBounds();
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        float preScaleX = currentValues[0];

        currentValues[0] = fitScale * aScale;   // 倍率を設定
        currentValues[4] = currentValues[0];

        // 画像のwidthがscrollViewのwidthより大きい場合
        int imageWidth = (int) (bounds.width() * currentValues[0]);
        if (viewWidth < imageWidth) {
            currentValues[2] = touchX - ((touchX - currentValues[2]) * currentValues[0] / preScaleX);
        } else {
            // The image fits across, so it is centered; a 1000 view and a 600 image give 200.
            currentValues[2] = ((viewWidth - imageWidth) / 2.0f);
        }

        // 画像のheightがscrollViewのheightより大きい場合
        int imageHeight = (int) (bounds.height() * currentValues[4]);
        if (viewHeight < imageHeight) {
            // The old X scale is also used as the old Y scale, which holds because currentValues[4]
            // is set equal to currentValues[0] above.
            currentValues[5] = touchY - ((touchY - currentValues[5]) * currentValues[4] / preScaleX);
        } else {
            currentValues[5] = ((viewHeight - imageHeight) / 2.0f);
        }
        return currentValues;
    }
    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    /**
     * Returning false from these detector callbacks leaves the events to the drag and zoom
     * handling in onTouch.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // Runs once the detector is sure no second tap follows. It toggles the top layout and back
        // button together and fades the layout over 500 ms, 1 to 0 when hiding and 0 to 1 when
        // showing. setFillAfter keeps the final alpha after the animation ends, and the enabled
        // flag marks which state is current.
        if((topLayout != null) && (backButton != null)) {
            AlphaAnimation alphaAnimation;
            if (topLayout.isEnabled()) {
                topLayout.setEnabled(false);
                backButton.setEnabled(false);
                alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            } else {
                topLayout.setEnabled(true);
                backButton.setEnabled(true);
                alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            }
            alphaAnimation.setDuration(500);
            alphaAnimation.setRepeatCount(0);
            alphaAnimation.setFillAfter(true);
            topLayout.startAnimation(alphaAnimation);
            return true;
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /**
     * シングルタップ・ダブルタップ・拡大縮小を行う動作処理を行います。
     * fitCenter・2倍・3倍の動作を行う際も、ここのメソッドを通して実行されます。
     *
     * @param v
     * @param event
     * @return false：その他の場合
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are ignored before the first draw, without a scroll view, or while no image is
        // set.
        if(isInitialize) return false;

        ImageView view = (ImageView) v;
        if(view == null) return false;
        setScrollView(view);
        if(scrollView==null) return false;

        View parent = (View) scrollView.getParent();

        if(getDrawable()==null) return false;

        // マトリクス情報が既に存在するかチェック
        setMatrixMode(view);

        // Events the detector reports as handled, such as the second tap of a double tap, skip the
        // drag and zoom handling below.
        if(mGestureDetector.onTouchEvent(event)){
            return true;
        }

        // イベントのアクションを制御する。
        int action = event.getAction();
        // ACTION_MASK strips the pointer index, so second-finger DOWN and UP events match the
        // pointer cases.
        switch(action & event.ACTION_MASK){

            case MotionEvent.ACTION_DOWN:
                // While a finger is down, the scroll view's onMeasure does not reset pages to fit.
                // ACTION_UP or ACTION_CANCEL clears this flag.
                scrollView.setProhibitFitall(1);

                // ドラッグモードに変更、座標を変数に保存
                mode = DRAG;
                // Drag offsets are measured from this point and moveMatrix, not from the previous
                // move, so each move rebuilds the matrix from the gesture start.
                point.set(event.getX(), event.getY());
                // 現画像のマトリックスを保存
                moveMatrix.set(scrollView.getMatrix());
                // The start scroll decides on release whether the gesture stays on this page or
                // moves to a neighbouring one.
                startScrollY = scrollView.getScrollY();

                break;

            case MotionEvent.ACTION_UP:
                // 何もしない状態に変更、motionActionUpを呼び出して調整
                mode = NONE;
                motionActionUp(view);
                scrollView.setProhibitFitall(0);
                break;

            case MotionEvent.ACTION_CANCEL:
                // Cancel resets the state without the page snap done on release.
                mode = NONE;
                scrollView.setProhibitFitall(0);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Ends the zoom and snaps the scroll to a page edge; the remaining finger does not
                // resume dragging because mode is NONE.
                setActionPointerUpEvent();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // ズームモードに変更、現在の画像の幅２点をinitLengthに保存、
                initLength = getLength(event);
                // A pinch starts only when the two fingers are more than 30 px apart, which also
                // keeps initLength, later the divisor of the zoom rate, away from zero.
                if(initLength > MIN_LENGTH){

                    // moveMatrixに現画像をセット
                    moveMatrix.set(scrollView.getMatrix());
                    mode = ZOOM;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                setActionMoveEvent(event,view,parent);
                break;

        }
        // Returning false lets the view's own onTouchEvent also see each event.
        return false;
    }

    /**
     * 移動イベントの処理を行います。
     * @param event
     * @param view
     * @param parent
     */
    private void setActionMoveEvent(MotionEvent event, ImageView view, View parent) {
        switch (mode){
            case DRAG:         // ドラッグモードの場合、位置をセット
                // point minus the current position is positive when the finger moves left or up,
                // the sign myScroll expects.
                myScroll(view, point.x - event.getX(), point.y - event.getY());
                if(parent != null){
                    setBackGround(parent);
                    selectDrawable = ++selectDrawable % 2;
                }
                break;
            case ZOOM:         // ズームモード時、
                setZoomTouchEvent(event,view,parent);
                break;
        }
    }

    /**
    * ２本指から１本指になった時の動作です。
    */
    private void setActionPointerUpEvent() {
        // Rounds the scroll to a page edge, using this view's height as the page length. A
        // remainder under a quarter page rounds down; otherwise it rounds up. With height 1000,
        // 2200 goes to 2000, while 2300 becomes 3299 and then 3000.
        int scrollY, height, mod;

        mode = NONE;

        scrollY = scrollView.getScrollY();
        height =getHeight();
        mod = scrollY % height;
        if(mod == 0) return;

        if(mod < (height / 4)){
            scrollY /= height;
            scrollY *= height;
        } else {
            scrollY += height - 1;
            scrollY /= height;
            scrollY *= height;
        }
        scrollView.smoothScrollTo(0,scrollY);
    }

    /**
     * myScrollViewをセットします。
     * @param view
     */
    private void setScrollView(ImageView view){
        // Cached on first use; the grandparent must be the MyScrollView that holds the shared
        // matrices.
        if(scrollView == null ) {
            scrollView = (MyScrollView) view.getParent().getParent();
        }
    }

    /**
     * ズームタッチイベントの設定を行います。
     * @param event
     * @param view
     * @param parent
     */
    private void setZoomTouchEvent(MotionEvent event, ImageView view, View parent) {

        // Each move rebuilds the matrix from moveMatrix, the state when the second finger went
        // down, so the rate is the distance ratio since then and errors do not add up.
        if(mode != ZOOM) return;

        float currentLength = getLength(event);
        middle = getMiddle(event, middle);

        if(currentLength > MIN_LENGTH){
            // ビューの幅
            int viewWidth = getWidth();
            // ビューの高さ
            int viewHeight = getHeight();

            // フィットmatrixの数値を分解して配列に
            scrollView.getFitMatrix().getValues(values);
            // The fit translations and scale are read from values before filter refills the same
            // array, so this order must stay.
            float preTransX = values[2];    //フィットmatrixのtransX
            float preTransY = values[5];    //フィットmatrixのtransY
            float preScaleX = values[0];    //フィットmatrixのscaleX

            // マトリクスを読み込み
            scrollView.getMatrix().set(moveMatrix);
            // For example, fingers 200 px apart at the start and 300 now give rate 1.5 before the
            // clamp.
            float rate = currentLength / initLength;    // 倍率設定
            rate = filter(scrollView.getMatrix(), preScaleX, rate);     // 最大最小チェック

            // 2本指の中点を中心に拡大する
            scrollView.getMatrix().postScale(rate, rate, middle.x, middle.y);
            // 一度マトリクスの数値を取得
            scrollView.getMatrix().getValues(values);

            float newTransX = values[2];
            float newTransY = values[5];

            Rect bounds = getDrawable().getBounds();
            int imageWidth = (int) (bounds.width() * values[0]);
            int imageHeight = (int) (bounds.height() * values[4]);

            // TransX・TransYを計算し、設定
            float adjustTransX = getTrans(viewWidth, preTransX, newTransX, imageWidth);
            float adjustTransY = getTrans(viewHeight, preTransY, newTransY, imageHeight);
            scrollView.getMatrix().postTranslate(adjustTransX, adjustTransY);
            view.setImageMatrix(scrollView.getMatrix());

            if(parent != null){
                setBackGround(parent);
                selectDrawable = ++selectDrawable % 2;
            }
        }
    }

    private void setBackGround(View parent){
        if(selectDrawable == 0){
            parent.setBackground(borderDrawable0);
        } else {
            parent.setBackground(borderDrawable1);
        }
    }

    /**
     * motionActionUpイベントの設定を行います。
     * @param view
     */
    private void motionActionUp(ImageView view) {

        // A move shorter than a fifth of the page height snaps back to the page where the gesture
        // started. A longer one moves to the neighbouring page and then resets all pages to fit.
        // With height 1000 and start 2000, delta 150 returns to 2000 and delta -400 goes to 1000.
        int scrollY = scrollView.getScrollY();
        int height = getHeight();

        int scrollDelta = scrollY - startScrollY;
        if(Math.abs(scrollDelta) < height / 5) {
            scrollView.smoothScrollTo(0, startScrollY / height * height);

        } else {
            if(getDrawable()==null) return;
            Rect bounds = getDrawable().getBounds();
            // Fills the shared values array that setViewPosition edits and writes back.
            scrollView.getMatrix().getValues(values);
            int viewHeight = getHeight();
            int imageHeight = (int) (bounds.height() * values[4]);
            setMatrix(view, height, scrollDelta, imageHeight, viewHeight);
            // setFitAll leaves matrix mode, so the next touch captures a fresh fit matrix through
            // setMatrixMode.
            scrollView.setFitAll();
        }
    }

    /**
     * マトリクスの設定を行います
     * @param view
     * @param height
     * @param scrollDelta
     * @param imageHeight
     * @param viewHeight
     */
    private void setMatrix(ImageView view, int height, int scrollDelta, int imageHeight, int viewHeight) {
        // Going back shows the previous page aligned to its bottom, with translation height minus
        // image height; going forward shows the next page from its top, with translation 0. With
        // height 1000 and an image 1500 tall, going back gives -500.
        if(scrollDelta < 0) {
            setViewPosition(view, height, imageHeight, viewHeight, startScrollY- height, height -imageHeight);
        } else {
            setViewPosition(view, height,imageHeight,viewHeight,startScrollY+height,0);
        }
    }

    /**
     * スクロール位置の調整を行います。
     * @param view ImageView
     * @param height scrollViewのheight
     * @param imageHeight 画像のheight
     * @param viewHeight View(ImageView）のheight
     * @param scrollY スクロールするポイント
     * @param matrixY 画像のY座標のスタートポイント
     */
    private void setViewPosition(ImageView view, int height, int imageHeight, int viewHeight, int scrollY, int matrixY) {
        // Rounds down to a page start, dropping any part-page offset.
        scrollY /= height;
        scrollY *= height;
        scrollView.smoothScrollTo(0, scrollY);

        // Only an image taller than the view gets a new Y translation; otherwise the matrix is
        // left as it is.
        if (viewHeight < imageHeight) {
            values[5] = matrixY;
            scrollView.getMatrix().setValues(values);
            view.setImageMatrix(scrollView.getMatrix());
        }
    }

    /**
     * マトリックスモードをセットします。
     * @param view ImageView
     */
    private void setMatrixMode(ImageView view) {
        // Runs once per matrix-mode period. It copies this page's current fit-center matrix into
        // the shared matrix and fit matrix, and its scale into fitZoom, then switches to MATRIX so
        // later matrix edits show. setFitAll clears the mode, which makes this run again on the
        // next touch.
        if(scrollView.getMatrixMode()==false){
            Matrix matrix = view.getImageMatrix();
            scrollView.getMatrix().set(matrix);
            setScaleType(ScaleType.MATRIX);

            scrollView.setMatrixMode(true);

            float values[] = new float[9];
            matrix.getValues(values);
            scrollView.setFitZoom(values[0]);

            scrollView.getFitMatrix().set(matrix);
        }
    }

    /**
     * 表示の倍率調整を行います。
     * @param nowMatrix 現在のマトリクス
     * @param preScaleX フィット時のscaleX
     * @param rate 倍率
     * @return 倍率
     */
    private float filter(Matrix nowMatrix, float preScaleX, float rate) {
        // Clamps the rate so the resulting scale stays between fitZoom and 3 times preScaleX. With
        // current 1.0 and fit 0.5, rate 2 gives 2.0, above 1.5, so rate becomes 1.5; rate 0.3
        // gives 0.3, below fitZoom 0.5, so rate becomes 0.5. The shared values array is
        // overwritten.
        nowMatrix.getValues(values);

        float msx = preScaleX * MAX_SCALE;  // フィット倍率(preScaleX)のMAX_SCALE倍

        float sx = values[0] * rate;    // 現在の横倍率 * 倍率

        if (sx > msx){         // 現在の横倍率 > フィット倍率(preScaleX)のMAX_SCALE倍 => 倍率をMAX・・・
            rate = msx / values[0];
        } else if (sx < scrollView.getFitZoom()) {
            rate = scrollView.getFitZoom() / values[0];
        }

        return rate;
    }

    /**
     * Reads pointers 0 and 1, so the event must carry at least two pointers, as POINTER_DOWN and
     * ZOOM moves do.
     */
    private float getLength(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);

        return (float) Math.sqrt(x * x + y * y);
    }

    private PointF getMiddle(MotionEvent event, PointF point) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);

        point.set(x/2,y/2);
        return point;
    }

    /**
     * スクロールの調整を行います。
     * @param view ImageView
     * @param x タッチx
     * @param y タッチy
     */
    public void myScroll(ImageView view, float x, float y) {
        // Pans the image from its gesture-start matrix by the finger offset, clamped by getMove.
        // Any vertical part the image could not absorb goes to the scroll view. For an image that
        // fits vertically, a finger moved up 100 px gives y 100, translateY 0 and ySurplus -100,
        // so the scroll view scrolls down 100.
        float values[] = new float[9];
        moveMatrix.getValues(values);

        if(getDrawable()==null) return;
        int imageWidth = (int) (getDrawable().getBounds().width() * values[0]);
        int imageHeight = (int) (getDrawable().getBounds().height() * values[4]);
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // x and y are negated because they are start minus current; blank and tempMove get the
        // same value.
        float translateX = getMove(imageWidth, viewWidth, 0 - x, 0 - x, (int) values[2]);
        float translateY = getMove(imageHeight, viewHeight, 0 - y, 0 - y, (int) values[5]);

        // 画像内で移動しきれない分はスクロールビューをスクロールする
        float ySurplus;
        if((ySurplus = 0 - y - translateY) != 0){
            ScrollView parentScrollView = (ScrollView) view.getParent().getParent();
            parentScrollView.scrollTo(0, parentScrollView.getScrollY() - (int)ySurplus);
        }

        MyScrollView myScrollView = (MyScrollView) view.getParent().getParent();
        myScrollView.getMatrix().set(moveMatrix);
        myScrollView.getMatrix().postTranslate(translateX, translateY);
        view.setImageMatrix(myScrollView.getMatrix());
    }

    // 移動処理
    private float getMove(int imageLength, int viewLength, float blank, float tempMove, int preTrans) {
        // On an axis where the image overflows, the move is clamped so the leading edge stays at
        // or before 0 and the trailing edge at or beyond viewLength; where the image fits, nothing
        // moves. With view 1000, image 1500, start translation -200 and move +300, the sum 100 is
        // past 0, so the move becomes 200.
        float tranTempMove = tempMove;
        if(viewLength < imageLength) {
            if(0 <= (preTrans + blank)) {
                tranTempMove = 0 - preTrans;
            } else if ((preTrans + imageLength + blank) <= viewLength) {
                tranTempMove = viewLength - (preTrans + imageLength);
            }
        } else{
            tranTempMove = 0;
        }
        return tranTempMove;
    }

    // 調整処理
    private float getTrans(int viewWidth, float preTransX, float newTransX, int imageWidth) {
        // For an overflowing image, a left edge right of the fit translation is pulled back to it,
        // and a right edge short of viewWidth minus that translation is pushed out to it; a
        // fitting image is centered. With view 1000, fit translation 0, new translation 50 and
        // image 1500, the result is -50.
        if(viewWidth < imageWidth){
            if(preTransX < newTransX){
                return preTransX - newTransX;
            } else if((newTransX + imageWidth) < (viewWidth - preTransX)){
                return (viewWidth - preTransX - (newTransX + imageWidth));
            } else {
                return 0;
            }
        } else {
            float centerTransX = (viewWidth - imageWidth) / 2.0f;
            return centerTransX - newTransX;
        }
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public ConstraintLayout getTopLayout() {
        return topLayout;
    }

    public void setTopLayout(ConstraintLayout topLayout) {
        this.topLayout = topLayout;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public void setBackButton(ImageView backButton) {
        this.backButton = backButton;
    }

    private MyImageViewInScrollView getImageView() {
        return this;
    }

    public PreviewImageInfo getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(PreviewImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

}
