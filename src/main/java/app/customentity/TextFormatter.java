package app.customentity;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills the texts of a custom entity's detail page (titles, captions, calendar and share fields)
 * with the entity's entries: each placeholder ${key} becomes the value of the entry with that key
 * (see {@link CustomEntity#buildEntryMap()}), an unknown key becomes empty. Text without
 * placeholders is returned as it is.
 */
public final class TextFormatter {

    /** The same placeholder form as ViewUtils.linkifyPlaceholder: ${name}. */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]*)\\}");

    private final Map<String, String> entries;

    private TextFormatter(Map<String, String> entries) {
        this.entries = entries;
    }

    public static TextFormatter create(@Nullable Map<String, String> entries) {
        return new TextFormatter(entries == null ? Collections.<String, String>emptyMap() : entries);
    }

    /**
     * Null stays null, so callers' blank checks still hide empty parts.
     */
    @Nullable
    public String format(@Nullable String template) {
        if (template == null) {
            return null;
        }
        Matcher matcher = PLACEHOLDER.matcher(template);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String value = entries.get(matcher.group(1).trim());
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
