/*
 * Shows the gallery images from the fragment arguments as a four-column grid of square thumbnails.
 * The cell size depends on the RecyclerView's width, which is unknown until layout. So
 * onCreateView only sets up the layout manager and registers a global layout listener, and
 * onGlobalLayout then computes the size and attaches the spacing decoration and the adapter.
 * Tapping a cell opens the image pager fragment with the full list and the tapped index.
 */
package app.content;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.elmenex.messeapp.core.fragments.detailpage.GalleryImage;

import app.contacts.ViewUtils;

import app2.R;

import java.util.ArrayList;

/**
 * A fragment representing a page containing images.
 */
public class ImageGalleryFragment extends BasePageFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    private RecyclerView recyclerView;
    private ArrayList<GalleryImage> images;
    /**
     * Side length in pixels of each square cell; set before the adapter is attached, so every view
     * holder is created with the final size.
     */
    private int itemSize;

    // On view fully available
    @Override
    public void onGlobalLayout() {
        // Removed first so the measuring and setup run once, not on every later layout pass.
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // Measure spacing and item size
        int offset = (int) getResources().getDimension(R.dimen.gallery_spacing);
        int count = 4;
        // Leaves count + 1 gaps per row, one at each edge and one between each pair of cells;
        // width 1080 and offset 8 give (1080 - 40) / 4 = 260.
        itemSize = (recyclerView.getWidth() - (offset * (count + 1))) / count;

        // Build image list
        ImageGalleryFragment.ImageAdapter adapter = new ImageGalleryFragment.ImageAdapter(getContext());
        recyclerView.addItemDecoration(new GridSpacingDecoration(4, offset));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Splits a fixed spacing so every column gets the same total inset and each gap between
     * neighbours equals the full spacing.
     */
    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;

        GridSpacingDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            // With spacing 8 and four columns: column 0 gets left 8 and right 2, column 1 gets 6
            // and 4, column 2 gets 4 and 6, and column 3 gets 2 and 8. Each column totals 10, and
            // a right inset plus the next left inset always makes 8.
            int column = position % spanCount;

            // Set spacing between items
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets a top inset and every row gets a bottom one, so rows are one
            // spacing apart.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        }
    }


    public class ImageAdapter extends RecyclerView.Adapter<ImageGalleryFragment.ImageAdapter.ImageViewHolder> {

        private LayoutInflater inflater;

        public ImageAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public ImageGalleryFragment.ImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_image_gallery, parent, false);

            // Resize item to desired size
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Uses the size computed in onGlobalLayout, which is always set before this adapter
            // exists.
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            itemView.setLayoutParams(layoutParams);

            return new ImageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ImageGalleryFragment.ImageAdapter.ImageViewHolder holder, int position) {
            String imageUrl = images.get(position).credit;
            Picasso.with(getContext())
                    .load(imageUrl)
                    .into(holder.imageView);
            // The tag records the position at bind time; clicks read getAdapterPosition instead.
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            final ImageView imageView;
            final View itemView;

            ImageViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.imageView = itemView.findViewById(R.id.image_gallery_image);
                this.itemView.findViewById(R.id.image_gallery_item_clickable).setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Read at click time, so it reflects the current binding even after the list has
                // shifted.
                int position = getAdapterPosition();
                Bundle b = new Bundle();
                // The pager gets the whole list plus a start index, so it can page across every
                // image from the tapped one.
                b.putParcelableArrayList("ImageGalleryViewPagerFragment.images", images);
                b.putInt("ImageGalleryViewPagerFragment.startIndex", position);
                ViewUtils.instance.showFragment(ImageGalleryViewPagerFragment_.builder().build(), b);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called for the page item and orientation handling; the view it returns is not used.
        super.onCreateView(inflater, container, savedInstanceState);

        //get images from bundle
        images = getArguments().getParcelableArrayList("ImageGalleryOverviewPageItem.images");

        // Inflate
        View view = inflater.inflate(R.layout.fragment_image_gallery, container, false);
        // The list read just above from "ImageGalleryOverviewPageItem.images" is what the adapter
        // uses for its count and bindings.
        recyclerView = view.findViewById(R.id.image_gallery_recycler);

        // create LayoutManager
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Prepare for measurement
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Sizing waits for onGlobalLayout, because the width is not known yet.
        return view;
    }

}
