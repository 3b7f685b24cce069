/*
 * Shows a list dialog that cannot be cancelled. Its title, items, icons and optional font size
 * travel in the fragment arguments, so they survive recreation. A tap forwards the row index to
 * the target fragment, which must implement Callback.
 */
package jp.co.welrirel.printsystem.networkprint.view.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.co.welrirel.printsystem.networkprint.view.common.BaseDialogFragment;

/**
 * リスト選択ダイアログのフラグメントクラス。
 * キャンセルボタンは無効。
 */
public class ListDialogFragment extends BaseDialogFragment {

    public static ListDialogFragment newInstance(CharSequence title, String[] items, int[] icons) {

        ListDialogFragment frag = new ListDialogFragment();
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putStringArray("items", items);
        args.putIntArray("icons", icons);
        frag.setArguments(args);
        return frag;
    }
    /**
     * Adds the font size. The three-argument factory leaves it out, and getFloat then returns 0,
     * which keeps the default text size.
     */
    public static ListDialogFragment newInstance(CharSequence title, String[] items, int[] icons, float fontSize) {

        ListDialogFragment frag = new ListDialogFragment();
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putStringArray("items", items);
        args.putIntArray("icons", icons);
        args.putFloat("font", fontSize);
        frag.setArguments(args);
        return frag;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        CharSequence title = getArguments().getCharSequence("title");
        String[] items = getArguments().getStringArray("items");
        int[] icons = getArguments().getIntArray("icons");
        float fontSize = getArguments().getFloat("font");
        ArrayAdapterWithIcon adapter =
                new ArrayAdapterWithIcon(getActivity(), items, icons, fontSize);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               	if(!isClickable()) {
            	    return;
    	        }
                // The target fragment must be set and must implement Callback, or this tap throws.
                Callback callback = (Callback) getTargetFragment();
                callback.onDialogListSelected(which);
            }
        });
        // This applies to the fragment, so neither the back key nor an outside touch dismisses the
        // dialog; only a row tap closes it.
        setCancelable(false); //キャンセル無効設定
        return builder.create();
    }

    public interface Callback {

        /**
         * which is the zero-based position in the items array.
         */
        void onDialogListSelected(int which);
    }
}
