/*
 * Image view that sets its scale type to FIT_CENTER in every constructor, so images are fitted
 * inside the view and centered; init is public and can be called again to restore that mode.
 */
package jp.co.welrirel.printsystem.networkprint.view.custom.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class ScalableImageView extends AppCompatImageView {
    public ScalableImageView(Context context) {
        super(context);
        init();
    }

    public ScalableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init(){
        setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}
