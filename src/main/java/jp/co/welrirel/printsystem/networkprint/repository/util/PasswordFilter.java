/*
 * Input filter for password fields that keeps an incoming chunk only when every character is an
 * ASCII letter, a digit or one of the listed symbols.
 */
package jp.co.welrirel.printsystem.networkprint.repository.util;

import android.text.InputFilter;
import android.text.Spanned;

public class PasswordFilter implements InputFilter {

    /**
     * The check uses all of source and ignores start and end, and dest is never read. Returning
     * source unchanged keeps the input.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source == null) {
            return source;
        }
        String str = source.toString();

        if (str == null) {
            return source;
        }

        // The text is accepted only if removing the allowed characters, anywhere in it, leaves nothing.
        if (str.replaceAll("[a-zA-Z0-9]+","").replaceAll("[!#$%&'()=~|`{+*}<>?_¥@;:,./€£•]+","")
                .replaceAll("\\^","").replaceAll("\\[","")
                .replaceAll("\\]","").replaceAll("-", "")
                .replaceAll("\"","").replaceAll("\\\\","").length() == 0) {
            return source;
        }
        // An empty string drops the whole incoming chunk, so pasting "abc def" inserts nothing
        // because the space is not allowed.
        return "";
    }

}
