/*
 * Shows an image that can be zoomed and panned. A GestureDetector sends this view's touch events
 * back to its own listener methods. A double tap while scaleFlag is 0 scales the current image
 * matrix by 1.5 and centers it. The next double tap shows the attached ListView, hides this view
 * and resets the flag. Drags shift the image within limits, and single taps fade the attached
 * LinearLayout out or in; both attachments are skipped while null.
 */
package jp.co.welrirel.printsystem.networkprint.view.custom.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ズーム可能なimageView
 */
public class MyZoomImageView extends AppCompatImageView 
	implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    /**
     * Created in initialize by every constructor; it calls back into this instance for each
     * recognized gesture.
     */
    private GestureDetector mGestureDetector;
    /**
     * Reused by onScroll to build each translated matrix before it is passed to setImageMatrix.
     */
    private Matrix matrix = new Matrix();
    /**
     * 0 means not zoomed; onDoubleTap sets 1 after zooming, and any non-zero value makes the next
     * double tap leave the zoomed view.
     */
    private int scaleFlag = 0;
    private ListView listView = null;
    private LinearLayout topLayout = null;

    public MyZoomImageView(Context context) {
        super(context);
        initialize(context);
    }

    public MyZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public MyZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context){
    	mGestureDetector = new GestureDetector(context, this);
    }
    
    /**
     * 描画後に再描画を要求する
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        invalidate();
    }

    /**
     * タッチイベント
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) {
	     // ジェスチャ処理
	     if (mGestureDetector.onTouchEvent(event)) {
	    	 Log.d("onTouchEvent"," ");
	    	 return true;
	     }
	     // Events the detector does not consume fall back to the default ImageView handling.
	     return super.onTouchEvent(event);
	}

	/**
	 * ダブルタップイベント
	 * 未拡大なら1.5倍に拡大して中央に配置し、拡大中ならリストビューに戻る
	 */
    public boolean onDoubleTap(MotionEvent event) {
		if(scaleFlag==0){
			Rect l_imgBounds = null;
			  // A local copy of the current image matrix, not the shared field, so the 1.5 factor
			  // multiplies whatever scale is already applied.
			  Matrix matrix = new Matrix();
			  matrix.set(getImageMatrix());
			  float[] values = new float[9];
			  matrix.getValues(values);
			  float l_scaleFactorX = (float) 1.5;
			  float l_scaleFactorY = (float) 1.5;
			  values[Matrix.MSCALE_X] = l_scaleFactorX * values[Matrix.MSCALE_X]; // new X-scale factor
			  values[Matrix.MSCALE_Y] = l_scaleFactorY * values[Matrix.MSCALE_Y]; // new Y-scale factor
			  Drawable l_imgDrawable = this.getDrawable();
			  if (l_imgDrawable != null) {
			   l_imgBounds = l_imgDrawable.getBounds();
			  }
			  int l_imgHeight = 0, l_imgWidth = 0;
			  if (l_imgBounds != null) {
			   // 画像元サイズ
			   l_imgHeight = l_imgBounds.height();
			   l_imgWidth = l_imgBounds.width();
			  }
			  float l_clipX = 0;
			  // Centers the scaled image: view width 1080, drawable width 800 and scale 1 give
			  // scale 1.5, scaled width 1200 and offset (1080 - 1200) / 2 = -60. With no drawable
			  // the size stays 0 and the offset is half the view size.
			  l_clipX = (this.getWidth() - values[Matrix.MSCALE_X] * l_imgWidth) / 2;
			  float l_clipY = 0;
			  l_clipY = (this.getHeight() - values[Matrix.MSCALE_Y] * l_imgHeight) / 2;
			  values[Matrix.MTRANS_X] = l_clipX; // set translate so zoomed part is visible (centered)
			  values[Matrix.MTRANS_Y] = l_clipY;
			  matrix.setValues(values);
			  setImageMatrix(matrix);
			  scaleFlag = 1;
		}
		else{
			if(this.listView != null){
				this.listView.setVisibility(View.VISIBLE);
			}
			// Hiding this view and resetting the flag means the next double tap zooms again,
			// starting from the current matrix.
			setVisibility(View.INVISIBLE);
			this.scaleFlag=0;
		}		
		
        return true;
    }

    /**
     * 現在はなにもしない
     */
	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		return false;
	}

	/**
	 * シングルタップ
	 */
    public boolean onSingleTapConfirmed(MotionEvent event) {
        	if(this.topLayout != null){

    		AlphaAnimation animation = null;

        		// The layout's enabled flag records whether it is currently shown, so it is
        		// flipped before the matching fade starts.
        		if(this.topLayout.isEnabled() == true){
        		this.topLayout.setEnabled(false);
        		animation = new AlphaAnimation(1, 0); //ホワイト→透明
    		}else{
        		this.topLayout.setEnabled(true);
    	    	animation = new AlphaAnimation(0, 1); //透明→ホワイト
    		}
    		animation.setDuration(500);
	    	animation.setRepeatCount(0);
	    	// Keeps the end alpha after the 500 ms fade, so the layout stays transparent or
	    	// opaque.
	    	animation.setFillAfter(true);

	    	this.topLayout.startAnimation(animation);
    	}
        return true;
    }

    /**
     * タッチ開始
     */
	@Override
	public boolean onDown(MotionEvent event) {
		// Returning true claims the down event, which the detector needs before it reports the
		// scroll and tap callbacks that follow.
		return true;
	}

    /**
	 * 現在はなにもしない
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return true;
	}

	/**
	 * 長押し
	 */
	@Override
	public void onLongPress(MotionEvent event) {
	}

	/**
     * ドラッグ
     */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		 float[] values = new float[9];
		  final Matrix imageMatrix = this.getImageMatrix();
		  imageMatrix.getValues(values);

		  Drawable d = this.getDrawable();
		  Rect bounds = d.getBounds();

		  // Size of the image as currently drawn, in view pixels.
		  final int h = (int) (bounds.height() * values[Matrix.MSCALE_Y]);
		  final int w = (int) (bounds.width() * values[Matrix.MSCALE_X]);

		  int width = this.getWidth();
		  int height = this.getHeight();

		  float dx = 0;
		  float dy = 0;

		  // An axis moves only when the scaled image is at least as large as the view on that
		  // axis; otherwise its offset stays 0. distanceX and distanceY are old minus new finger
		  // position, so they are negated to follow the finger.
		  if (width <= w) {// image is wider than screen
		   dx = getMove((0 - distanceX), (0 - distanceX), w, width, (int) values[Matrix.MTRANS_X]);
		  }
		  if (height <= h) {
		   dy = getMove((0 - distanceY), (0 - distanceY), h, height, (int) values[Matrix.MTRANS_Y]);
		  }

		  // Copies the current image matrix into the shared field and adds the limited offset on
		  // top of its existing translation.
		  final Matrix m = this.matrix;
		  m.set(imageMatrix);
		  m.postTranslate(dx, dy);
		  this.setImageMatrix(m);
		  return true;
	}

	/**
	 * プレス表示（何もしない）
	 */
	@Override
	public void onShowPress(MotionEvent event) {
	}
	
	/**
	 * カスタムなし
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return true;
	}
	
	/**
	 * リストビュー
	 */
	public ListView getListView(){
		return listView;
	}
	
	public void setListView(ListView listView){
		this.listView = listView;
	}
	
	/**
	 * トップレイアウト
	 */
	public LinearLayout getTopLayout(){
		return topLayout;
	}
	
	public void setTopLayout(LinearLayout topLayout){
		this.topLayout = topLayout;
	}	
	
	/**
	 * スクロール用のメソッド
	 * 画像の端が表示領域の内側に入らないように移動量を制限する
	 * @param x 移動量
	 * @param mx 制限しない場合の移動量
	 * @param l 画像サイズ
	 * @param dm 表示領域サイズ
	 * @param cv 現在の位置
	 * @return 移動量
	 */
	private float getMove(float x, float mx, int l, int dm, int cv) {

		     float result = 0;

		     // cal is where the image's far edge sits: current offset plus drawn size.
		     int cal = cv + l;
		     float dmf = (float) dm;
		     float cvf = (float) cv;
		     
		     // Image 1500, view 1000 and offset -200 give cal 1300. A move of 100 passes both
		     // checks and is returned unchanged. A move of 300 would put the near edge at 100, so
		     // it becomes 200 and the edge sits at 0. A move of -400 would put the far edge at
		     // 900, so it becomes 1000 - 1300 = -300 and the far edge meets the view's edge.
		     if (x + cal <= dmf) {

		       //右端に当たった！
		       result = dmf - cal;//right
		     }
		     else if (0 <= x + cvf) {
		       //左端に当たった！
		      result = 0 - cvf;
		     }
		     else { //そのまま移動
		     result = mx;
		     }
		     return result;
	}

}
