/*
 * A RecyclerView that adds no behaviour; each of its three constructors only passes its arguments
 * to the matching RecyclerView constructor.
 */
package de.elmenex.module.android.listengine.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView of the list fragment's layout.
 */
public class RecyclerListView extends RecyclerView {

    public RecyclerListView(@NonNull Context context) {
        super(context);
    }

    /**
     * Layout inflation builds the view through this two-argument constructor, so it must stay.
     */
    public RecyclerListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
