/*
 * Shows a modal dialog with a number picker for a single page number from 0 to 999, preset from
 * the value that newInstance stores in the arguments. newInstance must be used to create the
 * dialog, because setNumberPicker reads the "et_single_page" argument while onCreateDialog builds
 * the view. Pressing OK reads the picker and passes its value to the callback registered through
 * setPositiveCallback. If no callback is set, OK does nothing, and Cancel never reports a value.
 */
package jp.co.welrirel.printsystem.networkprint.view.fragment.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.view.common.BaseDialogFragment;

@SuppressWarnings("unused")
public class SinglePageSpecifiedDialogFragment extends BaseDialogFragment {

	private PositiveCallback positiveCallback;
	/**
	 * With 1000 labels ("0" to "999"), the picker's maximum value is 999.
	 */
	private static  final int SINGLE_MAX_INDEX = 1000; // 各種桁数最大数

	/**
	 * The Integer is unboxed by putInt, so passing null throws NullPointerException.
	 */
	public static SinglePageSpecifiedDialogFragment newInstance(Integer value) {
		SinglePageSpecifiedDialogFragment frag = new SinglePageSpecifiedDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("et_single_page", value);

		frag.setArguments(bundle);
		return frag;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Context c = new ContextThemeWrapper(getActivity(), R.style.AppTheme_Contact);

		@SuppressLint("InflateParams")
		final View view = inflater.cloneInContext(c).inflate(R.layout.dialog_single_page_specified,
				getActivity().findViewById(R.id.custom_alert_root), false);
		setNumberPicker(view);

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.upsetting_label_page_specified))
				.setView(view)
				.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						if (null != positiveCallback) {
							// When the base class's isClickable returns false, the click is
							// ignored and no value is reported.
							if (!isClickable()) {
								return;
							}
							NumberPicker numberPicker = view.findViewById(R.id.numberPicker_single);
							int value = numberPicker.getValue();
							// This dialog always passes false as the second argument.
							positiveCallback.callBack(value, false);
						}
					}
				}).setNegativeButton(getResources().getString(R.string.button_cancel), null);

		// Back presses and outside touches do not close the dialog, so only OK or Cancel can close
		// it.
		setCancelable(false);
		return builder.create();
	}

	public void setNumberPicker(View view){

		int value = getArguments().getInt("et_single_page");

		NumberPicker picker = view.findViewById(R.id.numberPicker_single);
		picker.setMinValue(0);
		String[] strSingleValues = new String[SINGLE_MAX_INDEX];
		for(int i = 0; i < strSingleValues.length; i++) {
			strSingleValues[i] = Integer.toString(i);
		}
		// The range is set before setValue and setDisplayedValues, so that the label array length
		// (1000) equals max minus min plus one.
		picker.setMaxValue(strSingleValues.length - 1);
		picker.setValue(value);
		picker.setDisplayedValues(strSingleValues);
		setNumberPickerTextColor(picker, ContextCompat.getColor(getActivity(), R.color.colorBlack));

	}

	public void setPositiveCallback(PositiveCallback positiveCallback) {
		this.positiveCallback = positiveCallback;
	}

	/**
	 * Callers subclass this and override callBack; the default body ignores the value.
	 */
	public static class PositiveCallback {

		public void callBack(int value, boolean isShort) {
		}
	}

}
