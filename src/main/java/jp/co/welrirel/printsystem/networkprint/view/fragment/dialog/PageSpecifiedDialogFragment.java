/*
 * Lets the user pick a start page and an end page with two NumberPickers inside an AlertDialog
 * that cannot be cancelled. Start and end arrive through the arguments, and setNumberPicker builds
 * the wheels. OK hands the picked values and an error flag to the PositiveCallback registered
 * through setPositiveCallback. The end wheel has a blank first slot meaning no end page, so its
 * raw value is the page number plus one.
 */
package jp.co.welrirel.printsystem.networkprint.view.fragment.dialog;

import androidx.core.content.ContextCompat;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.view.common.BaseDialogFragment;

/**
 * ページ指定ダイアログ
 */
public class PageSpecifiedDialogFragment extends BaseDialogFragment {

    /** FromのNumberPickerの表示最大値  */
    private static final int FROM_MAX_INDEX = 1000;

    /** ダイアログ表示値 max */
    private static final String PAGE_SPECIFIED_MAX = "999";

    /** 以降のNumberPickerの位置を示す */
    private NumberPicker numberTo = null;

    /** OKボタンの押下を判定する */
    private PositiveCallback positiveCallback;

    /**
     * Both values are unboxed, so neither may be null. An end page of 0 means no end is set.
     */
    public static PageSpecifiedDialogFragment newInstance(Integer startPage, Integer endPage) {
        PageSpecifiedDialogFragment frag = new PageSpecifiedDialogFragment();
        Bundle args = new Bundle();

        args.putInt("et_start_page", startPage);
        args.putInt("et_end_page", endPage);

        frag.setArguments(args);
        return frag;
    }

    /**
     * ダイアログの生成
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view =  ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Contact))
                .inflate(R.layout.dialog_page_specified,
                        getActivity().findViewById(R.id.custom_alert_root), false);

        // 画面内のNumberPickerを設定する。
        setNumberPicker(view);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.upsetting_label_page_specified)).setView(view).setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // With no callback registered, OK only closes the dialog.
                if (positiveCallback != null) {
                	if(!isClickable()) {
                	    return;
        	        }
                	//開始、終了頁の取得
                    NumberPicker numberPicker_from = view.findViewById(R.id.numberPicker_from);
                    int spinner_Value_From = numberPicker_from.getValue();
                    NumberPicker numberPicker_to = view.findViewById(R.id.numberPicker_to);
                    // This is the raw wheel index: 0 is the blank slot, and any other index is the
                    // shown page plus one.
                    int spinner_Value_To = numberPicker_to.getValue();
                    //エラー判定設定
                    boolean is_error =false;
                    // Flags an end page below the start, while equal pages pass. E.g. start 5 with
                    // the end showing 5 gives 5 >= 6, so no error; with the end showing 4 it gives
                    // 5 >= 5, an error. A blank end never errors.
                    if((spinner_Value_From >= spinner_Value_To) && (spinner_Value_To != 0)){
                        is_error =true;
                    }

                    // end_value is passed raw, still offset by one, with 0 for a blank end.
                    positiveCallback.callBack(spinner_Value_From,spinner_Value_To,is_error);
                }
            }
        }).setNegativeButton(getResources().getString(R.string.button_cancel), null);
        setCancelable(false); //キャンセル無効設定
        return builder.create();
    }

    /** ページを設定するNumberPickerの入力範囲の設定を行う
     *
     */
    public void setNumberPicker(final View view) {

        int et_start_page = getArguments().getInt("et_start_page");
        int et_end_page = getArguments().getInt("et_end_page");
        NumberPicker numberFrom = view.findViewById(R.id.numberPicker_from);
        numberTo = view.findViewById(R.id.numberPicker_to);

        //From
        numberFrom.setMinValue(0);
        numberTo.setMinValue(0);

        String[] list_From = new String[FROM_MAX_INDEX];
        String[] list_To = new String[FROM_MAX_INDEX+1];
        // Index 0 of the end wheel is the blank slot meaning no end page.
        list_To[0] = " ";

        // Puts start labels 0 to 998 at indices 0 to 998, and end labels 0 to 998 at indices 1 to
        // 999, one place later.
        for (int i = 1; i < FROM_MAX_INDEX; i++) {
            list_From[i-1] = Integer.toString(i-1);
            list_To[i] = Integer.toString(i-1);
        }

        // The last slots show 999, so a start index equals its page and an end index is its page
        // plus one.
        list_From[FROM_MAX_INDEX-1] = PAGE_SPECIFIED_MAX;
        list_To[FROM_MAX_INDEX] = PAGE_SPECIFIED_MAX;

        numberFrom.setMaxValue(FROM_MAX_INDEX-1);
        numberTo.setMaxValue(FROM_MAX_INDEX);

        //現在値を設定する
        numberFrom.setValue(et_start_page);
        // A stored end of 0 selects the blank slot; an end of 5 selects index 6, which shows 5.
        if(et_end_page == 0) {
            numberTo.setValue(0);
        } else {
            numberTo.setValue(et_end_page+1);
        }

        numberFrom.setDisplayedValues(list_From);
        numberTo.setDisplayedValues(list_To);
        //文字色
        setNumberPickerTextColor(numberFrom, ContextCompat.getColor(getActivity(), R.color.colorBlack));
        setNumberPickerTextColor(numberTo, ContextCompat.getColor(getActivity(), R.color.colorBlack));

        //イベントリスナー
        numberFrom.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                int start_value = ((NumberPicker) view.findViewById(R.id.numberPicker_to)).getValue();

                // If the end is set and the new start reaches it, the end moves to newVal+1, which
                // shows the same page as the start. E.g. with the end showing 3 (index 4), moving
                // the start to 4 pulls the end up to show 4.
                if(start_value != 0 && newVal >= start_value){
                    numberTo.setValue(newVal+1);
                }
            }
        });
    }

    public void setPositiveCallback(PositiveCallback positiveCallback) {
        this.positiveCallback = positiveCallback;
    }

    public static class PositiveCallback {

        /**
         * Does nothing by default, so the values are used only by a subclass that overrides it.
         */
        public void callBack(int start_value,int end_value,boolean is_error) {
        }
    }

}
