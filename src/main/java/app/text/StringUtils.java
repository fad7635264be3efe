package app.text;

import android.content.Context;
import android.text.TextUtils;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Null-safe string checks and small formatting helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * String.format with the default locale, e.g. for URL and analytics screen templates.
     */
    public static String format(String template, Object... args) {
        return String.format(template, args);
    }

    /**
     * True for null and "".
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * True for null, "" and text of whitespace only.
     */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    /**
     * Drops the accents, so "Über" gives "Uber" and sorts and groups under U. Null gives "".
     */
    public static String normalize(String s) {
        if (s == null) {
            return "";
        }
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /**
     * The non-null parts one after another, so the result is empty when every part is null or
     * empty.
     */
    public static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String toLower(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    /**
     * Trimmed text of an XML element; null gives "".
     */
    public static String clean(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * Escapes the HTML special characters (&lt;, &gt;, &amp;, quotes).
     */
    public static String encode(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }
}
