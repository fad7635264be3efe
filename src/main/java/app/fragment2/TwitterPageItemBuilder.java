package app.fragment2;

import androidx.annotation.NonNull;

import app.action.PageItemBuilder;
import de.elmenex.messeapp.core.tools.CoreUtils;

import javax.inject.Inject;
import javax.inject.Provider;

public class TwitterPageItemBuilder
        extends PageItemBuilder<TwitterPageItemBuilder, TwitterPageItem> {

    private String hashOrAccount;

    @Inject
    TwitterPageItemBuilder(Provider<TwitterPageItem> item) {
        super(item);
    }

    /** "@account" opens the account, "#tag" the hashtag's search. */
    public TwitterPageItemBuilder hashOrAccount(String hashOrAccount) {
        this.hashOrAccount = hashOrAccount;
        return this;
    }

    @NonNull
    @Override
    public TwitterPageItem build() {
        if (hashOrAccount == null)
            throw new IllegalArgumentException("hashOrAccount must be set");
        final TwitterPageItem item = super.build();
        // A blank title falls back to the raw input, so "@news" keeps its "@". This runs after
        // super.build() and so replaces the title.
        if (CoreUtils.isBlank(getTitle()))
            item.setTitle(hashOrAccount);
        item.setHashOrAccount(hashOrAccount);
        return item;
    }

}
