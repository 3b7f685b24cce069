/*
 * Lets the user pick a number of days from 1 to 30 on a single NumberPicker inside an AlertDialog
 * that cannot be cancelled. The starting count comes from the arguments. The wheel works on
 * zero-based indices, so the count is shifted down by one when shown and back up by one when OK
 * passes it to the registered PositiveCallback.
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
 * 数日間指定ダイアログ
 */
public class SeveralDaysDialogFragment extends BaseDialogFragment {

    /** NumberPickerの表示最大値  */
    private static final int SEVERAL_DAYS_MAX_INDEX = 30;

    /** OKボタンの押下を判定する */
    private PositiveCallback positiveCallback;

    /**
     * The count is unboxed, so it must be non-null, and it should lie between 1 and 30 to map onto
     * a wheel position.
     */
    public static SeveralDaysDialogFragment newInstance(Integer SeveralDays) {
        SeveralDaysDialogFragment frag = new SeveralDaysDialogFragment();
        Bundle args = new Bundle();
        args.putInt("several_days", SeveralDays);
        frag.setArguments(args);
        return frag;
    }

    /*
     * ダイアログの生成
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final View view =  ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Contact))
                .inflate(R.layout.dialog_several_days_specified,
                        getActivity().findViewById(R.id.custom_alert_root), false);

        // 画面内のNumberPickerを設定する。
        setNumberPicker(view);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.upsetting_label_several_days)).setView(view).setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	// With no callback registered, OK only closes the dialog.
            	if (positiveCallback != null) {
                	if(!isClickable()) {
                	    return;
        	        }
                    NumberPicker numberPicker_Several_Days = view.findViewById(R.id.numberPicker_Several_Days);
                    int several_days = numberPicker_Several_Days.getValue();
                    // Index 0 to 29 becomes 1 to 30, undoing the shift made in setNumberPicker.
                    positiveCallback.callBack(several_days+1);
                }
            }
        }).setNegativeButton(getResources().getString(R.string.button_cancel), null);
        setCancelable(false); //キャンセル無効設定
        return builder.create();
    }

    /** 日数を設定するNumberPickerの入力範囲の設定を行う
     *
     */
    public void setNumberPicker(final View view) {

        int several_days = getArguments().getInt("several_days");

        NumberPicker numberPicker_Several_Days = view.findViewById(R.id.numberPicker_Several_Days);

        //Several Days
        String[] list_Several_Days = new String[SEVERAL_DAYS_MAX_INDEX];

        // Puts labels "1" to "30" at indices 0 to 29.
        for (int i = 0; i < SEVERAL_DAYS_MAX_INDEX; i++) {
            list_Several_Days[i] = Integer.toString(i+1);
        }

        // The minimum stays at NumberPicker's default of 0, giving 30 positions that match the 30
        // labels.
        numberPicker_Several_Days.setMaxValue(SEVERAL_DAYS_MAX_INDEX-1);

        //現在値を設定する
        numberPicker_Several_Days.setDisplayedValues(list_Several_Days);
        // A count of 7 selects index 6, which shows "7".
        numberPicker_Several_Days.setValue(several_days-1);
        //文字色
        setNumberPickerTextColor(numberPicker_Several_Days, ContextCompat.getColor(getActivity(), R.color.colorBlack));
    }

	public void setPositiveCallback(PositiveCallback positiveCallback) {
		this.positiveCallback = positiveCallback;
	}

    public static class PositiveCallback {
        /**
         * Does nothing by default, so the chosen count is used only by a subclass that overrides
         * it.
         */
        public void callBack(int several_days){
        }
    }

}
