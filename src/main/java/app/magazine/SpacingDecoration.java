/*
 * Gives each grid item 15 dp of space below and to its right, converted to pixels through
 * CoreUtils.dpToPx; the top and left offsets are not touched.
 */
package app.magazine;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.elmenex.messeapp.core.tools.CoreUtils;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private Context context;

    public SpacingDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = CoreUtils.dpToPx(15.0F);
        outRect.right = CoreUtils.dpToPx(15.0F);
    }

}
