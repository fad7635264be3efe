/*
 * Kinds of stand binding, each paired with a lowercase label used when parsing text.
 */
package app.data2;

public enum BindingType {

    MAIN("main"), SECONDARY("secondary"), SPECIAL("special");

    private String label;
    BindingType(String label) {
        this.label = label;
    }

    /**
     * Matches case-insensitively, so "Main" gives MAIN; null or an unknown label matches nothing
     * and throws.
     */
    public static BindingType fromLabel(String label) {
        for (BindingType type : BindingType.values()) {
            if (type.label.equalsIgnoreCase(label)) {
                return type;
            }
        }
        throw new IllegalArgumentException( "no stand binding type for type name " + label);
    }
}
