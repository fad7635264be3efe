/*
 * Groups fixed int arrays with named positions into them. attrsRow has three entries and
 * attrsGroup fourteen. The index constants hold positions 0, 1, 2 and 6 for reading single
 * entries.
 */
package ui.list;

public final class AttrIds {
    public static final int[] attrsRow = {
            2130968679,
            2130968680,
            2130968681
    };

    public static final int indexFirst = 0;
    public static final int indexSecond = 1;
    public static final int indexThird = 2;

    public static final int[] attrsGroup = {
            2130969266,
            2130969267,
            2130969268,
            2130969269,
            2130969270,
            2130969271,
            2130969272,
            2130969273,
            2130969274,
            2130969275,
            2130969276,
            2130969277,
            2130969278,
            2130969279
    };

    public static final int indexSeventh = 6;
}
