// Stands in for com.xiaofeng.flowlayoutmanager.Alignment (com.xiaofeng.android:flowlayoutmanager is not
// served): the side that FlowLayoutManager fills its rows from.
package com.xiaofeng.flowlayoutmanager;

public enum Alignment {
    LEFT,
    RIGHT
}
