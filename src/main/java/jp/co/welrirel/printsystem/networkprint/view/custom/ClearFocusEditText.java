/*
 * Hooks the two points where the keyboard closes, onKeyPreIme and onEditorAction, and calls
 * clearFocus in each while keeping the base behaviour; the three constructors only pass through to
 * the base view.
 */
package jp.co.welrirel.printsystem.networkprint.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * ソフトキーボードを閉じたときにフォーカスを外すEditText
 * (戻るキーでキーボードを閉じたとき、またはIMEの完了・次へ等を押したとき)。
 * フォーカスが外れるとOnFocusChangeListenerに通知され、入力中に隠した登録ボタンが再表示される。
 */
public class ClearFocusEditText extends AppCompatEditText {

    public ClearFocusEditText(Context context) {
        super(context);
    }

    public ClearFocusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearFocusEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // 戻るキーでキーボードが閉じられる
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Acting only on ACTION_UP clears focus once per press, and the event is still passed
            // on so the keyboard closes.
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onEditorAction(int actionCode) {
        // The base action runs first; NONE and UNSPECIFIED are skipped because they carry no
        // action.
        super.onEditorAction(actionCode);
        // 完了などのアクションでキーボードが閉じられる
        if (actionCode != EditorInfo.IME_ACTION_NONE && actionCode != EditorInfo.IME_ACTION_UNSPECIFIED) {
            clearFocus();
        }
    }
}
