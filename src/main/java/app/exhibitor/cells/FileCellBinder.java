/*
 * Binds news link rows that display the link title. Tapping a row passes the link's target and
 * MIME type, with a null first argument, to the shared ActionHandler instance, which opens it.
 */
package app.exhibitor.cells;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app2.R;
import de.elmenex.messeapp.core.tools.ActionHandler;
import app.links.NewsLink;

public class FileCellBinder implements ItemBinder<NewsLink> {

    @Override
    public int getLayoutId() {
        return R.layout.listItemFile;
    }

    @Override
    public void bind(@NonNull View view, NewsLink object) {
        TextView titleView = view.findViewById(R.id.label);
        titleView.setText(object.getTitle());
    }

    @Override
    public void onClick(@NonNull View view, NewsLink object) {
        ActionHandler.instance.open(null, object.getTarget(), object.getMimeType());
    }
}
