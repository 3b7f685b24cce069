/*
 * Fills the platform select_dialog_item layout with strings. Each row can optionally get an icon
 * on its start side and a custom text size, for use in list dialogs.
 */
package jp.co.welrirel.printsystem.networkprint.view.fragment.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * アイコン付きのAdapter
 */
public class ArrayAdapterWithIcon extends ArrayAdapter<String> {

    /**
     * Drawable resource ids matched to items by position. The array may be null or shorter than
     * the item list.
     */
    private int[] images;
    private float fontSize;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param items アイテムリスト
     * @param images アイテムの画像リスト
     */
    public ArrayAdapterWithIcon(Context context, String[] items, int[] images) {
        super(context, android.R.layout.select_dialog_item, items);
        this.images = images;
        // 0 means no override, because getView only applies sizes above zero and otherwise keeps
        // the layout's own text size.
        this.fontSize = 0;
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param items アイテムリスト
     * @param images アイテムの画像リスト
     * @param fontSize フォントサイズ
     */
    public ArrayAdapterWithIcon(Context context, String[] items, int[] images, float fontSize) {
        super(context, android.R.layout.select_dialog_item, items);
        this.images = images;
        this.fontSize = fontSize;
    }

    /**
     * Viewを取得する。
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textview = view.findViewById(android.R.id.text1);
        if (fontSize > 0) {
            textview.setTextSize(fontSize);
        }

        if (images != null && images.length != 0) {
            // Rows past the end of images get no icon, but they still receive the icon padding
            // below.
            if (position < images.length) {
                textview.setCompoundDrawablesRelativeWithIntrinsicBounds(images[position], 0, 0, 0);
            }
            // アイコンとアイテム間の幅
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
            // The padding is 12 dp converted to pixels for the screen, e.g. 24 px at density 2.0.
            textview.setCompoundDrawablePadding(padding);
        }

        return view;
    }
}
