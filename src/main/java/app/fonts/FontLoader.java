/*
 * Produces a Typeface for the given Context.
 */
package app.fonts;

import android.content.Context;
import android.graphics.Typeface;

public interface FontLoader {
    Typeface loadTypeface(Context context);
}
