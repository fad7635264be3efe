package settings;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * One editable configuration entry: its key (shown as the title), the value type, and the getter
 * and setter that read and write the value where it is kept. Enum-typed entries also carry the
 * constants to choose from. Entries order by key.
 */
public class SettingItem implements Comparable<SettingItem> {

    private final String title;
    private final Class<?> type;
    private final Supplier<?> getter;
    private final Consumer<Object> setter;
    private final Object[] options;

    public <T> SettingItem(String title, Class<T> type, Supplier<T> getter, Consumer<T> setter) {
        this(title, type, getter, setter, null);
    }

    public <T> SettingItem(String title, Class<T> type, Supplier<T> getter, Consumer<T> setter, T[] options) {
        this.title = title;
        this.type = type;
        this.getter = getter;
        this.setter = value -> setter.accept(type.cast(value));
        this.options = options;
    }

    public String getTitle() {
        return title;
    }

    public Class<?> getType() {
        return type;
    }

    public Object getValue() {
        return getter.get();
    }

    /** Throws ClassCastException when the value is not of this entry's type. */
    public void setValue(Object value) {
        setter.accept(value);
    }

    public Object[] getOptions() {
        return options;
    }

    @Override
    public int compareTo(SettingItem other) {
        return title.compareToIgnoreCase(other.title);
    }
}
