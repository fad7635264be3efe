/*
 * Holds a string either as a string resource id or as a CharSequence, passing the value up to
 * StringStyle.
 */
package app.style;

import androidx.annotation.StringRes;

import holder.StringStyle;

public class StringStyler extends StringStyle {
    public StringStyler(@StringRes int val) {
        super(val);
    }

    public StringStyler(CharSequence val) {
        super(val);
    }
}
