/*
 * A RecyclerView that lays out its items in a grid whose column count is read from the
 * EDITIONS_COLUMNS integer resource, so resource qualifiers can change it per configuration. Every
 * instance also adds a SpacingDecoration.
 */
package de.elmenex.messeapp.core.magazine.list.edition;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app2.R;

import app.magazine.SpacingDecoration;

public class EditionsGridView extends RecyclerView {
  public EditionsGridView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EditionsGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    int numColumns = context.getResources().getInteger(R.integer.EDITIONS_COLUMNS);
    setLayoutManager(new GridLayoutManager(context, numColumns));
    addItemDecoration(new SpacingDecoration(context));
  }
}
