/*
 * Shows a set of articles in a swipeable pager that opens at a chosen article. The article ids and
 * the selected id arrive as intent extras. initAfterViews loads the matching articles from
 * topicRealm, sorts them with ArticleComparator, finds the selected index, hides the frame
 * container and installs a fragment adapter. The adapter builds each page on demand from the
 * sorted list, giving each article fragment a local file URL that carries the article's favorite
 * state.
 */
package app.ui.editions;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import model.Article;
import model.ArticleRepository;

import magazine.ArticleComparator;

import de.elmenex.messeapp.core.activities.BaseActivity;

import io.realm.RealmResults;

import app2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import app.content.BasePageFragment;

import ui.magazine.ArticleFragment_;

/**
 * Shows the given articles in a pager, starting with the selected one.
 */
@EActivity(resName = "activity_article")
public class ArticlePagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Intent extra keys: the selected article's id as a String, and all ids to page through as a
     * String array. Both are read in initAfterViews.
     */
    public static String EXTRA_SELECTED_ARTICLE_ID = "selectedArticleId";
    public static String EXTRA_ARTICLE_IDS = "articleIds";

    @ViewById(resName = "frame_container")
    FrameLayout frameContainer;
    @ViewById(resName = "pager")
    ViewPager pager;

    /**
     * Index into the sorted articles list. It keeps its previous value, initially 0, when the
     * selected id is not found.
     */
    private int currentPosition;
    private List<Article> articles;

    @Override
    public int getLayoutId() {
        return R.id.frame_container;
    }

    @NonNull
    private String buildArticleUrl(Article article) {
        String htmlPath = article.getEdition().getLocalPath();

        String url;
        // A repository is opened on every call and closed by try-with-resources once the favorite
        // flag has been read.
        try (ArticleRepository articleDao = ArticleRepository.builder().topicRealm(topicRealm).defaultRealm(defaultRealm).build()) {
            url = "file://" + htmlPath + "/" + article.getHtmlFileName() + "?read=true&fav=" + articleDao.getState(article).isFavorite();
        }
        return url;
    }

    private void selectArticle(String articleId, String[] articleIds) {
        // The query returns only ids that have a stored article, in Realm's own order. The list
        // can therefore be shorter than articleIds, and it is sorted afterwards to set the page
        // order.
        RealmResults<Article> articles = topicRealm.where(Article.class).in("realmId", articleIds).findAll();

        this.articles = new ArrayList<>(articles);
        Collections.sort(this.articles, new ArticleComparator());

        // Stops at the first article whose realmId equals articleId.
        for (int i = 0; i < this.articles.size(); i++) {
            Article a = this.articles.get(i);
            if (a.getRealmId().equals(articleId)) {
                currentPosition = i;
                break;
            }
        }
    }

    @Override
    protected void initAfterViews() {
        super.initAfterViews();

        Bundle arguments = getIntent().getExtras();
        String articleId = arguments.getString(EXTRA_SELECTED_ARTICLE_ID);
        String[] articleIds = arguments.getStringArray(EXTRA_ARTICLE_IDS);

        selectArticle(articleId, articleIds);

        // Once the data is ready, the pager takes the place of the frame container on screen.
        pager.setVisibility(View.VISIBLE);
        frameContainer.setVisibility(View.GONE);

        ArticlePagerAdapter articlePagerAdapter = new ArticlePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(articlePagerAdapter);

        // Keeps one page on each side alive, so neighbouring articles are ready before a swipe.
        pager.setOffscreenPageLimit(1);
        // Clearing first keeps this activity from being registered twice if initAfterViews runs
        // again.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(this);
        pager.setCurrentItem(currentPosition);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /*************************
     * ViewPager listener
     */

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean isDetailMode() {
        return true;
    }

    @Override
    public void onDetailChanged(BasePageFragment f) {
    }

    /**
     * Reads the activity's articles list directly, so selectArticle must have run before this
     * adapter is attached.
     */
    private class ArticlePagerAdapter extends FragmentStatePagerAdapter {

        public ArticlePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return articles.size();
        }

        @Override
        public Fragment getItem(int position) {
            Log.d("getItem", "" + position);

            Article article = articles.get(position);
            // The URL is built when the fragment is created, so its favorite flag reflects the
            // state at that moment.
            String url = buildArticleUrl(article);

            return ArticleFragment_.builder()
                    .articleId(article.getId())
                    .articleUrl(url)
                    .build();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every fragment whenever the adapter
            // reports a data change.
            return POSITION_NONE;
        }
    }
}
