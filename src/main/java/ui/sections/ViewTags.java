package ui.sections;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.Pair;
import kotlin.TuplesKt;

/**
 * Helpers for reading and writing string and pair tags on views.
 */
public final class ViewTags
{
    // --- String tags ---

    /**
     * Reads a {@link String} tag from the given view, or {@code null} if the tag is not a string.
     */
    @Nullable
    public static String getStringTag(@NonNull View view)
    {
        return readStringTag(view);
    }

    /** Writes a string tag to the view. */
    public static void setStringTag(@NonNull View view, @Nullable String value)
    {
        writeStringTag(view, value);
    }

    // --- Pair tags ---

    /**
     * Reads a {@link Pair} tag from the given view.
     * <p>
     * Returns {@code null} unless the first value is a string and the second is a string or {@code null}.
     * </p>
     */
    @Nullable
    public static Pair<String, String> getPairTag(@NonNull View view)
    {
        return readPairTag(view);
    }

    /** Writes a {@link Pair} tag to the view. */
    public static void setPairTag(@NonNull View view, @Nullable Pair<String, String> value)
    {
        writePairTag(view, value);
    }

    private ViewTags()
    {
        // utility class
    }

    // --- Private helpers ---

    @Nullable
    @SuppressWarnings("unchecked")
    private static Pair<String, String> readPairTag(@NonNull View view)
    {
        Object tag = view.getTag();
        // Only Pair tags are examined; any other tag, including null, yields null.
        Pair<?, ?> raw = tag instanceof Pair ? (Pair<?, ?>) tag : null;
        if (raw == null) return null;

        Object first = raw.getFirst();
        Object second = raw.getSecond();

        // A null first value fails this check, while a null second value is accepted.
        boolean ok =
                (first instanceof String) &&
                        (second == null || second instanceof String);

        if (!ok) return null;

        // A new pair is built from the checked values instead of casting the original tag.
        return TuplesKt.to((String) first, (String) second);
    }

    @Nullable
    private static String readStringTag(@NonNull View view)
    {
        Object tag = view.getTag();
        return tag instanceof String ? (String) tag : null;
    }

    private static void writePairTag(@NonNull View view, @Nullable Pair<String, String> value)
    {
        // A view has a single tag slot, so this replaces any string tag set earlier.
        view.setTag(value);
    }

    private static void writeStringTag(@NonNull View view, @Nullable String value)
    {
        // This shares the view's single tag slot with pair tags and replaces them.
        view.setTag(value);
    }
}
