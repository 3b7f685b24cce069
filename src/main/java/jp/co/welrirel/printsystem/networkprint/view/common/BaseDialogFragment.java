/*
 * Base for dialogs that adds a double-tap guard and a helper to recolor NumberPicker text. The
 * guard keeps one static timestamp shared by every instance, so a tap within 500 ms of the last
 * accepted tap on any such dialog is refused.
 */
package jp.co.welrirel.printsystem.networkprint.view.common;

import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import java.lang.reflect.Field;

/**
 * DialogFragment base class.
 */
public class BaseDialogFragment extends DialogFragment {
    /* 連続タップ防止用、一回目のタップされた時間(ミリ秒) */
    private static long mOldClickTime = 0L;

    /** SetmOldClickTime. */
    private static void setmOldClickTime(long time) {
        mOldClickTime = time;
    }

    /**
     * ボタンが押せるかどうかを判定する.
     * @return true: 押せる
     */
    protected boolean isClickable() {
        long currentClickTime = System.currentTimeMillis();
        // Example: the last accepted tap was at 1000 ms. A tap at 1300 gives 300, which is under
        // 500, so it is refused and the stored time stays. A tap at 1600 gives 600, so it is
        // accepted and stored. The first call passes because the stored time starts at zero.
        long elapsedTME = currentClickTime - mOldClickTime;
        if (elapsedTME < 500) {
            // 連続タップの場合
            return false;
        }
        setmOldClickTime(currentClickTime);
        return true;
    }

    /**
     * NumberPickerのTextColorを変更する.
     *
     * @param numberPicker 変更対象のNumberPickerのwidget
     * @param color        変更後のTextColor
     */
    public static void setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            // Only EditText children are handled, so the color is set once for each such child.
            if (!(child instanceof EditText)) {
                continue;
            }
            try {
                // Reflection reaches the picker's private wheel Paint, so the wheel values and the
                // EditText text both get the color.
                Field selectorWheelPaintField = numberPicker.getClass()
                        .getDeclaredField("mSelectorWheelPaint");
                selectorWheelPaintField.setAccessible(true);
                ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                ((EditText) child).setTextColor(color);
                numberPicker.invalidate();
            } catch (Exception e) {
                // Any failure, such as the field not existing, is logged and the loop carries on.
                Log.e("Exception", "setNumberPickerTextColor", e);
            }
        }
    }
}
