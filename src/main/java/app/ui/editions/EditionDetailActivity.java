/*
 * Shows one edition with its cover, titles and embedded article list. It lets the user open the
 * edition's PDF, delete its downloaded files or toggle its read state. onCreate creates the
 * edition and article repositories and a page item embedder. initAfterViews loads the edition by
 * editionId, fills the header views and embeds the article list, and onDestroy closes the
 * repositories. Read state is kept in per-item ContactRecord objects written inside defaultRealm
 * transactions, while articles and the edition's local path change inside topicRealm transactions.
 * Search events from the list hide or show the header area.
 */
package app.ui.editions;

import com.squareup.picasso.Picasso;

import magazine.EmbedderConfig;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import model.Article;
import model.ArticleRepository;
import model.Edition;
import model.EditionRepository;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.activities.BaseActivity;
import de.elmenex.messeapp.core.list.PageItemEmbedder;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.tools.FileOpener;

import events.SearchViewClosedEvent;
import events.SearchViewOpenedEvent;

import io.realm.Realm;
import io.realm.RealmResults;

import app2.R;

import java.io.File;
import java.io.IOException;

import app.realm.ContactRecord;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(resName = "activity_edition_detail")
public class EditionDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = EditionDetailActivity.class.getSimpleName();

    /**
     * Set from the editionId intent extra before the views are bound. initAfterViews, deletion and
     * analytics all use it.
     */
    @Extra
    String editionId;

    @ViewById(resName = "pdf_image")
    ImageView coverImage;
    @ViewById(resName = "title")
    TextView titleView;
    @ViewById(resName = "subtitle")
    TextView subtitleView;
    @ViewById(resName = "maintopic")
    TextView mainTopicView;
    @ViewById(resName = "detail_content")
    RelativeLayout detailContent;

    /**
     * Both repositories are created in onCreate from the activity's two realms and closed in
     * onDestroy, so they are usable only between those calls.
     */
    private EditionRepository editionDao;
    private ArticleRepository articleDao;

    /**
     * Built in initAfterViews and kept, so the read toggle can refresh the same embedded article
     * list.
     */
    private EmbedderConfig embedderConfig;

    private Edition edition;
    private PageItemEmbedder pageItemEmbedder;

    @Override
    public int getLayoutId() {
        return R.id.page_item_container;
    }

    @Override
    public boolean isDetailMode() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is added, so this runs before
        // super.onCreate and before the setContentView that follows it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);

        editionDao = EditionRepository.builder().topicRealm(topicRealm).defaultRealm(defaultRealm).build();
        articleDao = ArticleRepository.builder().topicRealm(topicRealm).defaultRealm(defaultRealm).build();
        pageItemEmbedder = new PageItemEmbedder(this, getSupportFragmentManager());
    }

    @Override
    protected void initAfterViews() {
        super.initAfterViews();
        // Every later action, including the menu, delete, PDF and progress, works on the edition
        // found here.
        edition = editionDao.findById(editionId);
        bindEditionInfo();

        embedderConfig = pageManager.articleListPageItem().editionId(editionId).build();
        // Embeds this edition's article list into page_item_container, the same id that
        // getLayoutId returns.
        pageItemEmbedder.embedVisiblePageItem(embedderConfig, R.id.page_item_container);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        editionDao.close();
        articleDao.close();
    }

    @Override
    public void onClick(View v) {
        // Only taps on the cover image are handled, and they open the PDF.
        if (v.getId() == R.id.pdf_image) {
            openEditionPdf();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edition_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.menuDelete) {
            showDeleteConfirmation();
            return true;

        } else if (itemId == R.id.menuMarkRead) {
            // Toggles against the current record: a read edition is marked unread together with
            // all its articles, and an unread one is marked read.
            ContactRecord editionRecord = editionDao.getState(edition);

            setReadStateAsync(!editionRecord.isRead());

            // Refreshes the embedded list so its rows show the new read state; refreshReadProgress
            // afterwards recomputes and stores the percentage.
            pageItemEmbedder.refreshPageItem(embedderConfig);

            if (editionRecord.isRead()) {
                AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.FUNCTION, "markAsReadEdition", edition.getId());
            } else {
                AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.FUNCTION, "markAsUnreadEdition", edition.getId());
            }

            refreshReadProgress();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu title offers the opposite of the current state: mark unread for a read edition,
        // mark read otherwise.
        ContactRecord editionRecord = editionDao.getState(edition);

        MenuItem markItem = menu.findItem(R.id.menuMarkRead);
        if (editionRecord.isRead()) {
            markItem.setTitle(R.string.menu_edition_action_mark_unread);
        } else {
            markItem.setTitle(R.string.menu_edition_action_mark_read);
        }

        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListSearchViewClosedEvent(SearchViewClosedEvent event) {
        // Brings the header back when the list search closes; the opened event below hides it.
        detailContent.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListSearchViewOpenedEvent(SearchViewOpenedEvent event) {
        detailContent.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputing on every resume updates the stored progress after articles have been read in
        // another screen.
        refreshReadProgress();
    }

    private void bindEditionInfo() {
        titleView.setText(edition.getTitle());
        subtitleView.setText(edition.getSubtitle());
        mainTopicView.setText(edition.getMainTopic());

        Picasso.with(this).load("file://" + edition.getLocalPath() + "/" + edition.getCoverFileName()).into(coverImage);
    }

    private void showDeleteConfirmation() {
        // A null local path means no downloaded folder, so no dialog is shown.
        if (edition.getLocalPath() == null) {
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.magazine_download_vanishCheckTitle)
                .setMessage(R.string.magazine_download_vanishCheck)
                .setPositiveButton(android.R.string.ok, (dialog, whichButton) -> deleteEdition(dialog, whichButton))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Runs when OK is pressed. Once the folder is gone, it deletes the edition's articles, clears
     * its local path, resets the stored description update time to 0 and closes the activity.
     * Because the path is cleared, a later delete request returns early in showDeleteConfirmation.
     */
    private void deleteEdition(DialogInterface dialog, int whichButton) {
        try {
            // Removes the edition folder. A failure is logged, and the remaining steps are skipped.
            helpers.FileUtils.deleteDirectory(new File(edition.getLocalPath()));
        } catch (IOException e) {
            Log.e(TAG, "failed to delete edition " + edition, e);
            return;
        }

        AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.FUNCTION, "deleteEdition", editionId);

        deleteArticlesAsync();
        // executeTransaction runs its block on the calling thread and commits before returning, so
        // the articles are already removed when the path is cleared.
        topicRealm.executeTransaction(realm -> clearEditionPath(realm));

        // reset the time of the last edition descriptions update
        CoreUtils.getPreferences().edit().putLong("magazine_lastEditionDescriptionsUpdate", 0).apply();

        finish();
    }

    private void deleteArticlesAsync() {
        topicRealm.executeTransaction(this::deleteArticles);
    }

    private void deleteArticles(Realm realm){
        RealmResults<Article> articles = edition.getArticles();
        // Removes every article of the edition from the realm. It runs inside the transaction
        // opened by deleteArticlesAsync.
        articles.deleteAllFromRealm();
    }

    private void clearEditionPath(Realm realm){
        edition.setLocalPath(null);
    }


    private void openEditionPdf() {
        // Without a PDF file name, nothing is opened and no analytics are sent.
        if (edition.getPdfFileName() == null) {
            return;
        }
        FileOpener.getInstance().openFile(this, edition.getLocalPath() + "/" + edition.getPdfFileName());

        AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.NAVIGATE, "openEditionPdf", editionId);
        // The screen path is the edition screen prefix followed by the edition id and /pdf.
        AnalyticsTracker.getInstance().sendScreenView(AnalyticsTracker.ScreenPath.MAGAZINE_EDITION + editionId + "/pdf", edition.getTitle());
    }

    /**
     * Gives the edition's record and each of its articles' records the same read flag. It runs
     * inside the transaction opened by setReadStateAsync.
     */
    private void setAllReadState(boolean read, Realm realm) {
        ContactRecord editionRecord = editionDao.getState(edition);
        editionRecord.setRead(read);

        RealmResults<Article> articles = edition.getArticles();

        for (Article a : articles) {
            articleDao.getState(a).setRead(read);
        }
    }

    private void setReadStateAsync(boolean read) {
        // The transaction commits before returning, so the list refresh and the progress
        // computation that follow in onOptionsItemSelected see the new flags.
        defaultRealm.executeTransaction(realm -> setAllReadState(read, realm));
    }

    private void refreshReadProgress() {
        // The percentage is computed before the write is handed to defaultRealm.executeTransaction, so the lambda
        // captures a plain int.
        int px = computeReadPercentage();
        defaultRealm.executeTransaction(realm -> updateReadProgress(px, realm));
    }

    private void updateReadProgress(int value, Realm realm){
        ContactRecord editionRecord = editionDao.getState(edition);
        // Stores on the edition's record the percentage that refreshReadProgress computed.
        editionRecord.setReadProgress(value);
    }

    /**
     * Returns the share of the edition's articles whose record is read, as a whole percent
     * truncated toward zero: 3 of 4 give 75, and 2 of 3 give 66. An edition with no articles gives
     * 100 if its own record is read and 0 otherwise.
     */
    private int computeReadPercentage() {
        int read = 0;
        RealmResults<Article> articles = edition.getArticles();
        for (Article a : articles) {
            if (articleDao.getState(a).isRead())
                read++;
        }

        double percentage;
        if (articles.size() == 0) {
            ContactRecord editionRecord = editionDao.getState(edition);
            percentage = (editionRecord.isRead()) ? 1 : 0;
        } else {
            percentage = (double) read / (double) articles.size();
        }

        return (int) (percentage * 100);
    }
}
