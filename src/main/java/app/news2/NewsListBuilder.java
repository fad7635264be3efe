/*
 * Collects news list settings through fluent with methods and, in build, copies them onto a fresh
 * NewsList from the injected provider. reset5 sets the defaults: grouping from AppConfig, no
 * filters, not favorites-only, row style, enabled and no search term. clearToDefaults restores
 * these and the base builder state.
 */
package app.news2;

import androidx.annotation.NonNull;

import news.ItemType;

import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.list.SortOrder;
import de.elmenex.messeapp.core.tools.CoreUtils;

import app2.R;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Provider;

import app.list.BaseListFragmentBuilder;

import org.jetbrains.annotations.NotNull;

public class NewsListBuilder extends BaseListFragmentBuilder<NewsListBuilder, NewsList> {
    private SortOrder groupBy;
    private String[] sources;
    private String[] categories;
    private String[] organizations;
    private String header;
    private boolean favoritesOnly;
    private boolean cardStyle;
    private boolean enabled;
    private String title;
    private ItemType typeFilter;

    @Inject
    NewsListBuilder(Provider<NewsList> instanceProvider) {
        super(instanceProvider);
        reset5();
    }

    private void reset5() {
        // The default grouping comes from the app configuration, so NewsList.groupBy is never null
        // after build.
        groupBy = AppConfig.getInstance().listGrouping;
        sources = null;
        categories = null;
        organizations = null;
        header = null;
        favoritesOnly = false;
        cardStyle = false;
        enabled = true;
        title = null;
        typeFilter = null;

    }

    @NonNull
    @Override
    protected String getDefaultTitle() {
        return CoreUtils.getString(R.string.news_list_title);
    }

    @NonNull
    @Override
    public NewsList build() {
        NewsList fragment = super.build();

        fragment.setGroupBy(groupBy);
        fragment.setSources(sources);
        fragment.setCategories(categories);
        fragment.setOrganizations(organizations);
        fragment.setFavoritesOnly(favoritesOnly);
        // The search term becomes the fragment's filter key. A non-empty value stops the list from
        // loading.
        fragment.setFilterKey(title);
        fragment.setHeader(header);
        // This must run before the fragment's initialize, which reads the card style to choose the
        // layout.
        fragment.setCardStyle(cardStyle);
        fragment.setEnabled(enabled);
        fragment.setTypeFilter(typeFilter);

        return fragment;
    }

    public NewsListBuilder withFavoritesOnly() {
        this.favoritesOnly = true;
        return this;
    }

    @NotNull
    public NewsListBuilder clearToDefaults() {
        reset5();
        return super.reset();
    }

    public NewsListBuilder withCategories(String ... categories) {
        categories = CoreUtils.removeNullsFromArray(String.class, categories);
        // Sorting makes the same set of categories always give the same cache and analytics keys.
        Arrays.sort(categories);
        this.categories = categories;
        return this;
    }

    public NewsListBuilder withOrganizations(String ... organizations) {
        organizations = CoreUtils.removeNullsFromArray(String.class, organizations);
        this.organizations = organizations;
        return this;
    }

    public NewsListBuilder withSearchTerm(String title) {
        this.title = title;
        return this;
    }

    public NewsListBuilder withSources(String ... sources) {
        sources = CoreUtils.removeNullsFromArray(String.class, sources);
        this.sources = sources;
        return this;
    }


    public NewsListBuilder withCardStyle(boolean cardStyle) {
        this.cardStyle = cardStyle;
        return this;
    }

    /** The navigation item's mode: "card" shows the list as cards, any other mode as rows. */
    public NewsListBuilder newsLayout(String mode) {
        // Only the exact, case-sensitive "card" turns on card style. Null or any other value gives
        // rows.
        return withCardStyle("card".equals(mode));
    }

    public NewsListBuilder withGroupBy(SortOrder groupBy) {
        // Null keeps the current grouping, so the AppConfig default or an earlier choice stays in
        // place.
        if (groupBy == null) {
            return this;
        }

        this.groupBy = groupBy;
        return this;
    }

    public NewsListBuilder withTypeFilter(ItemType type) {
        this.typeFilter = type;
        return this;
    }

}
