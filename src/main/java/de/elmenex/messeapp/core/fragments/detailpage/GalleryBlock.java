/*
 * Shows a grid holding the first few gallery images, at most four times the section's view type
 * value, and adds a "show all" label when more images exist. The image list read in setupViews is
 * shared by the adapter and onClick, so setupViews must run before any click. The label and every
 * grid cell use this block as their click listener. onClick tells them apart by view id: the label
 * opens an overview page of all images, and a cell opens a pager fragment at that cell's index.
 */
package de.elmenex.messeapp.core.fragments.detailpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.action.PageManager;
import app.contacts.ViewUtils;
import app.detail.DetailFragmentBase;
import app.detail.EnumValueMapper;
import app.content.ImageGalleryViewPagerFragment_;
import app.listfields.GallerySection;
import app.listfields.Section;
import app2.App;
import app2.R;
import de.elmenex.messeapp.core.tools.CoreUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryBlock extends TitledBlock<GallerySection> implements View.OnClickListener {
    private final EnumValueMapper<GalleryKey, Object> arguments;
    private final PageManager dataSource;
    private final Activity activity2;
    /**
     * Set in setupViews. The overview page and the pager always get this full list, not the
     * shorter grid subset.
     */
    private ArrayList<GalleryImage> images;

    public GalleryBlock(EnumValueMapper<GalleryKey, Object> arguments) {
        super(R.layout.galleryBlock);
        this.arguments = arguments;
        // The user store and current activity are read once, at construction. The adapter uses
        // activity2 for inflation and image loading.
        this.dataSource = App.component.getUserStore();
        this.activity2 = App.component.getCurrentActivity();
    }


    @Override
    protected String getSectionTitle(DetailFragmentBase.DetailType detailType) {
        return CoreUtils.getString(ResourceLookup.resolveStringId("detail_block_gallery", detailType));
    }

    @Override
    public Section.SectionType getBlockType() {
        return Section.SectionType.GALLERY;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean setupViews(DetailFragmentBase.DetailType detailType) {
        super.setupViews(detailType);
        images = (ArrayList<GalleryImage>) getValue(arguments, GalleryKey.GALLERY_IMAGES);
        if (images == null || images.isEmpty()) {
            blockView.setVisibility(View.GONE);
            return false;
        }
        blockView.setVisibility(View.VISIBLE);

        TextView showAll = blockView.findViewById(R.id.showAllLabel);
        int imageCount = images.size();
        // With a view type of 2 the grid has room for 8 cells. For 11 images the label shows the
        // total of 11 and the grid shows the first 8. For exactly 8 images the label is hidden.
        if (data.getViewType() * 4 < imageCount) {
            showAll.setText(String.format(CoreUtils.getString(R.string.showAllFormat), imageCount));
            showAll.setOnClickListener(this);
            showAll.setVisibility(View.VISIBLE);
        } else {
            showAll.setVisibility(View.GONE);
        }
        GridView gridView = blockView.findViewById(R.id.galleryGrid);
        // The grid gets a view over the first entries of images, so a cell's position is also its
        // index in the full list.
        List<GalleryImage> items = images.subList(0, Math.min(images.size(), data.getViewType() * 4));

        gridView.setAdapter(new GalleryAdapter(items));
        return true;
    }

    @Override
    public void onClick(View view) {
        String entityName = (String) getValue(arguments, GalleryKey.ENTITY_NAME);
        // Without an entity name, neither a label click nor a cell click does anything.
        if (CoreUtils.isBlank(entityName)) return;

        //handler for show more pressed
        if (view.getId() == R.id.showAllLabel) {
            // The overview title is the section title and the entity name, joined by ": ".
            String title = CoreUtils.joinStrings(": ", getSectionTitle(contentType).toString(), entityName);
            dataSource
                    .imageGalleryOverviewPageItem()
                    .withTitle(title)
                    .setImages(images)
                    .build().showCurrentPage();

        } else { //handler for item pressed
            // The tag is the position set in getView, used as the pager's start index into the
            // full list.
            int startIndex = (int) view.getTag();
            Bundle args = new Bundle();
            // These keys pass the full image list and the start index to the pager fragment
            // through its arguments bundle.
            args.putParcelableArrayList("ImageGalleryViewPagerFragment.images", images);
            args.putInt("ImageGalleryViewPagerFragment.startIndex", startIndex);
            ViewUtils.instance.showFragment(ImageGalleryViewPagerFragment_.builder().build(), args);
        }
    }

    @Override
    public void close() {

    }

    public enum GalleryKey {
        GALLERY_IMAGES,
        ENTITY_NAME
    }

    private class GalleryAdapter extends BaseAdapter {

        private List<GalleryImage> items;

        GalleryAdapter(List<GalleryImage> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions double as item ids.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            LayoutInflater inflater = LayoutInflater.from(activity2);


            // The click listener is set when a new cell is inflated; the image and tag on every
            // call, as the grid hands a recycled cell on to another position.
            if (view == null) {
                view = inflater.inflate(R.layout.galleryCell, viewGroup, false);
                // Every inflated cell routes its clicks to this block's onClick.
                view.setOnClickListener(GalleryBlock.this);
            }
                ImageView imageView = view.findViewById(R.id.galleryImage);
                // Reads from the full images list rather than items; the index is still correct
                // because items is a prefix of images.
                GalleryImage galleryImage = images.get(position);
                // Picasso loads whatever galleryImage.credit holds into the cell's image view.
                com.squareup.picasso.Picasso.with(activity2)
                        .load(galleryImage.credit)
                        .into(imageView);

                view.setTag(position);

            return view;
        }
    }
}
