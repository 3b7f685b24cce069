/*
 * Animation listener that puts the given ImageView back to FIT_CENTER whenever an animation ends,
 * so the image is fitted and centered again; start and repeat do nothing.
 */
package jp.co.welrirel.printsystem.networkprint.view.custom.listener;

import android.view.animation.Animation;
import android.widget.ImageView;

public class PageFeedAnimationListener implements Animation.AnimationListener{
    private ImageView imageView;

    public PageFeedAnimationListener(ImageView imageView){
        this.imageView = imageView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
