/*
 * Null-tolerant helpers that fragments call to update Android widgets. Most setters do nothing
 * when the target view is null, so callers may pass views that were never found or were already
 * released. The image setters also swallow decoding errors by clearing the ImageView. Two helpers
 * map a FileType to resources: getFileCategory returns a string id for a label, and
 * setPrintTypeTextView sets both the text and the background of a badge. The class holds no state
 * and cannot be instantiated.
 */
package jp.co.welrirel.printsystem.networkprint.view.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.repository.util.FileType;
import jp.co.welrirel.printsystem.networkprint.usecase.image.ImageUtils;

/**
 * Fragmentのユーティリティクラス
 */
public class FragmentUtils {

    /**
     * The constructor is private, so only the static members are used.
     */
    private FragmentUtils() {
    }

    /**
     * TextViewに安全にテキストを設定する。
     *
     * @param p_textView  テキストを設定するTextView
     * @param p_strString 設定するテキスト
     */
    public static void setTextSafe(TextView p_textView, String p_strString) {
        if (p_textView != null) {
            p_textView.setText(p_strString);
        }
    }

    /**
     * EditTextに安全にテキストを設定する。
     *
     * @param p_editText 設定する対照のEditText
     * @param p_strText  設定するテキスト
     */
    public static void setTextSafe(EditText p_editText, String p_strText) {
        if (p_editText != null) {
            p_editText.setText(p_strText);
        }
    }

    /**
     * EditTextから入力文字列を取得する。
     *
     * @param p_editText 対象のEditText
     * @return 入力文字列、EditTextがnullの場合は空文字
     */
    public static String getTextSafe(EditText p_editText) {
        if(p_editText == null) {
            // A null view yields an empty string, never null, so callers can chain string methods
            // on the result.
            return "";
        } else {
            return p_editText.getText().toString();
        }
    }

    /**
     * Viewの表示状態を安全に設定する。<br>
     *
     * @param p_view 対象View
     * @param intVisibility 表示状態
     */
    public static void setVisibleSafe(View p_view, int intVisibility) {
        if (p_view != null) {
            p_view.setVisibility(intVisibility);
        }
    }

    /**
     * Viewの表示状態を安全に設定する。
     *
     * @param p_view    対象View
     * @param p_blVisible 表示場合にtrue、非表示の場合にfalse
     */
    public static void setVisibleSafe(View p_view, boolean p_blVisible) {

        // false maps to GONE rather than INVISIBLE, so a hidden view also gives up its layout
        // space.
        int visibility = p_blVisible ? View.VISIBLE : View.GONE;
        setVisibleSafe(p_view, visibility);
    }

    /**
     * チェック状態にするかを取得する。
     *
     * @param p_checkBox 対象のCheckBox
     * @return チェック時にtrue、未チェック時にfalse
     */
    public static boolean isChecked(CheckBox p_checkBox) {
        // A null CheckBox counts as unchecked.
        return p_checkBox != null && p_checkBox.isChecked();
    }

    /**
     * CheckBoxの状態を安全に変更する。
     *
     * @param p_checkBox        対象のCheckBox
     * @param p_blChecked       チェック状態にする場合にtrue、未チェック状態にする場合にfalse
     */
    public static void setCheckBoxSafe(CheckBox p_checkBox, boolean p_blChecked) {
        // Changing the state in code still fires any OnCheckedChangeListener set on the box.
        if (p_checkBox != null) {
            p_checkBox.setChecked(p_blChecked);
        }
    }

    /**
     * RadioGroupの状態を安全に変更する。
     *
     * @param p_radioGroup 対象のRadioGroup
     */
    public static void setCheckRadioButtonSafe(RadioGroup p_radioGroup, int id) {
        if (p_radioGroup != null) {
            // On a RadioGroup, passing -1 clears the selection instead of checking a button.
            p_radioGroup.check(id);
        }
    }

    /**
     * 色情報を安全に変更する。
     *
     * @param p_textView 対象のテクストView
     * @param p_color    変更後の色
     */
    public static void setTextColorSage(TextView p_textView, int p_color) {

        if (p_textView != null) {
            p_textView.setTextColor(p_color);
        }
    }

    /**
     * ImageViewの画像を安全に変更する。
     *
     * @param p_imageView 対象のImageView
     * @param p_intId     変更後の画像ID
     */
    public static void setImageSafe(ImageView p_imageView, int p_intId) {
        if (p_imageView != null) {
            p_imageView.setImageResource(p_intId);
        }
    }

    /**
     * ImageViewの画像を安全にパス情報から変更する。
     *
     * @param p_imageView ImageView
     * @param p_strPath   変更後の画像をファイルのパス
     */
    public static void setImageByFile(ImageView p_imageView, String p_strPath) {
        if (p_imageView != null) {
            try {
                // The target size is the view's current width and height, which are 0 when the
                // view has not been laid out yet. They are passed to ImageUtils unchanged.
                Bitmap bmp = ImageUtils.getImageByPath(p_strPath, p_imageView.getWidth(), p_imageView.getHeight());
                // A null result leaves the image already shown in place; only an exception clears
                // it.
                if (bmp != null) {
                    p_imageView.setImageBitmap(bmp);
                }
            } catch (Exception e) {
                // Noサムムネイル画像を表示
                p_imageView.setImageBitmap(null);
                // Both the bitmap and the drawable are cleared, so the view shows nothing rather
                // than an old image.
                p_imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * ImageViewの画像を安全にByte列情報から変更する。
     *
     * @param p_imageView 対象のImageView
     * @param p_abytData  変更後の画像データ
     */
    public static void setImageByFile(ImageView p_imageView, byte[] p_abytData) {
        if (p_imageView != null) {
            try {
                // Same flow as the path overload, but the image is decoded from the bytes in
                // memory.
                Bitmap bmp = ImageUtils.getImageByPath(p_abytData, p_imageView.getWidth(), p_imageView.getHeight());
                if (bmp != null) {
                    p_imageView.setImageBitmap(bmp);
                }
            } catch (Exception e) {
                // Noサムムネイル画像を表示
                p_imageView.setImageBitmap(null);
                p_imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * ImageViewの画像を安全にBitmap情報から変更する。
     *
     * @param p_imageView 対象のImageView
     * @param p_bmp       変更後の画像
     */
    public static void setImageByBitmap(ImageView p_imageView, Bitmap p_bmp) {
        // A null bitmap is ignored and the current image is kept, unlike the exception path below,
        // which clears it.
        if (p_imageView != null && p_bmp != null) {
            try {
                p_imageView.setImageBitmap(p_bmp);
            } catch (Exception e) {
                // Noサムムネイル画像を表示
                p_imageView.setImageBitmap(null);
                p_imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * Buttonの有効状態を設定する。
     *
     * @param p_button   対象のボタン
     * @param blEnabled 活性化状態にするか、true：活性化状態、false：非活性化状態
     */
    public static void setEnableButtonSafe(Button p_button, boolean blEnabled) {

        if (p_button != null) {
            p_button.setEnabled(blEnabled);
        }
    }

    /**
     * ViewのOnClickListenerに安全にリスナーを設定する。
     *
     * @param p_view                 対象のView
     * @param p_onClickListener リスナー
     */
    public static void setClickListenerSafe(View p_view, View.OnClickListener p_onClickListener) {

        if (p_view != null) {
            // A null listener clears any listener already set.
            p_view.setOnClickListener(p_onClickListener);
        }
    }

    /**
     * Stringがnullまたは""かどうかを確認する。
     *
     * @param p_strValue 対象文字列
     * @return nullまたは""の場合にtrue、それ以外はfalse
     */
    public static boolean isEmpty(String p_strValue) {
        // Whitespace-only strings such as " " count as non-empty.
        return p_strValue == null || p_strValue.isEmpty();
    }

    /**
     * ファイルカテゴリ（写真、Doc、ハガキ、文字列）を取得する。
     *
     * @param fileType ファイルタイプ
     * @return ファイルカテゴリ
     */
    public static int getFileCategory(FileType fileType) {
        // A null fileType, or any type other than the four listed, falls through to
        // R.string.space. Both postcard types share one label.
        if (fileType == FileType.PHOTO) {
            return R.string.detail_label_image;
        } else if (fileType == FileType.DOCUMENT) {
            return R.string.detail_label_doc;
        } else if (fileType == FileType.PHOTO_POSTCARD || fileType == FileType.DOC_POSTCARD) {
            return R.string.detail_label_postcard_print;
        } else {
            return R.string.space;
        }
    }

    /**
     * プリント種類のテキストビューの文字列設定など。
     *
     * @param textView 対象のTextView
     * @param fileType ファイルタイプ
     */
    public static void setPrintTypeTextView(TextView textView, FileType fileType) {
        int resourceIdTxt;
        int resourceIdBackgroundDrawabe;

        // Neither argument is null-checked, unlike the Safe helpers, so both must be non-null. The
        // postcard test runs first, so a type for which both isPostCard() and isDocument() hold
        // gets the postcard badge.
        if (fileType.isPostCard()) {
            //ハガキ
            resourceIdTxt = R.string.showbox_label_post;
            resourceIdBackgroundDrawabe = R.drawable.bg_icon_post;
        } else if (fileType.isDocument()) {
            //Document or OfficeDocument
            resourceIdTxt = R.string.showbox_label_doc;
            resourceIdBackgroundDrawabe = R.drawable.bg_icon_doc;
        } else {
            //Photo
            resourceIdTxt = R.string.showbox_label_image;
            resourceIdBackgroundDrawabe = R.drawable.bg_icon_img;
        }

        // Text and background are always set as a pair, taken from the same branch.
        textView.setText(resourceIdTxt);
        textView.setBackgroundResource(resourceIdBackgroundDrawabe);
    }
}
