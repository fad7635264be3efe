/*
 * Shows one edition's articles as a list page. initialize must run first, since loadData,
 * bindView, fillListInfo and close all use the result list it creates. loadData passes the search
 * text, the keyword and title search fields, the edition filter and ArticleComparator order to
 * that list, and keeps the delivered items so that onItemClick can send the pager exactly the ids
 * the list shows.
 */
package magazine;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.action.PageManager;
import app.list.BaseListFragment;
import app.realmlist.QueryOptions;
import app.realmlist.RealmResultList;
import app.settings.SponsorBannerProvider;

import app2.R;

import de.elmenex.messeapp.core.list.ListUtils;
import de.elmenex.messeapp.core.tools.CoreUtils;

import io.reactivex.functions.Function;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import loader.DataLoader;
import loader.ListInfo;

import model.Article;
import model.ArticleRepository;

/**
 * The page embedded in an edition's detail screen: the articles of one edition, in
 * ArticleComparator order, searchable by their keywords and title. Unread articles show in bold;
 * a tap opens the article pager over all listed articles, starting at the tapped one.
 */
public class EmbedderConfig extends BaseListFragment<Article> {

    /**
     * Null until initialize runs, and every other method dereferences it, so initialize must be
     * called before any of them.
     */
    private RealmResultList<Article, ArticleRepository> resultList;

    private String editionId;

    /** The articles of the latest load, in the order the list shows them. */
    private List<Article> articles = Collections.emptyList();

    @Inject
    public EmbedderConfig(PageManager dataSource, SponsorBannerProvider sponsorBannerProvider) {
        super(dataSource, sponsorBannerProvider);
    }

    /**
     * Builds a new set on each call, naming Article's stored keywords and title fields as the ones
     * the query text is searched in.
     */
    private Set<String> getSearchFields() {
        Set<String> searchFields = new HashSet<>();
        searchFields.add("keywords");
        searchFields.add("title");
        return searchFields;
    }

    private Function<RealmQuery<Article>, RealmQuery<Article>> buildQueryModifier() {
        // The lambda reads editionId each time it is applied to a query, not when this method
        // runs, so a setEditionId made before loading still takes effect; it keeps only the
        // articles whose linked edition has that realmId.
        return q -> q.equalTo(ListUtils.joinPath("edition", "realmId"), editionId);
    }

    @Override
    public void loadData(DataLoader.ResultCallback<Article> resultCallback, @Nullable String query) {
        QueryOptions<Article> runOptions = new QueryOptions<>();
        runOptions.searchText = query;
        runOptions.searchFields = getSearchFields();
        runOptions.queryModifier = buildQueryModifier();
        runOptions.comparator = new ArticleComparator();

        // The items are stored before they are forwarded, because onItemClick builds the pager's
        // id list from the latest load, in the order the list shows them.
        resultList.loadResults(items -> {
            articles = items;
            resultCallback.onResult(items);
        }, runOptions);
    }

    @Override
    protected RealmResultList<Article, ArticleRepository> getListStore() {
        return resultList;
    }

    @Override
    public void initialize() {
        resultList = new RealmResultList<>(Article.class);
        resultList.configure(ArticleRepository.builder());
    }

    @Override
    public void fillListInfo(ListInfo info) {
        // Only the item count is set here; this method adds no sections and does not set hasMore.
        info.itemCount = resultList.resultCount();
    }

    @Override
    public void bindView(View v, Article item) {
        TextView mainTopic = v.findViewById(R.id.maintopic);
        TextView title = v.findViewById(R.id.title);
        TextView subtitle = v.findViewById(R.id.subtitle);

        mainTopic.setText(item.getMaintopic());
        // The maintopic colour is taken from the article's colour string, with the title's current
        // text colour as the default.
        mainTopic.setTextColor(CoreUtils.parseColorOrDefault(item.getMaintopicColor(), title.getCurrentTextColor()));
        title.setText(item.getTitle());
        subtitle.setText(item.getSubtitle());

        // The read state comes from the item store's record for this article: unread titles get
        // the bold typeface and style, and read titles get the default ones.
        boolean read = resultList.getItemStore().contactRecordFor(item).isRead();
        title.setTypeface(read ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD, read ? Typeface.NORMAL : Typeface.BOLD);
    }

    @Override
    public void onItemClick(View v, Article item) {
        // For example, with articles A, B and C listed and B tapped, the pager receives the ids
        // [A, B, C] as the array and B's id as the string value.
        List<String> ids = new ArrayList<>();
        for (Article article : articles) {
            ids.add(article.getId());
        }
        pageManager.articleActivityPageItem()
                .withStringArray(ids.toArray(new String[0]))
                .withStringValue(item.getId())
                .build()
                .open();
    }

    @Override
    public int getLayoutId(Class<? extends Article> itemClass) {
        return R.layout.item_article;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public void close() {
        resultList.close();
    }

    /**
     * Package-private, so only classes in this package, such as ArticleListPageItemBuilder, can
     * set the edition.
     */
    void setEditionId(String editionId) {
        this.editionId = editionId;
    }
}
