package de.elmenex.module.android.bannerengine.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import app.text.StringUtils;
import bannerdata.Banner;
import banners.BannerDelegate;
import util.BitmapLoader;

/**
 * Shows the sponsors of a banner place one after another, each for SWITCH_INTERVAL_MS. Each
 * sponsor shown is reported to the banner handler, and a click on a sponsor with a target is
 * handed to it.
 */
public class SponsorGalleryView extends FrameLayout {

    private static final long SWITCH_INTERVAL_MS = 10_000L;

    private final ImageView imageView;
    private final List<Banner> sponsors = new ArrayList<>();
    private BannerDelegate bannerHandler;
    private int currentIndex = -1;
    private final Runnable showNext = this::showNext;

    public SponsorGalleryView(Context context) {
        this(context, null);
    }

    public SponsorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(v -> onSponsorClicked());
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSponsors(List<Banner> sponsors) {
        this.sponsors.clear();
        this.sponsors.addAll(sponsors);
        currentIndex = -1;
    }

    public void setBannerHandler(BannerDelegate bannerHandler) {
        this.bannerHandler = bannerHandler;
    }

    /**
     * Shows the first sponsor now and switches on from there; a running rotation starts over.
     */
    public void start() {
        removeCallbacks(showNext);
        currentIndex = -1;
        showNext();
    }

    /**
     * Stops the rotation and empties the view.
     */
    public void clear() {
        removeCallbacks(showNext);
        imageView.setImageBitmap(null);
        currentIndex = -1;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(showNext);
        super.onDetachedFromWindow();
    }

    /**
     * Sponsors whose image can't be loaded are skipped; with none loadable the view stays empty.
     */
    private void showNext() {
        if (sponsors.isEmpty()) {
            return;
        }
        boolean shown = false;
        for (int tries = 0; tries < sponsors.size(); tries++) {
            currentIndex = (currentIndex + 1) % sponsors.size();
            Banner sponsor = sponsors.get(currentIndex);
            Bitmap bitmap = BitmapLoader.loadBitmap(getContext(), sponsor.getImagePath(), false);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                if (bannerHandler != null) {
                    bannerHandler.onBannerShown(sponsor);
                }
                shown = true;
                break;
            }
        }
        if (!shown) {
            imageView.setImageBitmap(null);
            currentIndex = -1;
        }
        if (sponsors.size() > 1) {
            postDelayed(showNext, SWITCH_INTERVAL_MS);
        }
    }

    private void onSponsorClicked() {
        if (currentIndex < 0 || currentIndex >= sponsors.size() || bannerHandler == null) {
            return;
        }
        Banner sponsor = sponsors.get(currentIndex);
        String target = sponsor.getTarget();
        if (!StringUtils.isEmpty(target) && !"none".equalsIgnoreCase(target)) {
            bannerHandler.onBannerClicked(sponsor);
        }
    }
}
