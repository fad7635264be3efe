/*
 * Shows one magazine article in a WebView loaded from articleUrl, with menu actions for back,
 * favorite toggle, text size and sharing. onCreate builds article and edition repositories over
 * the activity's Realm and resolves the Article by articleId; the menu handlers and onShown depend
 * on that lookup. Text size is kept in a shared preference as a percent between 100 and 200,
 * changed in steps of 20. Each change is posted over EventBus, so every registered article
 * fragment updates its zoom. Visibility reported through setUserVisibleHint is held back until
 * onResume when the fragment is not resumed. onShown marks the article and its edition bookmarked
 * and reports a screen view.
 */
package ui.magazine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import app.content.BasePageFragment;
import model.Article;
import model.ArticleRepository;
import model.EditionRepository;
import app.event.ArticleFontSizeChangedEvent;
import app.favorites.FavoriteChange;
import app.realm.ContactRecord;

import app2.R;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.tools.CoreUtils;

import io.realm.Realm;

import java.util.Date;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment which provides a view serving an online article of a magazine edition.
 *
 */
@EFragment(resName = "fragment_article")
public class ArticleFragment extends BasePageFragment {

    @FragmentArg
    String articleId;

    @FragmentArg
    String articleUrl;

    @ViewById(resName = "webview")
    protected WebView webView;
    @ViewById(resName = "progress_bar")
    ProgressBar progressBar;


    @Inject
    String shareTitle;

    private ArticleRepository articleRepo;
    private EditionRepository editionRepo;
    private Article article;

    /**
     * Set when a visibility change arrives while the fragment is not resumed; visibleToUser keeps
     * the latest value that onResume then dispatches.
     */
    private boolean visibilityPending;
    private boolean visibleToUser;

    private void dispatchVisibility(boolean visible) {
        if (visible) {
            onShown();
        } else {
            onHidden();
        }
    }

    /**
     * Shows the progress bar while a page loads and hides it when loading finishes; it uses the
     * progressBar field, so that view must be bound before the first load.
     */
    private class ArticleWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view,String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void configureWebView() {
        webView.setClickable(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setWebViewClient(new ArticleWebViewClient());

    }

    private boolean canIncreaseFont() {
        // Increasing is allowed only below 200; for example, at 180 one more +20 step reaches 200,
        // and then the increase item is hidden.
        return CoreUtils.getPreferences().getInt("magazine_articleFontSizePercent", 100) < 200;
    }

    private boolean canDecreaseFont() {
        // Decreasing is allowed only above the default of 100, so stepping down from 120 stops at
        // 100.
        return CoreUtils.getPreferences().getInt("magazine_articleFontSizePercent", 100) > 100;
    }

    /**
     * Runs inside a transaction started from onOptionsItemSelected; the change carries the current
     * time in milliseconds and the record's present favorite flag.
     */
    private static void markRead(ContactRecord current, Realm realm) {
        FavoriteChange change = new FavoriteChange(new Date().getTime(), current.isFavorite());
        current.applyFavoriteChange(change);
    }

    /**
     * Sets the same flag on the article's record and on its edition's record, so the edition
     * follows the article.
     */
    private void setBookmarked(boolean isFav, Realm realm) {
        ContactRecord contactRecord = articleRepo.contactRecordFor(article);
        ContactRecord folderRecord = editionRepo.contactRecordFor(article.getEdition());

        contactRecord.setBookmarked(isFav);
        folderRecord.setBookmarked(isFav);
    }

    private void updateFontMenu(Menu menu) {
        MenuItem incFont = menu.findItem(R.id.incFont);
        MenuItem decFont = menu.findItem(R.id.decFont);

        incFont.setVisible(canIncreaseFont());
        decFont.setVisible(canDecreaseFont());
    }

    private void changeFontSize(int percentDelta) {
        // Adds the delta to the stored percent, for example 120 + 20 = 140. No bounds are checked
        // here; the range comes from updateFontMenu hiding the items at the limits.
        int newSize = CoreUtils.getPreferences().getInt("magazine_articleFontSizePercent", 100) + percentDelta;
        CoreUtils.getPreferences().edit().putInt("magazine_articleFontSizePercent", newSize).apply();
        AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.SETTING, "changeFontSize", "" + newSize);
        // This fragment's own subscriber receives the event too, which is how its WebView picks up
        // the new zoom.
        EventBus.getDefault().post(new ArticleFontSizeChangedEvent(newSize));
    }

    private void updateBookmarkAsync(final boolean isFav) {
        // Hands the write to the activity's transaction executor, which supplies the Realm passed
        // to setBookmarked.
        activity.getTransactionExecutor().executeTransaction(realm -> setBookmarked(isFav, realm));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @AfterViews
    void loadArticle() {
        configureWebView();
        // The stored zoom is applied before the first load, so the page renders at the chosen
        // size; it defaults to 100 percent.
        webView.getSettings().setTextZoom(CoreUtils.getPreferences().getInt("magazine_articleFontSizePercent", 100));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(articleUrl);
        // Paired with the unregister in onDestroyView, so each view lifetime holds one EventBus
        // registration.
        EventBus.getDefault().register(this);
        Log.d("onCreateView", articleId);
    }

    public void onShown() {
        updateBookmarkAsync(true);
        // The screen path is the edition path, then the edition id, then "/article/" and
        // articleId, labeled with the article title; this needs article to be resolved in
        // onCreate.
        AnalyticsTracker.getInstance().sendScreenView(AnalyticsTracker.ScreenPath.MAGAZINE_EDITION + article.getEdition().getId() + "/article/" + articleId, article.getTitle());
    }

    public void onHidden() {

    }

    @Override
    protected CharSequence getPageTitle() {
        return "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings.addBookmarkListener(this);
        setHasOptionsMenu(true);

        // Both repositories share the activity's Realm and transaction executor and are closed in
        // onDestroy.
        articleRepo = ArticleRepository.builder().realm(activity.getRealm()).transactionExecutor(activity.getTransactionExecutor()).build();
        editionRepo = EditionRepository.builder().realm(activity.getRealm()).transactionExecutor(activity.getTransactionExecutor()).build();
        article = articleRepo.findById(articleId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_menu, menu);
        // Inflates the generic page menu first, then the magazine items such as font size,
        // favorite and share.
        inflater.inflate(R.menu.magazine_fragment_menu, menu);
    }

    @Subscribe
    public void onArticleFontSizeChangedEvent(ArticleFontSizeChangedEvent event) {
        // The event's percent becomes the WebView text zoom directly; 140 means 140 percent.
        webView.getSettings().setTextZoom(event.getPercent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        articleRepo.close();
        editionRepo.close();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        Log.d("onDestroyView", articleId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.back) {
            // Clears the bookmark on the article and its edition before finishing the activity.
            updateBookmarkAsync(false);
            activity.finish();
            return true;
        } else if (itemId == R.id.toggleFav) {
            final ContactRecord current = articleRepo.contactRecordFor(article);
            activity.getTransactionExecutor().executeTransaction(realm -> markRead(current, realm));
            // the article page reads the favourite state from its url
            articleUrl = articleUrl.replaceAll("fav=(true|false)", "fav=" + current.isFavorite());
            webView.loadUrl(articleUrl);
            return true;
        } else if (itemId == R.id.incFont) {
            changeFontSize(+20);
            return true;
        } else if (itemId == R.id.decFont) {
            changeFontSize(-20);
            return true;
        } else if (itemId == R.id.shareText) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // The share text is shareTitle with the article's share path appended directly, with
            // no separator.
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareTitle + article.getSharePath());
            getActivity().startActivity(shareIntent);

            AnalyticsTracker.getInstance().trackContentSelection(
                    AnalyticsTracker.AnalyticsEvent.FUNCTION,
                    "share",
                    articleId
            );

            return true;
        }
        // Returning false lets the activity or other fragments handle items not matched here.
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is shown, so the favorite title and font item visibility follow
        // the current record and preference.
        ContactRecord contactRecord = articleRepo.contactRecordFor(article);
        MenuItem readItem = menu.findItem(R.id.toggleFav);

        if (contactRecord.isFavorite()) {
            readItem.setTitle(R.string.remove_favorite);
        } else {
            readItem.setTitle(R.string.add_favorite);
        }

        updateFontMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Delivers a visibility change that arrived while the fragment was not resumed, then
        // clears the flag so it is sent only once.
        if (visibilityPending) {
            visibilityPending = false;
            dispatchVisibility(visibleToUser);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        // visibility is handled once the fragment is resumed
        if (isResumed()) {
            // When already resumed, the change is dispatched at once and any stale pending flag is
            // cleared.
            visibilityPending = false;
            dispatchVisibility(isVisibleToUser);
        } else {
            visibilityPending = true;
        }
    }

}
