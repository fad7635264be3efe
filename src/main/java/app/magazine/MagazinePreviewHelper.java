/*
 * Binds edition rows of a magazine grid and reacts to taps on them. bindItem fills the titles,
 * loads the preview image, sets the download cover, styles text bold until the contact record is
 * opened and shows reading progress. openOrDownload either starts a download, whose
 * DownloadProgressListener drives that row's spinner, progress icon and cover, or opens the
 * edition detail page. The static pendingDownloads set is shared by every helper instance;
 * listener callbacks and a repeated tap both remove ids from it.
 */
package app.magazine;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;

import app.action.PageManager;
import app.realm.ContactRecord;

import app2.App;
import app2.R;

import com.squareup.picasso.Picasso;

import app.core.BaseDetailFragment;
import model.Edition;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.magazine.webloader.EditionLoader;


import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MagazinePreviewHelper {

    /**
     * Used only to open the edition detail page once an edition is downloaded.
     */
    private PageManager magazine;

    /**
     * Source of the ContactRecord that decides the opened state and reading progress.
     */
    private BaseDetailFragment<Edition, ContactRecord> downloadStatus;

    /**
     * Image URL is baseUrl + "pdfs/" + previewImage, so baseUrl "X/" and image "a.jpg" give
     * "X/pdfs/a.jpg"; the base must carry its own trailing separator.
     */
    private String baseUrl;

    // ids of editions whose download was started from this screen
    private static Set<String> pendingDownloads = Collections.synchronizedSet(new HashSet<String>());

    public MagazinePreviewHelper(PageManager magazine, BaseDetailFragment<Edition, ContactRecord> downloadStatus, String baseUrl) {
        this.magazine = magazine;
        this.downloadStatus = downloadStatus;
        this.baseUrl = baseUrl;
    }

    /**
     * Listener bound to the views of the single row that was tapped, for the lifetime of one
     * download.
     */
    private class DownloadProgressListener implements EditionLoader.DownloadListener {

        private ProgressBar spinner;
        private ImageView status;
        private ImageView cover;
        private TextView label;
        private ImageView preview;

        /**
         * label and preview are guarded by setHidden, but spinner, cover and status are used
         * directly, so the row layout needs those three.
         */
        DownloadProgressListener(View view) {
            this.spinner = (ProgressBar) view.findViewById(R.id.downloadSpinner);
            this.cover = (ImageView) view.findViewById(R.id.downloadCover);
            this.status = (ImageView) view.findViewById(R.id.progressIcon);
            this.label = (TextView) view.findViewById(R.id.sizeLabel);
            this.preview = (ImageView) view.findViewById(R.id.previewOverlay);

            // Until the first progress report only the spinner shows; the cover stays invisible
            // but keeps its space.
            setHidden(label, true);
            resetViews();
        }

        private void resetViews() {
            cover.setImageResource(R.drawable.ic_download_pending);
            cover.setVisibility(View.INVISIBLE);
            setHidden(status, true);
            spinner.setVisibility(View.VISIBLE);
        }

        private void showProgress(double progress) {
            showProgressIcon(progress);
        }

        private void setHidden(View view, boolean hidden) {
            if (view != null) {
                view.setVisibility(hidden ? View.GONE : View.VISIBLE);
            }
        }

        // picks the icon matching the downloaded fraction in steps of one eighth
        private void showProgressIcon(double progress) {
            // The first progress report replaces the spinner with the cover and the status icon.
            spinner.setVisibility(View.GONE);
            cover.setVisibility(View.VISIBLE);
            setHidden(status, false);

            // Comparisons are strict: 0.6 passes > 0.5 but not > 0.625 and shows ic_progress_50,
            // exactly 0.5 shows ic_progress_38, and 0.99 itself still shows ic_progress_88.
            if (progress > 0.99) {
                status.setImageResource(R.drawable.ic_progress_100);
            } else if (progress > 0.875) {
                status.setImageResource(R.drawable.ic_progress_88);
            } else if (progress > 0.75) {
                status.setImageResource(R.drawable.ic_progress_75);
            } else if (progress > 0.625) {
                status.setImageResource(R.drawable.ic_progress_63);
            } else if (progress > 0.5) {
                status.setImageResource(R.drawable.ic_progress_50);
            } else if (progress > 0.375) {
                status.setImageResource(R.drawable.ic_progress_38);
            } else if (progress > 0.25) {
                status.setImageResource(R.drawable.ic_progress_25);
            } else if (progress > 0.125) {
                status.setImageResource(R.drawable.ic_progress_13);
            } else {
                status.setImageResource(R.drawable.ic_progress_0);
            }
        }

        @Override
        public void onError(Edition edition, Exception e) {
            // Removing the id means the next tap starts a new download instead of taking the
            // pending branch of openOrDownload; the row returns to its not-downloaded look.
            pendingDownloads.remove(edition.getId());
            cover.setImageResource(R.drawable.ic_download);
            status.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
            cover.setVisibility(View.VISIBLE);
            setHidden(label, false);
            setHidden(preview, false);
            final Activity activity = App.component.getCurrentActivity();
            if (activity != null) {
                // The toast needs a current activity; without one the failure is only shown by the
                // restored download icon.
                Toast.makeText(activity, R.string.downloadFailed, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onInstalled(Edition edition) {
            // Hides every overlay so the plain preview shows, the same state updateCoverState
            // gives a downloaded edition.
            pendingDownloads.remove(edition.getId());
            cover.setVisibility(View.INVISIBLE);
            status.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
            setHidden(preview, true);
        }

        @Override
        public void onCancelled(Edition edition) {
            // Same reset as onError, without the toast.
            pendingDownloads.remove(edition.getId());
            cover.setImageResource(R.drawable.ic_download);
            status.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
            cover.setVisibility(View.VISIBLE);
            setHidden(label, false);
            setHidden(preview, false);
        }

        @Override
        public void onProgress(String id, long processed, long count) {
            // For example 300 of 1200 gives 0.25, which shows ic_progress_13 because 0.25 is not
            // above 0.25; with count 0 the double division gives NaN or Infinity instead of
            // throwing.
            final double progress = ((double) processed) / count;

            final Activity activity = App.component.getCurrentActivity();
            // View changes are posted to the UI thread through the current activity; with no
            // activity the update is dropped.
            if (activity == null) return;

            activity.runOnUiThread(() -> showProgress(progress));
        }
    }

    /**
     * Shows either the downloaded state or the download icon with the formatted download size.
     */
    private void updateCoverState(View v, Edition edition) {
        final ImageView cover = v.findViewById(R.id.downloadCover);
        final ImageView status = v.findViewById(R.id.progressIcon);
        final TextView label = v.findViewById(R.id.sizeLabel);
        final View preview = v.findViewById(R.id.previewOverlay);

        if (App.component.getMagazineLoader().isDownloaded(edition)) {
            cover.setVisibility(View.INVISIBLE);
            setHidden(status, true);
            setHidden(label, true);
            setHidden(preview, true);
        } else {
            cover.setVisibility(View.VISIBLE);
            cover.setImageResource(R.drawable.ic_download);
            setHidden(preview, false);
            setHidden(label, false);
            setTextSafe(label, CoreUtils.formatFileSize(edition.getDownloadSize()));
        }
    }

    private void updateProgress(ProgressBar progress, Edition edition) {
        ContactRecord record = downloadStatus.contactRecordFor(edition);

        // INVISIBLE rather than GONE keeps the row layout stable between opened and unopened
        // editions.
        if (!record.isOpened()) {
            progress.setVisibility(View.INVISIBLE);
            return;
        }

        progress.setVisibility(View.VISIBLE);
        // With max 100 the record's progress is read as a percentage.
        progress.setMax(100);
        progress.setProgress(record.getProgress());
    }

    public void bindItem(View item, Edition edition) {
        // An invalid edition is skipped entirely, leaving the row's views as they were.
        if (!edition.isValid()) return;

        final TextView title1 = item.findViewById(R.id.editionTitle);
        final TextView title2 = item.findViewById(R.id.editionSubtitle);
        final TextView title3 = item.findViewById(R.id.editionDescription);

        setTextSafe(title1, edition.getTitle());
        setTextSafe(title2, edition.getSubtitle());
        setTextSafe(title3, edition.getMainTopic());

        final ImageView image = item.findViewById(R.id.previewImage);
        Picasso.with(App.component.getContext())
                .load(baseUrl + "pdfs/" + edition.getPreviewImage())
                .into(image);

        updateCoverState(item, edition);
        // The name must match the one passed to makeSceneTransitionAnimation in openOrDownload for
        // the shared image transition.
        applyTransitionName(image);

        // Editions not yet opened are shown bold.
        if (downloadStatus.contactRecordFor(edition).isOpened()) {
            setTextStyle(title1, Typeface.NORMAL);
            setTextStyle(title2, Typeface.NORMAL);
            setTextStyle(title3, Typeface.NORMAL);
        } else {
            setTextStyle(title1, Typeface.BOLD);
            setTextStyle(title2, Typeface.BOLD);
            setTextStyle(title3, Typeface.BOLD);
        }

        final ProgressBar progress = item.findViewById(R.id.readingProgress);
        updateProgress(progress, edition);
    }

    private void setTextSafe(TextView label, String text) {
        if (label == null) return;
        label.setText(text);
    }

    private void applyTransitionName(ImageView image) {
        // setTransitionName exists only from API level 21.
        if (Build.VERSION.SDK_INT < 21) return;
        image.setTransitionName("previewImage");
    }

    private void setTextStyle(TextView label, int typefaceStyle) {
        if (label == null) return;
        // Picks the bold default face for BOLD and the plain default face for any other style.
        label.setTypeface(typefaceStyle == Typeface.BOLD ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT, typefaceStyle);
    }

    private void setHidden(View view, boolean hidden) {
        if (view != null) {
            view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void openOrDownload(View item, Edition edition) {
        final EditionLoader loader = App.component.getMagazineLoader();

        // A tap on an edition already pending stores its keywords and drops it from the set,
        // leaving the download itself untouched.
        if (pendingDownloads.contains(edition.getId())) {
            loader.storeKeywords(edition.getId());
            pendingDownloads.remove(edition.getId());
            return;
        }

        final ImageView image = item.findViewById(R.id.previewImage);
        if (!loader.isDownloaded(edition)) {
            // A new listener tied to this row is created per download; the id is recorded only
            // after the download call returns.
            loader.downloadEdition(edition, new DownloadProgressListener(item));
            pendingDownloads.add(edition.getId());
        } else {
            // Because the set is static, a pending download of any edition blocks opening every
            // downloaded one.
            if (pendingDownloads.isEmpty()) {
                ActivityOptionsCompat opts = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        App.component.getCurrentActivity(), image, "previewImage");

                AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.NAVIGATE, "openEdition", edition.getId());

                magazine.editionDetailActivityPageItem()
                        .withEditionId(edition.getId())
                        .withOptions(opts)
                        .build()
                        .open();
            }
        }
    }

}
