/*
 * Vertical scroll container for the page views that also holds the zoom state they share: one
 * current matrix, one fit matrix, the fit scale and a matrix-mode flag. Each measure records the
 * size offered, which the pages use as their own size. When the aspect flips between tall and
 * wide, it returns every page to fit-center and rescales the scroll offset. Scroll changes
 * invalidate the pages near the viewport so they load, and release the bitmaps of pages ten away.
 * It needs a LinearLayout child whose children are all MyImageViewInScrollView pages.
 */
package jp.co.welrirel.printsystem.networkprint.view.custom.imageview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.entity.PreviewImageInfo;

public class MyScrollView extends ScrollView {

    private int parentWidth;
    private int parentHeight;
    // onTouch・onDoubleTap時に使用
    private Matrix matrix = new Matrix();   // 現Matrix
    private Matrix fitMatrix = new Matrix();// フィットMatrix
    private float fitZoom = 0.0f;           // fitScale倍率を保存
    private Boolean matrixMode = false;     // Matrixモード時にtrue

    // 縦長・横長の状態を保存
    // 0：初期化時 1：縦長 2：横長
    private int orientation = 0;
    // 現在のウィンドウサイズ
    private Rect windowRect = null;

    /**
     * Any nonzero value blocks the aspect check in onMeasure; only 1 and 0 are written.
     */
    private int prohibitFitall = 0;

    /**
     * コンストラクタです。
     * @param context context
     */
    public MyScrollView(Context context) {
        super(context);
        setSmoothScrollingEnabled(true);
    }

    /**
     * コンストラクタです。
     * @param context context
     * @param attrs AttributeSet
     */
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSmoothScrollingEnabled(true);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSmoothScrollingEnabled(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The sizes come from the specs before super runs, so getParentWidth and getParentHeight
        // reflect what this view was offered.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        parentWidth = width;
        parentHeight = height;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(prohibitFitall == 0) {
            int currentOrientation;
            // Width equal to height counts as tall. orientation starts at 0, so the first
            // unblocked measure always refits all pages.
            if(parentWidth <= parentHeight) currentOrientation = 1;
            else currentOrientation = 2;

            setFitAll(orientation, currentOrientation);
            orientation = currentOrientation;
        }
    }

    public int getParentWidth() {
        return parentWidth;
    }

    public void setParentWidth(int parentWidth) {
        this.parentWidth = parentWidth;
    }

    public int getParentHeight() {
        return parentHeight;
    }

    public void setParentHeight(int parentHeight) {
        this.parentHeight = parentHeight;
    }

    @Override
    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public Matrix getFitMatrix() {
        return fitMatrix;
    }

    public void setFitMatrix(Matrix fitMatrix) {
        this.fitMatrix = fitMatrix;
    }

    public float getFitZoom() {
        return fitZoom;
    }

    public void setFitZoom(float fitZoom) {
        this.fitZoom = fitZoom;
    }

    public Boolean getMatrixMode() {
        return matrixMode;
    }

    public void setMatrixMode(Boolean matrixMode) {
        this.matrixMode = matrixMode;
    }

    public void setFitAll(int orientation, int currentOrientation) {
        float values[] = new float[9];
        int childCount;
        int scrollY;

        // Leaves matrix mode and returns every page to fit-center only when the aspect changed;
        // the scroll offset is then rescaled unless it is 0.
        if(currentOrientation != orientation) {  // 向きに変化があるならば調整を行う
            setMatrixMode(false);
            LinearLayout linearLayout = findViewById(R.id.layoutPrintView);
            childCount = linearLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                setFitCenter(linearLayout, values, i);
            }
            scrollY = getScrollY();
            if (scrollY != 0) { // スクロール位置がある場合のみ再設定
                setScroll(orientation, scrollY);
            }
        }
    }

    /**
     * Unconditional refit used after a page change; the scroll offset is left as it is.
     */
    public void setFitAll() {
        float values[] = new float[9];
        int childCount;
        setMatrixMode(false);
        LinearLayout linearLayout = findViewById(R.id.layoutPrintView);
        childCount = linearLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            setFitCenter(linearLayout, values, i);
        }
    }

    /**
     * 縦長/横長の変化があった場合に、画像FitCenter表示後、ScrollYをもう一度設定します
     *
     * @param orientation       縦長（1）か横長（2）か
     * @param scrollY           ScrollY
     */
    private void setScroll(int orientation, int scrollY) {
        int newParentWidth, newParentHeight;

        // Scales the old offset by the ratio between the old and new page lengths so the same page
        // stays in view. windowRect must be set before an aspect change with a nonzero offset. For
        // example, lengths 1000 and 2000 after the swaps and offset 3000 give 3, then 6000.
        if(getResources().getConfiguration().orientation ==Configuration.ORIENTATION_PORTRAIT){
            newParentWidth = parentWidth;
            newParentHeight = parentHeight;
        } else {
            newParentWidth = parentHeight;
            newParentHeight = parentWidth;
        }

        if((windowRect.bottom - windowRect.top) == newParentHeight){
            newParentHeight -= ((windowRect.right - windowRect.left) - newParentWidth);
        } else {
            newParentWidth -= ((windowRect.bottom - windowRect.top) - newParentHeight);
        }

        if(orientation == 1) {      // 縦長の場合、通常とは逆の計算
            int preValue = newParentWidth;
            newParentWidth= newParentHeight;
            newParentHeight = preValue;
        }
        float value = (float)scrollY / (float)newParentWidth;
        scrollTo(0,(int)((float)newParentHeight * value));
    }

    /**
     * Each page overwrites fitZoom and fitMatrix, so after the loop they hold the last page's
     * values.
     */
    private void setFitCenter(LinearLayout linearLayout, float[] values, int i) {
        MyImageViewInScrollView imageView = (MyImageViewInScrollView) linearLayout.getChildAt(i);
        if(imageView != null){
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // fitMatrixとフィット倍率の保存
            Matrix matrix1 = imageView.getImageMatrix();
            matrix1.getValues(values);
            setFitZoom(values[0]);
            getFitMatrix().set(matrix1);
        }
    }

    public Rect getWindowRect() {
        return windowRect;
    }

    public void setWindowRect(Rect windowRect) {
        this.windowRect = windowRect;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so the pages keep every touch and move this view through scrollTo and
        // smoothScrollTo.
        return false;
    }

    public void setProhibitFitall(int prohibitFitall) {
        this.prohibitFitall = prohibitFitall;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);

        // Invalidates pages scrollIndex-1 to scrollIndex+3, clamped to the child range, so their
        // onDraw starts any load; t 2500 and height 1000 give pages 1 to 4. Each call releases
        // only the one page exactly ten before and the one exactly ten after the current index.
        int scrollIndex = t/parentHeight;
        int drawIndex = scrollIndex+1;
        int begin = drawIndex-2;
        int end = drawIndex+2;

        // ImageViewを並べているLinearLayout
        LinearLayout linearLayout = (LinearLayout) getChildAt(0);

        if(begin < 0){
            begin = 0;
        }
        if(linearLayout.getChildCount() < end){
            end = linearLayout.getChildCount();
        }
        for(int i = begin; i < end; i++) {
            linearLayout.getChildAt(i).invalidate();
        }

        // 表示位置から10ページ離れた画像を解放する
        if((scrollIndex - 10) >= 0) {
            setImageViewState(linearLayout, scrollIndex - 10);
        }
        if((scrollIndex + 10) < linearLayout.getChildCount()) {
            setImageViewState(linearLayout, scrollIndex + 10);
        }
    }

    private void setImageViewState(LinearLayout linearLayout, int index) {
        // Marks the page inactive. If its state is 2, it recycles the bitmap, clears the
        // background and image, and sets state 0 so the page loads again on a later draw.
        if(linearLayout == null) return;
        MyImageViewInScrollView imageView = (MyImageViewInScrollView) linearLayout.getChildAt(index);
        PreviewImageInfo imageState = imageView.getImageInfo();
        if(imageState == null) return;
        imageState.setActive(0);
        // 描画済みの場合
        if(imageState.getState() == 2){
            imageView = (MyImageViewInScrollView)linearLayout.getChildAt(index);
            if(imageState.getImage() != null) {
                imageState.getImage().recycle();
            }
            if(imageView!=null) {
                imageView.setBackground(null);
                imageView.setImageBitmap(null);
            }
            imageState.setState(0);
        }
    }
}
