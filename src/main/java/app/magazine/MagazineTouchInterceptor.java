/*
 * Turns single taps on an edition grid into open-or-download actions. A GestureDetector whose
 * listener only answers single-tap-up decides whether an event completes a tap; the row under the
 * touch is mapped through its adapter position to an Edition and handed to
 * MagazinePreviewHelper.openOrDownload. Returning true consumes the event, so the RecyclerView
 * does not handle that tap itself.
 */
package app.magazine;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import model.Edition;

import de.elmenex.module.android.listengine.recycler.TouchHandler;

import ui.magazine.EditionsGridFragment;

public class MagazineTouchInterceptor extends TouchHandler<Edition> {

    private MagazinePreviewHelper previewHelper;
    private EditionsGridFragment.EditionsAdapter itemProvider;
    private GestureDetector gestureDetector;

    public MagazineTouchInterceptor(Context context, MagazinePreviewHelper previewHelper, EditionsGridFragment.EditionsAdapter itemProvider) {
        super(context, null, null);
        this.previewHelper = previewHelper;
        this.itemProvider = itemProvider;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());

        // Touches outside any row, or with no helper, pass through unhandled.
        if (childView != null && previewHelper != null && gestureDetector.onTouchEvent(e)) {
            int position = rv.getChildAdapterPosition(childView);
            // Rows without an adapter position, such as ones being removed, are ignored rather
            // than looked up.
            if (position == RecyclerView.NO_POSITION) return false;

            previewHelper.openOrDownload(childView, itemProvider.getEdition(position));
            return true;
        }

        return false;
    }
}
